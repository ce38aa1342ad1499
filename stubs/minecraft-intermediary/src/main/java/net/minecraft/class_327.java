// Stand-in for Minecraft's text renderer: a plain fixed-width font (every character 6 pixels, lines 9 high).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
    private static final int CHAR_WIDTH = 6;

    public final int field_2000 = 9;
    /** The height of a line of text. */
    public final int field_1843 = 9;

    public int method_1727(String text) {
        return text.length() * CHAR_WIDTH;
    }

    public int method_27525(class_5348 text) {
        return method_1727(text.getString());
    }

    public String method_27523(String text, int width) {
        return text.substring(0, Math.min(text.length(), Math.max(0, width / CHAR_WIDTH)));
    }

    /** Wraps at spaces so that each line fits the width; a single word longer than the width gets a line of its own. */
    public List<class_5481> method_1728(class_5348 text, int width) {
        // Such a word stays whole and can overrun the width, whereas the game breaks it across
        // lines.
        List<class_5481> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.getString().split(" ")) {
            if (!line.isEmpty() && method_1727(line + " " + word) > width) {
                lines.add(new class_5481(line.toString()));
                line.setLength(0);
            }
            if (!line.isEmpty()) line.append(' ');
            line.append(word);
        }
        if (!line.isEmpty()) lines.add(new class_5481(line.toString()));
        return lines;
    }
}
