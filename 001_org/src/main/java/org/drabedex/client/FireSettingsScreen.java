/*
 * Builds a settings screen for the fire overlay whose values live in FireManager. Each call of
 * method_25394 redraws the title, a panel with an ON/OFF chip, height and opacity sliders, a RESET
 * chip, a preview box and a BACK chip. Each drawing pass clears and refills the chips list and
 * records the slider rows in heightSliderY and opacitySliderY, so the mouse handlers test clicks
 * against the layout of the last drawn frame. A press on a slider row sets draggingSlider and
 * writes the value to FireManager at once; method_25403 keeps writing while it is nonzero and
 * method_25406 clears it. A press on a chip plays a sound and runs that chip's Runnable.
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
 * In-game settings menu for the first-person fire overlay: an on/off toggle,
 * vertical offset (higher/lower) and opacity, each with a draggable slider,
 * plus a small preview panel of the overlay.
 */
public class FireSettingsScreen extends class_437 {

    private static final int COL_PANEL     = 0xE012121C;
    private static final int COL_GOLD      = 0xFFF0B429;
    private static final int COL_GREEN     = 0xFF4CD463;
    private static final int COL_RED       = 0xFFE5484D;
    private static final int COL_TEXT_DIM  = 0xFF9A9AAD;

    private final class_437 parent;
    private int heightSliderY, opacitySliderY;
    /**
     * Set by the press handler and held until method_25406, so a drag keeps updating the slider it
     * started on even after the pointer leaves that row.
     */
    private int draggingSlider = 0; // 0 = none, 1 = height, 2 = opacity
    /**
     * Rebuilt on every drawing pass by the chip calls; clicks are matched only against chips from
     * the most recent frame, in the order they were added.
     */
    private final List<Chip> chips = new ArrayList<>();

    public FireSettingsScreen(class_437 parent) {
        super(class_2561.method_43470("Low Fire"));
        this.parent = parent;
    }

    private int panelW() { return 224; }
    /**
     * Centers the panel and then shifts it 40 pixels left to leave room for the preview on its
     * right; with a screen width of 400 the panel starts at 200 - 112 - 40 = 48.
     */
    private int panelX() { return this.field_22789 / 2 - panelW() / 2 - 40; }
    /**
     * Sliders span the full panel width from its left edge; tFromMouse and overSlider read these
     * same values, so drawing and hit-testing stay aligned.
     */
    private int sliderW() { return panelW(); }
    private int sliderX() { return panelX(); }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Cleared first so that chips from the previous frame are neither hit-tested twice nor
        // left at stale positions after a resize.
        chips.clear();
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0xAA000000);

        ctx.method_51448().pushMatrix();
        ctx.method_51448().translate(this.field_22789 / 2f, 8f);
        ctx.method_51448().scale(1.4f, 1.4f);
        ctx.method_27534(this.field_22793, class_2561.method_43470("LOW FIRE"), 0, 0, 0xFFFFFFFF);
        ctx.method_51448().popMatrix();
        ctx.method_25294(this.field_22789 / 2 - 30, 21, this.field_22789 / 2 + 30, 23, COL_GOLD);

        int px = panelX();
        int pw = panelW();
        int py = 46;
        int ph = 128;

        // The background reaches 12 pixels past the content on the left, right and top, but its
        // bottom stops at py + ph; the border uses the matching height ph + 12.
        ctx.method_25294(px - 12, py - 12, px + pw + 12, py + ph, COL_PANEL);
        drawBorder(ctx, px - 12, py - 12, pw + 24, ph + 12, 0x33FFFFFF);
        ctx.method_27535(this.field_22793, class_2561.method_43470("LOW FIRE"), px, py + 2, COL_GOLD);

        // On/off toggle chip beside the header.
        boolean on = FireManager.isEnabled();
        int togX = px + pw - 44;
        // The action reads the state again when clicked instead of using the captured value, so it
        // toggles whatever FireManager holds at that moment.
        chip(ctx, mouseX, mouseY, togX, py, 44, 12, on ? "ON" : "OFF",
             on ? 0x66143520 : 0x44351418, on ? COL_GREEN : COL_RED,
             () -> FireManager.setEnabled(!FireManager.isEnabled()));

        int ry = py + 24;

        // Height slider: -1 (lower) .. 0 (vanilla) .. +1 (higher).
        float off = FireManager.getOffset();
        // Offsets within 0.01 of zero are tagged vanilla, so a slider left just off centre still
        // reads as vanilla.
        String tag = off < -0.01f ? "lower" : (off > 0.01f ? "higher" : "vanilla");
        ctx.method_27535(this.field_22793,
                class_2561.method_43470(String.format("HEIGHT: %+.2f  (%s)", off, tag)), px, ry, COL_TEXT_DIM);
        ry += 11;
        // Stored for the mouse handlers; a drawing pass must have run before a press can land on a
        // slider.
        heightSliderY = ry;
        // Maps the offset range -1..1 to a slider position 0..1: an offset of 0.5 gives (0.5 + 1)
        // / 2 = 0.75.
        drawSlider(ctx, mouseX, mouseY, ry, (off - (-1f)) / 2f, draggingSlider == 1);
        ry += 24;

        ctx.method_27535(this.field_22793,
                class_2561.method_43470(String.format("OPACITY: %d%%", Math.round(FireManager.getOpacity() * 100f))),
                px, ry, COL_TEXT_DIM);
        ry += 11;
        opacitySliderY = ry;
        // Opacity is used directly as the 0..1 position, matching the inverse used by the press
        // and drag handlers.
        drawSlider(ctx, mouseX, mouseY, ry, FireManager.getOpacity(), draggingSlider == 2);
        ry += 26;

        chip(ctx, mouseX, mouseY, px, ry, 78, 14, "RESET", 0x66222230, 0xFFFFFFFF, FireManager::reset);

        ctx.method_27535(this.field_22793,
                class_2561.method_43470("Shrinks the fire overlay that covers your view while burning."),
                px, ry + 22, 0x66FFFFFF);

        drawPreview(ctx);

        // BACK runs method_25419, which opens the parent screen again.
        chip(ctx, mouseX, mouseY, 8, 8, 40, 14, "< BACK", 0x66222230, 0xFFFFFFFF, this::method_25419);

        super.method_25394(ctx, mouseX, mouseY, delta);
    }

    /** Small stylized representation of the screen, showing the fire overlay at the current offset/opacity. */
    private void drawPreview(class_332 ctx) {
        int w = 96, h = 72;
        // 26 pixels past the content edge places the preview 14 pixels beyond the panel
        // background, which itself extends 12 pixels.
        int x = panelX() + panelW() + 26;
        int y = 46;
        ctx.method_25294(x, y, x + w, y + h, 0xFF0B0B12);
        drawBorder(ctx, x, y, w, h, 0x33FFFFFF);
        ctx.method_27535(this.field_22793, class_2561.method_43470("VIEW"), x, y - 10, COL_TEXT_DIM);

        boolean active = FireManager.isEnabled();
        // With the overlay disabled the preview shows offset 0 and full opacity, before the 0.9
        // factor, and is labelled vanilla.
        float offset = active ? FireManager.getOffset() : 0f;
        float opacity = (active ? FireManager.getOpacity() : 1.0f) * 0.90f;
        // Fraction of the box left clear above the flames: offset 0 gives 0.30, so with h = 72 the
        // flames start at y + 22 (21.6 rounded). Offset -1 gives 0.80; offset +1 gives -0.20,
        // which is clamped to the top.
        float coverage = 0.30f - offset * 0.50f;
        int baseline = y + Math.round(h * coverage);
        int bottom = y + h;
        // Clamps the baseline into the box, so a negative coverage fills the whole height and
        // nothing is drawn outside the preview.
        int top = Math.max(y, Math.min(y + h, baseline));
        if (top < bottom && opacity > 0.01f) {
            // Full opacity times 0.9 gives an alpha of round(229.5) = 230 in the top byte.
            int alpha = Math.round(opacity * 255f) << 24;
            for (int i = top; i < bottom; i++) {
                // Green channel falls from 180 at the top of the flames to 90 at the bottom.
                int green = Math.round(90 + 90 * (1f - (float) (i - top) / Math.max(1, bottom - top)));
                ctx.method_25294(x + 1, i, x + w - 1, i + 1, alpha | (255 << 16) | (green << 8) | 0x20);
            }
        }
        ctx.method_27534(this.field_22793,
                class_2561.method_43470(active ? "low fire" : "vanilla"), x + w / 2, y + h + 4, active ? COL_GOLD : COL_TEXT_DIM);
    }

    private void drawSlider(class_332 ctx, int mouseX, int mouseY, int y, float t, boolean dragging) {
        int sx = sliderX();
        int sw = sliderW();
        ctx.method_25294(sx, y + 3, sx + sw, y + 5, 0x66222230);
        drawBorder(ctx, sx, y + 3, sw, 2, 0x22FFFFFF);
        // The knob is 6 pixels wide, so its left edge travels over sw - 6 pixels and t = 1 puts it
        // flush with the right end; t is clamped to 0..1 first.
        int knobX = sx + Math.round(Math.max(0f, Math.min(1f, t)) * (sw - 6));
        boolean hovered = mouseX >= sx && mouseX <= sx + sw && mouseY >= y - 2 && mouseY <= y + 10;
        ctx.method_25294(knobX, y - 1, knobX + 6, y + 9, (dragging || hovered) ? COL_GOLD : 0xFFCCCCCC);
    }

    private float tFromMouse(double mouseX) {
        // Inverse of the knob placement: with sliderX 48 and width 224, a pointer at x 157 gives
        // (157 - 48) / 218 = 0.5. Positions beyond either end clamp to 0 or 1.
        return Math.max(0f, Math.min(1f, (float) (mouseX - sliderX()) / (sliderW() - 6)));
    }

    private boolean overSlider(double mx, double my, int sliderY) {
        // The hit band runs from 3 pixels above to 11 pixels below the recorded row, covering the
        // knob drawn from y - 1 to y + 9.
        return mx >= sliderX() && mx <= sliderX() + sliderW() && my >= sliderY - 3 && my <= sliderY + 11;
    }

    private void chip(class_332 ctx, int mouseX, int mouseY, int x, int y, int w, int h,
                      String label, int bg, int textColor, Runnable onClick) {
        // Registering the chip while it is drawn keeps the clickable area identical to the area
        // just painted.
        Chip c = new Chip(x, y, w, h, onClick);
        chips.add(c);
        boolean hovered = c.over(mouseX, mouseY);
        ctx.method_25294(x, y, x + w, y + h, hovered ? 0xAA333344 : bg);
        drawBorder(ctx, x, y, w, h, hovered ? 0x66FFFFFF : 0x22FFFFFF);
        ctx.method_27534(this.field_22793, class_2561.method_43470(label),
                x + w / 2, y + (h - 8) / 2 + 1, hovered ? 0xFFFFFFFF : textColor);
    }

    /**
     * Four 1-pixel strips lie inside the rectangle from x to x + w and y to y + h; the corners are
     * painted twice.
     */
    private static void drawBorder(class_332 ctx, int x, int y, int w, int h, int color) {
        ctx.method_25294(x, y, x + w, y + 1, color);
        ctx.method_25294(x, y + h - 1, x + w, y + h, color);
        ctx.method_25294(x, y, x + 1, y + h, color);
        ctx.method_25294(x + w - 1, y, x + w, y + h, color);
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubled) {
        double mx = event.comp_4798(), my = event.comp_4799();

        // Sliders are tested before chips, so any overlap with a slider row goes to the slider.
        if (overSlider(mx, my, heightSliderY)) {
            draggingSlider = 1;
            // Converts the position 0..1 back to an offset -1..1, so the middle of the track gives
            // 0.
            FireManager.setOffset(-1f + tFromMouse(mx) * 2f);
            return true;
        }
        if (overSlider(mx, my, opacitySliderY)) {
            draggingSlider = 2;
            FireManager.setOpacity(tFromMouse(mx));
            return true;
        }

        for (Chip c : chips) {
            if (c.over(mx, my)) {
                // Without field_22787 the click sound is skipped, but the chip action still runs.
                if (this.field_22787 != null) {
                    this.field_22787.method_1483().method_4873(
                            class_1109.method_4757(class_3417.field_15015.comp_349(), 1.0f, 1.0f));
                }
                // Only the first matching chip in list order runs.
                c.action.run();
                return true;
            }
        }
        return super.method_25402(event, doubled);
    }

    @Override
    public boolean method_25403(class_11909 event, double offsetX, double offsetY) {
        // Only the horizontal pointer position is used, so moving vertically off the track still
        // updates the slider held since the press.
        if (draggingSlider == 1) {
            FireManager.setOffset(-1f + tFromMouse(event.comp_4798()) * 2f);
            return true;
        }
        if (draggingSlider == 2) {
            FireManager.setOpacity(tFromMouse(event.comp_4798()));
            return true;
        }
        return super.method_25403(event, offsetX, offsetY);
    }

    @Override
    public boolean method_25406(class_11909 event) {
        // Cleared on any release, so a later drag cannot move a slider that was not pressed.
        draggingSlider = 0;
        return super.method_25406(event);
    }

    @Override
    public void method_25419() {
        this.field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * A clickable rectangle paired with its action. over includes the right and bottom edges, so a
     * chip at x 8 with width 40 still accepts x 48.
     */
    static class Chip {
        int x, y, w, h;
        Runnable action;
        Chip(int x, int y, int w, int h, Runnable action) {
            this.x = x; this.y = y; this.w = w; this.h = h; this.action = action;
        }
        boolean over(double mx, double my) {
            return mx >= x && mx <= x + w && my >= y && my <= y + h;
        }
    }
}
