/*
 * Shows a pre-match versus screen: two player cards, or two team lineups, on a themed and animated
 * backdrop. The backdrop is split by a procedurally generated crack whose glow fills downward as a
 * loading bar. The constructor picks a theme from the two names and the kit. Setup registers the
 * opponent, builds the models and team lists, and starts background stats and profile lookups.
 * Each tick advances a loading counter, starts the relay connection after a delay, and calls
 * finishAndClose when the match starts; the crack then races to the bottom and the screen closes
 * itself. A preview mode skips all tick logic and lets the user cycle themes.
 */
package org.drabedex.client;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1068;
import net.minecraft.class_10799;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5602;
import net.minecraft.class_591;
import net.minecraft.class_745;
import net.minecraft.class_8685;

/**
 * Tick, render and input handlers all share this mutable state; only teamStats is a concurrent
 * map, because fetchTeamStats fills it from future callbacks that may run off the render thread.
 */
public class VersusScreen extends class_437 {
    /**
     * Drawn 64x64 and shifted 22 px left of the divider, in both the 1v1 and the team layout.
     */
    private static final class_2960 VS_ICON = class_2960.method_60655("mcpvpranked", "textures/gui/vs.png");

    /**
     * Set once in the constructor; myName and oppName also seed both the theme choice and the
     * crack shape, and a tier of "Unranked" swaps the ELO line for a plain label.
     */
    private final String myTier, myWinrate, oppTier, oppWinrate, myName, oppName, kit;
    private final int myElo, oppElo;
    /**
     * Recomputed in method_25426 from the manhunt override or MatchTracker, so its value before
     * setup has no effect on drawing.
     */
    private boolean teamMode = false;
    /**
     * The order matters: teamModels holds my members first and then the enemy members, offset by
     * myTeam.size().
     */
    private final List<String> myTeam = new ArrayList<>(), enemyTeam = new ArrayList<>();

    /**
     * Starts with an offline-style profile and may be swapped on the client thread once the name
     * lookup answers.
     */
    private class_1657 oppEntity;
    private class_591 myModel, oppModel;

    /**
     * One model per team member, created during setup, indexed as described for myTeam and
     * enemyTeam.
     */
    private final List<class_591> teamModels = new ArrayList<>();
    /**
     * Keyed by player name; render reads it each frame, so ELO lines appear whenever a lookup
     * completes, and a null result leaves no entry.
     */
    private final Map<String, APIClient.PlayerStats> teamStats = new ConcurrentHashMap<>();

    /**
     * Counts ticks, not frames; it drives the loading curve and the 800-tick timeout, and in
     * normal mode it stops rising once the match has started.
     */
    private int ticksOpen = 0;
    private boolean hasBailedOut = false; // prevent re-entry after failed match

    // --- Pluggable theme: dramatic bg gradient + crack colors ---
    private static final VsTheme[] THEMES = {
        new VsTheme("AZURE", -16446945, -15391414, 574597631, 570478847, -11549705, -1002455, 0),
        new VsTheme("EMBER", -15071741, -11922168, 587164202, 587186509, -34253, -11930, 3),
        new VsTheme("VOID", -16055533, -14021819, 582045183, 587156952, -5157377, -9508865, 4),
        new VsTheme("TOXIC", -16509942, -15844836, 574947208, 582418239, -9699477, -1507495, 2),
        new VsTheme("ROYAL", -16120028, -14411170, 576482303, 586200105, -1002455, -7692033, 1),
        new VsTheme("FROST", -16378592, -15581092, 578873599, 584513279, -4657921, -10696984, 2),
        new VsTheme("CRIMSON", -15334646, -11924968, 587150165, 587168394, -45730, -15673, 4),
        new VsTheme("SOLAR", -14806528, -10732798, 587186944, 587198601, -15616, -1, 3),
        new VsTheme("ABYSS", -16707569, -16501445, 570484160, 570462384, -13900857, -8390145, 1),
        new VsTheme("NEON", -16317938, -15006408, 587148693, 570484223, -53867, -16718337, 2),
        new VsTheme("JADE", -16575986, -16041428, 570480271, 577175490, -12985950, -2555922, 0),
        new VsTheme("OBSIDIAN", -16514042, -14935006, 587202559, 581610154, -1513232, -6641731, 4),
        new VsTheme("BLOOM", -15465702, -12053937, 587164383, 587182038, -34081, -9742, 2),
        new VsTheme("STORM", -16118252, -14405564, 579840200, 587202559, -4598017, -3416, 0),
        new VsTheme("DUNE", -15397371, -12177127, 585148508, 587194531, -1525646, -3895, 3)
    };
    /**
     * Index into THEMES; pickTheme and cycleTheme keep it in range, and theme() wraps it again
     * with floorMod.
     */
    private int themeIndex;
    /**
     * Wall-clock start time; the intro ease and the preview loop measure from it, so they are
     * independent of the tick rate.
     */
    private final long openedAtMs = System.currentTimeMillis();

    // --- Inferno crack: trunk + branches + spurs ---
    private final List<int[]> crackSegs = new ArrayList<>();
    /**
     * Trunk x for every screen row, plus one extra row; drawDivider uses it to place the glowing
     * tip at the fill line.
     */
    private int[] trunkX;
    /**
     * Screen size the crack was built for; -1 forces a build on the first draw, and any later
     * mismatch triggers a rebuild.
     */
    private int crackW = -1, crackH = -1;

    // --- Completion: crack races from current position to bottom, then closes ---
    private long completingAtMs = 0;
    /**
     * Progress captured when completion starts, so the bar keeps going from where it was instead
     * of jumping.
     */
    private float completingFrom = 0f;
    /**
     * The bar reaches full after 260 ms; tick waits a further 40 ms before closing, so the full
     * crack shows briefly.
     */
    private static final long COMPLETE_MS = 260;

    /**
     * Null when the nine-argument constructor is used; a non-null id enables the 60-tick delay and
     * then executeP2PConnection.
     */
    private final String relayId;
    private final String relayRole;
    /**
     * About 3 seconds at 20 ticks per second, the same rate behind the "~40s" for 800 ticks.
     */
    private int connectionDelayTicks = 60;
    /**
     * Set by enterHostWaitingMode: pauses the relay countdown and the timeout, slows the loading
     * curve and changes the status text.
     */
    private boolean hostWaiting = false;
    /**
     * Preview mode returns from tick at once, allows closing, and enables the theme switcher.
     */
    private boolean previewMode = false;
    private class_437 previewParent = null;

    // --- Manhunt override ---
    private boolean manhuntOverride = false;
    /**
     * Copied into myTeam and enemyTeam by addAll during setup, so asManhunt must be given non-null
     * lists.
     */
    private java.util.List<String> mhMyTeam, mhEnemyTeam;
    private String mhMyRole, mhEnemyRole, mhModeLabel;
    /**
     * Once true, tick only keeps requesting the close until another screen replaces this one.
     */
    private boolean closing = false; // double-close guard

    /**
     * Written by drawPreviewHud during render, so the click handler tests the same rectangles that
     * were drawn; they stay -1 until the first preview frame, so earlier clicks fall through.
     */
    private int prevBtnX = -1, nextBtnX = -1, switcherY = -1;
    /**
     * Button width in px; the click test also uses it as the height, which matches the drawn h of
     * 14.
     */
    private static final int SWITCH_BTN = 14;

    /**
     * Builds a random-walk crack down the centre: vertical runs of 5 to 16 px, joined by
     * horizontal jogs of 3 to 11 px kept within the wander distance of the centre, with random
     * side branches. Because the seed depends only on the theme index and names, a rebuild after a
     * resize redraws the same pattern at the new size.
     */
    private void buildCrack() {
        crackSegs.clear();
        // At least one entry even at zero height, plus one extra row that the final fill loop
        // covers.
        trunkX = new int[Math.max(1, this.field_22790) + 1];
        int mid = this.field_22789 / 2;
        // The theme index is part of the seed (index 3 gives 23757 plus the name hash), so each
        // theme gives its own crack; that is why cycleTheme clears the segments.
        java.util.Random r = new java.util.Random(themeIndex * 7919L + (myName + oppName).hashCode());
        // The theme's divider value sets how far the trunk may wander; values not listed, such as
        // 0 and 3, use 12.
        int wander = switch (theme().divider()) {
            case 1 -> 6;
            case 2 -> 16;
            case 4 -> 22;
            default -> 12;
        };
        int x = mid;
        for (int y = 0; y < this.field_22790;) {
            int run = 5 + r.nextInt(12);
            int yEnd = Math.min(this.field_22790, y + run);
            // Each segment is an {x1, y1, x2, y2} rectangle; the trunk is 2 px wide.
            crackSegs.add(new int[]{x, y, x + 2, yEnd});
            // The length guard keeps the write in bounds if a run ends past the array.
            for (int yy = y; yy < yEnd && yy < trunkX.length; yy++) trunkX[yy] = x;
            y = yEnd;
            // Stops before adding a jog below the bottom edge.
            if (y >= this.field_22790) break;
            int dir = r.nextBoolean() ? 1 : -1;
            int step = 3 + r.nextInt(9);
            // Clamped to the wander band; for example, with mid 200, wander 12, x 208 and a +9
            // step, 217 becomes 212.
            int nx = Math.max(mid - wander, Math.min(mid + wander, x + dir * step));
            // The 2 px tall jog spans both x positions, plus 2, so it covers the 2 px trunk at
            // each end.
            crackSegs.add(new int[]{Math.min(x, nx), y, Math.max(x, nx) + 2, y + 2});
            x = nx;
            // 34% chance of a branch in the same direction as the jog and 12% of a smaller depth-1
            // branch the other way, both starting at the jog.
            if (r.nextInt(100) < 34) addBranch(x, y, dir, r, 0);
            if (r.nextInt(100) < 12) addBranch(x, y, -dir, r, 1);
        }
        // Rows never written (at least the extra last row) take the trunk's final x, so the tip
        // lookup never reads an unset row.
        for (int i = 0; i < trunkX.length; i++) if (trunkX[i] == 0) trunkX[i] = x;
        // Records the size so drawDivider only rebuilds when the screen size changes or the
        // segments were cleared.
        crackW = this.field_22789; crackH = this.field_22790;
    }

    /**
     * Draws a staircase branch. Each step is a 1 px horizontal run followed by a vertical run that
     * goes down four times in five and up otherwise, clamped to the screen height. Depth 0 takes 2
     * to 4 steps up to 11 px wide and may spawn depth-1 branches the other way; depth 1 takes 1 or
     * 2 shorter steps and never recurses, so nesting is at most two levels.
     */
    private void addBranch(int ox, int oy, int d, java.util.Random r, int depth) {
        int n = depth == 0 ? 2 + r.nextInt(3) : 1 + r.nextInt(2);
        int bx = ox, by = oy;
        for (int i = 0; i < n; i++) {
            int hx = bx + d * (3 + r.nextInt(depth == 0 ? 9 : 5));
            // Stops the branch once it would come within 4 px of either side edge.
            if (hx < 4 || hx > this.field_22789 - 4) break;
            crackSegs.add(new int[]{Math.min(bx, hx), by, Math.max(bx, hx) + 1, by + 1});
            bx = hx;
            int vy = 2 + r.nextInt(depth == 0 ? 8 : 4);
            vy = r.nextInt(5) == 0 ? by - vy : by + vy;
            vy = Math.max(0, Math.min(this.field_22790, vy));
            crackSegs.add(new int[]{bx, Math.min(by, vy), bx + 1, Math.max(by, vy) + 1});
            by = vy;
            // Only depth-0 branches spawn sub-branches, with a 30% chance per step and in the
            // opposite direction.
            if (depth == 0 && r.nextInt(100) < 30) addBranch(bx, by, -d, r, 1);
        }
    }

    /** Starts the completion animation; the screen closes once the crack reaches the bottom. */
    public void finishAndClose() {
        // Later calls are ignored, so tick can call this every tick while the match runs without
        // restarting the animation.
        if (completingAtMs != 0) return;
        // Must be read before completingAtMs is set; otherwise loadProgress would take the
        // completion branch and return completingFrom, still 0.
        completingFrom = loadProgress();
        completingAtMs = System.currentTimeMillis();
    }

    /**
     * Returns the fill fraction of the crack. In preview it loops every 6 s; during completion it
     * moves linearly from completingFrom to 1 over 260 ms; during the relay delay it rises from 0
     * to 0.33; after that it approaches 0.95 exponentially, so only completion reaches 1.
     */
    private float loadProgress() {
        if (previewMode) {
            long c = System.currentTimeMillis() - openedAtMs;
            return (c % 6000L) / 6000f;
        }
        if (completingAtMs > 0) {
            float t = Math.min(1f, (System.currentTimeMillis() - completingAtMs) / (float) COMPLETE_MS);
            return completingFrom + (1f - completingFrom) * t;
        }
        if (relayId != null && connectionDelayTicks > 0) {
            // For example, with 30 ticks left: (1 - 0.5) * 0.33 = 0.165.
            return (1f - connectionDelayTicks / 60f) * 0.33f;
        }
        // Subtracts the 60 relay ticks so the curve starts where the delay phase ended, at 0.33.
        float t = ticksOpen - (relayId != null ? 60f : 0f);
        // The time constant is 20 * 3.5 = 70 ticks, or 120 while host waiting; at t = 70 normally,
        // load = 1 - e^-1 ≈ 0.632, giving about 0.72.
        float load = 1f - (float) Math.exp(-Math.max(0f, t) / 20f / (hostWaiting ? 6.0 : 3.5));
        return Math.min(0.95f, 0.33f + 0.62f * load);
    }

    private VsTheme theme() {
        // floorMod keeps any stored index, including a negative one, inside the array.
        return THEMES[Math.floorMod(themeIndex, THEMES.length)];
    }

    /**
     * Orders the two names before hashing, so swapping a and b gives the same theme and both sides
     * of a match see one theme; nulls count as "". For example, ("Bob", "Al", "X") hashes
     * "Al|Bob|X".
     */
    private static int pickTheme(String a, String b, String k) {
        String aa = a == null ? "" : a, bb = b == null ? "" : b;
        String pair = aa.compareTo(bb) <= 0 ? aa + "|" + bb : bb + "|" + aa;
        return Math.floorMod((pair + "|" + (k == null ? "" : k)).hashCode(), THEMES.length);
    }

    private float intro() {
        // Runs from 0 to 1 over 420 ms; at 210 ms, t = 0.5 gives 1 - 0.125 = 0.875.
        float t = Math.min(1f, (System.currentTimeMillis() - openedAtMs) / 420f);
        return 1f - (float) Math.pow(1f - t, 3); // ease-out cubic
    }

    public void enterHostWaitingMode() { this.hostWaiting = true; }

    public boolean isManhuntMode() {
        return manhuntOverride;
    }

    /**
     * Must be called before setup, because method_25426 reads the override to choose the team
     * layout and copy the lists; returns this for chaining.
     */
    public VersusScreen asManhunt(java.util.List<String> myTeam, String myRole,
                                  java.util.List<String> enemyTeam, String enemyRole, String label) {
        this.manhuntOverride = true;
        this.mhMyTeam = myTeam;
        this.mhMyRole = myRole;
        this.mhEnemyTeam = enemyTeam;
        this.mhEnemyRole = enemyRole;
        this.mhModeLabel = label;
        return this;
    }

    /**
     * Turns off all tick logic, allows closing, enables the theme switcher, and makes close return
     * to parent; returns this for chaining.
     */
    public VersusScreen asPreview(class_437 parent) {
        this.previewMode = true;
        this.previewParent = parent;
        return this;
    }

    public static VersusScreen createPreview(class_437 parent) {
        class_310 mc = class_310.method_1551();
        // Falls back to "You" if either lookup returns null.
        String username = mc != null && mc.method_1548() != null ? mc.method_1548().method_1676() : "You";
        return new VersusScreen("Diamond", 1842, "68%", "Emerald", 1790, "61%", username, "Opponent", "Crystal")
                .asPreview(parent);
    }

    public VersusScreen(String myTier, int myElo, String myWinrate, String oppTier, int oppElo, String oppWinrate, String myName, String oppName, String kit) {
        // Passes null relay values, so no relay connection or relay delay happens.
        this(myTier, myElo, myWinrate, oppTier, oppElo, oppWinrate, myName, oppName, kit, null, null);
    }

    public VersusScreen(String myTier, int myElo, String myWinrate, String oppTier, int oppElo, String oppWinrate, String myName, String oppName, String kit, String relayId, String relayRole) {
        super(class_2561.method_43470("Versus Screen"));
        this.myTier = myTier; this.myElo = myElo; this.myWinrate = myWinrate;
        this.oppTier = oppTier; this.oppElo = oppElo; this.oppWinrate = oppWinrate;
        this.myName = myName; this.oppName = oppName; this.kit = kit;
        // The theme is fixed at construction from the names and kit; only the preview switcher
        // changes it later.
        this.themeIndex = pickTheme(myName, oppName, kit);
        this.relayId = relayId; this.relayRole = relayRole;
    }

    /**
     * Records the opponent, builds the models, fills the team lists and starts the stats and
     * profile lookups; most steps are skipped when field_22787 is null.
     */
    @Override
    protected void method_25426() {
        super.method_25426();

        // Set the opponent immediately, before anything else
        if (oppName != null && !oppName.isEmpty()) {
            MatchTracker.setOpponent(oppName);
        }

        if (this.field_22787 != null) {
            this.myModel = new class_591(this.field_22787.method_31974().method_32072(class_5602.field_27577), false);
            this.oppModel = new class_591(this.field_22787.method_31974().method_32072(class_5602.field_27577), false);
        }

        // Use MatchTracker to check team mode
        this.teamMode = manhuntOverride || MatchTracker.isTeamMatch();

        // Clears lists and models before refilling, so running setup again does not duplicate
        // members or models.
        if (teamMode && this.field_22787 != null) {
            myTeam.clear(); enemyTeam.clear(); teamModels.clear();
            if (manhuntOverride) {
                myTeam.addAll(mhMyTeam);
                enemyTeam.addAll(mhEnemyTeam);
            } else {
                // Blank CSV entries are dropped and names trimmed; for example, "A, ,B" gives [A,
                // B].
                for (String s : MatchTracker.getMyTeamCsv().split(",")) if (!s.isBlank()) myTeam.add(s.trim());
                for (String s : MatchTracker.getEnemyTeamCsv().split(",")) if (!s.isBlank()) enemyTeam.add(s.trim());
            }

            // Makes sure each side shows at least the 1v1 name when the team data is empty.
            if (myTeam.isEmpty()) myTeam.add(myName);
            if (enemyTeam.isEmpty()) enemyTeam.add(oppName);

            // Models are created in the same order as the lists, so renderTeamSide's global index
            // lines up with each name.
            for (int i = 0; i < myTeam.size() + enemyTeam.size(); i++) {
                teamModels.add(new class_591(this.field_22787.method_31974().method_32072(class_5602.field_27577), false));
            }

            // Fetch stats for all team members
            if (manhuntOverride) {
                // Manhunt lookups use the fixed kit "Manhunt", with each side's role passed as the
                // team argument.
                for (String p : myTeam) fetchTeamStats(p, "Manhunt", mhMyRole);
                for (String p : enemyTeam) fetchTeamStats(p, "Manhunt", mhEnemyRole);
            } else {
                // Regular team matches pass the match's team mode with this screen's kit.
                String team = MatchTracker.getTeamMode();
                for (String p : myTeam) fetchTeamStats(p, kit, team);
                for (String p : enemyTeam) fetchTeamStats(p, kit, team);
            }
        }

        // Opponent entity: offline UUID first, replaced by the real profile once Mojang answers
        if (this.field_22787 != null && this.field_22787.field_1687 != null && this.field_22787.field_1724 != null) {
            // Derives a name-based UUID from "OfflinePlayer:" plus the name; render uses the same
            // derivation to pick a default skin.
            UUID oppUuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + oppName).getBytes(StandardCharsets.UTF_8));
            GameProfile profile = new GameProfile(oppUuid, oppName);
            this.oppEntity = new class_745(this.field_22787.field_1687, profile);
            this.oppEntity.field_6012 = this.field_22787.field_1724.field_6012;

            // The network lookup runs off the calling thread; a non-200 reply or any exception
            // (for example a missing id) keeps the offline entity.
            CompletableFuture.runAsync(() -> {
                try {
                    HttpURLConnection conn = (HttpURLConnection) URI.create("https://api.mojang.com/users/profiles/minecraft/" + oppName).toURL().openConnection();
                    if (conn.getResponseCode() == 200) {
                        InputStreamReader reader = new InputStreamReader(conn.getInputStream());
                        JsonObject json = new Gson().fromJson(reader, JsonObject.class);
                        // Inserts dashes into the 32-character undashed id in the 8-4-4-4-12
                        // layout that UUID.fromString accepts.
                        String uuidStr = json.get("id").getAsString().replaceFirst("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})", "$1-$2-$3-$4-$5");
                        UUID realUuid = UUID.fromString(uuidStr);
                        GameProfile realProfile = new GameProfile(realUuid, oppName);

                        // The replacement entity is built inside execute rather than on the
                        // background thread.
                        this.field_22787.execute(() -> {
                            this.oppEntity = new class_745(this.field_22787.field_1687, realProfile);
                            this.oppEntity.field_6012 = this.field_22787.field_1724.field_6012;
                        });
                    }
                } catch (Exception e) {}
            });
        }
    }

    /**
     * Runs each tick in priority order: preview and bail-out do nothing; closing retries the
     * close; completion waits out its timer; manhunt waits for matchLive; normal mode waits for
     * the match while running the relay countdown and timeout.
     */
    @Override
    public void method_25393() {
        super.method_25393();
        if (previewMode) return; // preview is user-closeable; never auto-close or relay

        // Already bailed out: do nothing more
        if (hasBailedOut) return;

        if (closing) {
            // Acts only while this screen is still the current one (field_1755 == this), so a
            // newer screen is never closed.
            if (this.field_22787 != null && this.field_22787.field_1755 == this) {
                // Checks again inside the deferred task, because another screen may be set before
                // it runs.
                this.field_22787.method_63588(() -> { if (this.field_22787.field_1755 == this) this.field_22787.method_1507(null); });
            }
            return;
        }

        // Cinematic completion — let crack race to the bottom, then close
        if (completingAtMs > 0) {
            // That is 300 ms after finishAndClose: 260 ms of fill plus a 40 ms hold.
            if (System.currentTimeMillis() - completingAtMs >= COMPLETE_MS + 40) {
                closing = true; // guard BEFORE anything that can re-enter tick()
                // Cleared so the client no longer reaches this screen through activeVersusScreen.
                MCPVPRClient.activeVersusScreen = null;
                if (this.field_22787 != null) this.field_22787.method_63588(() -> {
                    if (this.field_22787.field_1755 == this) this.field_22787.method_1507(null);
                });
            }
            return;
        }

        if (manhuntOverride) {
            // Manhunt only counts ticks for the loading curve; it has no relay countdown and no
            // timeout.
            ticksOpen++;
            if (ManhuntConnector.matchLive) finishAndClose(); // gameplay began → load to 100% and close
            return;
        }

        // --- Normal (non-manhunt) behavior ---
        if (MatchTracker.isInMatch()) {
            // Match started — the crack completes, then we close
            finishAndClose();
            return;
        }
        // Only counted before the match starts, since a live match returns above.
        ticksOpen++;

        // Decremented only while above 0, so the connection fires exactly once, when it reaches 0;
        // host waiting pauses it.
        if (!hostWaiting && relayId != null && connectionDelayTicks > 0) {
            connectionDelayTicks--;
            if (connectionDelayTicks == 0 && this.field_22787 != null) {
                // Deferred through method_63588 with the stored relay id, role and kit.
                this.field_22787.method_63588(() -> MCPVPRClient.executeP2PConnection(relayId, relayRole, kit));
            }
        }

        // Safety timeout (~40s)
        if (!hostWaiting && ticksOpen >= 800 && !MatchTracker.isInMatch()) {
            // 800 ticks includes the 60 relay ticks. The flag is set first so later ticks stop;
            // the chat message, stopTracking and menu switch happen only when field_1724 is
            // present, otherwise only the flag and the cleared reference remain.
            hasBailedOut = true;
            MCPVPRClient.activeVersusScreen = null;
            if (this.field_22787 != null && this.field_22787.field_1724 != null) {
                this.field_22787.field_1724.method_7353(class_2561.method_43470("[Ranked] Match failed to start. Returning to menu.").method_27692(class_124.field_1061), false);
                MatchTracker.stopTracking();
                this.field_22787.method_1507(PvPMenuScreen.mainMenu());
            }
        }
    }

    /**
     * The backdrop, divider and header come first, then the team layout (which returns early) or
     * the 1v1 cards; drawPreviewHud comes last on both paths, so the switcher is on top and its
     * click positions match the frame.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        final VsTheme t = theme();
        float intro = intro();
        // Drawn before super so anything super draws appears over the backdrop.
        drawArena(context, t, intro);
        super.method_25394(context, mouseX, mouseY, delta);
        // Layout needs field_22787, but the backdrop above is still drawn without it.
        if (this.field_22787 == null) return;

        // Layout anchored to the divider — works for 1v1 AND NvN
        final int midX = this.field_22789 / 2;
        final int midY = this.field_22790 / 2;

        // Screen split — crack colored by the theme
        drawDivider(context, t, midX);

        drawHeader(context, t, midX, intro);

        if (teamMode) {
            renderTeamSide(context, myTeam, true, midX, midY);
            renderTeamSide(context, enemyTeam, false, midX, midY);

            // VS emblem on the split seam
            context.method_25290(class_10799.field_56883, VS_ICON, midX - 22,
                    this.field_22790 - 68, 0f, 0f, 64, 64, 64, 64);

            // The mode label sits above the emblem and appears only in manhunt with a label set.
            if (manhuntOverride && mhModeLabel != null) {
                context.method_27534(this.field_22793,
                        class_2561.method_43470(mhModeLabel).method_27692(class_124.field_1067),
                        midX, this.field_22790 - 82, t.accent());
            }
            drawPreviewHud(context, mouseX, mouseY);

            // Tab list — transparent (no backdrop); text aligned left / right
            int yL = 20;
            // Name lists in the top corners at 11 px per line; the right list is right-aligned
            // using each name's width and a 20 px margin.
            for (String n : myTeam) {
                context.method_27535(this.field_22793, class_2561.method_43470(n), 20, yL, 0xFFFFFFFF);
                yL += 11;
            }
            int yR = 20;
            for (String n : enemyTeam) {
                context.method_27535(this.field_22793, class_2561.method_43470(n), this.field_22789 - this.field_22793.method_1727(n) - 20, yR,
                        0xFFFFFFFF);
                yR += 11;
            }
            return;
        }

        // --- 1v1: player cards anchored to the split ---
        final int plateH = 42;
        // The plate sits 12 px above the bottom edge.
        int plateTop = this.field_22790 - plateH - 12;
        // Slide-in so figures meet at the seam on entry
        int slide = Math.round((1f - intro) * 60f);
        // Capped at 150; a 400 px wide screen gives 120.
        int cardW = Math.min(150, (this.field_22789 / 4) + 20);
        // The slide adds 60 px of outward offset at intro 0 and none at 1; at intro 0.875 it is
        // round(7.5) = 8 px.
        int myX = midX - cardW - slide;
        int oppX = midX + cardW + slide;
        // Scales with the space above the plate; a 300 px tall screen gives plateTop 246 and (200)
        // * 1.15 = 230, capped at 150.
        float modelScale = Math.min(150f, (plateTop - 46) * 1.15f);
        int modelBase = plateTop - 26;

        drawPlayerModel(context, myX, modelBase, myName, myModel, 20, modelScale);
        // A null myModel is handled inside drawPlayerModel, which returns early.
        if (oppModel != null) drawPlayerModel(context, oppX, modelBase, oppName, oppModel, -20, modelScale);

        // Dark fade below the figures only (models stand free)
        context.method_25296(0, plateTop - 26, this.field_22789, this.field_22790, 0x00000000, 0xDD000000);

        // Both plates share the slide positions, so they move in with their figures.
        drawPlayerPlate(context, t, myX, plateTop, plateH, true, myName, myTier, myElo, myWinrate);
        drawPlayerPlate(context, t, oppX, plateTop, plateH, false, oppName, oppTier, oppElo, oppWinrate);

        // VS emblem dead-center on the split seam
        drawVsEmblem(context, t, midX, plateTop + plateH / 2 - 22, intro);
        drawPreviewHud(context, mouseX, mouseY);
    }

    // --- Dramatic arena backdrop: themed gradient + tinted wedges + parallax dust ---
    private void drawArena(class_332 context, VsTheme t, float intro) {
        context.method_25296(0, 0, this.field_22789, this.field_22790, t.bgTop(), t.bgBottom());

        // Faction-colored wedges diverging from the split (asymmetric energy)
        float slant = 0.35f;
        // Each 2 px strip splits at a point that moves 0.35 px per row away from midY; at midY +
        // 100 the split is at midX + 35, giving a slanted seam.
        int midX = this.field_22789 / 2, midY = this.field_22790 / 2;
        for (int y = 0; y < this.field_22790; y += 2) {
            int sx = midX + Math.round((y - midY) * slant);
            context.method_25294(0, y, Math.max(0, sx), y + 2, t.leftTint());
            context.method_25294(Math.min(this.field_22789, sx), y, this.field_22789, y + 2, t.rightTint());
        }

        // Sweeping light beam across the seam
        long beamCycle = 4200;
        // The beam's x sweeps from -100 to width + 100 every 4.2 s, with the same slant as the
        // wedges.
        float bx = (System.currentTimeMillis() % beamCycle) / (float) beamCycle * (this.field_22789 + 200) - 100;
        for (int y = 0; y < this.field_22790; y += 2) {
            int xx = Math.round(bx + (y - midY) * slant);
            // Two passes, a faint 28 px band and a brighter 6 px core; each keeps the accent's RGB
            // and replaces its alpha.
            context.method_25294(xx - 14, y, xx + 14, y + 2, (t.accent() & 0x00FFFFFF) | 0x0E000000);
            context.method_25294(xx - 3, y, xx + 3, y + 2, (t.accent() & 0x00FFFFFF) | 0x18000000);
        }

        // Dust motes rising (seeded positions, parallax by time)
        long now = System.currentTimeMillis();
        // A fixed seed gives the same 26 motes every frame; only the time term moves them, so they
        // drift smoothly and do not flicker.
        java.util.Random dr = new java.util.Random(1337);
        for (int i = 0; i < 26; i++) {
            int px = dr.nextInt(Math.max(1, this.field_22789));
            int speed = 12 + dr.nextInt(28);
            // A mote moves one pixel every `speed` ms (12 to 39), so speed 20 gives 50 px/s;
            // modulo wraps it, and drawing from the bottom makes it rise.
            int py = (int) ((dr.nextInt(Math.max(1, this.field_22790)) + (now / speed)) % this.field_22790);
            int s = 1 + dr.nextInt(2);
            context.method_25294(px, this.field_22790 - py, px + s, this.field_22790 - py + s, (t.accent2() & 0x00FFFFFF) | 0x55000000);
        }

        // Top/bottom vignette + letterbox bars
        context.method_25296(0, 0, this.field_22789, 48, 0xCC000000, 0x00000000);
        context.method_25296(0, this.field_22790 - 60, this.field_22789, this.field_22790, 0x00000000, 0xAA000000);
        context.method_25296(0, 0, 60, this.field_22790, 0x88000000, 0x00000000);
        context.method_25296(this.field_22789 - 60, 0, this.field_22789, this.field_22790, 0x00000000, 0x88000000);

        drawCornerBrackets(context, t, intro);
    }

    private void drawCornerBrackets(class_332 context, VsTheme t, float intro) {
        // Bracket arms grow from 0 to 26 px with intro, drawn 2 px thick at an 8 px margin in all
        // four corners.
        int len = Math.round(26 * intro), m = 8, col = t.accent();
        context.method_25294(m, m, m + len, m + 2, col); context.method_25294(m, m, m + 2, m + len, col);
        context.method_25294(this.field_22789 - m - len, m, this.field_22789 - m, m + 2, col);
        context.method_25294(this.field_22789 - m - 2, m, this.field_22789 - m, m + len, col);
        context.method_25294(m, this.field_22790 - m - 2, m + len, this.field_22790 - m, col);
        context.method_25294(m, this.field_22790 - m - len, m + 2, this.field_22790 - m, col);
        context.method_25294(this.field_22789 - m - len, this.field_22790 - m - 2, this.field_22789 - m, this.field_22790 - m, col);
        context.method_25294(this.field_22789 - m - 2, this.field_22790 - m - len, this.field_22789 - m, this.field_22790 - m, col);
    }

    // --- Inferno crack: dark body, themed outer flame, white core, loading fill ---
    private void drawDivider(class_332 context, VsTheme t, int midX) {
        // Rebuilds on the first draw, after cycleTheme clears the segments, or after a size
        // change.
        if (crackSegs.isEmpty() || crackW != this.field_22789 || crackH != this.field_22790) buildCrack();

        int flame = t.accent() & 0xFFFFFF;   // outer, theme-colored
        int lava = t.accent2() & 0xFFFFFF;   // inner lava cracks / ember sparks
        float p = loadProgress();
        // For example, a height of 300 at progress 0.5 gives a fill line at row 150.
        int fillY = Math.round(this.field_22790 * p);
        long now = System.currentTimeMillis();
        // A bright bead travels from the top to the fill line every 1.5 s.
        int tracerY = (int) ((now % 1500L) / 1500f * Math.max(1, fillY)); // brightness bead

        // Charred body: dark skeleton under the flame
        for (int[] s : crackSegs) {
            // Every segment is drawn dark at full length first, so the unfilled part still shows
            // as a charred crack.
            context.method_25294(s[0] - 1, s[1] - 1, s[2] + 1, s[3] + 1, 0x55000000);
            context.method_25294(s[0], s[1], s[2], s[3], 0xCC0A0D14);
        }

        // Themed outer flame (soft + edge), only above fillY
        for (int[] s : crackSegs) {
            // Segments starting at or below the fill line are skipped; the rest are clipped to end
            // at it.
            if (s[1] >= fillY) continue;
            int y2 = Math.min(s[3], fillY);
            context.method_25294(s[0] - 3, s[1] - 2, s[2] + 3, y2 + 2, flame | 0x33000000);
            context.method_25294(s[0] - 1, s[1] - 1, s[2] + 1, y2 + 1, flame | 0x88000000);
        }
        // White-hot core — traveling bead brightens locally
        for (int[] s : crackSegs) {
            if (s[1] >= fillY) continue;
            int y2 = Math.min(s[3], fillY);
            context.method_25294(s[0], s[1], s[2], y2, 0xFFFFFFFF);
            // The bead brightens a band of up to 5 px either side of it, clipped to the lit part
            // of the segment.
            if (tracerY >= s[1] && tracerY < y2)
                context.method_25294(s[0] - 2, Math.max(s[1], tracerY - 5), s[2] + 2, Math.min(y2, tracerY + 5),
                        lava | 0x77000000);
        }

        // Running edge at the advancing tip + embers above the fill line
        if (fillY > 0 && fillY < this.field_22790 && trunkX != null) {
            // Clamped so the trunk lookup stays in bounds at the extremes.
            int edge = trunkX[Math.max(0, Math.min(trunkX.length - 1, fillY))];
            for (int i = 0; i < 9; i++) {
                // Nine rows fade upward from the tip; alpha is 0xAA * (1 - i/9), so i = 3 gives
                // 113.
                int a = (int) (0xAA * (1f - i / 9f)) << 24;
                context.method_25294(edge - 4 - i, fillY - i, edge + 6 + i, fillY - i + 1,
                        flame | a);
            }
            context.method_25294(edge - 4, fillY - 1, edge + 6, fillY + 2, 0xFFFFFFFF);

            // The seed changes every 90 ms, so the embers jump to new spots in steps rather than
            // every frame.
            java.util.Random er = new java.util.Random(now / 90);
            for (int i = 0; i < 6; i++) {
                int ex = edge - 9 + er.nextInt(20);
                int ey = fillY - er.nextInt(16);
                context.method_25294(ex, ey, ex + 1, ey + 1, lava | 0xCC000000);
            }
        }
    }

    private void drawHeader(class_332 context, VsTheme t, int midX, float intro) {
        // Outside manhunt, kit must be non-null because equals is called on it; two kit ids get
        // shorter display names.
        String kitDisp = manhuntOverride ? "MANHUNT" : kit.equals("NetheriteOP") ? "Netherite OP" : kit.equals("DiamondSMP") ? "Dia SMP" : kit;
        // The plate is the text width plus 42 px for the icon and padding, centred on the divider.
        int w = this.field_22793.method_1727(kitDisp) + 42, hx = midX - w / 2, hy = 12, hh = 24;
        // Glassy content plates (translucent — arena shows through)
        context.method_25294(hx, hy, hx + w, hy + hh, 0xCC000000);
        context.method_25294(hx, hy, hx + w, hy + 1, t.accent());
        context.method_25294(hx, hy + hh - 1, hx + w, hy + hh, t.accent());
        context.method_25294(hx, hy, hx + 2, hy + hh, t.accent());
        context.method_25294(hx + w - 2, hy, hx + w, hy + hh, t.accent());

        context.method_51427(manhuntOverride ? new class_1799(class_1802.field_8251) : MCPVPRClient.getIconForKit(kit), hx + 8, hy + 4);
        context.method_27535(this.field_22793, class_2561.method_43470(kitDisp), hx + 30, hy + 8, 0xFFFFFFFF);

        // Status beat
        int pulse = (int) (153 + 102 * (0.65f + 0.35f * (float) Math.sin(System.currentTimeMillis() / 320.0)));
        // The status alpha pulses between about 183 (sin = -1 gives 0.3) and 255 (sin = 1 gives
        // 1.0).
        String status = hostWaiting ? (manhuntOverride ? "WAITING FOR PLAYERS" : "WAITING FOR OPPONENT") : "MATCH FOUND";
        context.method_27534(this.field_22793, class_2561.method_43470(status), midX, hy + 30,
                (t.accent() & 0x00FFFFFF) | (pulse << 24));
    }

    private void drawPreviewHud(class_332 context, int mouseX, int mouseY) {
        if (!previewMode) return;
        VsTheme t = theme();
        // Shows a 1-based position; index 3 reads "4/15  TOXIC".
        String themeLabel = (Math.floorMod(themeIndex, THEMES.length) + 1) + "/" + THEMES.length + "  " + t.name();
        // Kept at least 74 px wide so the next button does not shift for short theme names.
        int labelW = Math.max(74, this.field_22793.method_1727(themeLabel) + 8);
        int x = 14, y = 40, h = 14;
        int innerW = SWITCH_BTN + 2 + labelW + 2 + SWITCH_BTN;
        context.method_25294(x - 3, y - 3, x + innerW + 3, y + h + 15, 0xDD05070E);
        context.method_25294(x - 3, y - 3, x + innerW + 3, y - 2, t.accent());

        // Saved for method_25402, which tests clicks against these same positions.
        prevBtnX = x;
        nextBtnX = x + SWITCH_BTN + 2 + labelW + 2;
        switcherY = y;
        for (int i = 0; i < 2; i++) {
            int bx = i == 0 ? prevBtnX : nextBtnX;
            // Hover bounds are inclusive on both edges, matching the click test.
            boolean hovered = mouseX >= bx && mouseX <= bx + SWITCH_BTN && mouseY >= y && mouseY <= y + h;
            context.method_25294(bx, y, bx + SWITCH_BTN, y + h, hovered ? 0x88FFFFFF : 0x44FFFFFF);
            context.method_27534(this.field_22793, class_2561.method_43470(i == 0 ? "<" : ">"),
                    bx + SWITCH_BTN / 2, y + 3, hovered ? 0xFF000000 : 0xFFFFFFFF);
        }
        context.method_27534(this.field_22793, class_2561.method_43470(themeLabel), x + SWITCH_BTN + 2 + labelW / 2,
                y + 3, t.accent());
        context.method_51439(this.field_22793, class_2561.method_43470("\u00a78\u2190/\u2192 or click \u00b7 ESC exits"), x, y + h + 4, 0xFFFFFFFF, false);
    }

    /**
     * A plate is centred on its figure and at most 190 px wide; tier must be non-null because
     * equals and the colour and badge lookups use it.
     */
    private void drawPlayerPlate(class_332 context, VsTheme t, int centerX, int topY, int plateH, boolean isMe, String name, String tier, int elo, String winrate) {
        // Slim glass plate beneath the figure
        int plateW = Math.min(190, this.field_22789 / 2 - 30);
        int x = centerX - plateW / 2;
        int tierCol = MCPVPRClient.getTierColor(tier) | 0xFF000000;
        context.method_25294(x, topY, x + plateW, topY + plateH, 0xCC05070E);
        context.method_25294(x, topY, x + plateW, topY + 1, tierCol); // tier-colored hairline
        context.method_25294(x, topY + plateH - 1, x + plateW, topY + plateH, 0x44FFFFFF);
        // Accent tick on the plate's outer edge
        if (isMe) context.method_25294(x, topY, x + 3, topY + plateH, t.accent());
        else context.method_25294(x + plateW - 3, topY, x + plateW, topY + plateH, t.accent());

        context.method_27534(this.field_22793, class_2561.method_43470(name), centerX, topY + 5, 0xFFFFFFFF);

        class_2960 tIcon = MCPVPRClient.getBadgeIdentifier(tier);
        // Unranked players show "UNRANKED" instead of their ELO.
        String sub = !tier.equals("Unranked") ? elo + " ELO" : "UNRANKED";
        int tw = this.field_22793.method_1727(tier);
        // The 22 px are the 18 px badge plus a 4 px gap; the block is centred using the wider of
        // the two text lines.
        int contentW = 22 + Math.max(tw, this.field_22793.method_1727(sub));
        int sx = centerX - contentW / 2;
        context.method_25290(class_10799.field_56883, tIcon, sx, topY + 17, 0f, 0f, 18, 18, 18, 18);
        context.method_27535(this.field_22793, class_2561.method_43470(tier), sx + 22, topY + 17, tierCol);
        context.method_27535(this.field_22793, class_2561.method_43470(sub), sx + 22, topY + 28, 0xFFB9C4D6);

        if (winrate != null && !winrate.isEmpty()) {
            String wl = winrate + " WR";
            // The winrate is right-aligned 7 px inside the plate and skipped when null or empty.
            context.method_27535(this.field_22793, class_2561.method_43470(wl), x + plateW - this.field_22793.method_1727(wl) - 7,
                    topY + 28, 0xFF8A96AB);
        }
    }

    // --- VS emblem: themed radial glow + slam-in ---
    private void drawVsEmblem(class_332 context, VsTheme t, int midX, int topY, float intro) {
        // Glow squares grow with intro to a radius of 30 and step inward by 4 px, getting more
        // opaque toward the centre; with r = 30, i = 2 gives 0x40 * (1 - 2/30) ≈ 59.
        int r = Math.round(30 * intro);
        for (int i = r; i > 0; i -= 4) {
            int a = (int) (0x40 * (1f - i / (float) Math.max(1, r)));
            context.method_25294(midX - i, topY + 22 - i, midX + i, topY + 22 + i,
                    (t.accent() & 0x00FFFFFF) | (a << 24));
        }
        context.method_25290(class_10799.field_56883, VS_ICON, midX - 22, topY, 0f, 0f,
                64, 64, 64, 64);
    }

    private void fetchTeamStats(String player, String kit, String team) {
        // Results arrive asynchronously and are stored by name; a null result adds nothing, so
        // that player has no ELO line.
        APIClient.getPlayerStats(player, kit, team).thenAccept(s -> {
            if (s != null) teamStats.put(player, s);
        });
    }

    private void renderTeamSide(class_332 context, List<String> team, boolean isMe, int midX, int midY) {
        int count = team.size();
        int standY = midY + 20;

        // Distance from the split
        int startX = isMe ? midX - 145 : midX + 145;
        // Spacing adjusts based on team size
        int spacing = count <= 2 ? 78 : 62;

        // Two or fewer players get larger figures and wider spacing; larger teams shrink to fit.
        float scale = count <= 2 ? 95f : 72f;
        int bounds = count <= 2 ? 70 : 52;

        for (int i = 0; i < count; i++) {
            // Figures are centred on startX; three players at spacing 62 sit at -62, 0 and +62.
            int cx = startX + (int) Math.round((i - (count - 1) / 2.0) * spacing);
            String name = team.get(i);
            // Enemy indexes are offset by myTeam.size(), matching the order in which setup created
            // teamModels.
            int globalIdx = (isMe ? 0 : myTeam.size()) + i;
            // Out-of-range indexes give null, and that figure is skipped while its name is still
            // drawn.
            class_591 model = globalIdx < teamModels.size() ? teamModels.get(globalIdx) : null;

            if (model != null && this.field_22787 != null) {
                try {
                    class_8685 skin = SkinManager.getSkin(name);
                    // Falls back to the default skin for the name-based UUID when SkinManager has
                    // no texture.
                    class_2960 tex = skin != null && skin.comp_1626() != null ? skin.comp_1626().comp_3626() : class_1068.method_4648(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8))).comp_1626().comp_3626();
                    // Exceptions are ignored so one failed model does not stop the rest of the
                    // frame.
                    context.method_70854(model, tex, scale, 0f, isMe ? 20f : -20f, 0, cx - bounds, standY - 120, cx + bounds, standY + 120);
                } catch (Exception ignored) {}
            }

            // Names under their feet at the bottom of the split (not floating over bodies)
            context.method_27534(this.field_22793, class_2561.method_43470(name), cx, standY + 126, 0xFFFFFFFF);
            APIClient.PlayerStats s = teamStats.get(name);
            if (s != null) {
                int col = MCPVPRClient.getTierColor(s.tier()) | 0xFF000000;
                // The ELO line is tinted with the tier colour; unranked players show "Unranked".
                String tLine = s.tier().equals("Unranked") ? "Unranked" : s.elo() + " ELO";
                context.method_27534(this.field_22793, class_2561.method_43470(tLine), cx, standY + 137, col);
            }
        }
    }

    private void drawPlayerModel(class_332 context, int x, int topY, String name, class_591 model, float yaw, float scale) {
        // Returns early for a null model, as happens for myModel when setup ran without
        // field_22787.
        if (model == null || this.field_22787 == null) return;
        try {
            class_8685 skin = SkinManager.getSkin(name);
            class_2960 tex = skin != null && skin.comp_1626() != null ? skin.comp_1626().comp_3626() : class_1068.method_4648(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8))).comp_1626().comp_3626();
            // The model box is 1.6 * scale wide and extends 0.95 * scale above topY and 1.40 *
            // scale below it.
            int half = Math.round(scale * 0.80f);   // fills its lane
            context.method_70854(model, tex, scale, 0f, yaw, 0,
                x - half, topY - Math.round(scale * 0.95f), x + half, topY + Math.round(scale * 1.40f));
        } catch (Exception ignored) {}
    }

    @Override
    public boolean method_25421() { return false; }

    @Override
    public boolean method_25422() { return previewMode; }

    @Override
    public boolean method_25404(class_11908 input) {
        if (previewMode) {
            int key = input.comp_4795();
            if (key == 263 || key == 65) { // left arrow / A
                cycleTheme(-1);
                return true;
            }
            if (key == 262 || key == 68) { // right arrow / D
                cycleTheme(1);
                return true;
            }
        }
        return super.method_25404(input);
    }

    @Override
    public boolean method_25402(class_11909 input, boolean doubled) {
        // Uses the positions saved by the last preview render; SWITCH_BTN serves as the height,
        // matching the drawn 14 px.
        if (previewMode && switcherY >= 0 && input.comp_4799() >= switcherY && input.comp_4799() <= switcherY + SWITCH_BTN) {
            if (input.comp_4798() >= prevBtnX && input.comp_4798() <= prevBtnX + SWITCH_BTN) { cycleTheme(-1); return true; }
            if (input.comp_4798() >= nextBtnX && input.comp_4798() <= nextBtnX + SWITCH_BTN) { cycleTheme(1); return true; }
        }
        return super.method_25402(input, doubled);
    }

    /**
     * Wraps in both directions; stepping back from 0 gives 14.
     */
    private void cycleTheme(int delta) {
        themeIndex = Math.floorMod(themeIndex + delta, THEMES.length);
        // Clearing the segments makes drawDivider rebuild on the next frame.
        crackSegs.clear(); // derived from seed; rebuild for the new theme
    }

    @Override
    public void method_25419() {
        // In preview, closing returns to the screen that opened it instead of closing normally.
        if (previewMode && this.field_22787 != null) {
            this.field_22787.method_1507(previewParent);
            return;
        }
        super.method_25419();
    }

    /**
     * Colours are ARGB ints that the drawing code masks and recombines with its own alpha; divider
     * selects the crack's wander width in buildCrack.
     */
    record VsTheme(String name, int bgTop, int bgBottom, int leftTint, int rightTint,
            int accent, int accent2, int divider) {}
}
