/*
 * Static drawing helpers for frames: a textured panel and button taken from two textures in the
 * mcpvpranked namespace, a shared colour palette, and corner brackets made of rectangles.
 * drawScaled multiplies the target rectangle by ART_SCALE inside a 1/ART_SCALE scale, so the
 * texture covers the same screen area while being laid out at four times its size.
 */
package org.drabedex.client;

import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_332;

public final class UiFrames {
    private static final class_2960 PANEL  = class_2960.method_60655("mcpvpranked", "frame/panel");
    private static final class_2960 BUTTON = class_2960.method_60655("mcpvpranked", "frame/button");

    private static final int ART_SCALE = 4;

    // palette
    public static final int STEEL  = 0xFF9AA8BE;
    public static final int GOLD   = 0xFFFFCC33;
    public static final int BRIGHT = 0xFFEFF3FA;
    public static final int DIM    = 0xFF5A6472;
    public static final int ACCENT = 0xFF42C8FF;

    public static final int INSET = 9;
    /**
     * ARGB fill colours for a panel body, normal and selected, for use with filledPanel.
     */
    public static final int BODY = 0xC00A0A0C;
    public static final int BODY_SELECTED = 0xD8191922;

    /**
     * Example: x = 10 and w = 50 become 40 to 240 in the scaled space, which maps back to 10 to 60
     * on screen.
     */
    private static void drawScaled(class_332 g, class_2960 tex, int x, int y, int w, int h, int tint) {
        g.method_51448().pushMatrix();
        g.method_51448().scale(1f / ART_SCALE, 1f / ART_SCALE);
        g.method_52707(class_10799.field_56883, tex, x * ART_SCALE, y * ART_SCALE,
                w * ART_SCALE, h * ART_SCALE, tint);
        g.method_51448().popMatrix();
    }

    private UiFrames() {}

    public static void panel(class_332 g, int x, int y, int w, int h, int tint) {
        drawScaled(g, PANEL, x, y, w, h, tint);
    }

    public static void filledPanel(class_332 g, int x, int y, int w, int h, int tint, int bodyArgb) {
        // The body is filled 5 px in from each side before the frame is drawn, so the frame
        // texture is painted over the fill's edges.
        g.method_25294(x + 5, y + 5, x + w - 5, y + h - 5, bodyArgb);
        panel(g, x, y, w, h, tint);
    }

    public static void button(class_332 g, int x, int y, int w, int h, int tint) {
        drawScaled(g, BUTTON, x, y, w, h, tint);
    }

    /**
     * A selected button is always gold; hovering only brightens an unselected one from STEEL to
     * BRIGHT.
     */
    public static int buttonTint(boolean hovered, boolean selected) {
        if (hovered) return selected ? GOLD : BRIGHT;
        return selected ? GOLD : STEEL;
    }

    // four L-shaped brackets at the panel corners
    public static void cornerBrackets(class_332 g, int x, int y, int w, int h,
                                      int arm, int thick, int topColor, int bottomColor) {
        // Top-left and bottom-right take topColor, while top-right and bottom-left take
        // bottomColor.
        bracket(g, x, y, arm, thick, true, true, topColor);
        bracket(g, x + w, y + h, arm, thick, false, false, topColor);
        bracket(g, x + w, y, arm, thick, false, true, bottomColor);
        bracket(g, x, y + h, arm, thick, true, false, bottomColor);
    }

    /**
     * Draws two rectangles anchored at the corner: one arm long and thick tall, and one thick wide
     * and arm tall, extending right or left and down or up. With right and down at (0, 0), arm 6
     * and thick 2, it draws (0,0)-(6,2) and (0,0)-(2,6).
     */
    private static void bracket(class_332 g, int cx, int cy, int arm, int thick,
                                boolean right, boolean down, int argb) {
        int xa = right ? cx : cx - arm, xb = right ? cx + arm : cx;
        int ya = down ? cy : cy - thick, yb = down ? cy + thick : cy;
        g.method_25294(xa, ya, xb, yb, argb);
        int xa2 = right ? cx : cx - thick, xb2 = right ? cx + thick : cx;
        int ya2 = down ? cy : cy - arm, yb2 = down ? cy + arm : cy;
        g.method_25294(xa2, ya2, xb2, yb2, argb);
    }
}
