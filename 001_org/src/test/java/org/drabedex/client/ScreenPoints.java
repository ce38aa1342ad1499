package org.drabedex.client;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Where the open screen draws a text, for clicking beside it (a tile above its name, a chip on a label's row). */
final class ScreenPoints {
    private ScreenPoints() {
    }

    /** The middle of where the open screen draws that text, as {x, y}. */
    static int[] at(MenuGame game, String text) {
        Pattern at = Pattern.compile("\"" + Pattern.quote(text) + "\"@(-?\\d+),(-?\\d+)");
        for (String drawn : game.drawn()) {
            Matcher m = at.matcher(drawn);
            if (m.matches()) return new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))};
        }
        throw new AssertionError("the screen draws no \"" + text + "\": " + game.drawn());
    }

    /** Clicks at an offset from where the open screen draws that text. */
    static void clickAt(MenuGame game, String text, int dx, int dy) {
        int[] p = at(game, text);
        game.game.run("click " + (p[0] + dx) + " " + (p[1] + dy));
    }
}
