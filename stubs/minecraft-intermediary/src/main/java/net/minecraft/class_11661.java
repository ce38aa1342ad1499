// Stand-in for Minecraft's render command queue: what models and items are submitted to; nothing is drawn.
package net.minecraft;

public class class_11661 implements class_11659 {
}
