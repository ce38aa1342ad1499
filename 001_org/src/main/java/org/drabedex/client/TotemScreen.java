/*
 * Draws an editor for the settings held in TotemManager: an on/off toggle, a choice of three
 * display modes, an item id text field, a size slider, buttons for the custom PNG, and a test
 * button, with a live preview on the left. Each render clears and rebuilds the list of clickable
 * chips while drawing them, and the mouse-press handler tests clicks against that list, so only
 * areas drawn in the latest frame respond. Render also records the slider's row in sliderY for the
 * press handler, and draggingSlider carries a slider drag from press through drag to release.
 */
package org.drabedex.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_10799;
import net.minecraft.class_1109;
import net.minecraft.class_11909;
import net.minecraft.class_156;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_342;
import net.minecraft.class_437;

/** Totem editor screen. */
public class TotemScreen extends class_437 {
    /**
     * Colours are ARGB ints whose top byte is alpha, so NAVY (0xE6) is nearly opaque while
     * CYAN_SOFT (0x33) is a faint overlay.
     */
    private static final int NAVY       = 0xE60D1522;
    private static final int CYAN       = 0xFF4FC3F7;
    private static final int CYAN_SOFT  = 0x334FC3F7;
    private static final int GOLD       = 0xFFF0B429;
    private static final int GREEN      = 0xFF4CD463;
    private static final int RED        = 0xFFE5484D;
    private static final int TEXT       = 0xFFE8EEF7;
    private static final int TEXT_DIM   = 0xFF7C8AA3;

    private final class_437 parent;
    private class_342 itemField;

    /**
     * Top of the slider row, rewritten on every render; it stays 0 until the first frame is drawn.
     */
    private int sliderY = 0;
    private boolean draggingSlider = false;
    /**
     * Hit areas for the current frame, added in draw order, so a click is matched against the
     * first area drawn that contains it.
     */
    private final List<Chip> chips = new ArrayList<>();

    public TotemScreen(class_437 parent) {
        super(class_2561.method_43470("Totem"));
        this.parent = parent;
    }

    /**
     * Left edge of the control column, 40 px left of the centre; for a 400 px wide screen it is
     * 160, and the preview is placed to the left of it.
     */
    private int panelX() { return this.field_22789 / 2 - 40; }
    private int panelW() { return 190; }

    @Override
    protected void method_25426() {
        // The field's y is fixed here rather than taken from the running y in render, so moving
        // rows in render means updating this value too.
        itemField = new class_342(this.field_22793, panelX(), 118, panelW(), 16,
                class_2561.method_43470("item id"));
        itemField.method_1880(64);
        itemField.method_1852(TotemManager.getItemId());
        // Every edit is written straight into TotemManager, with no separate confirm step.
        itemField.method_1863(TotemManager::setItemId);
        itemField.method_1887("minecraft:nether_star");
        this.method_37063(itemField);

        // The back button calls method_25419, which this class overrides to return to the parent
        // screen.
        this.method_37063(new BackButton(8, 8, 44, 16, b -> this.method_25419()));

        // Reloading on open makes the preview and status line reflect the PNG as it is now, when
        // texture mode is already selected.
        if ("texture".equals(TotemManager.getMode())) TotemManager.loadTexture();
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        // Without clearing, the hit areas from every earlier frame would pile up and keep
        // answering clicks.
        chips.clear();

        // === backdrop ===
        g.method_25294(0, 0, this.field_22789, this.field_22790, 0xCC05080F);

        // === header ===
        g.method_51448().pushMatrix();
        // The title is drawn twice at 1.5x scale, first in CYAN offset by (1,1) and then in white,
        // so the cyan copy shows as a shadow 1.5 screen pixels down and right.
        g.method_51448().translate(this.field_22789 / 2f, 8f);
        g.method_51448().scale(1.5f, 1.5f);
        g.method_27534(this.field_22793, class_2561.method_43470("TOTEM"), 1, 1, CYAN);
        g.method_27534(this.field_22793, class_2561.method_43470("TOTEM"), 0, 0, 0xFFFFFFFF);
        g.method_51448().popMatrix();
        // A gold underline 52 px wide and 2 px tall, centred under the title.
        g.method_25294(this.field_22789 / 2 - 26, 25, this.field_22789 / 2 + 26, 27, GOLD);

        drawPreview(g);

        // === control panel ===
        int x = panelX(), w = panelW();
        int y = 40;
        // With y = 40 the panel runs from y 34 to 10 px above the bottom edge, and the border
        // height (height - 44) matches that span.
        g.method_25294(x - 8, y - 6, x + w + 8, this.field_22790 - 10, NAVY);
        drawBorder(g, x - 8, y - 6, w + 16, this.field_22790 - 4 - y, CYAN_SOFT);

        // master toggle
        boolean on = TotemManager.isEnabled();
        g.method_25294(x, y, x + w, y + 16, on ? CYAN_SOFT : 0x22FFFFFF);
        drawBorder(g, x, y, w, 16, on ? CYAN : 0x33FFFFFF);
        g.method_27534(this.field_22793,
                class_2561.method_43470(on ? "CUSTOM TOTEM ON" : "VANILLA TOTEM"),
                x + w / 2, y + 4, on ? CYAN : RED);
        // Added directly rather than through chip(), so this toggle gets no hover highlight; a
        // click flips the enabled flag.
        chips.add(new Chip(x, y, w, 16, () -> TotemManager.setEnabled(!TotemManager.isEnabled())));
        y += 24;

        // mode
        g.method_51439(this.field_22793, class_2561.method_43470("SHOW"), x, y, TEXT_DIM, false);
        y += 10;
        // Each row pairs the mode id stored in TotemManager with the label shown on its chip.
        String[][] modes = {{ "vanilla", "TOTEM" }, { "item", "ITEM" }, { "texture", "PNG" }};
        // Three chips share the width minus two 4 px gaps: (190 - 8) / 3 = 60, giving chips at x,
        // x + 64 and x + 128, the last ending at x + 188.
        int mw = (w - 8) / 3;
        for (int i = 0; i < modes.length; i++) {
            String id = modes[i][0];
            boolean active = id.equals(TotemManager.getMode());
            // Each lambda captures its own id, so the chip sets exactly that mode; the active mode
            // is highlighted in cyan.
            chip(g, mouseX, mouseY, x + i * (mw + 4), y, mw, 14, modes[i][1],
                    active ? CYAN_SOFT : 0xCC16223A, active ? CYAN : TEXT, () -> TotemManager.setMode(id));
        }
        y += 22;

        // item id
        g.method_51439(this.field_22793, class_2561.method_43470("ITEM ID"), x, y, TEXT_DIM, false);
        boolean itemMode = "item".equals(TotemManager.getMode());
        // The field's state is switched each frame by whether item mode is active; the null check
        // covers a render that runs before init.
        if (itemField != null) itemField.method_1888(itemMode);
        // resolveItem is called every frame and a null result counts as an unknown id; the status
        // text is shown only in item mode.
        class_1792 resolved = TotemManager.resolveItem();
        if (itemMode) {
            g.method_51439(this.field_22793,
                    class_2561.method_43470(resolved != null ? "§aok" : "§cunknown item"),
                    x + w - 40, y, 0xFFFFFFFF, false);
        }
        y += 30;

        // size slider
        float scale = TotemManager.getScale();
        g.method_51439(this.field_22793, class_2561.method_43470("SIZE"), x, y, TEXT_DIM, false);
        // Two decimals, so a scale of 1.5 shows "1.50x", right-aligned by subtracting its rendered
        // width from the column's right edge.
        String ss = String.format("%.2fx", scale);
        g.method_51439(this.field_22793, class_2561.method_43470(ss), x + w - this.field_22793.method_1727(ss), y, GOLD, false); // view size

        y += 11;
        sliderY = y;
        // Maps the scale range 0.25 to 2.5 onto 0 to 1; a scale of 1.0 gives t = 0.333, a fill
        // width of round(0.333 * 190) = 63 and a knob offset of round(0.333 * 184) = 61. Using w -
        // 6 for the knob keeps the 6 px knob inside the track.
        float t = (scale - 0.25f) / 2.25f;
        g.method_25294(x, y + 3, x + w, y + 5, 0x33FFFFFF);
        g.method_25294(x, y + 3, x + Math.round(t * w), y + 5, CYAN);
        int knobX = x + Math.round(t * (w - 6));
        g.method_25294(knobX, y - 1, knobX + 6, y + 9, draggingSlider ? GOLD : 0xFFE8EEF7);
        y += 20;

        // custom png
        g.method_51439(this.field_22793, class_2561.method_43470("CUSTOM PNG"), x, y, TEXT_DIM, false);
        y += 10;
        // Two buttons split the width with a 4 px gap: (190 - 4) / 2 = 93 each.
        int halfW = (w - 4) / 2;
        chip(g, mouseX, mouseY, x, y, halfW, 14, "OPEN FOLDER", 0xCC16223A, TEXT,
                () -> class_156.method_668().method_672(TotemManager.configFolder().toFile()));
        chip(g, mouseX, mouseY, x + halfW + 4, y, halfW, 14, "RELOAD", 0xCC16223A, TEXT, TotemManager::loadTexture);
        y += 18;
        g.method_51439(this.field_22793, class_2561.method_43470("§8drop mcpvpr_totem.png (16x16) in config/"), x, y, 0xFFFFFFFF, false);
        y += 10;
        // The status line from TotemManager is shown in green when a texture is loaded and in grey
        // otherwise.
        g.method_51439(this.field_22793,
                class_2561.method_43470((TotemManager.isTextureLoaded() ? "§a" : "§7") + TotemManager.textureStatus()),
                x, y, 0xFFFFFFFF, false);
        y += 16;

        chip(g, mouseX, mouseY, x, y, w, 14, "TEST POP", 0x66143520, GREEN, TotemManager::previewPop);

        // The base render runs last, so whatever it draws, such as the text field and back button,
        // lands on top of the panel.
        super.method_25394(g, mouseX, mouseY, partialTick);
    }

    /**
     * Draws a 120 px square preview frame 16 px left of the control column. When the custom totem
     * is on in texture mode, it draws the loaded PNG at 48 px times the scale, clamped to at least
     * 8 (0.25 gives 12), or an error line if nothing is loaded, and then returns. Otherwise it
     * draws an item stack: the resolved item in item mode, or class_1802.field_8288 in every other
     * case, including an unresolved id.
     */
    private void drawPreview(class_332 g) {
        int pw = 120, ph = 120;
        int px = panelX() - 16 - pw;
        int py = 44;
        g.method_25294(px, py, px + pw, py + ph, 0xE6070C16);      // preview-frame fill
        drawBorder(g, px, py, pw, ph, CYAN_SOFT);                  // preview-frame border
        g.method_51439(this.field_22793, class_2561.method_43470("PREVIEW"), px, py - 11, TEXT_DIM, false);

        int cx = px + pw / 2, cy = py + ph / 2;
        String mode = TotemManager.getMode();
        boolean on = TotemManager.isEnabled();
        // When the feature is off, the preview ignores the stored scale and uses 1.
        float s = on ? TotemManager.getScale() : 1f;

        if (on && "texture".equals(mode)) {
            if (TotemManager.isTextureLoaded()) {
                int sz = Math.max(8, Math.round(48 * s));
                g.method_25290(class_10799.field_56883, TotemManager.customTexture(),
                        cx - sz / 2, cy - sz / 2, 0, 0, sz, sz, sz, sz);
            } else {
                g.method_27534(this.field_22793, class_2561.method_43470("§cno PNG loaded"), cx, cy - 4, 0xFFFFFFFF);
            }
            return;
        }
        class_1792 it =
                (on && "item".equals(mode)) ? TotemManager.resolveItem() : class_1802.field_8288;
        if (it == null) it = class_1802.field_8288;
        float itemScale = 3f * s;
        g.method_51448().pushMatrix();
        // The item is drawn in a 16-unit square, so shifting by 8 * itemScale centres it; at scale
        // 1 it is 48 px wide and shifted 24 px up and left.
        g.method_51448().translate(cx - 8f * itemScale, cy - 8f * itemScale);
        g.method_51448().scale(itemScale, itemScale);
        g.method_51427(new class_1799(it), 0, 0);
        g.method_51448().popMatrix();
    }

    /**
     * Registers a hit area and draws it in the same step, so what is clickable always matches what
     * was drawn. Hover is tested against the mouse position of this frame and overrides the fill,
     * border and text colours. The text y of (h - 8) / 2 + 1 puts 8 px text 4 px down in a 14 px
     * chip.
     */
    private void chip(class_332 g, int mx, int my, int x, int y, int w, int h,
                      String text, int bg, int fg, Runnable onClick) {
        Chip c = new Chip(x, y, w, h, onClick);
        chips.add(c);
        boolean hover = c.over(mx, my);
        g.method_25294(x, y, x + w, y + h, hover ? 0x554FC3F7 : bg);
        drawBorder(g, x, y, w, h, hover ? CYAN : 0x22FFFFFF);
        g.method_27534(this.field_22793, class_2561.method_43470(text), x + w / 2, y + (h - 8) / 2 + 1,
                hover ? 0xFFFFFFFF : fg);
    }

    /**
     * Draws four one-pixel strips along the inside edges of the w by h box, so the outline never
     * reaches past x + w or y + h.
     */
    private static void drawBorder(class_332 g, int x, int y, int w, int h, int c) {
        g.method_25294(x, y, x + w, y + 1, c);
        g.method_25294(x, y + h - 1, x + w, y + h, c);
        g.method_25294(x, y, x + 1, y + h, c);
        g.method_25294(x + w - 1, y, x + w, y + h, c);
    }

    /**
     * Inverts the render mapping, using the same w - 6 span as the knob, and clamps t so drags
     * past either end pin the scale to 0.25 or 2.5; a click at x + 92 gives t = 0.5 and a scale of
     * 1.375.
     */
    private void applySlider(double mouseX) {
        int x = panelX(), w = panelW();
        float t = Math.max(0.0f, Math.min(1.0f, (float) (mouseX - x) / (w - 6)));
        TotemManager.setScale(0.25f + t * 2.25f);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        double mouseX = click.comp_4798(), mouseY = click.comp_4799();
        int x = panelX(), w = panelW();
        // The slider band is tested before the chips and runs from sliderY - 3 to sliderY + 11,
        // covering the knob's drawn span from y - 1 to y + 9.
        if (mouseX >= x && mouseX <= x + w && mouseY >= sliderY - 3 && mouseY <= sliderY + 11) {
            draggingSlider = true;
            applySlider(mouseX);
            return true;
        }
        // The first matching chip plays a click sound (when a client instance is present), runs
        // its action and consumes the click, so overlapping chips never both fire.
        for (Chip c : chips) {
            if (c.over(mouseX, mouseY)) {
                if (this.field_22787 != null)
                    this.field_22787.method_1483().method_4873(
                            class_1109.method_4757(class_3417.field_15015.comp_349(), 1.0f, 1.0f));
                c.action.run();
                return true;
            }
        }
        return super.method_25402(click, doubled);
    }

    @Override
    public boolean method_25403(class_11909 click, double offsetX, double offsetY) {
        // Only a drag that started on the slider moves it; other drags go to the base class.
        if (draggingSlider) { applySlider(click.comp_4798()); return true; }
        return super.method_25403(click, offsetX, offsetY);
    }

    @Override
    public boolean method_25406(class_11909 click) {
        // The flag is cleared on any release, wherever the press began.
        draggingSlider = false;
        return super.method_25406(click);
    }

    /**
     * Closing returns to the screen that opened this one.
     */
    @Override public void method_25419() { this.field_22787.method_1507(parent); }
    @Override public boolean method_25421() { return false; }

    /**
     * A clickable rectangle with its action. Bounds are inclusive on all four edges, so a point at
     * exactly x + w or y + h still counts as inside.
     */
    static class Chip {
        int x, y, w, h; Runnable action;
        Chip(int x, int y, int w, int h, Runnable action) { this.x=x;this.y=y;this.w=w;this.h=h;this.action=action; }
        boolean over(double mx, double my) { return mx>=x && mx<=x+w && my>=y && my<=y+h; }
    }
}
