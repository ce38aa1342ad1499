package org.drabedex.client;

import io.wispforest.owo.ui.base.BaseUIComponent;
import io.wispforest.owo.ui.core.OwoUIGraphics;
import io.wispforest.owo.ui.core.Sizing;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;

/**
 * PixelArtButtonComponent — a Minecraft-style button drawn with raw pixel colors,
 * so it looks like the classic MC UI without needing a PNG.
 *
 * Features:
 *  - 3-D beveled border (light top/left, dark bottom/right) — the classic MC button look
 *  - Two-band fill (bright → slightly dim), lighter while hovered
 *  - Gold lines and diamond-shaped end caps on left and right when the button is tall enough
 *  - Centred label with a 1-px shadow
 */
public class PixelArtButtonComponent extends BaseUIComponent {

    // 3x3 diamond art used for the end-caps
    private static final boolean[][] DIAMOND = {
        {false, true, false},
        {true,  true, true },
        {false, true, false}
    };

    private final String label;
    private final Runnable onPress;

    // ── Colour palette (ARGB) ────────────────────────────────────────────
    private static final int OUTER_BORDER = 0xFF1A1A1A; // near-black frame
    private static final int BEVEL_LIGHT  = 0xFFB8B8B8; // top/left highlight
    private static final int BEVEL_DARK   = 0xFF383838; // bottom/right shadow
    private static final int BG_TOP       = 0xFF636363; // gradient start
    private static final int BG_BOT       = 0xFF505050; // gradient end
    private static final int BG_TOP_HOV   = 0xFF888888; // hover gradient start
    private static final int BG_BOT_HOV   = 0xFF727272; // hover gradient end
    private static final int GOLD         = 0xFFFFD700; // full gold
    private static final int GOLD_DIM     = 0xFF886600; // darker gold (diamond shadow)
    private static final int TEXT_COL     = 0xFFFFFFFF;
    private static final int TEXT_SHADOW  = 0xFF333333;

    // ── Constructors ─────────────────────────────────────────────────────

    public PixelArtButtonComponent(String label, Runnable onPress) {
        this(label, 200, 30, onPress);
    }

    public PixelArtButtonComponent(String label, int w, int h, Runnable onPress) {
        this.label = label;
        this.onPress = onPress;
        // The fixed size set here can be replaced later by the caller, as VanillaVsScreen does
        // with Sizing.fill.
        this.sizing(Sizing.fixed(w), Sizing.fixed(h));
        this.mouseDown().subscribe((click, doubled) -> {
            // Only button 0 runs the action and consumes the event; any other button returns false
            // so the event stays unhandled.
            if (click.method_74245() == 0) { // left button
                onPress.run();
                return true;
            }
            return false;
        });
    }

    // ── Rendering ────────────────────────────────────────────────────────

    @Override
    public void draw(OwoUIGraphics g, int mouseX, int mouseY, float partialTicks, float delta) {
        int x = this.x, y = this.y, w = this.width, h = this.height;
        boolean hov = this.hovered;

        int bgTop = hov ? BG_TOP_HOV : BG_TOP;
        int bgBot = hov ? BG_BOT_HOV : BG_BOT;

        // ── 1) Outer border (1 px all around) ────────────────────────────
        g.method_25294(x,         y,         x + w,     y + 1,     OUTER_BORDER); // top
        g.method_25294(x,         y + h - 1, x + w,     y + h,     OUTER_BORDER); // bottom
        g.method_25294(x,         y,         x + 1,     y + h,     OUTER_BORDER); // left
        g.method_25294(x + w - 1, y,         x + w,     y + h,     OUTER_BORDER); // right

        // ── 2) Fill with vertical gradient (2 bands) ─────────────────────
        int mid = y + 1 + (h - 2) / 2;
        g.method_25294(x+1, y+1,   x+w-1, mid,     bgTop);   // top half
        g.method_25294(x+1, mid,   x+w-1, y+h-1,  bgBot);   // bottom half

        // ── 3) Beveled inner edge (light top/left, dark bottom/right) ────
        g.method_25294(x+1,   y+1,   x+w-1, y+2,   BEVEL_LIGHT);  // top line
        g.method_25294(x+1,   y+1,   x+2,   y+h-1, BEVEL_LIGHT);  // left line
        // Dark lines come after the light ones, so the top-right and bottom-left corner pixels end
        // up dark.
        g.method_25294(x+1,   y+h-2, x+w-1, y+h-1, BEVEL_DARK);   // bottom line
        g.method_25294(x+w-2, y+1,   x+w-1, y+h-1, BEVEL_DARK);   // right line

        // ── 4) Gold lines + diamond end-caps ──────────────────────────────
        // Only draw when the button is tall enough to fit them
        if (h >= 18) {
            // Gold horizontal lines at top and bottom
            g.method_25294(x+6,   y+4,    x+w-6, y+5,    GOLD);
            g.method_25294(x+6,   y+h-5,  x+w-6, y+h-4,  GOLD);

            // Diamond end-caps (vertically centred) on both sides
            int cy = y + (h - 3) / 2;
            // The dim copies are offset one pixel right and down and drawn first, so the gold
            // copies drawn next cover them, leaving only a shadow edge.
            drawPixelArt(g, DIAMOND, x + 7,     cy + 1, GOLD_DIM);  // dim left
            // x + w - 8 is one pixel right of the gold right diamond at x + w - 9, matching the
            // offset on the left side.
            drawPixelArt(g, DIAMOND, x + w - 8, cy + 1, GOLD_DIM);  // dim right
            drawPixelArt(g, DIAMOND, x + 6,     cy,     GOLD);       // left bracket
            drawPixelArt(g, DIAMOND, x + w - 9, cy,     GOLD);       // right bracket
        }

        // ── 5) Centred text with 1-px shadow ─────────────────────────────
        class_327 tr = class_310.method_1551().field_1772;
        class_2561  t  = class_2561.method_43470(label);
        // If the label is wider than the button, tw > w and tx falls left of x, so the text
        // overflows on both sides instead of being clipped.
        int tw = tr.method_27525(t);
        int tx = x + (w - tw) / 2;
        // Integer division rounds the centring down; with h = 20 and a 9-pixel font, ty = y + 5.
        int ty = y + (h - tr.field_2000) / 2; // field_2000 = font height

        // The shadow is drawn first so the main text is painted over it, leaving only the offset
        // pixels visible.
        g.method_51439(tr, t, tx + 1, ty + 1, TEXT_SHADOW, false);
        g.method_51439(tr, t, tx,     ty,     TEXT_COL,    false);
    }

    // ── Helpers ──────────────────────────────────────────────────────────

    /** Draws a pixel-art sprite defined as a boolean map at (sx, sy). */
    private void drawPixelArt(OwoUIGraphics g, boolean[][] art, int sx, int sy, int color) {
        // Rows may differ in length; each row is read by its own length, and art[r][c] maps to
        // pixel (sx + c, sy + r).
        for (int r = 0; r < art.length; r++)
            for (int c = 0; c < art[r].length; c++)
                if (art[r][c])
                    g.method_25294(sx + c, sy + r, sx + c + 1, sy + r + 1, color);
    }
}
