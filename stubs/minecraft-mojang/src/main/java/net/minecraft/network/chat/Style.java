// Stand-in for Minecraft's Style: a text colour and emphasis.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import org.jetbrains.annotations.Nullable;

public record Style(@Nullable Integer color, boolean bold, boolean italic) {
    public static final Style EMPTY = new Style(null, false, false);

    public Style withColor(int color) { return new Style(color, bold, italic); }
    public Style withColor(ChatFormatting format) { return new Style(format.getColor(), bold, italic); }
    public Style withBold(boolean b) { return new Style(color, b, italic); }
    public Style withItalic(boolean i) { return new Style(color, bold, i); }

    public Style applyFormats(ChatFormatting... formats) {
        Style s = this;
        for (ChatFormatting f : formats) {
            if (f == ChatFormatting.BOLD) s = s.withBold(true);
            else if (f == ChatFormatting.ITALIC) s = s.withItalic(true);
            else s = s.withColor(f);
        }
        return s;
    }
}
