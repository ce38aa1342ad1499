/*
 * Shows a match's outcome with the player's tier, ELO change and season stats for the role they
 * played. The ELO before the match arrives through the static pendingPrevStats, filled earlier by
 * ManhuntConnector's asynchronous lookups and taken once when the screen is built. After a 40-tick
 * countdown in the tick method, one request fetches the new stats, and render then counts the ELO
 * from old to new with an easing curve. Continue and closing both open the Manhunt menu.
 */
package org.drabedex.client;

import java.util.List;

import net.minecraft.class_10799;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Shown when a Manhunt match ends, with this player's role result and their new
 * Manhunt rank, fetched after a short delay.
 */
public class ManhuntPostMatchScreen extends class_437 {
    private final String role;
    private final boolean won;
    private final String reason;
    private final String runnerName;
    private final List<String> hunterNames;

    /**
     * May be null if the earlier lookup had not completed or returned nothing; render then assumes
     * 1000 ELO and Unranked.
     */
    private final APIClient.PlayerStats prevStats;
    private APIClient.PlayerStats newStats = null;
    private boolean statsReady = false;
    /**
     * Counts down once per tick to 0, then becomes -1 after the single request is sent.
     */
    private int fetchDelayTicks = 40;
    /**
     * Advanced by render's frame delta, not by ticks; the count-up finishes once it reaches
     * ELO_ANIM_TICKS.
     */
    private float eloAnimTick = 0f;
    private static final float ELO_ANIM_TICKS = 50f;

    /**
     * Reading and clearing the static means only the first screen built after a match gets the
     * earlier stats; any later one sees null.
     */
    public ManhuntPostMatchScreen(String role, boolean won, String reason, String runnerName, List<String> hunterNames) {
        super(class_2561.method_43470("Manhunt Result"));
        this.role = role;
        this.won = won;
        this.reason = reason;
        this.runnerName = runnerName;
        this.hunterNames = hunterNames;
        // Pre-fetched in ManhuntConnector at guestConnect()/hostConnect() time
        this.prevStats = pendingPrevStats;
        pendingPrevStats = null; // consume it
    }

    /**
     * Written by completion callbacks off the client thread, hence volatile.
     */
    public static volatile APIClient.PlayerStats pendingPrevStats = null;

    /**
     * Turns the end-reason code into a coloured line, worded by whether the viewer was the runner;
     * unknown codes give an empty line.
     */
    private static String reasonLine(String reason, boolean won, String role) {
        return switch (reason) {
            case "dragon_killed" -> "§6Killed the Ender Dragon";
            case "runner_died" -> role.equals("Speedrunner") ? "§cCaught by the hunters" : "§aRunner caught";
            case "runner_left" -> role.equals("Speedrunner") ? "§cLeft the match" : "§aRunner disconnected";
            case "all_hunters_left" -> "§7Every hunter left the hunt";
            default -> "";
        };
    }

    @Override
    protected void method_25426() {
        // The menu to return to is captured once at setup, and Continue opens the Manhunt screen
        // on top of it.
        class_437 returnTo = PvPMenuScreen.mainMenu();
        method_37063(class_4185.method_46430(class_2561.method_43470("Continue"),
                b -> field_22787.method_1507(new ManhuntScreen(returnTo)))
                .method_46434(field_22789 / 2 - 60, field_22790 / 2 + 112, 120, 22).method_46431());
    }

    @Override
    public boolean method_25421() { return false; }

    @Override
    public boolean method_25422() { return true; }

    private void drawStatCell(class_332 ctx, int cx, int y, String label, String value) {
        ctx.method_27534(field_22793, class_2561.method_43470("§8" + label), cx, y, 0xFFFFFFFF);
        ctx.method_27534(field_22793, class_2561.method_43470(value), cx, y + 10, 0xFFFFFFFF);
    }

    @Override
    public void method_25393() {
        if (statsReady) return;
        if (fetchDelayTicks > 0) { fetchDelayTicks--; return; }
        if (fetchDelayTicks == 0) {
            // Set before the request so later ticks skip both branches while it is pending.
            fetchDelayTicks = -1; // one fetch per screen
            String me = class_310.method_1551().method_1548().method_1676();
            // Both fields are set together on the client thread, so render never sees statsReady
            // without newStats.
            APIClient.getPlayerStats(me, "Manhunt", role).thenAccept(s -> {
                class_310.method_1551().execute(() -> {
                    newStats = s;
                    statsReady = true;
                });
            });
        }
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        int cx = field_22789 / 2;
        int cy = field_22790 / 2;

        int prevElo = prevStats != null ? prevStats.elo() : 1000;
        int newElo = statsReady ? newStats.elo() : prevElo;
        int eloDiff = statsReady ? newStats.elo() - prevElo : 0;
        // With new stats, "unranked" means the updated tier is still Unranked, which switches the
        // middle section to the placement count.
        boolean wasUnranked = statsReady ? newStats.tier().equalsIgnoreCase("Unranked") : (prevStats == null || prevStats.tier().equalsIgnoreCase("Unranked"));
        String tier = statsReady ? newStats.tier() : (prevStats != null ? prevStats.tier() : "Unranked");

        if (statsReady && eloAnimTick < ELO_ANIM_TICKS) eloAnimTick += delta;
        float t = statsReady ? Math.min(1f, eloAnimTick / ELO_ANIM_TICKS) : 0f;
        // Quadratic ease-out: prev 1000, new 1020 and a raw t of 0.5 give an eased 0.75, showing
        // 1015 and +15.
        t = 1f - (1f - t) * (1f - t);
        int displayElo = Math.round(prevElo + t * (newElo - prevElo));
        int displayDiff = Math.round(t * eloDiff);

        ctx.method_25294(0, 0, field_22789, field_22790, 0xAA000000);

        int panelW = 300, panelH = 270;
        int panelX = cx - panelW / 2, panelY = cy - 130;
        ctx.method_25294(panelX, panelY, panelX + panelW, panelY + panelH, 0xEE0C0C1A);
        // These four one-pixel strips form a win or loss border around the panel.
        int ac = won ? 0xFF224422 : 0xFF442222;
        ctx.method_25294(panelX, panelY, panelX + panelW, panelY + 1, ac);
        ctx.method_25294(panelX, panelY + panelH - 1, panelX + panelW, panelY + panelH, ac);
        ctx.method_25294(panelX, panelY, panelX + 1, panelY + panelH, ac);
        ctx.method_25294(panelX + panelW - 1, panelY, panelX + panelW, panelY + panelH, ac);

        ctx.method_25294(panelX, panelY, panelX + panelW, panelY + 36, won ? 0xFF142814 : 0xFF281414);
        ctx.method_25294(panelX, panelY + 35, panelX + panelW, panelY + 36, won ? 0xFF44AA44 : 0xFFAA4444);

        // Scaling after translating about the centre keeps the enlarged title centred on cx.
        ctx.method_51448().pushMatrix();
        ctx.method_51448().translate(cx, cy - 116.0f);
        ctx.method_51448().scale(1.5f, 1.5f);
        ctx.method_27534(field_22793, class_2561.method_43470(won ? "§a§lVICTORY" : "§c§lDEFEAT"), 0, -4, 0xFFFFFFFF);
        ctx.method_51448().popMatrix();

        class_2960 badgeId = MCPVPRClient.getBadgeIdentifier(tier);
        ctx.method_51448().pushMatrix();
        ctx.method_51448().translate(cx, cy - 76.0f);
        ctx.method_51448().scale(2.0f, 2.0f);
        // The 16-pixel badge is drawn at -8,-8 so that, doubled, it stays centred on the
        // translated point.
        ctx.method_25291(class_10799.field_56883, badgeId, -8, -8, 0.0f, 0.0f, 16, 16, 16, 16, 0xFFFFFFFF);
        ctx.method_51448().popMatrix();
        ctx.method_27534(field_22793, class_2561.method_43470(tier), cx, cy - 52, MCPVPRClient.getTierColor(tier));

        // Who you were hunting / who was hunting you
        String subtitle = role.equals("Speedrunner")
                ? "§7Hunted by §f" + String.join("§7, §f", hunterNames)
                : "§7Runner: §f" + runnerName;
        ctx.method_27534(field_22793, class_2561.method_43470(subtitle), cx, cy - 40, 0xFFFFFFFF);

        // Role + reason
        class_1799 roleIcon = new class_1799(role.equals("Speedrunner") ? class_1802.field_8449 : class_1802.field_8251);
        String roleText = role.toUpperCase();
        // 20 pixels are reserved for the item icon, and the icon and text are centred together.
        int roleW = 20 + field_22793.method_1727(roleText);
        int rx = cx - roleW / 2;
        ctx.method_51427(roleIcon, rx, cy - 30);
        ctx.method_27535(field_22793, class_2561.method_43470("§7" + roleText), rx + 20, cy - 26, 0xFFFFFFFF);

        ctx.method_27534(field_22793, class_2561.method_43470(reasonLine(reason, won, role)), cx, cy - 12, 0xFFFFFFFF);

        // Separator
        ctx.method_25294(panelX + 16, cy + 2, panelX + panelW - 16, cy + 3, 0xFF2A2A44);

        if (wasUnranked && statsReady) {
            ctx.method_51448().pushMatrix();
            ctx.method_51448().translate(cx, cy + 16.0f);
            ctx.method_51448().scale(1.4f, 1.4f);
            ctx.method_27534(field_22793,
                    class_2561.method_43470("§7Placement §f" + newStats.placements() + "§7/§f10"), 0, 0, 0xFFFFFFFF);
            ctx.method_51448().popMatrix();
        } else if (!statsReady) {
            // Cycles 0 to 3 dots, one step every 400 ms of wall-clock time.
            String dots = ".".repeat((int) (System.currentTimeMillis() / 400 % 4));
            ctx.method_27534(field_22793, class_2561.method_43470("§7Fetching ranking" + dots), cx, cy + 16, 0xFFFFFFFF);
        } else {
            // Zero and gains get a plus sign, while losses carry their own minus; the colour
            // follows the match result, not the sign.
            String sign = displayDiff >= 0 ? "+" : "";
            String diffColor = won ? "§a" : "§c";
            ctx.method_51448().pushMatrix();
            ctx.method_51448().translate(cx, cy + 14.0f);
            ctx.method_51448().scale(1.8f, 1.8f);
            ctx.method_27534(field_22793,
                    class_2561.method_43470(diffColor + "§l" + sign + displayDiff + " ELO"), 0, 0, 0xFFFFFFFF);
            ctx.method_51448().popMatrix();
            ctx.method_27534(field_22793, class_2561.method_43470("§8" + prevElo + " §7→ §f" + displayElo), cx, cy + 30, 0xFFFFFFFF);
        }

        // Second separator
        ctx.method_25294(panelX + 16, cy + 70, panelX + panelW - 16, cy + 71, 0xFF2A2A44);

        if (statsReady) {
            // A rank of 0 or less shows a dash.
            String rankStr = newStats.rank() > 0 ? "§f#" + newStats.rank() : "§8—";
            // Losses are derived from total matches minus wins, clamped so they never go negative.
            int losses = Math.max(0, newStats.totalMatches() - newStats.wins());
            // A star marks a win at or above the stored peak; the shown peak is the larger of the
            // stored peak and the new ELO.
            boolean newPeak = won && newElo >= newStats.peakElo();
            drawStatCell(ctx, cx - 105, cy + 92, "Rank", rankStr);
            drawStatCell(ctx, cx - 35, cy + 92, "Record", "§f" + newStats.wins() + "W §8/ §f" + losses + "L");
            drawStatCell(ctx, cx + 35, cy + 92, "Win Rate", String.format("§f%.0f%%", newStats.winRate()));
            drawStatCell(ctx, cx + 105, cy + 92, "Peak ELO",
                    (newPeak ? "§6" : "§f") + Math.max(newStats.peakElo(), newElo) + (newPeak ? "★" : ""));
        }

        // Drawn last so the Continue button sits above the panel.
        super.method_25394(ctx, mouseX, mouseY, delta);
    }

    @Override
    public void method_25419() {
        // Closing goes to the Manhunt screen too, over a freshly obtained main menu.
        field_22787.method_1507(new ManhuntScreen(PvPMenuScreen.mainMenu()));
    }
}
