// Stand-in for Minecraft's splash text renderer of the title screen; drawing does nothing, so it holds nothing.
package net.minecraft;

public class class_8519 {
}
