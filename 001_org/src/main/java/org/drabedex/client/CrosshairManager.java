/*
 * Keeps the crosshair settings in one Data object, read from the JSON file by the static
 * initializer and written back whole by save(). Every setter here saves at once, but fields of
 * active() are edited in place by callers, who must then call touch() for the change to persist.
 * Presets move between the active slot and the saved list only as copies, so editing one never
 * changes the other. render picks one of three drawing modes from the preset: rectangles around
 * the centre, a scaled pixel mask, or a scaled text glyph.
 */
package org.drabedex.client;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * Custom crosshair: an on/off flag, the active reticle and up to five saved ones, kept in
 * config/mcpvpranked_crosshair.json. Loaded once when the class is first used and written in full
 * after every change.
 */
public class CrosshairManager {

    private static final File FILE = new File(FabricLoader.getInstance().getConfigDir().toFile(),
            "mcpvpranked_crosshair.json");
    private static final Gson GSON = new Gson();
    private static final int MAX_PRESETS = 5;

    /** Pixel masks of the shapes, one string per row; '#' is drawn. */
    public static final String[] SHAPE_NAMES = {"DOT", "SQUARE", "RING", "DIAMOND", "PLUS", "CROSS", "CHEVRON"};
    /**
     * Indexed in step with SHAPE_NAMES. render takes the width of a mask from its first row, so
     * every row of a mask must be the same length.
     */
    private static final String[][] SHAPES = {
            {"##", "##"},
            {"#####", "#...#", "#...#", "#...#", "#####"},
            {".###.", "#...#", "#...#", "#...#", ".###."},
            {"..#..", ".#.#.", "#...#", ".#.#.", "..#.."},
            {"..#..", "..#..", "#####", "..#..", "..#.."},
            {"#...#", ".#.#.", "..#..", ".#.#.", "#...#"},
            {"..#..", ".#.#.", "#...#"},
    };
    /**
     * render picks a symbol with floorMod, so an out-of-range index wraps; for example, symbol 12
     * with 11 entries draws index 1.
     */
    public static final String[] SYMBOLS = {"+", "×", "•", "○", "◇", "◆", "★", "♥", "^", "#", "⊕"};
    /** RGB only; the preset's alpha is added when drawing. */
    public static final int[] COLORS = {0xFFFFFF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFFFF55, 0xFF55FF, 0x5555FF, 0x000000};

    /** One reticle. Fields are edited in place by the editor, which then calls touch(). */
    public static class Preset {
        public String name = null;
        public String mode = "lines"; // lines, shape or symbol
        public int length = 4, thickness = 1, gap = 2, dot = 0;
        public int size = 2;
        public int alpha = 255;
        public int shape = 0, symbol = 0;
        public int color = 0xFFFFFF;
        public boolean outline = false;
        public boolean tShape = false;

        /**
         * A Gson round trip gives a fully separate object, because every field is a primitive or a
         * String.
         */
        public Preset copy() {
            return GSON.fromJson(GSON.toJson(this), Preset.class);
        }
    }

    /** The saved file's form. */
    private static class Data {
        boolean enabled = false;
        Preset active = new Preset();
        List<Preset> presets = new ArrayList<>();
    }

    /**
     * loadPreset and resetActive replace data.active, so a Preset reference taken from active()
     * before those calls no longer affects what is drawn or saved.
     */
    private static Data data = new Data();

    static { load(); }

    public static boolean isEnabled() { return data.enabled; }
    public static void setEnabled(boolean v) { data.enabled = v; save(); }

    public static Preset active() { return data.active; }
    public static List<Preset> presets() { return data.presets; }

    /** Saves after the active reticle was edited. */
    public static void touch() { save(); }

    public static void loadPreset(int index) {
        if (index < 0 || index >= data.presets.size()) return;
        // Copies the preset, so later edits to the active reticle leave the saved slot unchanged.
        data.active = data.presets.get(index).copy();
        save();
    }

    public static void overwritePreset(int index) {
        if (index < 0 || index >= data.presets.size()) return;
        data.presets.set(index, data.active.copy());
        save();
    }

    /** Appends the active reticle as a new preset; false when all five slots are taken. */
    public static boolean saveActiveAsPreset(String name) {
        if (data.presets.size() >= MAX_PRESETS) return false;
        Preset p = data.active.copy();
        p.name = name;
        data.presets.add(p);
        save();
        return true;
    }

    public static void deletePreset(int index) {
        if (index < 0 || index >= data.presets.size()) return;
        data.presets.remove(index);
        save();
    }

    public static void resetActive() {
        data.active = new Preset();
        save();
    }

    // ── Drawing ─────────────────────────────────────────────────────────

    public static void render(class_332 ctx, int cx, int cy) {
        render(ctx, cx, cy, data.active);
    }

    /** Draws the reticle centred on (cx, cy). */
    public static void render(class_332 ctx, int cx, int cy, Preset p) {
        // Alpha is clamped to 0–255 and moved into the top byte; alpha 128 with colour 0x55FF55
        // gives 0x8055FF55. The outline keeps only that byte, so its RGB is zero.
        int a = Math.max(0, Math.min(255, p.alpha)) << 24;
        int argb = a | (p.color & 0x00FFFFFF);
        int outline = a; // black at the same opacity
        switch (p.mode) {
            case "shape" -> {
                // floorMod wraps any stored index into range; shape 9 with seven masks draws index
                // 2.
                String[] mask = SHAPES[Math.floorMod(p.shape, SHAPES.length)];
                int s = Math.max(1, p.size);
                int h = mask.length, w = mask[0].length();
                // Centres the scaled mask; for a 5×5 mask at size 2, the mask is 10 pixels wide
                // and x0 is cx − 5.
                int x0 = cx - (w * s) / 2, y0 = cy - (h * s) / 2;
                // The outline goes first, one cell around every drawn cell, so the shape covers it.
                if (p.outline) {
                    for (int r = 0; r < h; r++)
                        for (int c = 0; c < w; c++)
                            if (mask[r].charAt(c) == '#')
                                ctx.method_25294(x0 + c * s - 1, y0 + r * s - 1, x0 + (c + 1) * s + 1, y0 + (r + 1) * s + 1, outline);
                }
                for (int r = 0; r < h; r++)
                    for (int c = 0; c < w; c++)
                        if (mask[r].charAt(c) == '#')
                            ctx.method_25294(x0 + c * s, y0 + r * s, x0 + (c + 1) * s, y0 + (r + 1) * s, argb);
            }
            case "symbol" -> {
                class_310 mc = class_310.method_1551();
                String sym = SYMBOLS[Math.floorMod(p.symbol, SYMBOLS.length)];
                ctx.method_51448().pushMatrix();
                ctx.method_51448().translate(cx, cy);
                // Translating before scaling makes the size grow around (cx, cy) and not around
                // the screen origin.
                ctx.method_51448().scale(Math.max(1, p.size), Math.max(1, p.size));
                if (p.outline) {
                    ctx.method_27534(mc.field_1772, class_2561.method_43470(sym), -1, -4, outline);
                    ctx.method_27534(mc.field_1772, class_2561.method_43470(sym), 1, -4, outline);
                    ctx.method_27534(mc.field_1772, class_2561.method_43470(sym), 0, -5, outline);
                    ctx.method_27534(mc.field_1772, class_2561.method_43470(sym), 0, -3, outline);
                }
                ctx.method_27534(mc.field_1772, class_2561.method_43470(sym), 0, -4, argb);
                ctx.method_51448().popMatrix();
            }
            default -> {
                int t = Math.max(1, p.thickness);
                // With thickness 1 the arms span cx to cx+1; with thickness 2 they span cx−1 to
                // cx+1.
                int hx1 = cx - t / 2, hx2 = hx1 + t;   // x range of the vertical arms
                int vy1 = cy - t / 2, vy2 = vy1 + t;   // y range of the horizontal arms
                List<int[]> rects = new ArrayList<>();
                if (p.length > 0) {
                    // Example: cx 100, thickness 1, gap 2, length 4 gives a left arm over x 94–98
                    // and a right arm over 103–107, leaving two empty pixels on each side of the
                    // centre column.
                    rects.add(new int[]{hx1 - p.gap - p.length, vy1, hx1 - p.gap, vy2});
                    rects.add(new int[]{hx2 + p.gap, vy1, hx2 + p.gap + p.length, vy2});
                    // The T style leaves out the top arm.
                    if (!p.tShape) rects.add(new int[]{hx1, vy1 - p.gap - p.length, hx2, vy1 - p.gap});
                    rects.add(new int[]{hx1, vy2 + p.gap, hx2, vy2 + p.gap + p.length});
                }
                // The dot is centred the same way; a dot size of 0 draws nothing.
                if (p.dot > 0) {
                    int dotX = cx - p.dot / 2, dotY = cy - p.dot / 2;
                    rects.add(new int[]{dotX, dotY, dotX + p.dot, dotY + p.dot});
                }
                // All outlines are drawn before any fill, so no arm's outline covers a
                // neighbouring arm.
                if (p.outline) {
                    for (int[] r : rects) ctx.method_25294(r[0] - 1, r[1] - 1, r[2] + 1, r[3] + 1, outline);
                }
                for (int[] r : rects) ctx.method_25294(r[0], r[1], r[2], r[3], argb);
            }
        }
    }

    // ── File ────────────────────────────────────────────────────────────

    private static void load() {
        // Without a file the defaults stay, and nothing is written until the first save.
        if (!FILE.exists()) return;
        try (FileReader reader = new FileReader(FILE)) {
            Data loaded = GSON.fromJson(reader, Data.class);
            // An empty file reads as null and keeps the defaults.
            if (loaded != null) {
                if (loaded.active == null) loaded.active = new Preset();
                if (loaded.presets == null) loaded.presets = new ArrayList<>();
                while (loaded.presets.size() > MAX_PRESETS) loaded.presets.remove(loaded.presets.size() - 1);
                data = loaded;
            }
        } catch (Exception e) {
            // If reading or parsing fails, data is never replaced, so the defaults stay in effect.
            e.printStackTrace();
        }
    }

    private static void save() {
        try {
            // Creates the config folder if it is missing; the FileWriter then replaces the file's
            // whole contents.
            FILE.getParentFile().mkdirs();
            try (FileWriter writer = new FileWriter(FILE)) {
                GSON.toJson(data, writer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
