// Stand-in for Minecraft's ChatFormatting: text colours.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public enum ChatFormatting {
    DARK_GREEN(0x00AA00), GREEN(0x55FF55), RED(0xFF5555), YELLOW(0xFFFF55), GRAY(0xAAAAAA), DARK_GRAY(0x555555),
    WHITE(0xFFFFFF), GOLD(0xFFAA00), AQUA(0x55FFFF), BOLD(-1), ITALIC(-1);

    private final int color;

    ChatFormatting(int color) { this.color = color; }

    public @Nullable Integer getColor() { return color < 0 ? null : color; }
}
