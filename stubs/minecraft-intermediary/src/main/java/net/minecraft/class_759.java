// Stand-in for Minecraft's held item renderer; drawing does nothing, so it holds nothing.
package net.minecraft;

public class class_759 {
}
