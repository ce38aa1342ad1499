package org.drabedex.client.gui;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.drabedex.equipment.HeroSlot;

/**
 * Empty-slot icons for the hero drawer, drawn from small pixel glyphs rather than textures.
 *
 * <p>A glyph is a list of rows of equal length; {@code #} is ink, anything else is left clear.
 * Slots that carry a vanilla empty-slot sprite ({@link HeroSlot#getNoItemIcon()}) get no glyph,
 * since the sprite is drawn for them already.</p>
 */
public final class HeroSlotIcons {

    /** The ink of an empty-slot icon: a shade darker than the well. */
    private static final int ICON_INK = 0xFF737373;

    /** The mask, shared by the mask slot and the drawer button. */
    private static final String[] MASK = {
            "..########..",
            ".##########.",
            "############",
            "##...##...##",
            "#....##....#",
            "##...##...##",
            "############",
            ".##########.",
            "..########..",
            "...######...",
    };

    private static final String[] HEAD_PIECE = {
            "....####....",
            "..########..",
            ".##########.",
            ".###....###.",
            "##........##",
            "##........##",
            "##........##",
            ".#........#.",
    };

    private static final String[] RIGHT_HAND = {
            "..#.#.#.#...",
            "..#.#.#.#...",
            "..#.#.#.#...",
            "..#######...",
            "..#######.#.",
            "..#######.#.",
            "..#########.",
            "..########..",
            "..#######...",
            "...#####....",
            "...#####....",
    };

    private static final String[] RIGHT_LEG = {
            "...####.....",
            "...####.....",
            "...####.....",
            "...####.....",
            "...####.....",
            "...####.....",
            "...####.....",
            "...#######..",
            "...#######..",
    };

    /**
     * Slots never put here have no glyph, and draw nothing.
     */
    private static final Map<HeroSlot, String[]> GLYPHS = new EnumMap<>(HeroSlot.class);

    static {
        GLYPHS.put(HeroSlot.MASK, MASK);
        GLYPHS.put(HeroSlot.HEAD_PIECE, HEAD_PIECE);
        GLYPHS.put(HeroSlot.RIGHT_HAND, RIGHT_HAND);
        // The left-hand glyphs are mirrored once, at class load.
        GLYPHS.put(HeroSlot.LEFT_HAND, mirrored(RIGHT_HAND));
        GLYPHS.put(HeroSlot.RIGHT_LEG, RIGHT_LEG);
        GLYPHS.put(HeroSlot.LEFT_LEG, mirrored(RIGHT_LEG));
    }

    private HeroSlotIcons() {
    }

    /** The mask glyph, as the drawer button draws it. */
    public static String[] maskGlyph() {
        // This is the array itself, shared with the mask slot, so callers must not change it.
        return MASK;
    }

    /** Draws the empty-slot icon of {@code slot} centred in the 16px slot at {@code x, y}. */
    public static void draw(GuiGraphicsExtractor graphics, HeroSlot slot, int x, int y) {
        // Slots with a vanilla sprite, and any slot without a glyph, are left to the sprite.
        if (slot.getNoItemIcon() != null) {
            return;
        }
        String[] glyph = GLYPHS.get(slot);
        if (glyph == null) {
            return;
        }
        // Centred by integer halving, with an odd remainder going to the bottom right. The 12×10
        // mask sits at x + 2, y + 3, and the 11-row hand at y + 2. glyph[0] sets the width, so a
        // glyph needs at least one row, all of one length.
        drawGlyph(graphics, glyph, x + (16 - glyph[0].length()) / 2, y + (16 - glyph.length) / 2, ICON_INK);
    }

    /** Draws a glyph with its top-left pixel at {@code x, y}, one fill per run of ink. */
    public static void drawGlyph(GuiGraphicsExtractor graphics, String[] glyph, int x, int y, int ink) {
        // Each row is scanned for runs of ink: "..########.." is one fill from column 2 to 10, not
        // eight fills.
        for (int row = 0; row < glyph.length; row++) {
            String line = glyph[row];
            int col = 0;
            while (col < line.length()) {
                if (line.charAt(col) != '#') {
                    col++;
                    continue;
                }
                int start = col;
                while (col < line.length() && line.charAt(col) == '#') {
                    col++;
                }
                // col is one past the run, so the fill is col - start pixels wide.
                graphics.fill(x + start, y + row, x + col, y + row + 1, ink);
            }
        }
    }

    /** The glyph flipped left to right, for the left-hand side of a pair. */
    private static String[] mirrored(String[] glyph) {
        // Reversing each row flips it; the rows keep their order, so the top stays the top.
        String[] out = new String[glyph.length];
        for (int row = 0; row < glyph.length; row++) {
            out[row] = new StringBuilder(glyph[row]).reverse().toString();
        }
        return out;
    }
}
