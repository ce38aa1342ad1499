/*
 * Shows the outcome of a finished match: victory or defeat, the tier badge, the ELO change with
 * its breakdown, coins, a stat row and an animated rank-up overlay. It runs in one of two modes.
 * In instant mode the fully computed result is taken from the static pendingResult. In lazy mode
 * only the stats from before the match are known, so the new stats are fetched through APIClient
 * and the change is the difference between the two. The tick method starts the fetches once, and
 * their callbacks hand results to the client thread, where they fill fields that the render method
 * reads every frame. Both the Continue button and closing lead to KitProgressScreen, returning to
 * returnScreen or to PvPMenuScreen.mainMenu() and clearing returnScreen.
 */
package org.drabedex.client;

import net.minecraft.class_10799;
import net.minecraft.class_1109;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class PostMatchScreen extends class_437 {

    /**
     * eloChange is the total change, so render recovers the old ELO as newElo minus eloChange. Any
     * part of eloChange not covered by baseChange, streakBonus and perfBonus is shown as Opponent
     * Quality. A negative myScore or oppScore hides the score.
     */
    public record MatchResult(boolean won, int eloChange, int newElo,
                              String tier, int placements, String opponent, String kit,
                              boolean isPlacement, int winStreak, boolean rankUp,
                              int baseChange, int streakBonus, int perfBonus,
                              int myScore, int oppScore) {}
    /** Result picked up (and cleared) by the no-arg constructor. */
    public static volatile MatchResult pendingResult = null;
    /** Where to go when this screen closes (null = main menu). */
    public static volatile class_437 returnScreen = null;

    /**
     * Coin amounts are only displayed here, +25 for a win and +10 for a loss, beside the fetched
     * balance.
     */
    private static final int COINS_WIN  = 25;
    private static final int COINS_LOSS = 10;

    private final String kit;
    private final boolean won;
    private final String opponentName;
    private final int myScore, oppScore;

    /**
     * newStats stays null until the stats callback runs. coinsBalance -1 means the balance is
     * unknown, and the balance text is then left out.
     */
    private APIClient.PlayerStats newStats = null;
    private int coinsBalance = -1;
    private final MatchResult instantResult;
    /**
     * When false and instantResult is null there is nothing to show, and both method_25426 and
     * render close the screen at once.
     */
    private final boolean lazyMode;
    private final APIClient.PlayerStats prevStats;
    private boolean statsReady = false;
    /** Ticks to wait before the first stats fetch. */
    private int fetchDelayTicks = 40;
    /**
     * Set before the requests go out, so every later tick returns early even if a response never
     * arrives.
     */
    private boolean fetchStarted = false;
    /**
     * Advanced by the render delta, not by tick calls, up to ELO_ANIM_TICKS. rankUpTick works the
     * same way up to RANKUP_ANIM_TICKS.
     */
    private float eloAnimTick = 0;
    private static final float ELO_ANIM_TICKS = 50f;
    private float rankUpTick = 0;
    private static final float RANKUP_ANIM_TICKS = 70f;
    /**
     * Set from the instant result or from the lazy fetch comparison. rankUpSoundPlayed keeps the
     * sound to a single play.
     */
    private boolean doingRankUp = false;
    private boolean rankUpSoundPlayed = false;

    /** Instant mode: shows the pending result right away. */
    public PostMatchScreen() {
        super(class_2561.method_43470("Match Result"));
        this.instantResult   = pendingResult;
        // Clearing right after reading makes the result single-use, so a second no-arg screen does
        // not show the same match again.
        pendingResult        = null;
        this.lazyMode        = false;
        this.prevStats       = null;
        // The result is already known, so the fetch runs on the first tick and only fills the stat
        // row and the coin balance.
        this.fetchDelayTicks = 0;
        if (instantResult != null) {
            this.kit          = instantResult.kit();
            this.won          = instantResult.won();
            this.opponentName = instantResult.opponent();
            this.doingRankUp  = instantResult.rankUp();
            this.myScore      = instantResult.myScore();
            this.oppScore     = instantResult.oppScore();
        } else {
            // Placeholders only: this screen closes itself in method_25426 and render, and
            // doingRankUp stays false.
            this.kit          = "Sword";
            this.won          = false;
            this.opponentName = "";
            this.myScore      = -1;
            this.oppScore     = -1;
        }
    }

    /** Lazy mode: fetches the new stats and compares them with the previous ones. */
    public PostMatchScreen(String kit, boolean won, String opponentName,
                           APIClient.PlayerStats prevStats, int myScore, int oppScore) {
        // prevStats may be null, and render then treats the player as Unranked at 1000 ELO.
        // fetchDelayTicks keeps its default of 40 ticks.
        super(class_2561.method_43470("Match Result"));
        this.kit          = kit;
        this.won          = won;
        this.opponentName = opponentName;
        this.prevStats    = prevStats;
        this.lazyMode     = true;
        this.instantResult = null;
        this.myScore      = myScore;
        this.oppScore     = oppScore;
    }

    @Override
    protected void method_25426() {
        // Closing here goes through method_25419, so even an empty screen leads to
        // KitProgressScreen.
        if (!lazyMode && instantResult == null) { method_25419(); return; }
        // Destination captured when the button is built. The button clears returnScreen when
        // pressed.
        class_437 returnTo = returnScreen != null ? returnScreen : PvPMenuScreen.mainMenu();
        // Centered button 120 wide at width/2 - 60, from cy+112 to cy+134, inside the panel, which
        // ends at cy+140.
        method_37063(class_4185.method_46430(
                class_2561.method_43470("Continue"),
                btn -> {
                    returnScreen = null;
                    field_22787.method_1507(new KitProgressScreen(returnTo, kit));
                }).method_46434(field_22789 / 2 - 60, field_22790 / 2 + 112, 120, 22).method_46431());
    }

    /** Derives the performance bonus from the score for display in lazy mode. */
    private static int mirroredPerfBonus(String kit, boolean won, int myScore, int oppScore) {
        // Only the Sword, Axe and Pot kits get a derived bonus. A negative score means none is
        // known, and the result is 0.
        boolean eligible = kit.equalsIgnoreCase("Sword") || kit.equalsIgnoreCase("Axe")
                || kit.equalsIgnoreCase("Pot");
        if (!eligible || myScore < 0 || oppScore < 0) return 0;
        if (won) {
            // Examples: won 2-0 gives +5 and won 2-1 gives 0. Lost 0-2 gives -2, lost 1-2 gives +2
            // and any other loss gives 0.
            if (myScore == 2 && oppScore == 0) return 5;  // Flawless
            return 0;                                      // Dominant: no separate row
        }
        if (oppScore == 2 && myScore == 0) return -2;     // Swept
        if (oppScore == 2 && myScore == 1) return  2;     // Close (1-2)
        return 0;                                          // Fought Hard: no row
    }

    /**
     * Gray label centered on cx with the value centered 10 pixels below it. Render uses it for the
     * four columns of the stat row.
     */
    private void drawStatCell(class_332 g, int cx, int y, String label, String value) {
        g.method_27534(field_22793, class_2561.method_43470("§8" + label), cx, y, -1);
        g.method_27534(field_22793, class_2561.method_43470(value), cx, y + 10, -1);
    }

    @Override
    public void method_25393() {
        if (fetchStarted) return;
        // Counts the delay down by one per tick call. Lazy mode therefore waits 40 calls before
        // asking for the new stats.
        if (fetchDelayTicks > 0) { fetchDelayTicks--; return; }
        fetchStarted = true;
        // The player name comes from the client session and is used for both requests.
        String playerName = class_310.method_1551().method_1548().method_1676();
        APIClient.getPlayerStats(playerName, kit).thenAccept(s ->
                class_310.method_1551().execute(() -> {
                    newStats    = s;
                    statsReady  = true;
                    // Detect rank-up for lazy panels that showed before the response arrived.
                    if (lazyMode && prevStats != null && s != null
                            && !prevStats.tier().equalsIgnoreCase(s.tier())
                            && (won || prevStats.tier().equalsIgnoreCase("Unranked"))) {
                        doingRankUp = true;
                    }
                }));
        // A null response leaves coinsBalance at -1, so the balance stays hidden.
        APIClient.getCosmetics(playerName).thenAccept(c -> {
            if (c != null) class_310.method_1551().execute(() -> coinsBalance = c.coins());
        });
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        // Same empty-screen guard as method_25426, in case render runs before that close takes
        // effect.
        if (!lazyMode && instantResult == null) { method_25419(); return; }

        int cx = field_22789 / 2, cy = field_22790 / 2;

        // ── Resolve stats — use instant data immediately if available ─
        String newTier; boolean inPlacement; int newPlacements;
        int winStreak, actualOldElo, newElo, totalChange, baseChange, streakBonus, perfBonus;
        // Lazy change is new ELO minus the previous ELO. Until the response arrives the new value
        // equals the old one and the change is 0.
        if (lazyMode) {
            if (statsReady && newStats != null) {
                newTier = newStats.tier();
                inPlacement = newStats.tier().equalsIgnoreCase("Unranked");
                newPlacements = newStats.placements();
                actualOldElo  = prevStats != null ? prevStats.elo() : 1000;
                newElo        = newStats.elo();
                totalChange   = newStats.elo() - actualOldElo;
            } else {
                // Stats not yet back — show placeholder row so the panel is never blank.
                newTier = prevStats != null ? prevStats.tier() : "Unranked";
                inPlacement = prevStats == null || prevStats.tier().equalsIgnoreCase("Unranked");
                newPlacements = prevStats != null ? prevStats.placements() : 0;
                actualOldElo = prevStats != null ? prevStats.elo() : 1000;
                newElo = actualOldElo; totalChange = 0;
            }
            // Lazy mode has no streak data. The perf bonus is estimated only once a change is
            // known, and base is the remainder. Example: Sword, won 2-0, total +20 gives perf 5
            // and base 15.
            winStreak = 0; streakBonus = 0;
            perfBonus = totalChange != 0
                    ? mirroredPerfBonus(kit, won, myScore, oppScore) : 0;
            baseChange = totalChange - perfBonus;
        } else {
            newTier = instantResult.tier();
            inPlacement = instantResult.isPlacement();
            newPlacements = instantResult.placements();
            winStreak = instantResult.winStreak();
            // Example: newElo 1215 with eloChange 15 gives an old ELO of 1200.
            actualOldElo = instantResult.newElo() - instantResult.eloChange();
            newElo       = instantResult.newElo();
            totalChange  = instantResult.eloChange();
            baseChange   = instantResult.baseChange();
            streakBonus  = instantResult.streakBonus();
            perfBonus    = instantResult.perfBonus();
        }
        // Whatever the breakdown rows don't cover is shown as opponent quality.
        int oppBonus = 0;
        if (!lazyMode) {
            // Example: total 18, base 12, streak 3, perf 0 gives opponent quality +3. In lazy mode
            // it stays 0 because base already absorbs the remainder.
            oppBonus = totalChange - baseChange - streakBonus - perfBonus;
        }

        // ── ELO animation ────────────────────────────────────────────
        if (lazyMode && statsReady && eloAnimTick < ELO_ANIM_TICKS) eloAnimTick += delta;
        float eloAnim = lazyMode ? (statsReady ? Math.min(1f, eloAnimTick / ELO_ANIM_TICKS) : 0f) : 1f;
        // Quadratic ease-out. At eloAnim 0.5 the eased value is 0.75, so a change from 1000 to
        // 1020 shows 1015 and +15 at that point.
        float eEased  = 1f - (1f - eloAnim) * (1f - eloAnim);
        int dispOldElo = actualOldElo;
        int dispNewElo = Math.round(actualOldElo + eEased * (newElo - actualOldElo));
        int dispChange = Math.round(eEased * totalChange);

        // ── Background ────────────────────────────────────────────────
        g.method_25294(0, 0, field_22789, field_22790, 0xAA000000);

        // Panel
        int pw = 300, ph = 270, px = cx - pw / 2, py = cy - 130;
        g.method_25294(px, py, px + pw, py + ph, 0xEE0C0C1A);
        int border = won ? 0xFF224422 : 0xFF442222;
        g.method_25294(px, py, px + pw, py + 1, border);
        g.method_25294(px, py + ph - 1, px + pw, py + ph, border);
        g.method_25294(px, py, px + 1, py + ph, border);
        g.method_25294(px + pw - 1, py, px + pw, py + ph, border);

        // Header stripe
        g.method_25294(px, py, px + pw, py + 36, won ? 0xFF142814 : 0xFF281414);
        g.method_25294(px, py + 35, px + pw, py + 36, won ? 0xFF44AA44 : 0xFFAA4444);

        // VICTORY / DEFEAT
        var vdPose = g.method_51448(); vdPose.pushMatrix();
        vdPose.translate(cx, cy - 116f); vdPose.scale(1.5f, 1.5f);
        g.method_27534(field_22793, class_2561.method_43470(won ? "§a§lVICTORY" : "§c§lDEFEAT"), 0, -4, -1);
        vdPose.popMatrix();

        // Badge + tier
        class_2960 badge = MCPVPRClient.getBadgeIdentifier(newTier);
        var bpose = g.method_51448(); bpose.pushMatrix();
        bpose.translate(cx, cy - 76f); bpose.scale(2f, 2f);
        g.method_25291(class_10799.field_56883, badge, -8, -8, 0f, 0f, 16, 16, 16, 16, -1);
        bpose.popMatrix();
        g.method_27534(field_22793, class_2561.method_43470(newTier), cx, cy - 52, MCPVPRClient.getTierColor(newTier));

        // Opponent + score
        String oppStr = "§7vs. §f" + opponentName;
        // The score is appended only when both values are non-negative.
        if (myScore >= 0 && oppScore >= 0)
            oppStr += "  §8•  §a" + myScore + " §7- §c" + oppScore;
        g.method_27534(field_22793, class_2561.method_43470(oppStr), cx, cy - 40, -1);

        // Kit
        class_1799 icon = MCPVPRClient.getIconForKit(kit);
        // 20 pixels cover the item icon and a gap, so the icon and kit name are centered together.
        int iconTotalW = 20 + field_22793.method_1727(kit);
        int iconX = cx - iconTotalW / 2;
        g.method_51427(icon, iconX, cy - 30);
        g.method_27535(field_22793, class_2561.method_43470("§7" + kit), iconX + 20, cy - 26, -1);

        g.method_25294(px + 16, cy - 12, px + pw - 16, cy - 11, 0xFF2A2A44);

        // Three states: placement progress (instant, or lazy once stats are ready), an animated
        // loading line, or the ELO view. The dots cycle through 0 to 3 every 400 ms.
        if (inPlacement && (!lazyMode || statsReady)) {
            var pPose = g.method_51448(); pPose.pushMatrix();
            pPose.translate(cx, cy + 4f); pPose.scale(1.4f, 1.4f);
            g.method_27534(field_22793, class_2561.method_43470("§7Placement §f" + newPlacements + "§7/§f10"), 0, 0, -1);
            pPose.popMatrix();
        } else if (lazyMode && !statsReady) {
            int dots = (int)((System.currentTimeMillis() / 400) % 4);
            g.method_27534(field_22793, class_2561.method_43470("§7Fetching ranking" + ".".repeat(dots)), cx, cy + 4, -1);
        } else {
            // Only positive values and zero get a "+", because negative numbers carry their own
            // minus. The color follows win or loss, not the sign.
            String sign = dispChange >= 0 ? "+" : "";
            String cc   = won ? "§a" : "§c";
            var ePose = g.method_51448(); ePose.pushMatrix();
            ePose.translate(cx, cy + 2f); ePose.scale(1.8f, 1.8f);
            g.method_27534(field_22793, class_2561.method_43470(cc + "§l" + sign + dispChange + " ELO"), 0, 0, -1);
            ePose.popMatrix();
            g.method_27534(field_22793, class_2561.method_43470("§8" + dispOldElo + " §7→ §f" + dispNewElo),
                    cx, cy + 18, -1);

            // Breakdown
            int bY = cy + 32;
            int bLabelX = cx - 70;
            int bValX   = cx + 70;

            if (baseChange != 0) {
                String baseSign = baseChange >= 0 ? "+" : "";
                g.method_27535(field_22793, class_2561.method_43470("§7Base ELO"), bLabelX, bY, -1);
                g.method_27535(field_22793, class_2561.method_43470(cc + baseSign + baseChange),
                        bValX - field_22793.method_1727(baseSign + baseChange), bY, -1);
                bY += 11;
            }
            if (streakBonus > 0) {
                // A streak above 1 adds a multiplier, for example "Win Streak (3x)".
                String streakLabel = "Win Streak" + (winStreak > 1 ? " (" + winStreak + "x)" : "");
                g.method_27535(field_22793, class_2561.method_43470("§6" + streakLabel), bLabelX, bY, -1);
                g.method_27535(field_22793, class_2561.method_43470("§6+" + streakBonus),
                        bValX - field_22793.method_1727("+" + streakBonus), bY, -1);
                bY += 11;
            }
            if (perfBonus != 0) {
                boolean isCrystal = kit.equalsIgnoreCase("Crystal");
                boolean isMaceSpear = kit.equalsIgnoreCase("Mace") || kit.equalsIgnoreCase("Spear");
                boolean isNetheriteOP = kit.equalsIgnoreCase("NetheriteOP");
                boolean isCart = kit.equalsIgnoreCase("Cart");
                boolean isSMP = kit.equalsIgnoreCase("SMP");
                String perfLabel;
                // Kit-specific labels come first. Other kits fall back to a label chosen by score.
                // On a loss, a negative bonus is always labelled Swept (0-2), whatever the kit.
                if (won) {
                    perfLabel = isCrystal     ? "§bTotem Economy"
                            :   isMaceSpear   ? "§bGear Intact"
                            :   isNetheriteOP ? "§bPots to Spare"
                            :   isCart        ? "§bCart Stockpile"
                            :   isSMP         ? "§bResources Intact"
                            : myScore == 2 && oppScore == 0 ? "§bFlawless (2-0)" : "§bDominant Win";
                } else {
                    perfLabel = perfBonus > 0
                            ? (isCrystal     ? "§bTotem War"
                            :  isMaceSpear   ? "§bArmor Shredder"
                            :  isNetheriteOP ? "§bPot Drainer"
                            :  isCart        ? "§bDemolition War"
                            :  isSMP         ? "§bWar of Attrition"
                            : oppScore == 2 && myScore == 1 ? "§bClose Match (1-2)" : "§bFought Hard")
                            : "§cSwept (0-2)";
                }
                String perfSign = perfBonus > 0 ? "+" : "";
                g.method_27535(field_22793, class_2561.method_43470(perfLabel), bLabelX, bY, -1);
                g.method_27535(field_22793, class_2561.method_43470((perfBonus > 0 ? "§b" : "§c") + perfSign + perfBonus),
                        bValX - field_22793.method_1727(perfSign + perfBonus), bY, -1);
                bY += 11;
            }
            if (oppBonus != 0) {
                String oppSign = oppBonus > 0 ? "+" : "";
                g.method_27535(field_22793, class_2561.method_43470("§7Opponent Quality"), bLabelX, bY, -1);
                g.method_27535(field_22793, class_2561.method_43470(cc + oppSign + oppBonus),
                        bValX - field_22793.method_1727(oppSign + oppBonus), bY, -1);
            }
        }

        // Divider
        g.method_25294(px + 16, cy + 70, px + pw - 16, cy + 71, 0xFF2A2A44);

        // Coins (in lazy mode only once a non-zero ELO change is known)
        boolean coinsEarned = !lazyMode || (statsReady && totalChange != 0);
        if (coinsEarned) {
            int earned = won ? COINS_WIN : COINS_LOSS;
            String bal  = coinsBalance >= 0 ? "  §8(balance: §6" + coinsBalance + "§8)" : "";
            g.method_27534(field_22793, class_2561.method_43470("§6+" + earned + " coins" + bal), cx, cy + 78, -1);
        }

        // Stat row
        if (statsReady && newStats != null) {
            // A rank of 0 or less shows a dash. A lower rank number is better, so a move from 12
            // to 9 shows ▲3.
            String rankStr = newStats.rank() > 0 ? "§f#" + newStats.rank() : "§8—";
            if (lazyMode && prevStats != null && prevStats.rank() > 0 && newStats.rank() > 0
                    && prevStats.rank() != newStats.rank()) {
                int rankDelta = prevStats.rank() - newStats.rank();
                rankStr += (rankDelta > 0 ? " §a▲" + rankDelta : " §c▼" + (-rankDelta));
            }
            // Clamped so inconsistent totals never show negative losses.
            int losses = Math.max(0, newStats.totalMatches() - newStats.wins());
            // A star marks a win whose new ELO reaches the stored peak. The shown peak is the
            // larger of the two values.
            boolean statsPeakEarned = won && newElo >= newStats.peakElo();
            // Four cells spaced 70 pixels apart, symmetric about cx.
            drawStatCell(g, cx - 105, cy + 92, "Rank",     rankStr);
            drawStatCell(g, cx -  35, cy + 92, "Record",   "§f" + newStats.wins() + "W §8/ §f" + losses + "L");
            drawStatCell(g, cx +  35, cy + 92, "Win Rate", String.format("§f%.0f%%", newStats.winRate()));
            drawStatCell(g, cx + 105, cy + 92, "Peak ELO",
                    (statsPeakEarned ? "§6" : "§f")
                            + Math.max(newStats.peakElo(), newElo)
                            + (statsPeakEarned ? "★" : ""));
        }

        // Draws the Continue button before the overlay, so the overlay covers it while it plays.
        super.method_25394(g, mouseX, mouseY, delta);

        // ── Rank-up overlay ───────────────────────────────────────────
        if (doingRankUp && rankUpTick < RANKUP_ANIM_TICKS) {
            rankUpTick += delta;
            if (!rankUpSoundPlayed) {
                rankUpSoundPlayed = true;
                class_310.method_1551().method_1483().method_4873(
                        class_1109.method_4757(class_3417.field_15195, 1.0f, 1.0f));
            }
            // raw reaches 1 at 49 of 70 units. Scale rises 0 to 3.5 with ease-out until raw 0.6,
            // then falls linearly to 2.0. Examples: raw 0.3 gives 2.625 and raw 0.8 gives 2.75.
            float raw  = Math.min(1f, rankUpTick / (RANKUP_ANIM_TICKS - 21f));
            float scale = raw < 0.6f
                    ? 3.5f * (raw / 0.6f) * (2f - raw / 0.6f)
                    : 3.5f - 1.5f * ((raw - 0.6f) / 0.4f);
            // Fades in over the first 10 units. The dim layer is black, with alpha rising to 160
            // of 255.
            float alpha = Math.min(1f, rankUpTick / 10f);
            int bgA  = (int)(alpha * 160);
            g.method_25294(0, 0, field_22789, field_22790, (bgA << 24));
            class_2960 bigBadge = MCPVPRClient.getBadgeIdentifier(newTier);
            var rp = g.method_51448(); rp.pushMatrix();
            rp.translate(cx, cy - 20f); rp.scale(scale, scale);
            g.method_25291(class_10799.field_56883, bigBadge, -8, -8, 0f, 0f, 16, 16, 16, 16, -1);
            rp.popMatrix();
            if (raw > 0.3f) {
                // Text alpha ramps from raw 0.3 to 0.7. At raw 0.5 it is 127, placed in the top
                // byte over an orange RGB.
                int ta = (int)(Math.min(1f, (raw - 0.3f) / 0.4f) * 255);
                var tp = g.method_51448(); tp.pushMatrix();
                tp.translate(cx, cy + 30f); tp.scale(1.8f, 1.8f);
                g.method_27534(field_22793, class_2561.method_43470("RANK UP!"), 0, 0, (ta << 24) | 0xFFAA00);
                tp.popMatrix();
                g.method_27534(field_22793, class_2561.method_43470(newTier), cx, cy + 54, MCPVPRClient.getTierColor(newTier));
            }
        }
    }

    @Override public boolean method_25421() { return false; }
    @Override public boolean method_25422() { return true; }

    @Override public void method_25419() {
        // Goes to the same destination as Continue. Clearing returnScreen keeps a later screen
        // from reusing a stale target.
        class_437 returnTo = returnScreen != null ? returnScreen : PvPMenuScreen.mainMenu();
        returnScreen = null;
        field_22787.method_1507(new KitProgressScreen(returnTo, kit));
    }
}
