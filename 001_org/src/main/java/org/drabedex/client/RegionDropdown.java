/*
 * Draws a one-row region selector, plus a list of RegionManager.REGIONS rows stacked below it or,
 * if upward, above it while open; a row click passes that region to RegionManager.setRegion. The
 * box keeps only its size and open flag, so the caller must give render and click the same x, y
 * and mouse position. Both paths place rows with rowY and test them with hit, so drawn rows and
 * click areas line up.
 */
package org.drabedex.client;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;

/** Region combo-box renderer. */
public final class RegionDropdown {

    private static final int BORDER = 0xFF6E6E76, BORDER_HOVER = 0xFFFFFFFF, BORDER_SELECTED = 0xFFFFCC33;
    private static final int BODY = 0xE00C0C10, BODY_HOVER = 0xE824242C, BODY_SELECTED = 0xE8231C0C;

    private final int width;
    private final int rowHeight;
    /**
     * When true, rows stack above the header instead of below it.
     */
    private final boolean upward;
    private boolean open = false;

    public RegionDropdown(int width, int rowHeight) { this(width, rowHeight, false); }

    public RegionDropdown(int width, int rowHeight, boolean upward) {
        this.width = width;
        this.rowHeight = rowHeight;
        this.upward = upward;
    }

    /**
     * Row 0 sits one rowHeight from the header; e.g. rowHeight 20 at baseY 100 gives 120 downward
     * or 80 upward.
     */
    private int rowY(int baseY, int row) {
        return upward ? baseY - rowHeight * (row + 1) : baseY + rowHeight * (row + 1);
    }

    public boolean isOpen() {
        return open;
    }

    public void close() {
        open = false;
    }

    public int width() {
        return width;
    }

    public int rowHeight() {
        return rowHeight;
    }

    /**
     * Header plus one row per region: 20 * (6 + 1) = 140 for rowHeight 20.
     */
    public int openHeight() {
        return rowHeight * (RegionManager.REGIONS.length + 1);
    }

    /** Handle a click. Returns true if the click was consumed. */
    public boolean click(int x, int y, int mouseX, int mouseY, boolean disabled) {
        // While open, every click is consumed: a row hit selects that region unless disabled, and
        // any other click just closes the list.
        if (open) {
            for (int i = 0; i < RegionManager.REGIONS.length; i++) {
                if (hit(x, rowY(y, i), width, rowHeight, mouseX, mouseY)) {
                    if (!disabled) RegionManager.setRegion(RegionManager.REGIONS[i]);
                    open = false;
                    return true;
                }
            }
            open = false;
            return true; // a click while open always closes (and consumes) the box
        }
        // A header hit is consumed even when disabled, but only opens the list when enabled.
        if (hit(x, y, width, rowHeight, mouseX, mouseY)) {
            if (!disabled) open = true;
            return true;
        }
        return false;
    }

    public void render(class_332 context, class_327 textRenderer, int x, int y, int mouseX, int mouseY, boolean disabled) {
        // Hover shows only when enabled and closed; an open header uses the selected colours
        // instead.
        boolean hover = !disabled && !open && hit(x, y, width, rowHeight, mouseX, mouseY);
        plate(context, x, y, width, rowHeight, hover, open);

        String text = "Region: " + RegionManager.getRegion().toUpperCase();
        int color = disabled ? 0xFF6E6E76 : (open ? 0xFFFFCC33 : 0xFFDDDDDD);
        context.method_27535(textRenderer, class_2561.method_43470(text).method_27692(class_124.field_1067), x + 6, y + (rowHeight - 8) / 2, color);

        if (!disabled) {
            String arrow = open ? "▲" : "▼";
            int w = textRenderer.method_1727(arrow);
            context.method_27535(textRenderer, class_2561.method_43470(arrow), x + width - w - 6, y + (rowHeight - 8) / 2, 0xFFAAAAAA);
        }

        if (!open) return;
        for (int i = 0; i < RegionManager.REGIONS.length; i++) {
            int ry = rowY(y, i);
            boolean selected = RegionManager.REGIONS[i].equals(RegionManager.getRegion());
            boolean rowHover = hit(x, ry, width, rowHeight, mouseX, mouseY);
            plate(context, x, ry, width, rowHeight, rowHover, selected);
            context.method_27534(textRenderer, class_2561.method_43470(RegionManager.REGIONS[i]), x + width / 2, ry + (rowHeight - 8) / 2, selected ? 0xFFFFCC33 : 0xFFDDDDDD);
        }
    }

    /**
     * Both edges are inclusive, so a point on the line shared by two rows matches the lower-index
     * row first in click.
     */
    private static boolean hit(int x, int y, int w, int h, int mouseX, int mouseY) {
        return mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h;
    }

    /**
     * Fills the body, then draws four 1 px border lines; selected colours win over hover.
     */
    private static void plate(class_332 context, int x, int y, int w, int h, boolean hover, boolean selected) {
        int border = selected ? BORDER_SELECTED : hover ? BORDER_HOVER : BORDER;
        context.method_25294(x, y, x + w, y + h, selected ? BODY_SELECTED : hover ? BODY_HOVER : BODY);
        context.method_25294(x, y, x + w, y + 1, border);
        context.method_25294(x, y + h - 1, x + w, y + h, border);
        context.method_25294(x, y, x + 1, y + h, border);
        context.method_25294(x + w - 1, y, x + w, y + h, border);
    }
}
