// Stand-in for Minecraft's MouseButtonEvent: a mouse click at a place.
package net.minecraft.client.input;

import org.lwjgl.glfw.GLFW;

public record MouseButtonEvent(double x, double y, MouseButtonInfo buttonInfo) {
    public MouseButtonEvent(double x, double y, int button) {
        this(x, y, new MouseButtonInfo(button, 0));
    }

    public int button() { return buttonInfo.button(); }
    public boolean hasShiftDown() { return (buttonInfo.modifiers() & GLFW.GLFW_MOD_SHIFT) != 0; }

    public record MouseButtonInfo(int button, int modifiers) {
    }
}
