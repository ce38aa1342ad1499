// Stand-in for Minecraft's mouse handler; drawing does nothing, so it holds nothing.
package net.minecraft;

public class class_312 {
}
