// Stand-in for Minecraft's typed-character input: the code point and the modifier bits.
package net.minecraft;

public record class_11905(int comp_4793, int modifiers) {
}
