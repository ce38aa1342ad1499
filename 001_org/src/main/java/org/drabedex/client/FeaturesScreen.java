/*
 * Builds a scrollable list of feature cards, each bound to a manager's static getter and setter.
 * Clicks are routed through hit rectangles that are recorded while the cards are drawn. Init
 * rebuilds the feature list and back button each time it runs. Render clears the hits, draws the
 * cards inside a clipped band, and recomputes the scroll limit from where the content ends. A
 * click is matched against the hits from the most recent frame. The toggle reads the current value
 * and sets its inverse, which makes that manager save its file. Closing returns to the parent
 * screen.
 */
package org.drabedex.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.class_1109;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_437;

/**
 * Lists the built-in client features as toggle cards. Features with their own
 * settings get a CONFIG button that opens the dedicated screen; everything else
 * is a plain on/off switch.
 */
public class FeaturesScreen extends class_437 {

    /*──────────────────────────── palette ────────────────────────────*/

    private static final int COL_CARD       = 0xCC12121C;
    private static final int COL_CARD_HOVER = 0xEE1E1E2C;
    private static final int COL_GOLD       = 0xFFF0B429;
    private static final int COL_GREEN      = 0xFF4CD463;
    private static final int COL_RED        = 0xFFE5484D;
    private static final int COL_DIM        = 0xFF8A8A9D;

    /** One feature: display copy, how to read it, and how to flip/configure it. */
    record Feature(String icon, String title, String desc, String credit,
                   int accent,
                   BooleanSupplier get,
                   Consumer<Boolean> set,
                   @org.jetbrains.annotations.Nullable Runnable config) {}

    /*──────────────────────────── state ────────────────────────────*/

    private final class_437 parent;
    /**
     * Filled during each render and cleared at the start of the next, so it only holds areas drawn
     * in the latest frame.
     */
    private final List<Hit> hits = new ArrayList<>();
    private final List<Feature> features = new ArrayList<>();

    /**
     * Scroll is a pixel offset kept between 0 and maxScroll. maxScroll is only known after a
     * render has measured the content.
     */
    private float scroll    = 0f;
    private float maxScroll = 0f;

    public FeaturesScreen(class_437 parent) {
        super(class_2561.method_43470("Features"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Clearing first prevents duplicate cards when init runs again, for example after a
        // resize.
        features.clear();
        features.add(new Feature("🔥",
                "Low Fire",
                "Shrinks the fire overlay that covers your view",
                "like Low Fire", 0xFFFF7A33,
                FireManager::isEnabled, FireManager::setEnabled,
                () -> field_22787.method_1507(new FireSettingsScreen(this))));
        features.add(new Feature("🛡",
                "Low Shield",
                "Drops the first-person shield out of your view",
                "like Low Shield", 0xFF5C8DFF,
                FeatureManager::isLowShield, FeatureManager::setLowShield, null));
        features.add(new Feature("🍗",
                "Food Info",
                "Saturation bar + what the held food restores",
                "like AppleSkin", 0xFF4CD463,
                FeatureManager::isAppleSkin, FeatureManager::setAppleSkin, null));
        features.add(new Feature("💎",
                "Light Crystal Optimizer",
                "Breaks crystals client-side, no server round-trip",
                "like Marlow's Crystal Optimizer", 0xFF00CFC8,
                FeatureManager::isCrystalOptimizer, FeatureManager::setCrystalOptimizer, null));
        features.add(new Feature("🔮",
                "Totem Pop",
                "Resize it, swap the item, or use your own PNG",
                "like Totem customizer mods", 0xFFF0B429,
                TotemManager::isEnabled, TotemManager::setEnabled,
                () -> field_22787.method_1507(new TotemScreen(this))));
        // The back button goes through method_25419, which reopens the parent.
        this.method_37063(new BackButton(8, 8, 44, 16, button -> method_25419()));
    }

    /*──────────────────────────── layout ───────────────────────────*/

    private int cardW() { return Math.min(320, field_22789 - 40); }
    // Shrink with the window so every card still fits at a low GUI scale.
    private int cardH() { return field_22790 < 260 ? 26 : 38; }
    private int gap()   { return field_22790 < 260 ? 4 : 7; }
    /**
     * Only the non-compact layout draws the subtitle at y = 28, so it needs the lower start of 52.
     */
    private int topY()  { return field_22790 < 260 ? 34 : 52; }

    /*──────────────────────────── render ───────────────────────────*/

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partial) {
        // Stale hits from the previous frame, such as cards that have scrolled or a resized
        // layout, are dropped before new ones are added.
        hits.clear();
        g.method_25294(0, 0, field_22789, field_22790, 0xAA000000);

        final boolean compact = field_22790 < 260;

        // Title
        g.method_51448().pushMatrix();
        g.method_51448().translate(field_22789 / 2f, 8);
        // Translating to the centre first makes the scale grow the title around the middle of the
        // screen.
        g.method_51448().scale(compact ? 1.3f : 1.5f, compact ? 1.3f : 1.5f);
        g.method_27534(field_22793, class_2561.method_43470("FEATURES"), 0, 0, 0xFFFFFFFF);
        g.method_51448().popMatrix();
        g.method_25294(field_22789 / 2 - 32, 22, field_22789 / 2 + 32, 24, COL_GOLD);

        if (!compact) {
            g.method_27534(field_22793,
                    class_2561.method_43470("§8Built in, so you don't need the separate mods"),
                    field_22789 / 2, 28, 0xFFFFFFFF);
        }

        final int w  = cardW();
        final int h  = cardH();
        final int gp = gap();
        final int x0 = field_22789 / 2 - w / 2;
        final int top    = topY();
        final int bottom = field_22790 - 6;

        // Cards start above the band by the scroll amount. The clip set next hides whatever falls
        // outside top..bottom.
        int y = top - Math.round(scroll);

        g.method_44379(0, top, field_22789, bottom);
        for (Feature f : features) {
            renderFeature(g, f, x0, y, w, h, mouseX, mouseY, compact);
            y += h + gp;
        }
        g.method_44380();

        // Adding scroll back gives the unscrolled end of the list. For example, a 270 px tall
        // window gives 52 + 5*(38+7) = 277 against a bottom of 264, so maxScroll is 13.
        final int contentBottom = y + Math.round(scroll);
        maxScroll = Math.max(0, contentBottom - bottom);
        // The offset is pulled back if the content got shorter, for example after the window grew.
        if (scroll > maxScroll) scroll = maxScroll;

        if (maxScroll > 0) {
            final int sbX = x0 + w + 6;
            final int sbH = bottom - top;
            // Thumb size is proportional to how much of the list is visible. With sbH 212 and
            // maxScroll 13 it is round(212*212/225) = 200, and never less than 12.
            final int thumbH = Math.max(12, Math.round(sbH * (sbH / (sbH + maxScroll))));
            // The thumb moves through the remaining track, 212 - 200 = 12 px in the example above,
            // in proportion to scroll / maxScroll.
            final int thumbY = top + Math.round((sbH - thumbH) * (scroll / maxScroll));
            g.method_25294(sbX, top, sbX + 3, bottom, 0x33FFFFFF);
            g.method_25294(sbX, thumbY, sbX + 3, thumbY + thumbH, COL_GOLD);
        }

        // Drawn last so the back button sits above the cards and background.
        super.method_25394(g, mouseX, mouseY, partial);
    }

    private void renderFeature(class_332 g, Feature f, int x, int y, int w, int h,
                               int mouseX, int mouseY, boolean compact) {
        // Read once per frame for drawing only. The click handler reads the value again.
        final boolean on = f.get().getAsBoolean();
        final boolean hover = mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h;

        // Card
        g.method_25294(x, y, x + w, y + h, hover ? COL_CARD_HOVER : COL_CARD);
        drawBorder(g, x, y, w, h, hover ? 0x66FFFFFF : 0x33FFFFFF);

        // Feature colour strip on the left edge
        g.method_25294(x, y, x + 3, y + h, on ? f.accent() : 0x55555566);

        // The icon box is 28 px on tall cards and 16 px on compact ones, with 5 px padding above
        // and below.
        final int iconSize = h - 10;
        final int iconX = x + 9, iconY = y + 5;
        // Keeps the accent's RGB and replaces its alpha with 0x44 when on or 0x22 when off.
        g.method_25294(iconX, iconY, iconX + iconSize, iconY + iconSize,
                (on ? 0x44000000 : 0x22000000) | (f.accent() & 0x00FFFFFF));
        // The emoji is centred on the box, treating the glyph as 8 px tall.
        g.method_27534(field_22793, class_2561.method_43470(f.icon()),
                iconX + iconSize / 2, iconY + (iconSize - 8) / 2,
                on ? 0xFFFFFFFF : 0xFF888899);

        // Title + description (drop the description when the card is short)
        final int textX = iconX + iconSize + 8;
        if (compact) {
            g.method_27535(field_22793, class_2561.method_43470(f.title()),
                    textX, y + (h - 8) / 2, on ? 0xFFFFFFFF : 0xFFBFBFCC);
        } else {
            g.method_27535(field_22793, class_2561.method_43470(f.title()),
                    textX, y + 7, on ? 0xFFFFFFFF : 0xFFBFBFCC);
            g.method_51439(field_22793, class_2561.method_43470(f.desc()),
                    textX, y + 18, COL_DIM, false);
            g.method_51439(field_22793, class_2561.method_43470("§8" + f.credit()),
                    textX, y + 28, 0xFF6A6A7D, false);
        }

        // ── Master toggle (on the right) ────────────────────────────────
        final int toggleW = 40, toggleH = 14;
        // The toggle sits 8 px in from the card's right edge and is vertically centred.
        final int toggleX = x + w - toggleW - 8;
        final int toggleY = y + (h - toggleH) / 2;
        g.method_25294(toggleX, toggleY, toggleX + toggleW, toggleY + toggleH,
                on ? 0x66143520 : 0x44351418);
        drawBorder(g, toggleX, toggleY, toggleW, toggleH,
                on ? 0x884CD463 : 0x88E5484D);
        g.method_27534(field_22793, class_2561.method_43470(on ? "ON" : "OFF"),
                toggleX + toggleW / 2, toggleY + 3, on ? COL_GREEN : COL_RED);
        // The lambda reads the flag at click time rather than using the drawn value, so it always
        // inverts the current setting.
        hits.add(new Hit(toggleX, toggleY, toggleW, toggleH,
                () -> f.set().accept(!f.get().getAsBoolean())));

        // ── CONFIG button (only where there's something to tune) ────────
        if (f.config() != null) {
            final int cfgW = 44;
            // The CONFIG button sits 5 px left of the toggle, so its hit area never overlaps the
            // toggle's.
            final int cfgX = toggleX - cfgW - 5;
            final boolean cfgHover = mouseX >= cfgX && mouseX <= cfgX + cfgW
                    && mouseY >= toggleY && mouseY <= toggleY + toggleH;
            g.method_25294(cfgX, toggleY, cfgX + cfgW, toggleY + toggleH,
                    cfgHover ? 0xAA333344 : 0x66222230);
            drawBorder(g, cfgX, toggleY, cfgW, toggleH, cfgHover ? 0x66FFFFFF : 0x22FFFFFF);
            g.method_27534(field_22793, class_2561.method_43470("CONFIG"),
                    cfgX + cfgW / 2, toggleY + 3, cfgHover ? 0xFFFFFFFF : COL_GOLD);
            hits.add(new Hit(cfgX, toggleY, cfgW, toggleH, f.config()));
        }
    }

    /*──────────────────────────── interaction ──────────────────────*/

    @Override
    public boolean method_25401(double mx, double my, double h, double v) {
        if (maxScroll > 0) {
            // Each wheel notch moves 12 px, and scrolling up, which gives a positive v, lowers the
            // offset. When nothing overflows, the event goes to the default handling.
            scroll = Math.max(0, Math.min(maxScroll, scroll - (float) v * 12));
            return true;
        }
        return super.method_25401(mx, my, h, v);
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        // The first matching hit in list order wins and consumes the click.
        for (Hit hit : hits) {
            if (hit.over(event.comp_4798(), event.comp_4799())) {
                // The click sound is skipped when there is no client, but the action still runs.
                if (field_22787 != null) field_22787.method_1483()
                        .method_4873(class_1109.method_4757(class_3417.field_15015.comp_349(), 1f, 1f));
                hit.action.run();
                return true;
            }
        }
        return super.method_25402(event, doubleClick);
    }

    /**
     * The 1 px edges lie inside the rectangle, so the border does not change the area that is
     * drawn.
     */
    private static void drawBorder(class_332 g, int x, int y, int w, int h, int color) {
        g.method_25294(x,         y,         x + w, y + 1,     color);
        g.method_25294(x,         y + h - 1, x + w, y + h,     color);
        g.method_25294(x,         y,         x + 1, y + h,     color);
        g.method_25294(x + w - 1, y,         x + w, y + h,     color);
    }

    @Override public boolean method_25421()    { return false; }
    /**
     * Closing shows the parent screen again instead of closing to the game.
     */
    @Override public void method_25419()       { field_22787.method_1507(parent); }

    /** Clickable region recorded each render frame. */
    static class Hit {
        final int x, y, w, h;
        final Runnable action;
        Hit(int x, int y, int w, int h, Runnable a) {
            this.x = x; this.y = y; this.w = w; this.h = h; this.action = a;
        }
        boolean over(double mx, double my) {
            return mx >= x && mx <= x + w && my >= y && my <= y + h;
        }
    }
}
