// Stand-in for Minecraft's mouse button input: the GLFW button and the modifier bits.
package net.minecraft;

public record class_11910(int comp_4801, int modifiers) {
}
