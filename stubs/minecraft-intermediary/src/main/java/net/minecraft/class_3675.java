// Stand-in for Minecraft's input utilities: the kinds of input a key binding can be bound to.
package net.minecraft;

public final class class_3675 {
    private class_3675() {
    }

    public enum class_307 {
        /** A keyboard key, by its GLFW key code. */
        field_1668
    }
}
