// Stand-in for Minecraft's in-game HUD; drawing does nothing, so it holds nothing.
package net.minecraft;

public class class_329 {
}
