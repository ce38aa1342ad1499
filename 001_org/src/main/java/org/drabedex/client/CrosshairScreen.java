/*
 * Draws an editor screen for the active CrosshairManager preset and turns mouse input into changes
 * on that preset. Each call to method_25394 rebuilds the slider list and the clickable chip list
 * from the current preset and lays out the preview, the scrolling panel and its scrollbar. The
 * mouse handlers hit-test the slider rows and chips recorded by the last draw, so a draw must
 * happen before clicks are meaningful. Most edits write straight into the active preset and call
 * CrosshairManager.touch(). The screen's own state is the scroll offset, the scroll limit, the
 * dragged slider index and the selected saved slot.
 */
package org.drabedex.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import net.minecraft.class_1109;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_437;

/**
 * Stylised in-screen reticle editor. The preview sits LEFT of the panel and runs the live
 * crosshair render path, so exactly what you design here is what the game draws.
 */
public class CrosshairScreen extends class_437 {

    /**
     * Colours are packed ARGB ints with alpha in the top byte, so COL_PANEL is slightly
     * translucent and the others are opaque.
     */
    private static final int COL_PANEL    = 0xE012121C;
    private static final int COL_GOLD     = 0xFFF0B429;
    private static final int COL_GREEN    = 0xFF4CD463;
    private static final int COL_RED      = 0xFFE5484D;
    private static final int COL_TEXT_DIM = 0xFF9A9AAD;

    private final class_437 parent;
    /**
     * -1 means no saved slot is selected; it can also hold an empty slot's index, which makes SAVE
     * append.
     */
    private int selectedPreset = -1;
    /**
     * Index into sliders of the slider being dragged, or -1; set on press and cleared on release.
     */
    private int draggingSlider = -1;
    /** Scroll offset of the editor panel. */
    private float scroll = 0f;
    /**
     * Recomputed at the end of every draw and read by the scroll handler, so it reflects the last
     * frame's content height.
     */
    private float maxScroll = 0f;

    public CrosshairScreen(class_437 parent) {
        super(class_2561.method_43470("Crosshair"));
        this.parent = parent;
    }

    // ═══════════════════════════════ Layout ══════════════════════════════════

    private int panelW() { return 190; }
    /**
     * Centres the 356 px block of preview, 16 px gap and panel, then offsets past the preview; for
     * width 480 this gives 480/2 - 178 + 166 = 228, so the preview starts at 62.
     */
    private int panelX() { return (this.field_22789 / 2 - (166 + panelW()) / 2) + 150 + 16; }
    private int previewX() { return panelX() - 16 - 150; }
    private int previewY() { return 46; }
    private int previewSize() { return 150; }
    private int sliderX() { return panelX(); }
    private int sliderW() { return panelW(); }

    // ═══════════════════════════════ Slider model ════════════════════════════

    static class SliderDef {
        final String label; final int min; final int max;
        final IntSupplier get; final IntConsumer set;
        /**
         * Screen y of the slider track, written during drawing and read by the click hit test.
         */
        int y;
        SliderDef(String label, int min, int max, IntSupplier g, IntConsumer s) {
            this.label = label; this.min = min; this.max = max; this.get = g; this.set = s;
        }
    }

    /**
     * Rebuilt every frame, so its contents and order follow the current mode.
     */
    private final List<SliderDef> sliders = new ArrayList<>();

    /**
     * The lambdas capture the preset returned by active() at build time, so a slider edits
     * whatever preset was active when the frame was drawn.
     */
    private void buildSliders() {
        sliders.clear();
        CrosshairManager.Preset a = CrosshairManager.active();
        if ("lines".equals(a.mode)) {
            sliders.add(new SliderDef("LENGTH", 0, 16, () -> a.length, v -> { a.length = v; CrosshairManager.touch(); }));
            sliders.add(new SliderDef("THICKNESS", 1, 6, () -> a.thickness, v -> { a.thickness = v; CrosshairManager.touch(); }));
            sliders.add(new SliderDef("GAP", 0, 16, () -> a.gap, v -> { a.gap = v; CrosshairManager.touch(); }));
            sliders.add(new SliderDef("CENTRE DOT", 0, 8, () -> a.dot, v -> { a.dot = v; CrosshairManager.touch(); }));
        } else {
            sliders.add(new SliderDef("SIZE", 1, 6, () -> a.size, v -> { a.size = v; CrosshairManager.touch(); }));
        }
        // The range starts at 25, so slider input never gets opacity below 25.
        sliders.add(new SliderDef("OPACITY", 25, 255, () -> a.alpha, v -> { a.alpha = v; CrosshairManager.touch(); }));
    }

    // ═══════════════════════════════ Render ══════════════════════════════════

    private final java.util.List<Chip> chips = new java.util.ArrayList<>();

    /** A clickable area. Re-added each frame. */
    static class Chip {
        int x, y, w, h; Runnable action;
        Chip(int x, int y, int w, int h, Runnable action) { this.x=x; this.y=y; this.w=w; this.h=h; this.action=action; }
        /**
         * Edges are inclusive, so a chip of width w reacts across w + 1 pixels.
         */
        boolean over(double mx, double my) { return mx>=x && mx<=x+w && my>=y && my<=y+h; }
    }

    /** A small live preview of a reticle inside a tile; highlights when active. */
    private void optionTile(class_332 g, int mx, int my, int tx, int ty, int tw, int th,
                            CrosshairManager.Preset pv, boolean active, Runnable action) {
        // Recorded before drawing so the same frame's hover test and later clicks share one
        // rectangle.
        Chip c = new Chip(tx, ty, tw, th, action); chips.add(c);
        boolean hover = c.over(mx, my);
        g.method_25294(tx, ty, tx + tw, ty + th, hover ? 0xAA333344 : 0x66222230);
        drawBorder(g, tx, ty, tw, th, active ? COL_GOLD : (hover ? 0x66FFFFFF : 0x22FFFFFF));
        // Uses the render overload that takes an explicit preset, unlike the main preview, which
        // renders the active one.
        CrosshairManager.render(g, tx + tw / 2, ty + th / 2, pv);
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        // Clearing and rebuilding here keeps hit areas and sliders in step with mode changes made
        // by the previous click.
        chips.clear();
        buildSliders();
        CrosshairManager.Preset pv = CrosshairManager.active();

        g.method_25294(0, 0, this.field_22789, this.field_22790, 0xAA000000);
        g.method_51448().pushMatrix();
        g.method_51448().translate(this.field_22789 / 2f, 8f);
        g.method_51448().scale(1.4f, 1.4f);
        g.method_27534(this.field_22793, class_2561.method_43470("CROSSHAIR"), 0, 0, 0xFFFFFFFF);
        g.method_51448().popMatrix();
        g.method_25294(this.field_22789 / 2 - 30, 21, this.field_22789 / 2 + 30, 23, COL_GOLD);

        // ── Live preview (left of panel) — runs the real render path ──
        int pxX = previewX(), pxY = previewY(), pxS = previewSize();
        g.method_25294(pxX, pxY, pxX + pxS, pxY + pxS, 0xFF1B1B24);
        drawBorder(g, pxX, pxY, pxS, pxS, 0x33FFFFFF);
        // For a 150 px preview this draws guide lines at 15, 30 … 135 in both directions.
        for (int gx = 15; gx < pxS; gx += 15) {
            g.method_25294(pxX + gx, pxY + 1, pxX + gx + 1, pxY + pxS - 1, 0x11FFFFFF);
            g.method_25294(pxX + 1, pxY + gx, pxX + pxS - 1, pxY + gx + 1, 0x11FFFFFF);
        }
        g.method_27535(this.field_22793, class_2561.method_43470("PREVIEW"), pxX, pxY - 10, COL_TEXT_DIM);
        int cx = pxX + pxS / 2, cy = pxY + pxS / 2;
        if (CrosshairManager.isEnabled()) {
            CrosshairManager.render(g, cx, cy);
        } else {
            g.method_27534(this.field_22793, class_2561.method_43470("§8vanilla crosshair"), cx, cy - 4, 0xFFFFFFFF);
        }

        // ── Editor panel (everything below scrolls together) ──
        int px = panelX(), pw = panelW();
        int viewTop = previewY() - 12, viewBot = this.field_22790 - 8;
        g.method_25294(px - 10, viewTop, px + pw + 10, viewBot, COL_PANEL);
        drawBorder(g, px - 10, viewTop, pw + 20, viewBot - viewTop, 0x33FFFFFF);
        // Clip top and bottom sit one pixel inside the panel so the border stays visible while
        // content scrolls under it.
        g.method_44379(px - 10, viewTop + 1, px + pw + 10, viewBot - 1); // clip scrolled content
        // Content starts at the preview's top and moves up as scroll grows.
        int y = previewY() - Math.round(scroll);

        boolean enabled = CrosshairManager.isEnabled();
        g.method_27535(this.field_22793, class_2561.method_43470("CUSTOM CROSSHAIR"), px, y + 2, COL_GOLD);
        chip(g, mouseX, mouseY, px + pw - 44, y, 44, 12, enabled ? "ON" : "OFF",
                enabled ? 0x66143520 : 0x44351418, enabled ? COL_GREEN : COL_RED,
                () -> CrosshairManager.setEnabled(!CrosshairManager.isEnabled()));
        y += 14;
        // Short windows drop the hint lines and use tighter slider spacing.
        boolean compact = this.field_22790 < 320;
        if (!compact) {
            g.method_27535(this.field_22793, class_2561.method_43470("§8OFF = default Minecraft crosshair"), px, y, 0xFFFFFFFF);
            y += 14;
        }

        // ── Type selector ──
        g.method_27535(this.field_22793, class_2561.method_43470("TYPE"), px, y, COL_TEXT_DIM);
        y += 10;
        String[][] modes = {{"lines", "LINES"}, {"shape", "SHAPE"}, {"symbol", "SYMBOL"}};
        // With panel width 190 each mode button is 60 px wide, on a 64 px pitch.
        int mw = (pw - 8) / 3;
        for (int mi = 0; mi < modes.length; mi++) {
            final String m = modes[mi][0];
            boolean active = m.equals(pv.mode);
            chip(g, mouseX, mouseY, px + mi * (mw + 4), y, mw, 12, modes[mi][1],
                    active ? 0xCC33333F : 0x66222230, active ? COL_GOLD : 0xFFFFFFFF, () -> { pv.mode = m; CrosshairManager.touch(); });
        }
        y += 18;

        // ── Shape / symbol picker — each tile IS the reticle ──
        if ("shape".equals(pv.mode)) {
            // floorMod keeps the label index inside SHAPE_NAMES even when shape is negative or too
            // large.
            g.method_27535(this.field_22793, class_2561.method_43470(
                    "SHAPE: " + CrosshairManager.SHAPE_NAMES[Math.floorMod(pv.shape, CrosshairManager.SHAPE_NAMES.length)]),
                    px, y, COL_TEXT_DIM);
            y += 10;
            // tile = (190 - 18) / 7 = 24 px; integer division can leave a few pixels unused at the
            // right.
            int cols = 7, gap = 3, tile = (pw - gap * (cols - 1)) / cols;
            for (int i = 0; i < CrosshairManager.SHAPE_NAMES.length; i++) {
                final int idx = i;
                // Each tile previews the current settings with only shape, size and alpha
                // replaced, so colour and outline carry over.
                CrosshairManager.Preset tileSrc = pv.copy();
                tileSrc.shape = i; tileSrc.size = 1; tileSrc.alpha = 255;
                optionTile(g, mouseX, mouseY, px + (i % cols) * (tile + gap), y + (i / cols) * (tile + gap),
                        tile, tile, tileSrc, i == pv.shape, () -> { pv.shape = idx; CrosshairManager.touch(); });
            }
            // Ceiling division: for example, 9 shapes in 7 columns need 2 rows.
            int rows = (CrosshairManager.SHAPE_NAMES.length + cols - 1) / cols;
            y += rows * (tile + gap) + 6;
        } else if ("symbol".equals(pv.mode)) {
            g.method_27535(this.field_22793, class_2561.method_43470("SYMBOL"), px, y, COL_TEXT_DIM);
            y += 10;
            // tile = (190 - 20) / 11 = 15 px.
            int cols = 11, gap = 2, tile = (pw - gap * (cols - 1)) / cols;
            for (int i = 0; i < CrosshairManager.SYMBOLS.length; i++) {
                final int idx = i;
                CrosshairManager.Preset tileSrc = pv.copy();
                tileSrc.symbol = i; tileSrc.size = 1; tileSrc.alpha = 255;
                optionTile(g, mouseX, mouseY, px + (i % cols) * (tile + gap), y + (i / cols) * (tile + gap),
                        tile, tile, tileSrc, i == pv.symbol, () -> { pv.symbol = idx; CrosshairManager.touch(); });
            }
            int rows = (CrosshairManager.SYMBOLS.length + cols - 1) / cols;
            y += rows * (tile + gap) + 6;
        }

        // ── Colour swatches ──
        g.method_27535(this.field_22793, class_2561.method_43470("COLOUR"), px, y, COL_TEXT_DIM);
        y += 10;
        int sw = 16, gap = 4;
        for (int i = 0; i < CrosshairManager.COLORS.length; i++) {
            int rgb = CrosshairManager.COLORS[i];
            int sx = px + i * (sw + gap);
            // Compares only the RGB bits, so the swatch matching the current colour is outlined in
            // white whatever the alpha.
            boolean pick = (pv.color & 0x00FFFFFF) == rgb;
            g.method_25294(sx, y, sx + sw, y + 12, 0xFF000000 | rgb);
            drawBorder(g, sx, y, sw, 12, pick ? 0xFFFFFFFF : 0x44FFFFFF);
            chips.add(new Chip(sx, y, sw, 12, () -> { pv.color = rgb; CrosshairManager.touch(); }));
        }
        y += 20;

        // ── Sliders ──
        for (SliderDef s : sliders) {
            int v = s.get.getAsInt();
            // Opacity shows as a percentage: 128 becomes round(128 / 255 * 100) = 50%.
            String value = "OPACITY".equals(s.label) ? Math.round(v / 255f * 100) + "%" : String.valueOf(v);
            g.method_27535(this.field_22793, class_2561.method_43470(s.label + ": " + value), px, y, COL_TEXT_DIM);
            y += 10;
            s.y = y;
            // Maps the value into 0..1; LENGTH 4 of 0..16 gives 0.25.
            float frac = (float)(v - s.min) / (s.max - s.min);
            drawSlider(g, mouseX, mouseY, y, frac, draggingSlider == sliders.indexOf(s));
            y += compact ? 14 : 18;
        }

        // ── Outline + line style toggles ──
        y = twoWay(g, mouseX, mouseY, px, pw, y, "OUTLINE", "ON", pv.outline,
                () -> { pv.outline = true; CrosshairManager.touch(); }, "OFF", !pv.outline,
                () -> { pv.outline = false; CrosshairManager.touch(); });
        if ("lines".equals(pv.mode))
            y = twoWay(g, mouseX, mouseY, px, pw, y, "LINE STYLE", "CROSS", !pv.tShape,
                    () -> { pv.tShape = false; CrosshairManager.touch(); }, "T", pv.tShape,
                    () -> { pv.tShape = true; CrosshairManager.touch(); });

        // ── Saved reticles row ──
        java.util.List<CrosshairManager.Preset> presets = CrosshairManager.presets();
        g.method_27535(this.field_22793, class_2561.method_43470("SAVED RETICLES (" + presets.size() + "/5)"), px, y, COL_TEXT_DIM);
        y += 10;
        int slotW = (pw - 16) / 5;
        for (int i = 0; i < 5; i++) {
            final int slot = i;
            boolean filled = i < presets.size();
            boolean sel = selectedPreset == i;
            chip(g, mouseX, mouseY, px + i * (slotW + 4), y, slotW, 14, filled ? String.valueOf(i + 1) : "+",
                    sel ? 0xCC33333F : 0x66222230, filled ? (sel ? COL_GOLD : 0xFFFFFFFF) : 0xFF6A6A7D,
                    () -> { selectedPreset = slot; if (slot < CrosshairManager.presets().size()) CrosshairManager.loadPreset(slot); });
        }
        y += 20;

        // SAVE overwrites a selected preset or appends a new one; DELETE only on a selected preset.
        int bw = (pw - 8) / 3;
        // Captured at draw time; the SAVE and DELETE lambdas use this value, not a fresh check on
        // click.
        boolean hasSel = selectedPreset >= 0 && selectedPreset < presets.size();
        chip(g, mouseX, mouseY, px, y, bw, 14, "SAVE", 0x66222230, COL_GREEN, () -> {
            if (hasSel) CrosshairManager.overwritePreset(selectedPreset);
            else if (CrosshairManager.saveActiveAsPreset(null)) selectedPreset = CrosshairManager.presets().size() - 1;
        });
        chip(g, mouseX, mouseY, px + bw + 4, y, bw, 14, "DELETE", 0x66222230,
                hasSel ? COL_RED : 0xFF6A6A7D,
                () -> { if (hasSel) { CrosshairManager.deletePreset(selectedPreset); selectedPreset = -1; } });
        chip(g, mouseX, mouseY, px + 2 * (bw + 4), y, bw, 14, "RESET", 0x66222230, 0xFFFFFFFF, CrosshairManager::resetActive);
        y += 20;
        if (!compact) {
            g.method_27535(this.field_22793, class_2561.method_43470("§8Click a slot to load it; SAVE writes the current reticle."), px, y, 0xFFFFFFFF);
            y += 10;
        }

        g.method_44380(); // end scroll clip
        // Adding scroll back gives the unscrolled content bottom; if it is 350 and viewBot is 292,
        // maxScroll = 350 - 286 = 64.
        maxScroll = Math.max(0, (y + Math.round(scroll)) - (viewBot - 6));
        // Clamps when content shrinks, for example after switching to a mode with fewer sliders.
        if (scroll > maxScroll) scroll = maxScroll;
        if (maxScroll > 0) {
            int barX = px + pw + 5, trackY = viewTop + 2, trackH = viewBot - viewTop - 4;
            // maxScroll is a float, so the ratio is not truncated: trackH 200 and maxScroll 100
            // give a thumb of round(200 * 200/300) = 133.
            int thumb = Math.max(12, Math.round(trackH * (trackH / (trackH + maxScroll))));
            // With trackH 200, thumb 133 and scroll 32 of 64, the thumb starts round(67 * 0.5) =
            // 34 px down the track.
            int thumbY = trackY + Math.round((trackH - thumb) * (scroll / maxScroll));
            g.method_25294(barX, trackY, barX + 3, trackY + trackH, 0x33FFFFFF);
            g.method_25294(barX, thumbY, barX + 3, thumbY + thumb, COL_GOLD);
        }

        // Drawn after the clip ends so it is never clipped; it is added last, so earlier chips win
        // on overlap.
        chip(g, mouseX, mouseY, 8, 8, 40, 14, "< BACK", 0x66222230, 0xFFFFFFFF, this::method_25419);
        super.method_25394(g, mouseX, mouseY, delta);
    }

    // ═══════════════════════════ Widgets ══════════════════════════════════════

    private int twoWay(class_332 g, int mx, int my, int x, int w, int y, String label,
                       String a, boolean aActive, Runnable aAction, String b, boolean bActive, Runnable bAction) {
        g.method_27535(this.field_22793, class_2561.method_43470(label), x, y, COL_TEXT_DIM);
        y += 10;
        int half = (w - 6) / 2;
        chip(g, mx, my, x, y, half, 12, a, aActive ? 0xCC33333F : 0x66222230, aActive ? COL_GOLD : 0xFFFFFFFF, aAction);
        chip(g, mx, my, x + half + 6, y, half, 12, b, bActive ? 0xCC33333F : 0x66222230, bActive ? COL_GOLD : 0xFFFFFFFF, bAction);
        // Returns the y for the next block, 28 px below the label.
        return y + 18;
    }

    private void drawSlider(class_332 g, int mx, int my, int y, float frac, boolean dragging) {
        int sx = sliderX(), sw = sliderW();
        g.method_25294(sx, y + 3, sx + sw, y + 5, 0x66222230);
        drawBorder(g, sx, y + 3, sw, 2, 0x22FFFFFF);
        // The handle is 6 px wide, so it travels sw - 6 = 184 px; frac 0.25 puts it 46 px from the
        // track start.
        int hx = sx + Math.round(Math.max(0f, Math.min(1f, frac)) * (sw - 6));
        // The hover band runs from y - 2 to y + 10, just past the handle's drawn y - 1 to y + 9.
        boolean hover = !dragging && mx >= sx && mx <= sx + sw && my >= y - 2 && my <= y + 10;
        g.method_25294(hx, y - 1, hx + 6, y + 9, dragging || hover ? COL_GOLD : 0xFFCCCCCC);
    }

    private void chip(class_332 g, int mx, int my, int x, int y, int w, int h,
                      String label, int bg, int fg, Runnable action) {
        chips.add(new Chip(x, y, w, h, action));
        boolean hover = mx >= x && mx <= x + w && my >= y && my <= y + h;
        g.method_25294(x, y, x + w, y + h, hover ? 0xAA333344 : bg);
        drawBorder(g, x, y, w, h, hover ? 0x66FFFFFF : 0x22FFFFFF);
        // (h - 8) / 2 + 1 centres 8 px text vertically; for h 12 it sits 3 px down.
        g.method_27534(this.field_22793, class_2561.method_43470(label), x + w / 2, y + (h - 8) / 2 + 1, hover ? 0xFFFFFFFF : fg);
    }

    /**
     * Draws the four one-pixel edge strips of a w by h box with method_25294, which the rest of
     * the screen also uses for fills.
     */
    private static void drawBorder(class_332 g, int x, int y, int w, int h, int c) {
        g.method_25294(x, y, x + w, y + 1, c);
        g.method_25294(x, y + h - 1, x + w, y + h, c);
        g.method_25294(x, y, x + 1, y + h, c);
        g.method_25294(x + w - 1, y, x + w, y + h, c);
    }

    // ═══════════════════════════ Input ════════════════════════════════════════

    private void applySlider(int idx, double mx) {
        if (idx < 0 || idx >= sliders.size()) return;
        SliderDef s = sliders.get(idx);
        // The inverse of the drawing mapping: an offset of 46 px gives 46 / 184 = 0.25, and LENGTH
        // becomes round(0 + 0.25 * 16) = 4. Clamping lets drags past either end snap to min or
        // max.
        float frac = Math.max(0f, Math.min(1f, (float)(mx - sliderX()) / (sliderW() - 6)));
        s.set.accept(Math.round(s.min + frac * (s.max - s.min)));
    }

    @Override
    public boolean method_25402(class_11909 input, boolean doubled) {
        // Slider rows are tested before chips and use a band from s.y - 3 to s.y + 11, so a press
        // there starts a drag rather than hitting a chip.
        for (int i = 0; i < sliders.size(); i++) {
            SliderDef s = sliders.get(i);
            if (input.comp_4798() >= sliderX() && input.comp_4798() <= sliderX() + sliderW()
                    && input.comp_4799() >= s.y - 3 && input.comp_4799() <= s.y + 11) {
                draggingSlider = i;
                applySlider(i, input.comp_4798());
                return true;
            }
        }
        for (Chip c : chips) {
            if (c.over(input.comp_4798(), input.comp_4799())) {
                // The sound call is skipped when field_22787 is null, but the chip action still
                // runs.
                if (this.field_22787 != null)
                    this.field_22787.method_1483().method_4873(class_1109.method_4757(class_3417.field_15015.comp_349(), 1f, 1f));
                // Only the first matching chip runs, in the order chips were added during the last
                // draw.
                c.action.run();
                return true;
            }
        }
        return super.method_25402(input, doubled);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double hAmt, double vAmt) {
        if (maxScroll > 0) {
            // Each wheel unit moves 12 px; positive vAmt lowers scroll and moves content down,
            // clamped to 0..maxScroll.
            scroll = Math.max(0, Math.min(maxScroll, scroll - (float) vAmt * 12f));
            return true;
        }
        return super.method_25401(mouseX, mouseY, hAmt, vAmt);
    }

    @Override
    public boolean method_25403(class_11909 input, double dragX, double dragY) {
        // While a drag is active the x position alone drives the value, so the pointer may leave
        // the row without losing the slider.
        if (draggingSlider >= 0) { applySlider(draggingSlider, input.comp_4798()); return true; }
        return super.method_25403(input, dragX, dragY);
    }

    @Override
    public boolean method_25406(class_11909 input) {
        // Cleared before delegating so a release anywhere ends the drag.
        draggingSlider = -1;
        return super.method_25406(input);
    }

    @Override
    public void method_25419() {
        // Hands the parent screen captured at construction to field_22787.method_1507.
        this.field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
