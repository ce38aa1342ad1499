/*
 * Lists the player's replays as text rows with a Watch button beside each visible row, paging with
 * the mouse wheel. method_25426 adds Back and either starts the listReplays request or rebuilds
 * row buttons from data already held. Request callbacks switch to the client thread with execute
 * before touching screen state. Scrolling moves firstRow and calls method_41843. Watch downloads
 * the bytes, parses them with ReplayData.parse and passes them to ReplayPlaybackController.start,
 * reporting each step or failure in status.
 */
package org.drabedex.client;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Lists the player's recent ranked matches with a WIN/LOSS outcome each; Watch on a row
 * downloads the replay and starts playback. Back returns to the parent screen.
 */
public class ReplayBrowserScreen extends class_437 {

    private static final SimpleDateFormat DATE_FMT = new SimpleDateFormat("MMM d, HH:mm");
    private static final int ROW_H = 24;

    private final class_437 parent;
    private List<APIClient.ReplayInfo> replays = null; // null = loading, empty = none
    /**
     * Set when listReplays yields null; it stops later inits from fetching again and selects the
     * error text.
     */
    private boolean loadFailed = false;
    private String status = null;
    /**
     * Blocks a second Watch while a download is pending; cleared as soon as the download callback
     * runs.
     */
    private boolean launching = false;
    /**
     * Index of the top shown replay, clamped by the scroll handler to 0..size - visibleRows.
     */
    private int firstRow = 0;

    public ReplayBrowserScreen(class_437 parent) {
        super(class_2561.method_43470("Replays"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        method_37063(new BackButton(10, this.field_22790 - 30, 80, 20,
                b -> { if (this.field_22787 != null) this.field_22787.method_1507(parent); }));
        // Only the first init fetches; later inits reuse the list and rebuild the buttons.
        if (replays == null && !loadFailed) fetch(); else buildRowButtons();
    }

    private void fetch() {
        String user = class_310.method_1551().method_1548().method_1676();
        APIClient.listReplays(user).thenAccept(list ->
                class_310.method_1551().execute(() -> {
                    if (list == null) { loadFailed = true; return; }
                    replays = list;
                    buildRowButtons();
                }));
    }

    private int visibleRows() {
        // Rows fit between y 46 and 40 px above the bottom: height 240 gives (240 - 86) / 24 = 6,
        // and the result is never below 1.
        return Math.max(1, (this.field_22790 - 40 - 46) / ROW_H);
    }

    private void buildRowButtons() {
        if (replays == null || this.field_22787 == null) return;
        int y = 46;
        // Same bottom limit as the render loop, so each button sits beside its drawn row at centre
        // + 150.
        for (int i = firstRow; i < replays.size() && y + ROW_H <= this.field_22790 - 40; i++, y += ROW_H) {
            APIClient.ReplayInfo info = replays.get(i);
            method_37063(class_4185.method_46430(class_2561.method_43470("▶ Watch"),
                    b -> watch(info)).method_46434(this.field_22789 / 2 + 150, y, 70, 20).method_46431());
        }
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // When every replay already fits, the wheel goes to the default handler.
        if (replays == null || replays.size() <= visibleRows()) return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
        int max = Math.max(0, replays.size() - visibleRows());
        // A positive amount lowers firstRow by one and a negative one raises it, clamped to
        // 0..max; e.g. 10 replays with 6 visible gives max 4.
        int next = Math.max(0, Math.min(max, firstRow - (int) Math.signum(verticalAmount)));
        if (next != firstRow) { firstRow = next; method_41843(); }
        return true;
    }

    private void watch(APIClient.ReplayInfo info) {
        if (launching) return;
        // Replays load their own world, so refuse while one is already loaded.
        if (this.field_22787 != null && this.field_22787.field_1687 != null) {
            status = "§cLeave your current world first — replays load their own arena.";
            return;
        }
        launching = true;
        status = "§7Downloading replay...";
        // launching is cleared first, so any failure below lets the player press Watch again.
        APIClient.downloadReplay(info.matchId()).thenAccept(bytes -> class_310.method_1551().execute(() -> {
            launching = false;
            if (bytes == null) {
                status = "§cDownload failed — try again.";
                return;
            }
            try {
                // A parse error is caught and its message shown; on success playback starts and
                // status reads Loading arena.
                ReplayData data = ReplayData.parse(bytes);
                status = "§7Loading arena...";
                ReplayPlaybackController.start(class_310.method_1551(), data);
            } catch (Exception e) {
                status = "§cCouldn't read replay: " + e.getMessage();
            }
        }));
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(this.field_22793, class_2561.method_43470("§lREPLAYS"), this.field_22789 / 2, 14, 0xFFFFFFFF);
        context.method_27534(this.field_22793,
                class_2561.method_43470("§7Ranked matches from the last 30 days"), this.field_22789 / 2, 28, 0xFFFFFFFF);

        if (loadFailed) {
            context.method_27534(this.field_22793,
                    class_2561.method_43470("§cCouldn't load replays — check your connection."), this.field_22789 / 2, this.field_22790 / 2, 0xFFFFFFFF);
        } else if (replays == null) {
            context.method_27534(this.field_22793,
                    class_2561.method_43470("§7Loading..."), this.field_22789 / 2, this.field_22790 / 2, 0xFFFFFFFF);
        } else if (replays.isEmpty()) {
            context.method_27534(this.field_22793,
                    class_2561.method_43470("§7No replays yet — play a ranked match!"), this.field_22789 / 2, this.field_22790 / 2, 0xFFFFFFFF);
        } else {
            // Empty name when field_22787 is null.
            String me = this.field_22787 != null ? this.field_22787.method_1548().method_1676() : "";
            int y = 46;
            for (int i = firstRow; i < replays.size(); i++) {
                APIClient.ReplayInfo r = replays.get(i);
                // Stops at the same limit as buildRowButtons so drawn rows and Watch buttons stay
                // paired.
                if (y + ROW_H > this.field_22790 - 40) break;
                // A team match's winner is a comma-joined name list; count it as our win if we're in it.
                boolean won = r.winner().equalsIgnoreCase(me)
                        || r.winner().toLowerCase().contains(me.toLowerCase() + ",")
                        || r.winner().toLowerCase().endsWith("," + me.toLowerCase());
                // A team winner such as "p1,p2" counts as a win for "P2" through the endsWith
                // check, since every comparison ignores case.
                String line = (won ? "§aWIN" : "§cLOSS")
                        + " §8• §f" + r.kit() + " §8• §a" + r.winner() + " §7" + r.winnerScore()
                        + "-" + r.loserScore() + " §c" + r.loser()
                        + " §8• §7" + DATE_FMT.format(new Date(r.createdAt()));
                // The backdrop runs from centre - 220 to centre + 145, ending just before the
                // Watch button at centre + 150.
                context.method_25294(this.field_22789 / 2 - 220, y - 2, this.field_22789 / 2 + 145, y + 18, 0x66000000);
                context.method_27535(this.field_22793, class_2561.method_43470(line), this.field_22789 / 2 - 214, y + 4, 0xFFFFFFFF);
                y += ROW_H;
            }
            // The range is 1-based: firstRow 4 with 6 visible of 10 shows "5–10 of 10".
            if (replays.size() > visibleRows()) {
                context.method_27534(this.field_22793,
                        class_2561.method_43470("§8" + (firstRow + 1) + "–" + Math.min(replays.size(), firstRow + visibleRows())
                                + " of " + replays.size() + " — scroll for more"), this.field_22789 / 2 - 40, this.field_22790 - 38, 0xFFFFFFFF);
            }
        }

        if (status != null) {
            // Drawn 50 px above the bottom, clear of the footer at 38.
            context.method_27534(this.field_22793, class_2561.method_43470(status), this.field_22789 / 2, this.field_22790 - 50, 0xFFFFFFFF);
        }
    }

    @Override public boolean method_25421() { return false; }
}
