// Stand-in for Minecraft's key input: the GLFW key code, its scancode and the modifier bits.
package net.minecraft;

public record class_11908(int comp_4795, int scancode, int modifiers) {
}
