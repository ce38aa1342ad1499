/*
 * Settings screen for MouseManager: an on/off chip, draggable sliders for the horizontal and
 * vertical multipliers, a reset chip, and links to the crosshair screen and back to the parent
 * screen. Each frame, render rebuilds the clickable chip list and records the slider rows' y
 * positions. The mouse handlers then hit-test against what the last frame drew. The dragging field
 * connects a press on a slider to the drag events that follow, until release clears it.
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

public class MouseSettingsScreen extends class_437 {

    private static final int COL_PANEL     = 0xE012121C;
    private static final int COL_GOLD      = 0xFFF0B429;
    private static final int COL_GREEN     = 0xFF4CD463;
    private static final int COL_RED       = 0xFFE5484D;
    private static final int COL_TEXT_DIM  = 0xFF9A9AAD;

    private final class_437 parent;

    private int hSliderY;
    private int vSliderY;

    private final List<Chip> chips = new ArrayList<>();

    public MouseSettingsScreen(class_437 parent) {
        super(class_2561.method_43470("Mouse"));
        this.parent = parent;
    }

    private int sliderX() { return panelX(); }
    private int sliderW() { return panelW(); }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        // Chips are re-created every frame, so a click is tested against the layout of the most
        // recent render.
        chips.clear();

        g.method_25294(0, 0, field_22789, field_22790, 0xAA000000);

        g.method_51448().pushMatrix();
        // The title is drawn at the origin after the translate and scale, so its position is set
        // by the translate rather than multiplied by the scale.
        g.method_51448().translate(field_22789 / 2f, 8);
        g.method_51448().scale(1.4f, 1.4f);
        g.method_27534(field_22793, class_2561.method_43470("MOUSE"), 0, 0, 0xFFFFFFFF);
        g.method_51448().popMatrix();
        g.method_25294(field_22789 / 2 - 30, 21, field_22789 / 2 + 30, 23, COL_GOLD);

        int x  = panelX();
        int w  = panelW();
        int y  = 46;

        // The panel runs from y 34 to 174; its height of 140 matches the border drawn next.
        g.method_25294(x - 12, y - 12, x + w + 12, y + 128, COL_PANEL);
        drawBorder(g, x - 12, y - 12, w + 24, 140, 0x33FFFFFF);
        g.method_27535(field_22793, class_2561.method_43470("ADVANCED SENSITIVITY"), x, y + 2, COL_GOLD);

        boolean en = MouseManager.isEnabled();
        chip(g, mouseX, mouseY, x + w - 44, y, 44, 12, en ? "ON" : "OFF",
                en ? 0x66143520 : 0x44351418, en ? COL_GREEN : COL_RED, () -> MouseManager.setEnabled(!MouseManager.isEnabled()));
        y += 24;

        g.method_27535(field_22793, class_2561.method_43470(String.format("HORIZONTAL: %.2fx", MouseManager.getHorizontalRaw())), x, y, COL_TEXT_DIM);
        y += 11;
        // The y positions are saved so the press, scroll and drag handlers test the same rows that
        // were drawn; before the first render they are 0.
        hSliderY = y;
        drawSlider(g, mouseX, mouseY, y, MouseManager.getHorizontalRaw(), draggingSlider == 1);
        y += 24;

        g.method_27535(field_22793, class_2561.method_43470(String.format("VERTICAL: %.2fx", MouseManager.getVerticalRaw())), x, y, COL_TEXT_DIM);
        y += 11;
        vSliderY = y;
        drawSlider(g, mouseX, mouseY, y, MouseManager.getVerticalRaw(), draggingSlider == 2);
        y += 26;

        chip(g, mouseX, mouseY, x, y, 78, 14, "RESET 1.00x", 0x66222230, 0xFFFFFFFF,
                () -> MouseManager.reset());
        chip(g, mouseX, mouseY, x + w - 96, y, 96, 14, "CROSSHAIR \u271b" +
                        (CrosshairManager.isEnabled() ? " (custom)" : ""), 0x66222230, COL_GOLD,
                () -> field_22787.method_1507(new CrosshairScreen(this)));
        g.method_27535(field_22793, class_2561.method_43470("Multiplies your base sensitivity per-axis."), x, y + 22, 0x66FFFFFF);

        chip(g, mouseX, mouseY, 8, 8, 40, 14, "< BACK", 0x66222230, 0xFFFFFFFF, this::method_25419);

        super.method_25394(g, mouseX, mouseY, delta);
    }

    private void drawSlider(class_332 g, int mouseX, int mouseY, int y, double value, boolean dragging) {
        int sx = sliderX();
        int sw = sliderW();
        g.method_25294(sx, y + 3, sx + sw, y + 5, 0x66222230);
        drawBorder(g, sx, y + 3, sw, 2, 0x22FFFFFF);
        // The knob's travel is sw - 6, so a 6-pixel knob stays inside the track. For example,
        // value 1.0 with width 224 gives (0.9 / 4.9) × 218 ≈ 40.04, which rounds to 40 pixels from
        // the left.
        int knobX = sx + Math.round((float) ((value - MouseManager.MIN) / (MouseManager.MAX - MouseManager.MIN)) * (sw - 6));
        boolean hover = !dragging && mouseX >= sx && mouseX <= sx + sw && mouseY >= y - 2 && mouseY <= y + 10;
        g.method_25294(knobX, y - 1, knobX + 6, y + 9, (dragging || hover) ? COL_GOLD : 0xFFCCCCCC);
    }

    private double valueFromMouse(double mouseX) {
        // This is the inverse of the knob mapping: a mouse 109 pixels into a 224-wide slider gives
        // t = 0.5, so the value is 0.1 + 0.5 × 4.9 = 2.55; positions outside the track clamp to
        // MIN or MAX.
        float t = (float) (mouseX - sliderX()) / (sliderW() - 6);
        t = Math.max(0f, Math.min(1f, t));
        return MouseManager.MIN + t * (MouseManager.MAX - MouseManager.MIN);
    }

    private boolean overSlider(double mx, double my, int sliderY) {
        // The hit area spans from 3 pixels above the row to 11 below, slightly taller than the
        // hover band in drawSlider.
        return mx >= sliderX() && mx <= sliderX() + sliderW()
                && my >= sliderY - 3 && my <= sliderY + 11;
    }

    // 0 = none, 1 = horizontal slider, 2 = vertical slider
    private int draggingSlider = 0;

    private int panelW() { return 224; }
    /**
     * The panel is centered using the current screen width, so the layout follows resizes on the
     * next render.
     */
    private int panelX() { return field_22789 / 2 - panelW() / 2; }

    private void chip(class_332 g, int mouseX, int mouseY, int x, int y, int w, int h,
                      String label, int bgColor, int textColor, Runnable onClick) {
        // Each chip both draws itself and registers its hit box and action for the click handler.
        Chip c = new Chip(x, y, w, h, onClick);
        chips.add(c);
        boolean hover = c.over(mouseX, mouseY);
        g.method_25294(x, y, x + w, y + h, hover ? 0xAA333344 : bgColor);
        drawBorder(g, x, y, w, h, hover ? 0x66FFFFFF : 0x22FFFFFF);
        g.method_27534(field_22793, class_2561.method_43470(label), x + w / 2, y + (h - 8) / 2 + 1,
                hover ? 0xFFFFFFFF : textColor);
    }

    private static void drawBorder(class_332 g, int x, int y, int w, int h, int color) {
        g.method_25294(x, y, x + w, y + 1, color);
        g.method_25294(x, y + h - 1, x + w, y + h, color);
        g.method_25294(x, y, x + 1, y + h, color);
        g.method_25294(x + w - 1, y, x + w, y + h, color);
    }

    @Override
    public boolean method_25402(class_11909 event, boolean dbl) {
        double mx = event.comp_4798();
        double my = event.comp_4799();

        // Sliders are checked before chips, so a press where the two overlap goes to the slider.
        if (overSlider(mx, my, hSliderY)) {
            draggingSlider = 1;
            MouseManager.setHorizontal(valueFromMouse(mx));
            return true;
        }
        if (overSlider(mx, my, vSliderY)) {
            draggingSlider = 2;
            MouseManager.setVertical(valueFromMouse(mx));
            return true;
        }
        for (Chip c : chips) {
            if (c.over(mx, my)) {
                if (field_22787 != null) {
                    // A click sound plays only when field_22787 is non-null; the action runs
                    // either way.
                    field_22787.method_1483().method_4873(class_1109.method_4757(class_3417.field_15015.comp_349(), 1.0f, 1.0f));
                }
                c.action.run();
                return true;
            }
        }
        return super.method_25402(event, dbl);
    }

    @Override
    public boolean method_25401(double mx, double my, double h, double v) {
        // Small scroll for fine-tuning
        if (overSlider(mx, my, hSliderY)) {
            // Each wheel notch changes the value by 0.05 times v; MouseManager clamps the result
            // to the MIN–MAX range.
            MouseManager.setHorizontal(MouseManager.getHorizontalRaw() + v * 0.05);
            return true;
        }
        if (overSlider(mx, my, vSliderY)) {
            MouseManager.setVertical(MouseManager.getVerticalRaw() + v * 0.05);
            return true;
        }
        return super.method_25401(mx, my, h, v);
    }

    @Override
    public boolean method_25403(class_11909 event, double dx, double dy) {
        // Drags only change the value while a slider press started the drag; the vertical mouse
        // position is ignored once dragging.
        if (draggingSlider == 1) { MouseManager.setHorizontal(valueFromMouse(event.comp_4798())); return true; }
        if (draggingSlider == 2) { MouseManager.setVertical(valueFromMouse(event.comp_4798())); return true; }
        return super.method_25403(event, dx, dy);
    }

    @Override
    public boolean method_25406(class_11909 event) {
        // Releasing anywhere ends the drag.
        draggingSlider = 0;
        return super.method_25406(event);
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    static class Chip {
        int x, y, w, h; Runnable action;
        Chip(int x, int y, int w, int h, Runnable action) { this.x = x; this.y = y; this.w = w; this.h = h; this.action = action; }
        /**
         * Edges are inclusive, so a w-wide chip accepts w + 1 pixel columns.
         */
        boolean over(double mx, double my) { return mx >= x && mx <= x + w && my >= y && my <= y + h; }
    }
}
