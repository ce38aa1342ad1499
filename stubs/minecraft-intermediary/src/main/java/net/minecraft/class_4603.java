// Stand-in for Minecraft's in-game overlay renderer (fire, totem pop); drawing does nothing, so it holds nothing.
package net.minecraft;

public class class_4603 {
}
