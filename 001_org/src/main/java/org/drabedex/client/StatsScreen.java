/*
 * Shows one player's ranked stats and recent matches for a chosen kit, with an 11-icon kit strip,
 * a row of seven stat tiles, a form strip and a scrollable match list. Setup requests stats for
 * every kit plus profile extras at once, and fetchData asks for one kit's stats and history; each
 * async reply is handed to field_22787.execute before it is stored in the caches that the render
 * pass reads. Rendering polls the left mouse button itself to pick kits on the strip. A slide
 * offset taken from PvPMenuScreen.pendingSlideDir shifts the drawn content sideways for 350 ms
 * after setup. Scroll state is clamped against heights that the render pass recomputes each frame.
 */
package org.drabedex.client;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_332;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

public class StatsScreen extends class_437 {

    private final class_437 parent;
    private final String playerName;
    /**
     * Order matters: index i maps to the i-th equal-width slot on the kit strip, both for drawing
     * and for click hit-testing.
     */
    private static final String[] MCPVP_KITS = { "Sword", "Axe", "Mace", "SMP", "Crystal", "NetheriteOP", "UHC", "Pot", "Spear", "Cart", "FaceOff" };
    /**
     * Default kit; the three-argument constructor only replaces it with a name found in
     * MCPVP_KITS.
     */
    private String currentKit = "Sword";

    /**
     * Both caches are keyed by kit name and filled only from execute callbacks; entries are never
     * removed, so they persist when setup runs again on the same instance.
     */
    private final Map<String, List<APIClient.MatchHistoryEntry>> historyCache = new HashMap<>();
    private final Map<String, APIClient.PlayerStats> statsCache  = new HashMap<>();
    private APIClient.ProfileExtras extras = null;
    /**
     * One flag for all kits: fetchData sets it when a history request starts, and whichever
     * history reply lands next clears it.
     */
    private boolean isLoading   = false;
    /**
     * Button state from the previous frame, used to turn a held button into a single press edge.
     */
    private boolean wasMouseDown = false;

    /**
     * -1 means no slide; otherwise it holds the wall-clock start of the slide, set during setup.
     */
    private long animStartMs = -1L;
    private int animDir = 0;

    /**
     * Pixels scrolled down from the list top, kept within 0..getMaxScroll().
     */
    private float scrollAmount      = 0;
    /**
     * Written during render and read by getMaxScroll and the scroll handler, so scrolling is
     * clamped against the last frame's layout.
     */
    private int   visibleListHeight;
    private int   contentHeight     = 0;

    private MiniChat miniChat;

    private static final int STATS_Y      = 53;
    private static final int LIST_START_Y = 123;

    private static final DateTimeFormatter DATE_FORMAT =
            DateTimeFormatter.ofPattern("MM/dd hh:mm a").withZone(ZoneId.systemDefault());

    public StatsScreen(class_437 parent, String playerName) {
        super(net.minecraft.class_2561.method_43470("Stats"));
        this.parent     = parent;
        this.playerName = playerName;
    }

    public StatsScreen(class_437 parent, String playerName, String initialKit) {
        super(net.minecraft.class_2561.method_43470("Stats"));
        this.parent     = parent;
        this.playerName = playerName;
        // A null or unknown initialKit matches nothing, leaving "Sword".
        for (String k : MCPVP_KITS) {
            if (k.equals(initialKit)) { this.currentKit = initialKit; break; }
        }
    }

    // ── Tab strip ────────────────────────────────────────────────────────────

    private static final int TAB_STRIP_H = 20;
    /**
     * The strip spans y 25 to 45; clicks are accepted on both edges, while hover counts from 25 up
     * to but not including 45.
     */
    private static final int TAB_STRIP_Y = 25;

    private void selectTab(String kit) {
        // Reselecting the kit already shown does nothing, so the scroll position stays and no
        // fetch goes out.
        if (kit.equals(currentKit)) return;
        currentKit   = kit;
        // Scroll resets to the top because the new kit's list has its own length.
        scrollAmount = 0;
        fetchData(kit);
    }

    // ── Slide animation ────────────────────────────────────────────────────

    private float getSlideOffset() {
        if (animStartMs < 0) return 0f;
        // Cubic ease-out of elapsed time over 350 ms: at 175 ms the fraction is 0.5, so t = 1 -
        // 0.5³ = 0.875; with width 400 and direction 1 the offset is 400 × 0.125 = 50 px. From 350
        // ms on, t is 1 and the offset stays 0.
        float t = 1f - (float) Math.pow(1.0 - Math.min(1f, (System.currentTimeMillis() - animStartMs) / 350f), 3.0);
        return field_22789 * animDir * (1f - t);
    }

    // ── Init ─────────────────────────────────────────────────────────────────

    @Override
    protected void method_25426() {
        // The pending direction is consumed and reset to 0, so a later setup does not replay the
        // slide unless the direction is set again.
        animDir    = PvPMenuScreen.pendingSlideDir;
        animStartMs = (animDir != 0) ? System.currentTimeMillis() : -1L;
        PvPMenuScreen.pendingSlideDir = 0;
        super.method_25426();
        miniChat = new MiniChat(field_22790); 
        this.method_37063(new BackButton(5, this.field_22790 - 25, 50, 20, (b) -> {
            if (this.field_22787 != null) {
                this.field_22787.method_1507(this.parent);
            }
        }));

        // ── Nav tabs ─────────────────────────────────────────────────────
        int tw = this.field_22789 / PvPMenuScreen.NAV_TABS.length;
        // The nav buttons split the width evenly across PvPMenuScreen.NAV_TABS in a 22 px row at
        // the top; each passes its index and 3 to navigateToTab, the same 3 given to renderNavBar
        // below.
        for (int i = 0; i < PvPMenuScreen.NAV_TABS.length; i++) {
            final int tabIdx = i;
            var btn = net.minecraft.class_4185.method_46430(net.minecraft.class_2561.method_43473(),
                b -> PvPMenuScreen.navigateToTab(this.field_22787, this.parent, tabIdx, 3))
                .method_46434(tw * i, 0, tw, 22).method_46431();
            btn.method_25350(0f);
            this.method_37063(btn);
        }

        // Stats for every kit are requested up front so each strip icon can show its tier; kits
        // already cached are skipped, which matters when setup runs again.
        for (String kit : MCPVP_KITS) {
            if (!statsCache.containsKey(kit)) {
                APIClient.getPlayerStats(playerName, kit).thenAccept(ps ->
                    { if (this.field_22787 != null) this.field_22787.execute(() -> statsCache.put(kit, ps)); });
            }
        }
        // Extras are requested only while extras is null; a null reply is dropped, so the next
        // setup asks again.
        if (extras == null) {
            APIClient.getProfileExtras(playerName).thenAccept(ex -> {
                if (ex != null && this.field_22787 != null)
                    this.field_22787.execute(() -> extras = ex);
            });
        }
        fetchData(currentKit);
    }

    private void fetchData(String kit) {
        // containsKey sees only replies that have already landed, so a stats request still in
        // flight from setup can be sent again here.
        if (!statsCache.containsKey(kit)) {
            APIClient.getPlayerStats(playerName, kit).thenAccept(ps -> {
                if (this.field_22787 != null) this.field_22787.execute(() -> statsCache.put(kit, ps));
            });
        }
        // If the history is already cached, isLoading is left as it is and no request goes out.
        if (historyCache.containsKey(kit)) return;
        this.isLoading = true;
        APIClient.getMatchHistory(playerName, kit).thenAccept(history -> {
            if (this.field_22787 != null) this.field_22787.execute(() -> {
                historyCache.put(kit, history);
                this.isLoading = false;
            });
        });
    }

    private float getMaxScroll() {
        // Zero when everything fits; e.g. content 300 and visible 200 give 100.
        return contentHeight <= visibleListHeight ? 0 : contentHeight - visibleListHeight;
    }

    @Override
    public boolean method_25422() { return true; }

    @Override
    public boolean method_25404(net.minecraft.class_11908 input) {
        return super.method_25404(input);
    }

    // ── Render ────────────────────────────────────────────────────────────────

    @Override
    public void method_25394(class_332 graphics, int mx, int my, float delta) {
        super.method_25394(graphics, mx, my, delta);

        long handle = net.minecraft.class_310.method_1551().method_22683().method_4490();
        // Polled directly from GLFW every frame, where 1 means pressed.
        boolean mouseDown = GLFW.glfwGetMouseButton(handle, 0) == 1;

        float slideX = getSlideOffset();
        boolean sliding = Math.abs(slideX) > 0.5f;
        // Forced up during a slide so no tab is picked while the content moves; method_25402
        // applies the same 0.5 px rule to ordinary clicks.
        if (sliding) mouseDown = false;

        int centerX = field_22789 / 2;

        // ── Handle Click Selection ────────────────────────────────────────
        if (mouseDown && !this.wasMouseDown) {
            // miniChat gets the click first, and a true result consumes it.
            boolean blocked = (miniChat != null && miniChat.handleMouseClick(mx, my));
            if (!blocked) {
                if (my >= TAB_STRIP_Y && my <= TAB_STRIP_Y + TAB_STRIP_H) {
                    int tw = field_22789 / MCPVP_KITS.length;
                    // Example: width 440 gives tw 40, so mx 85 yields idx 2, "Mace". When the
                    // width is not a multiple of 11, pixels past the last slot give idx 11, which
                    // the bound rejects.
                    int idx = mx / tw;
                    if (idx >= 0 && idx < MCPVP_KITS.length) {
                        if (field_22787 != null && field_22787.field_1724 != null)
                            field_22787.field_1724.method_5783(net.minecraft.class_3417.field_15015.comp_349(), 1.0F, 1.0F);
                        selectTab(MCPVP_KITS[idx]);
                    }
                }
            }
        }
        // Updated on every frame, whether or not a click was handled.
        this.wasMouseDown = mouseDown;

        graphics.method_51448().pushMatrix();
        // Everything drawn until the popMatrix at the end is shifted by the slide offset.
        graphics.method_51448().translate(slideX, 0f);

        // ── Tab strip ─────────────────────────────────────────────────────
        int tw = field_22789 / MCPVP_KITS.length;

        // 1. Background for all tabs
        graphics.method_25294(0, TAB_STRIP_Y, field_22789, TAB_STRIP_Y + TAB_STRIP_H, 0xAA000000);
        graphics.method_25294(0, TAB_STRIP_Y + TAB_STRIP_H, field_22789, TAB_STRIP_Y + TAB_STRIP_H + 1, 0x44FFFFFF);

        // 2. Static Icons Row
        for (int i = 0; i < MCPVP_KITS.length; i++) {
            String kit = MCPVP_KITS[i];
            boolean sel = kit.equals(currentKit);
            
            int x = i * tw;
            int cx = x + tw / 2; // Center of tab

            // Hover highlight
            boolean hovered = mx >= x && mx < x + tw && my >= TAB_STRIP_Y && my < TAB_STRIP_Y + TAB_STRIP_H;
            if (hovered && !sel) {
                // Subtle white tint on hover
                graphics.method_25294(x, TAB_STRIP_Y, x + tw, TAB_STRIP_Y + TAB_STRIP_H, 0x22FFFFFF);
            }

            // Tier-based kit icon
            APIClient.PlayerStats tabStats = statsCache.get(kit);
            // Until this kit's stats arrive, the icon is picked for "Unranked".
            String fallbackTier = (tabStats != null) ? tabStats.tier() : "Unranked";
            net.minecraft.class_2960 kitIcon = org.drabedex.client.APIClient.getTieredKitIcon(fallbackTier, kit);

            int iconSize = 14;
            int iconX = cx - iconSize / 2;
            int iconY = TAB_STRIP_Y + (TAB_STRIP_H - iconSize) / 2;

            graphics.method_25290(
                net.minecraft.class_10799.field_56883, kitIcon,
                iconX, iconY, 
                0, 0, 
                iconSize, iconSize,
                iconSize, iconSize 
            );

            // 3. Dim unselected icons
            if (!sel) {
                graphics.method_25294(iconX, iconY, iconX + iconSize, iconY + iconSize, 0x55000000);
            }

            // 4. Bottom Indicator (if selected)
            if (sel) {
                graphics.method_25294(x + 2, TAB_STRIP_Y + TAB_STRIP_H - 2, x + tw - 2, TAB_STRIP_Y + TAB_STRIP_H - 1, 0xFF00FF77);
            }
            
            // Separator
            if (i < MCPVP_KITS.length - 1) {
                graphics.method_25294(x + tw - 1, TAB_STRIP_Y + 3, x + tw, TAB_STRIP_Y + TAB_STRIP_H - 3, 0x33FFFFFF);
            }
        }

        // ── Stat tiles ────────────────────────────────────────────────────
        APIClient.PlayerStats stats = statsCache.get(currentKit);
        APIClient.KitExtras kitExtras = (extras != null) ? extras.kits().get(currentKit) : null;

        final int TW = 52, TP = 4, TC = 7; 
        // 7 × 52 + 6 × 4 = 388 px, centred by startX = centerX - 194.
        int totalW = TC * TW + (TC - 1) * TP;
        int startX = centerX - totalW / 2;

        if (stats != null) {
            boolean unranked = "Unranked".equals(stats.tier());
            // OR-ing in 0xFF000000 makes the tier colour fully opaque, whatever alpha getTierColor
            // returns.
            int tc = MCPVPRClient.getTierColor(stats.tier()) | 0xFF000000;
            // Clamped so inconsistent totals never show negative losses.
            int losses = Math.max(0, stats.totalMatches() - stats.wins());

            // Unranked players see placement progress such as "3/10" in white; ranked players see
            // their ELO, with "#rank" in the label only when rank is positive.
            statTile(graphics, startX, STATS_Y, TW, unranked ? "PLACEMENTS" : stats.rank() > 0 ? "ELO  #" + stats.rank() : "ELO", unranked ? stats.placements() + "/10" : String.valueOf(stats.elo()), unranked ? 0xFFFFFFFF : tc);
            statTile(graphics, startX + (TW + TP), STATS_Y, TW, "PEAK", String.valueOf(stats.peakElo()), 0xFFE6E6EE);
            // winRate is a fraction: 0.625 shows "62.5%" in green, and anything below 0.5 is red.
            statTile(graphics, startX + (TW + TP) * 2, STATS_Y, TW, "WIN RATE", String.format("%.1f%%", stats.winRate() * 100.0f), stats.winRate() >= 0.5f ? 0xFF3DD68C : 0xFFE5484D);
            statTile(graphics, startX + (TW + TP) * 3, STATS_Y, TW, "W \u2013 L", stats.wins() + " / " + losses, 0xFFE6E6EE);
            // A streak of 3 or more is gold, 1 or 2 is light, and 0 or less shows a dash in grey.
            statTile(graphics, startX + (TW + TP) * 4, STATS_Y, TW, "STREAK", stats.streak() > 0 ? stats.streak() + "x" : "\u2014", stats.streak() >= 3 ? 0xFFF0B429 : stats.streak() > 0 ? 0xFFE6E6EE : 0xFF9A9AAD);
            // Playtime and last-season ELO come from the per-kit extras and show a dash when the
            // extras or that kit are absent or the value is not positive.
            statTile(graphics, startX + (TW + TP) * 5, STATS_Y, TW, "TIME", kitExtras != null && kitExtras.playtimeSeconds() > 0 ? formatPlaytime(kitExtras.playtimeSeconds()) : "\u2014", 0xFF9A9AAD);
            statTile(graphics, startX + (TW + TP) * 6, STATS_Y, TW, "LAST S", kitExtras != null && kitExtras.prevSeasonElo() > 0 ? String.valueOf(kitExtras.prevSeasonElo()) : "\u2014", 0xFF9A9AAD);

            graphics.method_27535(this.field_22793, net.minecraft.class_2561.method_43470(unranked ? "Unranked \u2014 finish placements to get a tier" : stats.tier()), startX, STATS_Y + 40, unranked ? 0xFF9A9AAD : tc);

            // Recent form text inline
            List<APIClient.MatchHistoryEntry> hist = historyCache.get(currentKit);
            if (hist != null && !hist.isEmpty()) {
                // Sums the ELO changes of up to the first 10 entries: +12, -8 and +5 give 9, shown
                // as "+9" in green.
                int eff = Math.min(hist.size(), 10), eloSum = 0;
                for (int ei = 0; ei < eff; ei++) eloSum += hist.get(ei).eloChange();
                String eloSumStr = eloSum >= 0 ? "+" + eloSum : String.valueOf(eloSum);
                // The form row is right-aligned to the tiles' right edge: the label, a 6 px gap, 9
                // px per square (7 drawn plus a 2 px gap), a 6 px gap, then the sum's text width.
                int formTotalW = this.field_22793.method_1727("Form") + 6 + eff * 9 + 6 + this.field_22793.method_1727(eloSumStr);
                int formStartX = startX + TC * TW + (TC - 1) * TP - formTotalW;
                graphics.method_27535(this.field_22793, net.minecraft.class_2561.method_43470("Form"), formStartX, STATS_Y + 40, 0xFF9A9AAD);
                int squareX = formStartX + this.field_22793.method_1727("Form") + 6;
                // Drawn from index eff-1 down to 0, so entry 0 ends up rightmost, beside the sum.
                for (int xi = eff - 1; xi >= 0; xi--) {
                    // Here only "win" (any case) counts as green; any other result, including
                    // null, is red.
                    int squareColor = hist.get(xi).result() != null && hist.get(xi).result().equalsIgnoreCase("win") ? 0xFF3DD68C : 0xFFE5484D;
                    graphics.method_25294(squareX, STATS_Y + 40, squareX + 7, STATS_Y + 47, squareColor);
                    squareX += 9;
                }
                graphics.method_27535(this.field_22793, net.minecraft.class_2561.method_43470(eloSumStr), squareX + 6, STATS_Y + 40, eloSum >= 0 ? 0xFF3DD68C : 0xFFE5484D);
            }
        } else {
            graphics.method_27534(this.field_22793, net.minecraft.class_2561.method_43470("Loading..."), centerX, STATS_Y + 14, 0xFFAAAAAA);
        }

        // ── Match History List ────────────────────────────────────────────
        final int LIST_W     = 320; 
        int listX      = (field_22789 - LIST_W) / 2;
        int listY      = LIST_START_Y;
        int listBottom = field_22790 - 20; 

        // Stored for getMaxScroll and the scroll handler.
        visibleListHeight = listBottom - listY;

        graphics.method_27535(this.field_22793, net.minecraft.class_2561.method_43470("Recent Matches (Last 10)"), listX, listY - 12, 0xFFAAAAAA);
        graphics.method_25294(listX - 5, listY - 5, listX + LIST_W + 5, listBottom + 5, 0x80000000);

        // Opened with the list box's bounds and paired with method_44380 after the rows.
        graphics.method_44379(listX - 5, listY - 5, listX + LIST_W + 5, listBottom + 5);

        if (isLoading) {
            graphics.method_27535(this.field_22793, net.minecraft.class_2561.method_43470("Loading..."), listX, listY, 0xFFAAAAAA);
        } else {
            List<APIClient.MatchHistoryEntry> history = historyCache.get(currentKit);
            if (history != null && !history.isEmpty()) {
                int itemH    = 30;
                // contentHeight is refreshed only here or in the empty branch, so while loading it
                // keeps the previous kit's value.
                contentHeight = history.size() * itemH;

                // Rows start at listY, shifted up by the scroll; only rows overlapping
                // listY..listBottom are drawn, but drawY and idx advance for every entry so
                // stripes and positions stay aligned.
                int drawY = (int)(listY - scrollAmount);
                int idx   = 0;
                for (APIClient.MatchHistoryEntry entry : history) {
                    if (drawY + itemH > listY && drawY < listBottom) {
                        if ((idx & 1) == 0)
                            graphics.method_25294(listX - 3, drawY + 2, listX + LIST_W + 3, drawY + itemH - 2, 0x14FFFFFF);
                        // The list accepts "win", "won" or "victory", ignoring case; anything
                        // else, including null, is shown as LOSS.
                        boolean win    = entry.result() != null
                            && (entry.result().equalsIgnoreCase("win")
                                || entry.result().equalsIgnoreCase("won")
                                || entry.result().equalsIgnoreCase("victory"));
                        int resColor = win ? 0xFF3DD68C : 0xFFE5484D;
                        String resStr  = win ? "WIN" : "LOSS";
                        graphics.method_25294(listX - 3, drawY + 2, listX - 1, drawY + itemH - 2, resColor);
                        graphics.method_27535(this.field_22793, net.minecraft.class_2561.method_43470(resStr), listX + 4, drawY + 10, resColor);
                        String scoreStr = " [" + entry.myScore() + " - " + entry.oppScore() + "]";
                        net.minecraft.class_5250 line = net.minecraft.class_2561.method_43470("vs " + entry.opponent())
                            .method_10852(net.minecraft.class_2561.method_43470(scoreStr).method_27692(net.minecraft.class_124.field_1080));
                        graphics.method_27535(this.field_22793, line, listX + 40, drawY + 10, 0xFFFFFFFF);
                        // Positive changes get a "+" prefix; zero shows as "0".
                        String elo = (entry.eloChange() > 0 ? "+" : "") + entry.eloChange();
                        graphics.method_27535(this.field_22793, net.minecraft.class_2561.method_43470(elo), listX + 200, drawY + 10, resColor);
                        // timestamp is in epoch milliseconds and is formatted in the system zone,
                        // e.g. "03/14 07:05 PM".
                        String dateStr = DATE_FORMAT.format(java.time.Instant.ofEpochMilli(entry.timestamp()));
                        graphics.method_27535(this.field_22793, net.minecraft.class_2561.method_43470(dateStr), listX + 240, drawY + 10, 0xFFAAAAAA);
                    }
                    drawY += itemH;
                    idx++;
                }
            } else {
                graphics.method_27535(this.field_22793, net.minecraft.class_2561.method_43470("No recent matches found."), listX, listY, 0xFFAAAAAA);
                contentHeight = 0;
            }
        }

        graphics.method_44380();

        // Scrollbar
        if (contentHeight > visibleListHeight) {
            int sbX = listX + LIST_W;
            // The thumb scales with the visible share: visible 200 and content 300 give 133 px,
            // never less than 32. With max scroll 100 and scrollAmount 50, thumbY = 0.5 × 67 = 33.
            int thumbH = (int)((float) visibleListHeight * visibleListHeight / contentHeight);
            if (thumbH < 32) thumbH = 32;
            int thumbY = (int)(scrollAmount / getMaxScroll() * (visibleListHeight - thumbH));
            graphics.method_25294(sbX, listY, sbX + 6, listBottom, 0xFF000000);
            graphics.method_25294(sbX, listY + thumbY, sbX + 6, listY + thumbY + thumbH, 0xFF808080);
        }

        // The chat and nav bar are drawn inside the translated matrix, so they slide with the
        // content.
        if (miniChat != null) miniChat.render(graphics, mx, my, false);
        PvPMenuScreen.renderNavBar(graphics, this.field_22793, this.field_22789, 3);
        graphics.method_51448().popMatrix();
    }

    private void statTile(class_332 graphics, int x, int y, int w, String label, String value, int accent) {
        // A 34 px tall tile: dark fill, four 1 px light borders, a grey label centred at y+6 and
        // the value in the accent colour at y+19.
        int h = 34;
                graphics.method_25294(x,     y,     x + w,     y + h,     0xC010101B);
        graphics.method_25294(x,     y,     x + w,     y + 1,     0x33FFFFFF);
        graphics.method_25294(x,     y + h - 1, x + w,     y + h,     0x33FFFFFF);
        graphics.method_25294(x,     y,     x + 1,     y + h,     0x33FFFFFF);
        graphics.method_25294(x + w - 1, y,     x + w,     y + h,     0x33FFFFFF);
        graphics.method_27534(this.field_22793, net.minecraft.class_2561.method_43470(label), x + w / 2, y + 6,  0xFF9A9AAD);
        graphics.method_27534(this.field_22793, net.minecraft.class_2561.method_43470(value), x + w / 2, y + 19, accent);
    }

    private static String formatPlaytime(long seconds) {
        // Under a minute shows seconds: 45 gives "45s". Otherwise hours and minutes: 3725 gives
        // "1h 2m", 3600 gives "1h" and 125 gives "2m"; leftover seconds are dropped.
        if (seconds < 60)   return seconds + "s";
        long h = seconds / 3600, m = (seconds % 3600) / 60;
        if (h > 0) return h + "h" + (m > 0 ? " " + m + "m" : "");
        return m + "m";
    }

    @Override
    public boolean method_25402(net.minecraft.class_11909 event, boolean doubleClick) {
        // Clicks are swallowed while the slide offset is more than half a pixel.
        if (Math.abs(getSlideOffset()) > 0.5f) return false;
        return super.method_25402(event, doubleClick);
    }

    @Override
    public boolean method_25401(double mx, double my, double horiz, double vert) {
        // miniChat may consume the wheel first; otherwise each notch (vert 1) moves the list 20
        // px, clamped to 0..getMaxScroll().
        if (miniChat != null && miniChat.handleMouseScroll((int) mx, (int) my, (int) vert)) return true;
        scrollAmount = net.minecraft.class_3532.method_15363(scrollAmount - (float) vert * 20, 0, getMaxScroll());
        return true;
    }

    @Override
    public boolean method_25421() { return false; }
}
