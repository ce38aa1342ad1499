// Stand-in for Minecraft's sprite; drawing does nothing, so it holds nothing.
package net.minecraft;

public class class_1058 {
}
