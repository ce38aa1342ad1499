/*
 * Fetches a player's match history from APIClient in pages of PAGE_SIZE and draws it as a
 * pixel-scrolled list with a scrollbar. Init sets the list geometry from the screen size and loads
 * only when entries is empty, so a later re-init keeps the rows already fetched. loadPage appends
 * each page on the client thread via execute and moves loadedOffset and hasMore forward. The
 * scroll handler clamps scrollOffset and asks for the next page near the end of the list. Render
 * recomputes maxScroll every frame, because the list grows as pages arrive.
 */
package org.drabedex.client;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_10799;
import net.minecraft.class_11908;
import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

/**
 * Full-screen scrollable match history browser.
 *
 * Layout (left→right per row):
 *   [W/L indicator] [kit icon] [badge] [opponent name]  ... right side: [±ELO] [date]
 */
public class MatchHistoryScreen extends class_437 {

    private static final int ROW_H     = 32;
    private static final int BADGE_SIZE = 16;

    /**
     * Formats epoch milliseconds as an abbreviated month and a day in the system time zone.
     */
    private static final DateTimeFormatter DATE_FMT =
            DateTimeFormatter.ofPattern("MMM d").withZone(ZoneId.systemDefault());

    private final class_437 parent;
    private final String targetPlayer;

    /**
     * Only ever appended to, in page order; after each completed load, loadedOffset equals its
     * size.
     */
    private List<APIClient.MatchHistoryEntry> entries = new ArrayList<>();
    private boolean isLoading = true;
    /**
     * Stays true until a page comes back with fewer than PAGE_SIZE rows.
     */
    private boolean hasMore = true;
    private int loadedOffset = 0;
    private static final int PAGE_SIZE = 20;

    /**
     * Measured in pixels, not rows; 0 is the top of the list.
     */
    private float scrollOffset = 0;
    private int listStartY, listEndY, listX, listW;

    public MatchHistoryScreen(class_437 parent, String targetPlayer) {
        super(class_2561.method_43470(targetPlayer + "'s Match History"));
        this.parent = parent;
        this.targetPlayer = targetPlayer;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        this.listStartY = 50;
        this.listEndY = this.field_22790 - 30;
        this.listW = 360;
        this.listX = (this.field_22789 - listW) / 2;

        this.method_37063(new BackButton(20, 20, 80, 20,
                btn -> { if (field_22787 != null) field_22787.method_1507(parent); }));

        // The empty check stops a re-init from fetching and appending the first page again.
        if (entries.isEmpty()) loadPage();
    }

    private void loadPage() {
        // isLoading is set before the request starts, so the scroll handler won't start a second,
        // overlapping fetch.
        isLoading = true;
        APIClient.getAllMatchHistory(targetPlayer, PAGE_SIZE, loadedOffset).thenAccept(page -> {
            if (field_22787 != null) field_22787.execute(() -> {
                entries.addAll(page);
                // A full page means more may exist: 20 rows keeps hasMore, and 7 rows ends it. A
                // history that is an exact multiple of 20 needs one extra empty fetch to learn
                // that it has ended.
                hasMore = page.size() == PAGE_SIZE;
                loadedOffset += page.size();
                isLoading = false;
            });
        });
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25296(0, 0, this.field_22789, this.field_22790, 0xFF050A1F, 0xFF15254A);
        super.method_25394(context, mouseX, mouseY, delta);

        context.method_27534(this.field_22793,
                class_2561.method_43470(targetPlayer + "'s Match History")
                        .method_27695(class_124.field_1067, class_124.field_1065),
                this.field_22789 / 2, 20, 0xFFFFFFFF);

        context.method_25294(listX - 1, listStartY - 1, listX + listW + 1, listEndY + 1, 0xFF111111);

        // Example: with a screen height of 300, listEndY is 270 and the span is 220, which fits 6
        // whole rows. With 25 entries, maxScroll is (25 - 6) * 32 = 608.
        int visibleRows = (listEndY - listStartY) / ROW_H;
        int maxScroll = Math.max(0, entries.size() - visibleRows) * ROW_H;
        scrollOffset = class_3532.method_15363(scrollOffset, 0, maxScroll);

        int startIdx = (int)(scrollOffset / ROW_H);
        // Example: a scrollOffset of 40 gives startIdx 1 and rowY 42, so the first drawn row
        // begins 8 pixels above listStartY.
        int rowY = listStartY - (int)(scrollOffset % ROW_H);

        for (int i = startIdx; i < entries.size() && rowY < listEndY; i++, rowY += ROW_H) {
            // Skips rows that lie entirely above the list area.
            if (rowY + ROW_H <= listStartY) continue;
            renderRow(context, entries.get(i), listX, rowY, listW, mouseX, mouseY);
        }

        if (isLoading) {
            context.method_27534(this.field_22793,
                    class_2561.method_43470("Loading...").method_27692(class_124.field_1080),
                    this.field_22789 / 2, listEndY - 14, 0xFFFFFFFF);
        } else if (entries.isEmpty()) {
            context.method_27534(this.field_22793,
                    class_2561.method_43470("No matches recorded yet.").method_27692(class_124.field_1080),
                    this.field_22789 / 2, listStartY + 20, 0xFFFFFFFF);
        } else if (!hasMore) {
            context.method_27534(this.field_22793,
                    class_2561.method_43470("— end of history —").method_27692(class_124.field_1063),
                    this.field_22789 / 2, listEndY + 8, 0xFFFFFFFF);
        }

        if (maxScroll > 0) {
            int bH = listEndY - listStartY;
            // The thumb height is proportional to the visible share, with a floor of 16. Example:
            // bH=220 and maxScroll=608 give 48400 / 828 = 58. Halfway down (offset 304), thumbY is
            // 50 + 162 * 0.5 = 131.
            int thumbH = Math.max(16, bH * bH / (bH + maxScroll));
            int thumbY = listStartY + (int)((bH - thumbH) * (scrollOffset / maxScroll));
            context.method_25294(listX + listW + 3, listStartY, listX + listW + 5, listEndY, 0xFF222222);
            context.method_25294(listX + listW + 3, thumbY, listX + listW + 5, thumbY + thumbH, 0xFF556688);
        }
    }

    private void renderRow(class_332 ctx, APIClient.MatchHistoryEntry entry,
                           int x, int y, int w, int mouseX, int mouseY) {
        // Repeats the caller's visibility test, so the method can be called for any row.
        if (y + ROW_H <= listStartY || y >= listEndY) return;

        boolean won = "win".equals(entry.result());
        boolean hov = mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + ROW_H;

        // Row background
        ctx.method_25294(x, y, x + w, y + ROW_H - 1, hov ? 0xFF1A2030 : 0xFF12181F);
        // Left result accent bar
        ctx.method_25294(x, y, x + 3, y + ROW_H - 1, won ? 0xFF44AA44 : 0xFFAA4444);

        int pad  = 7;
        // (32 - 9) / 2 = 11 centres a 9-pixel line of text vertically in the 32-pixel row.
        int midY = y + (ROW_H - 9) / 2; // single-line text centred in row

        int left = x + pad;

        // W/L label
        String wlStr = won ? "§aW" : "§cL";
        ctx.method_27535(this.field_22793, class_2561.method_43470(wlStr), left, midY, 0xFFFFFFFF);
        left += 15;

        // Kit icon
        class_1799 icon = MCPVPRClient.getIconForKit(entry.kit());
        ctx.method_51427(icon, left, y + (ROW_H - 16) / 2);
        left += 20;

        // Tier badge
        class_2960 badge = MCPVPRClient.getBadgeIdentifier(entry.tier());
        ctx.method_25290(class_10799.field_56883, badge,
                left, y + (ROW_H - BADGE_SIZE) / 2, 0, 0, BADGE_SIZE, BADGE_SIZE, BADGE_SIZE, BADGE_SIZE);
        left += BADGE_SIZE + 4;

        // Opponent name
        ctx.method_27535(this.field_22793,
                class_2561.method_43470("§7vs §f" + entry.opponent()),
                left, midY, 0xFFFFFFFF);

        // --- Right column ---
        // ELO change
        int elo = entry.eloChange();
        // The sign and colour depend on the value: 12 gives green "+12", -8 gives red "-8", and 0
        // gives grey "+0".
        String eloStr = (elo > 0 ? "§a" : elo < 0 ? "§c" : "§7") + (elo >= 0 ? "+" : "") + elo;
        int eloW = this.field_22793.method_1727(eloStr);

        int eloX = x + w - eloW - 36;   // ELO
        ctx.method_27535(this.field_22793, class_2561.method_43470(eloStr), eloX, midY, 0xFFFFFFFF);

        // Date
        if (entry.timestamp() > 0) {
            String date = DATE_FMT.format(Instant.ofEpochMilli(entry.timestamp()));
            int dateW = this.field_22793.method_1727(date);
            ctx.method_27535(this.field_22793, class_2561.method_43470(date).method_27692(class_124.field_1063),
                    x + w - dateW - 4, midY, 0xFFFFFFFF);
        }
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        float speed = ROW_H;
        // Each wheel notch moves one row, and a positive scrollY scrolls up. The next page loads
        // once the offset is within max(5, visibleRows) rows of the end. Example: 20 entries and 6
        // visible rows give a threshold of 448, which is the bottom. With 3 visible rows it fires
        // at 480, two rows before the 544 bottom.
        scrollOffset = class_3532.method_15363(scrollOffset - (float)(scrollY * speed), 0,
                Math.max(0, (entries.size() - (listEndY - listStartY) / ROW_H) * ROW_H));
        // Infinite scroll trigger
        if (!isLoading && hasMore
                && scrollOffset >= (entries.size() - Math.max(5, (listEndY - listStartY) / ROW_H)) * ROW_H)
            loadPage();
        return true;
    }

    @Override
    public boolean method_25404(class_11908 input) {
        if (input.comp_4795() == GLFW.GLFW_KEY_ESCAPE) { method_25419(); return true; }
        return super.method_25404(input);
    }

    @Override public boolean method_25421() { return false; }
}
