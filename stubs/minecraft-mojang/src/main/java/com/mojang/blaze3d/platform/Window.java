// Stand-in for blaze3d's Window: a fixed-size window that is never shown.
package com.mojang.blaze3d.platform;

public class Window {
    /**
     * These are fixed values here; Minecraft's Window derives them from the framebuffer size and
     * GUI scale.
     */
    public int getGuiScaledWidth() { return 427; }
    public int getGuiScaledHeight() { return 240; }
}
