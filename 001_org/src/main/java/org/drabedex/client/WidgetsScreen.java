/*
 * Implements an editor screen for five HUD widgets (fps, armor, keys, strokes, cps), all of whose
 * settings are read and written through WidgetManager's static getters and setters, picked by the
 * `selected` key string. Each call to method_25394 draws the header, rail, preview and options
 * panel and rebuilds `chips`, the list of clickable rectangles with their actions. It also records
 * `sliderY` and the panel's `maxScroll`. The mouse handlers test the slider row first, then the
 * preview box, then that chip list, so clicks always act on the layout of the last drawn frame.
 * Press starts a slider or widget drag, method_25403 continues it, and release clears both flags.
 */
package org.drabedex.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1109;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_437;

/**
 * The in-game widget editor. Five widget rows in a left rail; the centre shows
 * a LIVE PREVIEW of the selected widget (drag it to reposition) while the right
 * panel shows its settings (enabled, anchor or drag, orientation, scale).
 * Scrolls when the window is short.
 */
public class WidgetsScreen extends class_437 {
    /**
     * Colours are packed as 0xAARRGGBB; CYAN_SOFT is CYAN's colour with a 0x33 top byte, so it is
     * a faint tint of the same hue.
     */
    private static final int NAVY = 0xE60D1522;
    private static final int NAVY_LIGHT = 0xCC16223A;
    private static final int CYAN = 0xFF4FC3F7;
    private static final int CYAN_SOFT = 0x334FC3F7;
    private static final int GOLD = 0xFFF0B429;
    private static final int TEXT = 0xFFE8EEF7;
    private static final int TEXT_DIM = 0xFF7C8AA3;
    private static final int RED = 0xFFE5484D;

    private final class_437 parent;
    /**
     * Key of the widget being edited; each if-chain below falls through to the CPS branch for any
     * value other than fps, armor, keys and strokes.
     */
    private String selected = "fps";
    /**
     * Set only by a press inside the preview box and cleared only on release; while set,
     * method_25403 keeps moving the widget and the preview border turns gold.
     */
    private boolean draggingWidget = false;
    private boolean draggingSlider = false;
    /**
     * Slider row's y as drawn last frame, including the scroll offset, so the press hit test
     * matches what is on screen.
     */
    private int sliderY = 0;
    /**
     * Panel scroll in pixels, kept within 0..maxScroll; maxScroll is recomputed from the content
     * height every frame.
     */
    private float scroll = 0;
    private float maxScroll = 0;

    /**
     * Cleared at the start of each render and refilled while drawing; the press handler walks it
     * in insertion order and the first chip that contains the cursor wins.
     */
    private final List<Chip> chips = new ArrayList<>();

    public WidgetsScreen(class_437 parent) {
        super(class_2561.method_43470("Widgets"));
        this.parent = parent;
    }

    // ---- layout: nav rail on the left, draggable preview in the middle, ------
    // settings panel on the right.
    private int contentTop() { return 42; }
    /**
     * Layout positions are recomputed on every call, so they follow window resizes without any
     * cached state.
     */
    private int railX() { return 14; }
    private int railW() { return 104; }
    /**
     * Settings panel width is width minus rail and a 200 px preview allowance, clamped to
     * 140..200; e.g. width 640 gives 322, clamped to 200, and width 400 gives 82, raised to 140.
     */
    private int optW() { return Math.min(200, Math.max(140, this.field_22789 - railX() - railW() - 200)); }
    private int optX() { return this.field_22789 - 14 - optW(); }
    private int previewX() { return railX() + railW() + 12; }
    /**
     * Preview fills the gap between rail and panel but never drops below 120 px; at width 640 this
     * is 426 - 12 - 130 = 284.
     */
    private int previewW() { return Math.max(120, optX() - 12 - previewX()); }
    private int previewY() { return contentTop() + 12; }
    /**
     * Height is capped at 150 and otherwise leaves 20 px below; a 200 px tall window gives 200 -
     * 54 - 20 = 126.
     */
    private int previewH() { return Math.min(150, this.field_22790 - previewY() - 20); }
    private int sliderX() { return optX(); }
    private int sliderW() { return optW(); }

    private boolean isFps() { return "fps".equals(selected); }
    private boolean isArmor() { return "armor".equals(selected); }
    private boolean isKeys() { return "keys".equals(selected); }
    private boolean isStrokes() { return "strokes".equals(selected); }
    private boolean isCps() { return "cps".equals(selected); }

    /**
     * Reads only the selected widget's flag; the rail uses isEnabledFor instead to show a dot for
     * every row.
     */
    private boolean enabled() {
        if (isFps()) return WidgetManager.isFpsEnabled();
        if (isArmor()) return WidgetManager.isArmorEnabled();
        if (isKeys()) return WidgetManager.isKeysEnabled();
        if (isStrokes()) return WidgetManager.isKsEnabled();
        return WidgetManager.isCpsEnabled();
    }

    /**
     * Keys is not tested here, so keys falls through to the CPS anchor; drawOptions only calls
     * this outside the keys branch.
     */
    private String anchor() {
        if (isFps()) return WidgetManager.getFpsAnchor();
        if (isArmor()) return WidgetManager.getArmorAnchor();
        if (isStrokes()) return WidgetManager.getKsAnchor();
        return WidgetManager.getCpsAnchor();
    }

    /**
     * The slider maps this value onto 0.5..2.0; the value itself is not clamped here.
     */
    private float scale() {
        if (isFps()) return WidgetManager.getFpsScale();
        if (isArmor()) return WidgetManager.getArmorScale();
        if (isKeys()) return WidgetManager.getKeysScale();
        if (isStrokes()) return WidgetManager.getKsScale();
        return WidgetManager.getCpsScale();
    }

    private String widgetName() {
        if (isFps()) return "FPS COUNTER";
        if (isArmor()) return "ARMOR DURABILITY";
        if (isKeys()) return "HOTBAR KEYBINDS";
        if (isStrokes()) return "KEYSTROKES";
        return "CPS COUNTER";
    }

    private String widgetBlurb() {
        if (isFps()) return "Frame counter chip";
        if (isArmor()) return "Durability of worn gear";
        if (isKeys()) return "Key labels on your hotbar";
        if (isStrokes()) return "WASD / mouse press display";
        return "Clicks per second";
    }

    /**
     * Order matters: chips is emptied first, then each section adds its chips as it draws, with
     * the back chip added last, so the list always matches this frame's layout.
     */
    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        chips.clear();
        // Dims the whole window with a translucent overlay before any panel is drawn on top.
        graphics.method_25294(0, 0, this.field_22789, this.field_22790, 0xCC05080F);
        drawHeader(graphics);
        drawRail(graphics, mouseX, mouseY);
        drawPreview(graphics);
        drawOptions(graphics, mouseX, mouseY);
        chip(graphics, mouseX, mouseY, 8, 8, 44, 14, "< BACK", NAVY_LIGHT, TEXT, this::method_25419);
        super.method_25394(graphics, mouseX, mouseY, partialTick);
    }

    private void drawHeader(class_332 graphics) {
        graphics.method_25294(0, 0, this.field_22789, 32, NAVY);
        graphics.method_25294(0, 32, this.field_22789, 33, CYAN_SOFT);
        // The push/pop pair keeps the 1.5x scale and the centring translate from affecting
        // anything drawn after the title.
        graphics.method_51448().pushMatrix();
        graphics.method_51448().translate(this.field_22789 / 2f, 8);
        graphics.method_51448().scale(1.5f, 1.5f);
        // The title is drawn twice, a cyan copy offset by one unit under a white copy, giving a
        // cyan shadow.
        graphics.method_27534(this.field_22793, class_2561.method_43470("WIDGETS"), 1, 1, CYAN);
        graphics.method_27534(this.field_22793, class_2561.method_43470("WIDGETS"), 0, 0, 0xFFFFFFFF);
        graphics.method_51448().popMatrix();
        // Gold underline 60 px wide, centred under the title.
        graphics.method_25294(this.field_22789 / 2 - 30, 25, this.field_22789 / 2 + 30, 27, GOLD);
    }

    // ---- left rail: the five widgets at a glance -----------------------------
    private void drawRail(class_332 graphics, int mouseX, int mouseY) {
        // Each row is {key, glyph, label}; the key is what `selected` is set to and what
        // isEnabledFor switches on.
        String[][] items = {
                {"fps", "⏱", "FPS"}, {"armor", "🛡", "ARMOR"}, {"keys", "⌨", "HOTBAR"},
                {"strokes", "⌘", "KEYS"}, {"cps", "🖱", "CPS"}};
        // Rows are 22 px tall with a 4 px gap, so five rows advance y by 130 in total.
        int x = railX(), w = railW(), y = contentTop() + 12, rowH = 22;
        // The backdrop starts 8 px above the first row and ends 4 px past the last gap; for five
        // rows it is 130 + 12 = 142 px tall, matching the border height.
        graphics.method_25294(x - 4, y - 8, x + w + 4, y + items.length * (rowH + 4) + 4, NAVY);
        drawBorder(graphics, x - 4, y - 8, w + 8, items.length * (rowH + 4) + 12, CYAN_SOFT);
        for (String[] it : items) {
            String key = it[0];
            boolean sel = key.equals(selected);
            // Hover test is inclusive on both edges, the same rule Chip.over uses for the click.
            boolean hov = mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + rowH;
            boolean on = isEnabledFor(key);
            graphics.method_25294(x, y, x + w, y + rowH, sel ? CYAN_SOFT : (hov ? NAVY_LIGHT : 0x22101A2E));
            if (sel) graphics.method_25294(x, y, x + 3, y + rowH, CYAN);
            graphics.method_51439(this.field_22793, class_2561.method_43470(it[1]), x + 8, y + 7, sel ? 0xFFFFFFFF : TEXT_DIM, false);
            graphics.method_51439(this.field_22793, class_2561.method_43470(it[2]), x + 22, y + 7, sel ? 0xFFFFFFFF : TEXT_DIM, false);
            // A 4x4 marker near the row's right edge, gold when that widget is enabled.
            graphics.method_25294(x + w - 9, y + rowH / 2 - 2, x + w - 5, y + rowH / 2 + 2, on ? GOLD : 0x33FFFFFF);   // enabled dot
            // The row is drawn by hand above, so only a hit area is registered; clicking it
            // changes `selected` alone and the panel shows the new widget on the next frame.
            chips.add(new Chip(x, y, w, rowH, () -> selected = key));
            y += rowH + 4;
        }
    }

    /**
     * Takes the key explicitly so the rail can show each widget's state regardless of which one is
     * selected.
     */
    private boolean isEnabledFor(String key) {
        return switch (key) {
            case "fps" -> WidgetManager.isFpsEnabled();
            case "armor" -> WidgetManager.isArmorEnabled();
            case "keys" -> WidgetManager.isKeysEnabled();
            case "strokes" -> WidgetManager.isKsEnabled();
            default -> WidgetManager.isCpsEnabled();
        };
    }

    // ---- centre: live, draggable preview ------------------------------------
    private void drawPreview(class_332 graphics) {
        int px = previewX(), py = previewY(), pw = previewW(), ph = previewH();
        // Keys gets its own caption because the press handler never starts a drag for it.
        graphics.method_51439(this.field_22793, class_2561.method_43470(
                isKeys() ? "PREVIEW — pinned to hotbar" : (enabled() ? "PREVIEW — drag to position" : "PREVIEW")), px, py - 11, TEXT_DIM, false);
        graphics.method_25294(px, py, px + pw, py + ph, 0xE6070C16);
        drawBorder(graphics, px, py, pw, ph, draggingWidget ? GOLD : CYAN_SOFT);
        // Two faint 8 px bars, one horizontal and one vertical, mark the preview's centre.
        graphics.method_25294(px + pw / 2 - 4, py + ph / 2, px + pw / 2 + 4, py + ph / 2 + 1, 0x22FFFFFF);   // crosshair
        graphics.method_25294(px + pw / 2, py + ph / 2 - 4, px + pw / 2 + 1, py + ph / 2 + 4, 0x22FFFFFF);
        // corner brackets around the frame
        int bracketLen = 6;
        // Each entry is {cornerX, cornerY, xSign, ySign}; each arm runs 6 px away from the corner,
        // and the -1 shift on right and bottom corners keeps the 1 px line inside the frame edge.
        for (int[] c : new int[][]{{px, py, 1, 1}, {px + pw, py, -1, 1}, {px, py + ph, 1, -1}, {px + pw, py + ph, -1, -1}}) {
            graphics.method_25294(c[0], c[1] - (c[3] < 0 ? 1 : 0), c[0] + c[2] * bracketLen, c[1] + (c[3] < 0 ? 0 : 1), CYAN_SOFT);
            graphics.method_25294(c[0] - (c[2] < 0 ? 1 : 0), c[1], c[0] + (c[2] < 0 ? 0 : 1), c[1] + c[3] * bracketLen, CYAN_SOFT);
        }
        // Returns before clipping starts, so the method_44379/method_44380 pair below stays
        // balanced.
        if (!enabled()) {
            graphics.method_27534(this.field_22793, class_2561.method_43470("§8turned off"), px + pw / 2, py + ph / 2 + 10, 0xFFFFFFFF);
            return;
        }
        // Clips widget drawing to the preview box, so a widget dragged to an edge cannot spill
        // outside it; the clip ends at method_44380 below.
        graphics.method_44379(px, py, px + pw, py + ph);
        if (isFps()) {
            WidgetManager.renderFpsOnCanvas(graphics, this.field_22787, px, py, pw, ph);
        } else if (isArmor()) {
            // Armor is drawn from WidgetManager.armorShowcase() rather than taking no extra
            // argument like FPS.
            WidgetManager.renderArmorOnCanvas(graphics, this.field_22787, px, py, pw, ph, WidgetManager.armorShowcase());
        } else if (isKeys()) {
            // mock hotbar behind the key labels
            drawPreviewHotbar(graphics, px, py, pw, ph);
            // Drawn after the mock hotbar so the key labels sit on top of it.
            WidgetManager.renderHotbarKeysOnCanvas(graphics, this.field_22787, px, py, pw, ph);
        } else if (isStrokes()) {
            WidgetManager.renderKeystrokesOnCanvas(graphics, this.field_22787, px, py, pw, ph, true);
        } else {
            WidgetManager.renderCpsOnCanvas(graphics, this.field_22787, px, py, pw, ph, true);
        }
        graphics.method_44380();
    }

    // ---- right: settings panel ----------------------------------------------
    private void drawOptions(class_332 graphics, int mouseX, int mouseY) {
        // The panel spans from contentTop to 10 px above the window bottom; content taller than
        // that is scrolled, not squeezed.
        int ox = optX(), ow = optW();
        int top = contentTop();
        int bot = this.field_22790 - 10;
        // Below 250 px of height the blurb line is hidden and the title block shrinks from 22 to
        // 12 px.
        boolean compact = this.field_22790 < 250;
        graphics.method_25294(ox - 8, top, ox + ow + 8, bot, NAVY);
        drawBorder(graphics, ox - 8, top, ow + 16, bot - top, CYAN_SOFT);

        // the panel content scrolls (clipped to the panel) so it never overflows
        // the window — the border stays put.
        graphics.method_44379(ox - 8, top + 1, ox + ow + 8, bot - 1);
        // All rows are laid out from this shifted y, so the chips registered below carry the
        // scroll offset, and clicks line up with the drawn rows.
        int y = top + 10 - Math.round(scroll);

        graphics.method_51439(this.field_22793, class_2561.method_43470(widgetName()), ox, y, GOLD, false);
        if (!compact) {
            graphics.method_51439(this.field_22793, class_2561.method_43470(widgetBlurb()), ox, y + 10, TEXT_DIM, false);
        }
        y += compact ? 12 : 22;

        // enable toggle
        boolean on = enabled();
        graphics.method_25294(ox, y, ox + ow, y + 16, on ? CYAN_SOFT : 0x22FFFFFF);
        drawBorder(graphics, ox, y, ow, 16, on ? CYAN : 0x33FFFFFF);
        graphics.method_27534(this.field_22793, class_2561.method_43470(on ? "ENABLED" : "DISABLED"), ox + ow / 2, y + 4, on ? CYAN : RED);
        // The toggle box is 16 px tall and the next row starts 24 px lower, leaving an 8 px gap.
        chips.add(new Chip(ox, y, ow, 16, this::toggleEnabled));
        y += 24;

        if (isKeys()) {
            // Keys has no anchor grid; it shows placement and background rows instead.
            y = twoWay(graphics, mouseX, mouseY, ox, ow, y, "PLACEMENT", "IN SLOT", WidgetManager.isKeysInSlot(),
                    () -> WidgetManager.setKeysInSlot(true), "ABOVE", !WidgetManager.isKeysInSlot(), () -> WidgetManager.setKeysInSlot(false));
            y = twoWay(graphics, mouseX, mouseY, ox, ow, y, "BACKGROUND", "ON", WidgetManager.isKeysBackground(),
                    () -> WidgetManager.setKeysBackground(true), "OFF", !WidgetManager.isKeysBackground(), () -> WidgetManager.setKeysBackground(false));
        } else {
            graphics.method_51439(this.field_22793, class_2561.method_43470("POSITION"), ox, y, TEXT_DIM, false);
            y += 10;
            String[][] anchors = {{"top_left", "◤"}, {"top_right", "◥"}, {"bottom_left", "◣"}, {"bottom_right", "◢"}};
            // Four cells plus three 4 px gaps fill the width; ow 200 gives 47 px cells at offsets
            // 0, 51, 102 and 153.
            int cellW = (ow - 12) / 4;
            for (int i = 0; i < 4; i++) {
                String a = anchors[i][0];
                boolean sel = a.equals(anchor());
                chip(graphics, mouseX, mouseY, ox + i * (cellW + 4), y, cellW, 14, anchors[i][1], sel ? CYAN_SOFT : NAVY_LIGHT, sel ? CYAN : TEXT,
                        () -> setAnchor(a));
            }
            y += 18;
            // The note appears only when the current anchor reads "custom"; the four buttons never
            // set that value themselves.
            if ("custom".equals(anchor())) {
                graphics.method_51439(this.field_22793, class_2561.method_43470("§8custom — dragged"), ox, y, 0xFFFFFFFF, false);
                y += 10;
            }
        }

        if (isArmor()) {
            // Every two-way row takes both highlight flags separately, so the caller decides which
            // side shows as active.
            y = twoWay(graphics, mouseX, mouseY, ox, ow, y, "ORIENTATION", "VERT", !WidgetManager.isArmorHorizontal(),
                    () -> WidgetManager.setArmorHorizontal(false), "HORIZ", WidgetManager.isArmorHorizontal(), () -> WidgetManager.setArmorHorizontal(true));
            y = twoWay(graphics, mouseX, mouseY, ox, ow, y, "PIECE FRAME", "ON", WidgetManager.isArmorFrame(),
                    () -> WidgetManager.setArmorFrame(true), "OFF", !WidgetManager.isArmorFrame(), () -> WidgetManager.setArmorFrame(false));
            y = twoWay(graphics, mouseX, mouseY, ox, ow, y, "DURABILITY", "BAR", !WidgetManager.isArmorNumbers(),
                    () -> WidgetManager.setArmorNumbers(false), "NUMBERS", WidgetManager.isArmorNumbers(), () -> WidgetManager.setArmorNumbers(true));
        }

        if (isStrokes()) {
            y = twoWay(graphics, mouseX, mouseY, ox, ow, y, "MOUSE ROW", "ON", WidgetManager.isKsMouse(),
                    () -> WidgetManager.setKsMouse(true), "OFF", !WidgetManager.isKsMouse(), () -> WidgetManager.setKsMouse(false));
            y = twoWay(graphics, mouseX, mouseY, ox, ow, y, "JUMP BAR", "ON", WidgetManager.isKsSpace(),
                    () -> WidgetManager.setKsSpace(true), "OFF", !WidgetManager.isKsSpace(), () -> WidgetManager.setKsSpace(false));
            y = twoWay(graphics, mouseX, mouseY, ox, ow, y, "SNEAK BAR", "ON", WidgetManager.isKsSneak(),
                    () -> WidgetManager.setKsSneak(true), "OFF", !WidgetManager.isKsSneak(), () -> WidgetManager.setKsSneak(false));
            y = twoWay(graphics, mouseX, mouseY, ox, ow, y, "CPS IN MOUSE KEYS", "ON", WidgetManager.isKsCps(),
                    () -> WidgetManager.setKsCps(true), "OFF", !WidgetManager.isKsCps(), () -> WidgetManager.setKsCps(false));
        }

        if (isCps()) {
            graphics.method_51439(this.field_22793, class_2561.method_43470("BUTTONS"), ox, y, TEXT_DIM, false);
            y += 10;
            String[][] modes = {{"both", "BOTH"}, {"left", "LEFT"}, {"right", "RIGHT"}};
            // Three cells plus two 4 px gaps; ow 200 gives 64 px cells.
            int cellW = (ow - 8) / 3;
            for (int i = 0; i < modes.length; i++) {
                String m = modes[i][0];
                boolean sel = m.equals(WidgetManager.getCpsMode());
                chip(graphics, mouseX, mouseY, ox + i * (cellW + 4), y, cellW, 14, modes[i][1], sel ? CYAN_SOFT : NAVY_LIGHT, sel ? CYAN : TEXT,
                        () -> WidgetManager.setCpsMode(m));
            }
            y += 18;
            // The layout row is shown only in "both" mode, so the panel height and maxScroll
            // change with the mode.
            if ("both".equals(WidgetManager.getCpsMode())) {
                y = twoWay(graphics, mouseX, mouseY, ox, ow, y, "LAYOUT", "STACKED", !WidgetManager.isCpsHorizontal(),
                        () -> WidgetManager.setCpsHorizontal(false), "INLINE", WidgetManager.isCpsHorizontal(), () -> WidgetManager.setCpsHorizontal(true));
            }
        }

        // scale slider
        graphics.method_51439(this.field_22793, class_2561.method_43470("SCALE"), ox, y, TEXT_DIM, false);
        // The value text is shifted left by method_1727's result for the same string, so it ends
        // at the panel's right edge.
        graphics.method_51439(this.field_22793, class_2561.method_43470(String.format("%.2fx", scale())), ox + ow - this.field_22793.method_1727(String.format("%.2fx", scale())), y, GOLD, false);
        y += 11;
        // Stored for the press handler, which tests y from sliderY - 3 to sliderY + 11.
        sliderY = y;
        int sx = sliderX(), sw = sliderW();
        // Maps scale 0.5..2.0 onto 0..1; e.g. 1.25 gives 0.5, so with sw 200 the fill is 100 px
        // wide and the 6 px knob starts 97 px in.
        float frac = (scale() - 0.5f) / 1.5f;
        graphics.method_25294(sx, y + 3, sx + sw, y + 5, 0x33FFFFFF);
        graphics.method_25294(sx, y + 3, sx + Math.round(frac * sw), y + 5, CYAN);
        // The knob travels over sw - 6 so it stays inside the track at frac 1;
        // applySliderFromMouse uses the same span, so dragging tracks the knob.
        int knob = sx + Math.round(frac * (sw - 6));
        // Hover band is y - 2..y + 10, one pixel narrower on each side than the press band.
        boolean sHov = mouseX >= sx && mouseX <= sx + sw && mouseY >= y - 2 && mouseY <= y + 10;
        graphics.method_25294(knob, y - 1, knob + 6, y + 9, draggingSlider || sHov ? GOLD : TEXT);
        y += 12;

        // Ends the panel clip before the scroll indicator, which sits on the border and must not
        // be clipped.
        graphics.method_44380();

        // content height this frame -> how far the panel can scroll
        maxScroll = Math.max(0, (y + Math.round(scroll)) - bot);
        // Pulls scroll back when the content shrinks or the window grows, e.g. after switching to
        // a widget with fewer rows.
        if (scroll > maxScroll) scroll = maxScroll;

        // slim scroll indicator along the panel's inner edge
        if (maxScroll > 0) {
            int bx = ox + ow + 4, by = top + 2, bh = bot - top - 4;
            // Thumb length is proportional to the visible share, with a 12 px minimum; bh 184 and
            // maxScroll 70 give 184 * 184 / 254, about 133 px.
            int th = Math.max(12, Math.round(bh * (bh / (bh + maxScroll))));
            // The thumb moves over bh - th as scroll goes 0..maxScroll; with the numbers above it
            // slides 51 px.
            int tt = by + Math.round((bh - th) * (scroll / maxScroll));
            graphics.method_25294(bx, by, bx + 3, by + bh, 0x33FFFFFF);
            graphics.method_25294(bx, tt, bx + 3, tt + th, GOLD);
        }
    }

    /** A two-button radio-style row used by options with a clear LEFT/RIGHT order. */
    private int twoWay(class_332 graphics, int mouseX, int mouseY, int ox, int ow, int y,
                       String label, String optLabel, boolean selActive, Runnable selAction,
                       String negLabel, boolean selNeg, Runnable negAction) {
        graphics.method_51439(this.field_22793, class_2561.method_43470(label), ox, y, TEXT_DIM, false);
        y += 10;
        // Two equal buttons with a 4 px gap; ow 200 gives 98 px each, the second at ox + 102.
        int half = (ow - 4) / 2;
        chip(graphics, mouseX, mouseY, ox, y, half, 13, optLabel, selActive ? CYAN_SOFT : NAVY_LIGHT, selActive ? CYAN : TEXT, selAction);
        chip(graphics, mouseX, mouseY, ox + half + 4, y, half, 13, negLabel, selNeg ? CYAN_SOFT : NAVY_LIGHT, selNeg ? CYAN : TEXT, negAction);
        // The row advances 28 px in all: 10 for the label and 18 for the 13 px buttons plus gap.
        return y + 18;
    }

    // mock hotbar in the KEYS preview, centred along the bottom edge
    private void drawPreviewHotbar(class_332 graphics, int px, int py, int pw, int ph) {
        // A 182 x 22 bar sits on the preview's bottom edge, centred by starting 91 px left of the
        // middle.
        int hy = py + ph - 22;
        int x0 = px + pw / 2 - 91;
        graphics.method_25294(x0, hy, x0 + 182, hy + 22, 0xAA000000);
        drawBorder(graphics, x0, hy, 182, 22, 0x33FFFFFF);
        // Eight 1 px dividers at 20 px steps split the bar into nine slots.
        for (int i = 1; i < 9; i++) graphics.method_25294(x0 + 1 + i * 20, hy + 1, x0 + 2 + i * 20, hy + 21, 0x22FFFFFF);
    }

    // ---- actions -------------------------------------------------------------
    private void toggleEnabled() {
        // Each click flips the stored flag; rail dots, preview and panel pick up the change on the
        // next frame.
        if (isFps()) WidgetManager.setFpsEnabled(!WidgetManager.isFpsEnabled());
        else if (isArmor()) WidgetManager.setArmorEnabled(!WidgetManager.isArmorEnabled());
        else if (isKeys()) WidgetManager.setKeysEnabled(!WidgetManager.isKeysEnabled());
        else if (isStrokes()) WidgetManager.setKsEnabled(!WidgetManager.isKsEnabled());
        else WidgetManager.setCpsEnabled(!WidgetManager.isCpsEnabled());
    }

    /**
     * No branch matches keys, so a call while keys is selected changes nothing.
     */
    private void setAnchor(String value) {
        if (isFps()) WidgetManager.setFpsAnchor(value);
        else if (isArmor()) WidgetManager.setArmorAnchor(value);
        else if (isStrokes()) WidgetManager.setKsAnchor(value);
        else if (isCps()) WidgetManager.setCpsAnchor(value);
    }

    /**
     * The caller supplies the value; applySliderFromMouse keeps it within 0.5..2.0.
     */
    private void setScale(float value) {
        if (isFps()) WidgetManager.setFpsScale(value);
        else if (isArmor()) WidgetManager.setArmorScale(value);
        else if (isKeys()) WidgetManager.setKeysScale(value);
        else if (isStrokes()) WidgetManager.setKsScale(value);
        else WidgetManager.setCpsScale(value);
    }

    private void chip(class_332 graphics, int mX, int mY, int x, int y, int w, int h,
                      String text, int bg, int fg, Runnable action) {
        // The chip is registered before drawing, so the click area always matches the drawn box.
        Chip c = new Chip(x, y, w, h, action);
        chips.add(c);
        boolean hov = c.over(mX, mY);
        // Hover replaces the caller's background and text colours, so the selected style is hidden
        // while hovered.
        graphics.method_25294(x, y, x + w, y + h, hov ? 0x554FC3F7 : bg);
        drawBorder(graphics, x, y, w, h, hov ? CYAN : 0x22FFFFFF);
        // Text is centred horizontally at x + w/2; vertically h 14 gives y + 4 and h 13 gives y +
        // 3.
        graphics.method_27534(this.field_22793, class_2561.method_43470(text),
                x + w / 2, y + (h - 8) / 2 + 1, hov ? 0xFFFFFFFF : fg);
    }

    /**
     * Four 1 px strips along the inside of the w x h box, so the border never extends past x + w
     * or y + h.
     */
    private static void drawBorder(class_332 graphics, int x, int y, int w, int h, int color) {
        graphics.method_25294(x, y, x + w, y + 1, color);
        graphics.method_25294(x, y + h - 1, x + w, y + h, color);
        graphics.method_25294(x, y, x + 1, y + h, color);
        graphics.method_25294(x + w - 1, y, x + w, y + h, color);
    }

    // ---- mouse ---------------------------------------------------------------
    private void applySliderFromMouse(double mouseX) {
        // Inverse of the drawing formula: offset over sw - 6, clamped to 0..1; e.g. sw 200 and a
        // cursor 97 px in gives 0.5, so the scale is 1.25.
        float frac = Math.max(0, Math.min(1, (float) (mouseX - sliderX()) / (sliderW() - 6)));
        setScale(0.5f + frac * 1.5f);
    }

    private void applyWidgetDrag(double mouseX, double mouseY) {
        int w;
        int h;
        if (isFps()) {
            // FPS size depends on its text, so a sample label is built from method_47599's value
            // before asking fpsChipSize.
            String sample = this.field_22787.method_47599() + " FPS";
            int[] size = WidgetManager.fpsChipSize(this.field_22787, sample);
            // Sizes are multiplied by the current scale so the centring below matches the scaled
            // widget.
            w = Math.round(size[0] * WidgetManager.getFpsScale());
            h = Math.round(size[1] * WidgetManager.getFpsScale());
        } else if (isArmor()) {
            int[] sz = WidgetManager.armorSize();
            w = Math.round(sz[0] * WidgetManager.getArmorScale());
            h = Math.round(sz[1] * WidgetManager.getArmorScale());
        } else if (isStrokes()) {
            int[] sz = WidgetManager.keystrokesSize();
            w = Math.round(sz[0] * WidgetManager.getKsScale());
            h = Math.round(sz[1] * WidgetManager.getKsScale());
        } else {
            // Also the branch for any key not listed above; the press handler never starts a drag
            // for keys.
            int[] sz = WidgetManager.cpsSize(this.field_22787, true);
            w = Math.round(sz[0] * WidgetManager.getCpsScale());
            h = Math.round(sz[1] * WidgetManager.getCpsScale());
        }
        // Puts the widget's centre at the cursor, as a fraction of its free travel; e.g. previewX
        // 130, previewW 284, w 40 and mouse 282 give 132 / 244, about 0.54. The value is not
        // clamped, and max(1, ...) keeps the divisor positive when the widget is as wide as the
        // preview.
        float cx = (float) (mouseX - previewX() - w / 2.0) / Math.max(1, previewW() - w);
        float cy = (float) (mouseY - previewY() - h / 2.0) / Math.max(1, previewH() - h);
        if (isFps()) WidgetManager.setFpsCustomPos(cx, cy);
        else if (isArmor()) WidgetManager.setArmorCustomPos(cx, cy);
        else if (isStrokes()) WidgetManager.setKsCustomPos(cx, cy);
        else WidgetManager.setCpsCustomPos(cx, cy);
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        // The slider is tested first, before the chips, so a press on its row always starts a
        // scale drag.
        if (event.comp_4798() >= sliderX() && event.comp_4798() <= sliderX() + sliderW()
                && event.comp_4799() >= sliderY - 3 && event.comp_4799() <= sliderY + 11) {
            draggingSlider = true;
            applySliderFromMouse(event.comp_4798());
            return true;
        }
        // dragging the live preview only matters when enabled and not pinned to the hotbar
        if (enabled() && !isKeys()
                && event.comp_4798() >= previewX() && event.comp_4798() <= previewX() + previewW()
                && event.comp_4799() >= previewY() && event.comp_4799() <= previewY() + previewH()) {
            // Starts a drag and moves the widget at once, so a single click also repositions it.
            draggingWidget = true;
            applyWidgetDrag(event.comp_4798(), event.comp_4799());
            return true;
        }
        // Chips come from the last render; the first one containing the cursor plays the click
        // sound if field_22787 is set, then runs its action.
        for (Chip c : chips) {
            if (c.over(event.comp_4798(), event.comp_4799())) {
                if (this.field_22787 != null) this.field_22787.method_1483().method_4873(class_1109.method_4757(class_3417.field_15015.comp_349(), 1.0f, 1.0f));
                c.action.run();
                return true;
            }
        }
        return super.method_25402(event, doubleClick);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double hAmount, double vAmount) {
        // The wheel is consumed only when the panel overflows; each unit of vAmount moves 12 px,
        // and positive values scroll back toward the top.
        if (maxScroll > 0) {
            scroll = Math.max(0, Math.min(maxScroll, scroll - (float) vAmount * 12f));
            return true;
        }
        return super.method_25401(mouseX, mouseY, hAmount, vAmount);
    }

    @Override
    public boolean method_25403(class_11909 event, double dragX, double dragY) {
        // The slider takes priority, though a single press can only set one of the two flags.
        if (draggingSlider) { applySliderFromMouse(event.comp_4798()); return true; }
        if (draggingWidget) { applyWidgetDrag(event.comp_4798(), event.comp_4799()); return true; }
        return super.method_25403(event, dragX, dragY);
    }

    @Override
    public boolean method_25406(class_11909 event) {
        // Both flags are cleared on any release, so a drag never outlives the button press.
        draggingSlider = false;
        draggingWidget = false;
        return super.method_25406(event);
    }

    /**
     * Returns to the screen that opened this one instead of leaving it with no screen.
     */
    @Override
    public void method_25419() { this.field_22787.method_1507(parent); }

    @Override
    public boolean method_25421() { return false; }

    /**
     * A hit rectangle with its action; one is created per clickable element every frame and
     * dropped at the next render.
     */
    static class Chip {
        int x, y, w, h;
        Runnable action;
        Chip(int x, int y, int w, int h, Runnable action) { this.x = x; this.y = y; this.w = w; this.h = h; this.action = action; }
        /**
         * Inclusive on all four edges; the 4 px gaps between chips keep neighbours from sharing a
         * point.
         */
        boolean over(double mx, double my) { return mx >= x && mx <= x + w && my >= y && my <= y + h; }
    }
}
