/*
 * Builds a settings hub as a vertical list of cards, where each drawn Card is paired with a
 * zero-alpha, empty-text button that carries its click action. Init reads and clears a pending
 * slide direction from PvPMenuScreen and sizes the layout from the screen height. It adds either a
 * back button or invisible tab buttons, depending on inGame. Each render moves every non-fixed
 * card and its button by the rounded scroll offset, then recomputes maxScroll. The mouse wheel
 * changes scroll for the next render to apply, and clicks are refused while the slide animation is
 * still more than half a pixel from rest.
 */
package org.drabedex.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.class_11909;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class SettingsScreen extends class_437 {
    private final class_437 parent;
    /**
     * -1 means no animation is running, and getSlideOffset then returns 0.
     */
    private long animStartMs = -1L;
    /**
     * Sign of the slide, multiplied by the screen width; 0 means no slide.
     */
    private int animDir = 0;
    /**
     * When true, closing returns straight to parent and a back button replaces the tab click
     * areas.
     */
    private final boolean inGame;

    // Palette
    private static final int COL_CARD = 0xCC12121C;
    private static final int COL_CARD_HOVER = 0xEE1E1E2C;
    private static final int COL_BORDER = 0x33FFFFFF;
    private static final int COL_GOLD = 0xFFF0B429;
    private static final int COL_GREEN = 0xFF4CD463;
    private static final int COL_DIM = 0xFF8A8A9D;

    /**
     * Cleared and refilled on every init call, so cards never pile up across re-inits.
     */
    private final List<Card> cards = new ArrayList<>();

    // Card list scroll
    private int cardTop = 0;  // set in init
    /**
     * cardTop, cardH and cardGap are copied from init so render can size the backdrop panel to
     * four rows.
     */
    private int cardH = 34;   // set in init
    private int cardGap = 8;
    /**
     * Kept within 0..maxScroll by the wheel handler and by render. maxScroll is only set during
     * render, so wheel input before the first frame goes to super.
     */
    private float scroll = 0;
    private float maxScroll = 0;

    /**
     * Static so the inner Card can call it; passes four strips one pixel thick, one along each
     * edge.
     */
    static void drawBorder(class_332 g, int x, int y, int width, int height, int col) {
        g.method_25294(x, y, x + width, y + 1, col);
        g.method_25294(x, y + height - 1, x + width, y + height, col);
        g.method_25294(x, y, x + 1, y + height, col);
        g.method_25294(x + width - 1, y, x + width, y + height, col);
    }

    public SettingsScreen(class_437 parent) {
        this(parent, false);
    }

    public SettingsScreen(class_437 parent, boolean inGame) {
        super(class_2561.method_43470("Settings"));
        this.parent = parent;
        this.inGame = inGame;
    }

    /**
     * Inner (non-static) class so it can reach the screen's field_22793. baseY is the layout
     * position and y is the scrolled position written by render.
     */
    class Card {
        final int x, baseY, width, height;
        int y;
        final String icon, title, subtitle;
        final int accent;
        final Supplier<String> status;
        final class_4185 hit;
        /**
         * Fixed cards ignore scroll and are left out of the content height used for maxScroll.
         */
        final boolean fixed;

        Card(int x, int y, int width, int height, String icon, String title, String subtitle,
             int accent, Supplier<String> status, class_4185 hit, boolean fixed) {
            this.x = x; this.baseY = y; this.y = y; this.width = width; this.height = height;
            this.icon = icon; this.title = title; this.subtitle = subtitle;
            this.accent = accent; this.status = status; this.hit = hit; this.fixed = fixed;
        }

        void render(class_332 g, int mx, int my) {
            // Bounds are inclusive, so a card at x 10 with width 300 counts as hovered for mx 10
            // through 310.
            boolean hover = mx >= x && mx <= x + width && my >= y && my <= y + height;

            // glow
            if (hover) {
                // Keeps the accent RGB and swaps in alpha 0x22, e.g. 0xFF5C8DFF becomes
                // 0x225C8DFF.
                g.method_25294(x - 2, y - 2, x + width + 2, y + height + 2,
                        (accent & 0x00FFFFFF) | 0x22000000);
            }

            g.method_25294(x, y, x + width, y + height, hover ? COL_CARD_HOVER : COL_CARD);
            drawBorder(g, x, y, width, height, hover ? 0x66FFFFFF : COL_BORDER);
            // left accent strip
            g.method_25294(x, y, x + (hover ? 4 : 2), y + height, accent);

            // icon tile
            int tile = height - 10;
            int tx = x + 10, ty = y + 5;
            g.method_25294(tx, ty, tx + tile, ty + tile, (accent & 0x00FFFFFF) | 0x33000000);
            drawBorder(g, tx, ty, tile, tile, (accent & 0x00FFFFFF) | 0x55000000);
            // (tile - 8) / 2 centers text assumed to be 8 pixels tall.
            g.method_27534(field_22793, class_2561.method_43470(icon),
                    tx + tile / 2, ty + (tile - 8) / 2, 0xFFFFFFFF);

            // title + subtitle
            int textX = tx + tile + 8;
            // Compact 24-high cards never show a subtitle, and the title is then centered at y +
            // 8. Normal 34-high cards put the title at y + 8 and the subtitle at y + 20.
            boolean showSub = height >= 30 && !subtitle.isEmpty();
            g.method_27535(field_22793, class_2561.method_43470(title), textX, showSub ? y + 8 : y + (height - 8) / 2,
                    hover ? 0xFFFFFFFF : 0xFFE8E8F0);
            if (showSub) g.method_51439(field_22793, class_2561.method_43470(subtitle), textX, y + 20, COL_DIM, false);

            // status pill
            String s = status.get();
            if (s != null && !s.isEmpty()) {
                // Any non-empty text other than "off" in any case is drawn green, so "DEV" or "2
                // ON" count as on.
                boolean on = !s.equalsIgnoreCase("off");
                // Pill is the text width plus 10 pixels of padding, right-aligned 8 pixels inside
                // the card and 12 pixels tall.
                int pw = field_22793.method_1727(s) + 10;
                int px = x + width - pw - 8, py = y + (height - 12) / 2;
                g.method_25294(px, py, px + pw, py + 12, on ? 0x33143520 : 0x33222230);
                drawBorder(g, px, py, pw, 12, on ? 0x554CD463 : COL_BORDER);
                g.method_27534(field_22793, class_2561.method_43470(s), px + pw / 2, py + 2,
                        on ? COL_GREEN : COL_DIM);
            }
        }
    }

    private void addCard(int x, int y, int width, int height, String icon, String title,
                         String subtitle, int accent, Supplier<String> status, Runnable action) {
        addCard(x, y, width, height, icon, title, subtitle, accent, status, action, false);
    }

    /**
     * The button gets empty text and alpha 0, so the Card draws the visuals and the button only
     * takes the click. Card keeps the button so render can move it with scroll.
     */
    private void addCard(int x, int y, int width, int height, String icon, String title,
                         String subtitle, int accent, Supplier<String> status, Runnable action, boolean fixed) {
        class_4185 btn = class_4185.method_46430(class_2561.method_43473(), b -> action.run())
                .method_46434(x, y, width, height).method_46431();
        btn.method_25350(0f);
        this.method_37063(btn);
        cards.add(new Card(x, y, width, height, icon, title, subtitle, accent, status, btn, fixed));
    }

    /**
     * Counts five widget flags and returns "OFF" for none, otherwise e.g. "3 ON".
     */
    private static String widgetStatus() {
        int on = 0;
        if (WidgetManager.isFpsEnabled()) on++;
        if (WidgetManager.isArmorEnabled()) on++;
        if (WidgetManager.isKeysEnabled()) on++;
        if (WidgetManager.isKsEnabled()) on++;
        if (WidgetManager.isCpsEnabled()) on++;
        return on == 0 ? "OFF" : on + " ON";
    }

    private static String featureStatus() {
        int on = 0;
        if (FireManager.isEnabled()) on++;
        if (FeatureManager.isLowShield()) on++;
        if (FeatureManager.isAppleSkin()) on++;
        if (FeatureManager.isCrystalOptimizer()) on++;
        return on == 0 ? "OFF" : on + " ON";
    }

    /**
     * Sensitivity counts only when enabled and at least one raw axis differs from 1.0. A custom
     * crosshair plus sensitivity reports "CUSTOM" ahead of either alone.
     */
    private static String mouseStatus() {
        boolean sens = MouseManager.isEnabled()
                && (MouseManager.getHorizontalRaw() != 1.0 || MouseManager.getVerticalRaw() != 1.0);
        boolean cross = CrosshairManager.isEnabled();
        if (sens && cross) return "CUSTOM";
        if (cross) return "RETICLE";
        if (sens) return "SENS";
        return "OFF";
    }

    // ── Slide-in animation ──

    private float getSlideOffset() {
        if (animStartMs < 0) return 0;
        // Cubic ease-out over 350 ms. At 175 ms t is 0.5 and eased is 0.875, so a 400-wide screen
        // with direction 1 is offset by 50. From 350 ms onward the offset is 0.
        float t = Math.min(1.0f, (System.currentTimeMillis() - animStartMs) / 350f);
        float eased = 1.0f - (float) Math.pow(1.0 - t, 3);
        return field_22789 * animDir * (1.0f - eased);
    }

    @Override
    protected void method_25426() {
        // Slide-in direction handed over by the menu
        animDir = PvPMenuScreen.pendingSlideDir;
        animStartMs = animDir != 0 ? System.currentTimeMillis() : -1L;
        PvPMenuScreen.pendingSlideDir = 0;

        super.method_25426();
        cards.clear();

        // Below 260 pixels of height, cards shrink to 24 with 5-pixel gaps and the subtitle line
        // under the title is dropped.
        boolean compact = field_22790 < 260;
        int cardW = Math.min(300, field_22789 - 40);
        int cardH = compact ? 24 : 34;
        int gap = compact ? 5 : 8;
        int startX = field_22789 / 2 - cardW / 2;
        // Rows start at 68 normally and 56 when compact. At normal size the rows sit at y 68, 110,
        // 152, 194 and 236.
        int contentTop = 22 + (compact ? 34 : 46);
        this.cardTop = contentTop;
        this.cardH = cardH;
        this.cardGap = gap;

        addCard(startX, contentTop, cardW, cardH, "⌨", "Keybinds",
                "Rebind hotbar, offhand and mod keys", 0xFF5C8DFF, () -> "",
                () -> field_22787.method_1507(new KeybindsScreen(this)));

        addCard(startX, contentTop + (cardH + gap), cardW, cardH, "🧩", "Widgets",
                "FPS, armor, keystrokes, CPS, hotbar keys", 0xFFAA55FF, SettingsScreen::widgetStatus,
                () -> field_22787.method_1507(new WidgetsScreen(this)));

        addCard(startX, contentTop + 2 * (cardH + gap), cardW, cardH, "🖱", "Mouse & Crosshair",
                "Per-axis sensitivity, custom reticle", 0xFF00CFC8, SettingsScreen::mouseStatus,
                () -> field_22787.method_1507(new MouseSettingsScreen(this)));

        addCard(startX, contentTop + 3 * (cardH + gap), cardW, cardH, "🧪", "Features",
                "Low Fire, Low Shield, Food Info, crystals", 0xFFFF7A33, SettingsScreen::featureStatus,
                () -> field_22787.method_1507(new FeaturesScreen(this)));

        // The fifth row exists only when the dev screen reports itself accessible.
        if (DevMenuScreen.isAccessible()) {
            addCard(startX, contentTop + 4 * (cardH + gap), cardW, cardH, "🛠", "Dev Console",
                    "Admin tools + Versus screen preview", 0xFF9AA7BD, () -> "DEV",
                    () -> field_22787.method_1507(new DevMenuScreen()));
        }

        // Ko-fi support button (bottom-right)
        int sw = 90, sh = 22;
        // Anchored 10 pixels from the bottom-right corner and marked fixed, so it stays put while
        // the list scrolls.
        addCard(field_22789 - sw - 10, field_22790 - sh - 10, sw, sh, "☕", "Ko-fi",
                "", COL_GOLD, () -> "",
                () -> class_156.method_668().method_670("https://tips.example/creator"), true);

        if (inGame) {
            this.method_37063(new BackButton(8, 8, 44, 16, b -> method_25419()));
        } else {
            // Invisible click areas over the nav bar tabs
            int tabW = field_22789 / PvPMenuScreen.NAV_TABS.length;
            for (int i = 0; i < PvPMenuScreen.NAV_TABS.length; i++) {
                final int target = i;
                class_4185 tab = class_4185.method_46430(class_2561.method_43473(),
                                b -> PvPMenuScreen.navigateToTab(field_22787, parent, target, 5))
                        .method_46434(tabW * i, 0, tabW, 22).method_46431();
                tab.method_25350(0f);
                this.method_37063(tab);
            }
        }
    }

    @Override
    public void method_25394(class_332 g, int mx, int my, float delta) {
        super.method_25394(g, mx, my, delta);
        float slide = getSlideOffset();
        // Under half a pixel the slide counts as finished; the click handler uses the same
        // threshold.
        boolean animating = Math.abs(slide) > 0.5f;

        g.method_51448().pushMatrix();
        // The whole screen is drawn shifted by the slide, but the buttons are not, which is why
        // clicks wait for the slide to end.
        g.method_51448().translate(slide, 0);

        // Full-screen backdrop + centered glass panel around the cards
        g.method_25294(0, 0, field_22789, field_22790, 0xAA000000);
        int panelW = Math.min(340, field_22789 - 20);
        int panelX = field_22789 / 2 - panelW / 2;
        int panelTop = 26;
        // Covers four card rows plus 6 pixels: normally 68 + 4 * 42 - 8 + 6 = 234, capped 8 pixels
        // above the bottom.
        int panelBot = Math.min(field_22790 - 8, cardTop + 4 * (cardH + cardGap) - cardGap + 6);
        g.method_25294(panelX, panelTop, panelX + panelW, panelBot, 0x55000000);
        g.method_25294(panelX, panelTop, panelX + panelW, panelTop + 1, 0x22FFFFFF);
        g.method_25294(panelX, panelBot - 1, panelX + panelW, panelBot, 0x22FFFFFF);

        boolean compact = field_22790 < 260;
        g.method_51448().pushMatrix();
        g.method_51448().translate(field_22789 / 2f, 32f);
        g.method_51448().scale(compact ? 1.3f : 1.6f, compact ? 1.3f : 1.6f);
        g.method_27534(field_22793, class_2561.method_43470("SETTINGS"), 0, 0, 0xFFFFFFFF);
        g.method_51448().popMatrix();
        g.method_25294(field_22789 / 2 - 34, 46, field_22789 / 2 + 34, 48, COL_GOLD);
        if (!compact) {
            g.method_27534(field_22793, class_2561.method_43470("§8Client & gameplay preferences"),
                    field_22789 / 2, 54, -1);
        }

        // Vertical scroll over the card list (header stays fixed)
        int hoverMx = animating ? -1 : mx, hoverMy = animating ? -1 : my;
        float viewTop = 24, viewBot = field_22790 - 4;
        int off = Math.round(scroll);
        float contentBot = 0;
        for (Card c : cards) {
            // The new y is passed to the card's button as well, so its click area follows the
            // drawn card.
            c.y = c.fixed ? c.baseY : c.baseY - off;
            c.hit.method_46419(c.y);
            // contentBot is the lowest bottom edge among scrolling cards in unscrolled
            // coordinates. With height 270 and five normal rows it is 270; viewBot is 266, so
            // maxScroll is 4.
            if (!c.fixed) contentBot = Math.max(contentBot, c.baseY + c.height);
        }
        maxScroll = Math.max(0, contentBot - viewBot);
        // Pulls scroll back in when maxScroll shrinks, e.g. after the content or screen height
        // changes.
        if (scroll > maxScroll) scroll = maxScroll;
        // Cards are drawn between these two calls with bounds 0..width by 24..height-4.
        g.method_44379(0, (int) viewTop, field_22789, (int) viewBot);
        for (Card c : cards) c.render(g, hoverMx, hoverMy);
        g.method_44380();
        if (maxScroll > 0) {
            // Placed 172 pixels right of center, just outside the panel's 170-pixel half-width.
            int sbx = field_22789 / 2 + 172, th = (int) (viewBot - viewTop);
            // Thumb length is th² / (th + maxScroll), at least 12. With th 262 and maxScroll 4 it
            // is 258, leaving 4 pixels of travel for barY.
            int barH = Math.max(12, Math.round(th * (th / (th + maxScroll))));
            int barY = (int) viewTop + Math.round((th - barH) * (scroll / maxScroll));
            g.method_25294(sbx, (int) viewTop, sbx + 3, (int) viewBot, 0x33FFFFFF);
            g.method_25294(sbx, barY, sbx + 3, barY + barH, COL_GOLD);
        }

        if (!inGame) {
            PvPMenuScreen.renderNavBar(g, field_22793, field_22789, 5);
        }
        g.method_51448().popMatrix();
    }

    @Override
    public void method_25419() {
        if (inGame && field_22787 != null) {
            field_22787.method_1507(parent);
        } else {
            super.method_25419();
        }
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubled) {
        // Refusing clicks during the slide stops the untranslated buttons from firing where
        // nothing is drawn yet.
        if (Math.abs(getSlideOffset()) > 0.5f) return false;
        return super.method_25402(event, doubled);
    }

    @Override
    public boolean method_25401(double mx, double my, double h, double v) {
        if (maxScroll > 0) {
            // Each wheel unit moves 12 pixels, and positive v reduces scroll. The event is
            // consumed only when there is something to scroll.
            scroll = Math.max(0, Math.min(maxScroll, scroll - (float) v * 12f));
            return true;
        }
        return super.method_25401(mx, my, h, v);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
