// Stand-in for Minecraft's Font: measures text as six pixels a character (no glyphs are drawn).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) { return text.length() * 6; }
    public int width(Component text) { return width(text.getString()); }
    public int width(FormattedCharSequence text) { return width(text.text()); }

    public String plainSubstrByWidth(String text, int width) {
        return text.substring(0, Math.min(text.length(), Math.max(0, width / 6)));
    }

    public List<FormattedCharSequence> split(Component text, int width) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        String rest = text.getString();
        int per = Math.max(1, width / 6);
        // Cuts at a fixed number of characters, even mid-word; Minecraft's split breaks lines at
        // word boundaries.
        while (rest.length() > per) { lines.add(new FormattedCharSequence(rest.substring(0, per))); rest = rest.substring(per); }
        lines.add(new FormattedCharSequence(rest));
        return lines;
    }
}
