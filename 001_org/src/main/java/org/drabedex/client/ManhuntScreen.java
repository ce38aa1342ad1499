package org.drabedex.client;

import net.minecraft.class_10799;
import net.minecraft.class_1109;
import net.minecraft.class_11909;
import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class ManhuntScreen extends class_437 {
    public static final String GAMEMODE = "Manhunt";
    public static final String ROLE_SPEEDRUNNER = "Speedrunner";
    public static final String ROLE_HUNTER = "Hunter";
    public static final String ROLE_ANY = "Any";

    private static final class_2960 LOGO_TEXTURE = class_2960.method_60655("mcpvpranked", "textures/gui/duels_logo.png");
    /** Largest hunt a runner can face. */
    public static final int MAX_HUNTERS = 4;

    /** Number of hunters a runner at this ELO faces. */
    public static int huntersForElo(int elo) {
        if (elo >= 1600) return 4;   // Diamond+
        if (elo >= 1300) return 3;   // Emerald
        if (elo >= 1000) return 2;   // Gold
        return 1;                     // Iron & below
    }

    private static String huntBand(int elo) {
        if (elo >= 1600) return "Diamond+";
        if (elo >= 1300) return "Emerald";
        if (elo >= 1000) return "Gold";
        return "Iron & below";
    }

    /** Static so the chosen role survives reopening this screen. */
    private static String selectedRole = ROLE_SPEEDRUNNER;

    /** The player's Manhunt ELO as a speedrunner, read from the cached stats.
     *  -1 until it has been read once. */
    private static int runnerElo = -1;
    public static String selectedRole() { return selectedRole; }
    /** Hunter count derived from the runner's ELO; -1 while unknown. */
    public static int hunterCount() { return runnerElo < 0 ? -1 : huntersForElo(runnerElo); }

    // --- Layout chassis (scaled from a 270px-high design space) -------------
    private final class_437 parent;
    private final java.util.Map<String, APIClient.PlayerStats> statsCache = new java.util.HashMap<>();
    /** Last queue status line, painted under the row. Empty = nothing to say. */
    private String statusLine = "";
    /** Tooltip lines for the hover in progress, repainted above everything else. */
    private String[] pendingTooltip = null;

    /** The region selector drawn in the screen's top-right corner. */
    private static final int REGION_W = 96;
    private static final int REGION_H = 16;
    private static final int REGION_Y = 6;
    private final RegionDropdown regionDropdown = new RegionDropdown(REGION_W, REGION_H);

    // --- Queue state ---------------------------------------------------------
    /** Last queue status received from the server. */
    private APIClient.ManhuntQueueStatus queue = null;
    /** Client-side stopwatch for the searching display. */
    private long queueStartMs = 0;
    private long lastPollMs = 0;
    /** The play button is a toggle — a second click cancels the search. */
    private boolean queuing = false;
    /** Status of the match that was found; once set, the queue and region lock. */
    private APIClient.ManhuntQueueStatus lobby = null;

    /** Buttons painted by this screen itself, in design space; their clicks
     *  arrive through invisible hitboxes. */
    private final java.util.List<VirtualButton> virtualButtons = new java.util.ArrayList<>();

    // --- Layout --------------------------------------------------------------
    private static final int ROW_W = 320;
    private static final int HERO_W = 156, HERO_H = 76, HERO_GAP = 8;
    /** "No preference" bar under the heroes. */
    private static final int PREF_H = 16, PREF_W = 200;
    /** Size of one hunt-size pip. */
    private static final int PIP_W = 18, PIP_H = 16;
    private static final int GAP = 4;
    private static final int PLAY_H = 22;
    private static final int SQ = 22;          // square buttons beside play
    // Plate palette.
    private static final int BORDER = 0xFF6E6E76, BORDER_HOVER = 0xFFFFFFFF, BORDER_SELECTED = 0xFFFFCC33;
    private static final int BODY = 0xBE0C0C10, BODY_HOVER = 0xCC24242C, BODY_SELECTED = 0xD4231C0C, BODY_SELECTED_HOVER = 0xE0392C10;

    public ManhuntScreen(class_437 parent) {
        super(class_2561.method_43470(GAMEMODE));
        this.parent = parent;
    }

    private float getScale() {
        // Design space is 270 units high; below 270px the scale stays at 1 rather than shrinking,
        // so small windows overflow instead of getting tinier text. At 810px high the scale is
        // 3.0.
        return Math.max(1.0f, this.field_22790 / 270.0f);
    }

    // ---- Virtual button plumbing -------------------------------------------

    private void addVButton(int x, int y, int w, int h, java.util.function.Supplier<String> text, java.util.function.Supplier<Boolean> highlighted, Runnable action) {
        // The hitbox is built in screen pixels (design coords times scale) while the matching
        // VirtualButton keeps design coords; render and input both divide by the same scale, so
        // the two must be built from the same x, y, w, h. Truncating casts can leave them a pixel
        // apart at fractional scales.
        addHitbox(x, y, w, h, action);
        this.virtualButtons.add(new VirtualButton(x, y, w, h, text, highlighted));
    }

    /** An invisible click-only button; the screen paints whatever sits under it. */
    private void addHitbox(int x, int y, int w, int h, Runnable action) {
        float scale = getScale();
        class_4185 real = class_4185.method_46430(class_2561.method_43473(), btn -> action.run())
                .method_46434((int)(x * scale), (int)(y * scale), (int)(w * scale), (int)(h * scale))
                .method_46431();
        // Zero alpha hides the real widget, so only the screen's own painting shows; the widget
        // still receives clicks and plays the press sound path in method_25402.
        real.method_25350(0.0f);
        this.method_37063(real);
    }

    // ---- Geometry (design space) -------------------------------------------

    private int rowX(int screenW) { return (screenW - ROW_W) / 2; }

    private int regionX(int screenW) { return screenW - REGION_W - 8; }

    /** The region can't change while searching or once a match is found. */
    private boolean regionLocked() { return queuing || lobby != null; }

    private int heroY(int screenH) {
        // Centre the content block vertically, but never above y=72.
        int content = HERO_H + 6 + PREF_H + 6 + PIP_H + 8 + PLAY_H;
        // Content is 76+6+16+6+16+8+22 = 150 units. At h=270 that gives (270-150)/2+6 = 66, raised
        // to 72 so the heroes clear the logo and subtitle at y 48 and 60.
        return Math.max(72, (screenH - content) / 2 + 6);
    }
    private int prefY(int screenH) { return heroY(screenH) + HERO_H + 6; }
    private int pipY(int screenH)  { return prefY(screenH) + PREF_H + 6; }
    private int playY(int screenH) { return pipY(screenH) + PIP_H + 8; }

    /** Four pip slots, right-aligned to the row. */
    private int pipsX(int screenW) { return rowX(screenW) + ROW_W - (MAX_HUNTERS * SQ - 4); }

    /** Play button width, leaving room for the two squares after it. */
    private int playWidth() { return ROW_W - (GAP + SQ) * 2; }

    @Override
    protected void method_25426() {
        super.method_25426();
        // method_25426 runs again on every resize; clearing here keeps the painted buttons from
        // doubling up. The real hitboxes are removed by the superclass.
        virtualButtons.clear();
        float scale = getScale();
        // Work in design space so every geometry helper below matches the scaled render pass.
        int w = (int)(this.field_22789 / scale);
        int h = (int)(this.field_22790 / scale);

        int heroY = heroY(h);
        int rowX  = rowX(w);
        addHitbox(rowX, heroY, HERO_W, HERO_H, () -> pickRole(ROLE_SPEEDRUNNER));
        addHitbox(rowX + HERO_W + HERO_GAP, heroY, HERO_W, HERO_H, () -> pickRole(ROLE_HUNTER));
        addHitbox(rowX, prefY(h), PREF_W, PREF_H, () -> pickRole(ROLE_ANY));
        // Join-in-progress checkbox, to the right of the "no preference" bar.
        int joinW = ROW_W - PREF_W - GAP;
        addHitbox(rowX + PREF_W + GAP, prefY(h), joinW, PREF_H,
                () -> FeatureManager.setJoinInProgress(!FeatureManager.isJoinInProgress()));

        int playY = playY(h);
        int playW = playWidth();
        // Always highlighted, so the play button keeps the selected frame in every state.
        addVButton(rowX, playY, playW, PLAY_H, this::actionLabel, () -> true, this::toggleQueue);
        // Leaderboard + filtered-seeds explainer squares.
        addHitbox(rowX + playW + GAP, playY, SQ, SQ,
                () -> { if (this.field_22787 != null) this.field_22787.method_1507(new ManhuntLeaderboardScreen(this, queueRole())); });
        addHitbox(rowX + playW + GAP + SQ + GAP, playY, SQ, SQ,
                () -> statusLine = "§7Filtered seeds — every match starts on a verified spawn.");

        // Null highlight supplier means never selected; VirtualButton.render checks for it.
        addVButton(10, h - 25, 80, 20, () -> "Back", null, this::method_25419);

        // Make sure no stale match connector survives into this screen.
        ManhuntConnector.reset();

        fetchStats();
        // Forced so the first poll goes out on open rather than waiting out the ten-second idle
        // interval.
        pollQueue(true);
    }

    /** The leaderboard tab to open from the queue square. */
    private String queueRole() {
        return selectedRole.equals(ROLE_HUNTER) ? ROLE_HUNTER : ROLE_SPEEDRUNNER;
    }

    private void pickRole(String role) {
        // The role is sent only at join time, so changing it mid-search would leave the plates
        // showing a role the queue never got.
        if (queuing) {
            statusLine = "§cCancel the search before changing role.";
            return;
        }
        selectedRole = role;
        statusLine = "";
    }

    private void fetchStats() {
        if (this.field_22787 == null || this.field_22787.method_1548() == null) return;
        String username = this.field_22787.method_1548().method_1676();
        // One request per role; each result fills that role's hero plate.
        for (String role : new String[]{ROLE_SPEEDRUNNER, ROLE_HUNTER}) {
            APIClient.getPlayerStats(username, GAMEMODE, role).thenAccept(s ->
                    class_310.method_1551().execute(() -> statsCache.put(role, s)));
        }
    }

    // ---- Queue ---------------------------------------------------------------

    private void toggleQueue() {
        // Once a match is found the button no longer toggles; leaving only happens by closing the
        // screen.
        if (lobby != null) return; // a match has already been found
        if (queuing) {
            queuing = false;
            queue = null;
            statusLine = "§7Search cancelled.";
            APIClient.leaveManhuntQueue();
            return;
        }
        queuing = true;
        // Stamped before the request so the SEARCHING counter starts on click, not on server
        // reply.
        queueStartMs = System.currentTimeMillis();
        statusLine = "";
        APIClient.joinManhuntQueue(rolePrefParam(), RegionManager.getRegion(), "mcpvp",
                FeatureManager.isJoinInProgress()).thenAccept(s -> class_310.method_1551().execute(() -> {
            if (s == null || "error".equals(s.status())) {
                queuing = false;
                statusLine = "§cCouldn't join the Manhunt queue.";
                return;
            }
            queue = s;
            // The server's searching flag wins over the local toggle, so an immediate
            // non-searching reply turns the button back to PLAY.
            queuing = s.searching();
        }));
    }

    /** The role preference as the queue API spells it. */
    private String rolePrefParam() {
        if (selectedRole.equals(ROLE_HUNTER)) return "hunter";
        if (selectedRole.equals(ROLE_ANY))    return "any";
        return "speedrunner";
    }

    /** Poll the queue: every second while searching, every ten seconds otherwise. */
    private void pollQueue(boolean force) {
        long now = System.currentTimeMillis();
        // The interval is chosen from the current queuing flag, so a join switches to one-second
        // polls on the next tick.
        long interval = queuing ? 1000L : 10_000L;
        // lastPollMs starts at 0, so even an unforced first call would fire.
        if (!force && now - lastPollMs < interval) return;
        lastPollMs = now;
        APIClient.checkManhuntQueue().thenAccept(s -> class_310.method_1551().execute(() -> {
            // Failed or error polls are dropped without touching state, leaving the last known
            // queue shown.
            if (s == null || "error".equals(s.status())) return;
            queue = s;
            if (s.ready()) {
                // Match found. Stop queueing, hold the roster on screen, and hand
                // the match to ManhuntConnector.
                queuing = false;
                // Setting lobby locks the region and disables toggleQueue for the rest of this
                // screen's life.
                lobby = s;
                statusLine = lobbyLine(s);
                ManhuntConnector.begin(s);
            } else {
                queuing = s.searching();
            }
        }));
    }

    private String lobbyLine(APIClient.ManhuntQueueStatus s) {
        // The server reports role in lowercase API spelling, not the ROLE_* display strings.
        if (s.role().equals("speedrunner")) {
            return "§aMatch found — you're running from " + s.huntSize()
                    + (s.huntSize() == 1 ? " hunter." : " hunters.");
        }
        if (s.wasForced()) return "§ePulled into the hunt — you're guaranteed the runner slot next match.";
        return "§aMatch found — you're hunting " + s.runner() + ".";
    }

    /** Polls from the screen tick; pollQueue throttles itself. */
    @Override
    public void method_25393() {
        super.method_25393();
        pollQueue(false);
    }

    private String actionLabel() {
        if (lobby != null) return "MATCH FOUND";
        if (queuing) {
            // Clamped at zero in case the wall clock steps backwards during a search.
            long secs = Math.max(0L, (System.currentTimeMillis() - queueStartMs) / 1000L);
            return "SEARCHING  " + secs + "s   (CANCEL)";
        }
        if (selectedRole.equals(ROLE_ANY)) return "PLAY — ANY ROLE";
        return "PLAY AS " + selectedRole.toUpperCase();
    }

    // ---- Render: chassis scaling -------------------------------------------

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        super.method_25394(graphics, mouseX, mouseY, delta);
        float scale = getScale();
        // Mouse is divided into design space so hover tests line up with the scaled drawing.
        int vMouseX = (int) (mouseX / scale);
        int vMouseY = (int) (mouseY / scale);

        graphics.method_51448().pushMatrix();
        graphics.method_51448().scale(scale, scale);
        renderUI(graphics, vMouseX, vMouseY);
        graphics.method_51448().popMatrix();
    }

    private void renderUI(class_332 graphics, int mouseX, int mouseY) {
        float scale = getScale();
        int w = (int)(this.field_22789 / scale);
        int h = (int)(this.field_22790 / scale);
        // Reset each frame; whichever hovered element sets it last this frame wins.
        pendingTooltip = null;

        int logoW = 116, logoH = 45;
        graphics.method_25290(class_10799.field_56883, LOGO_TEXTURE,
                (w - logoW) / 2, 2, 0, 0, logoW, logoH, logoW, logoH);

        graphics.method_27534(this.field_22793,
                class_2561.method_43470("MANHUNT").method_27692(class_124.field_1067), w / 2, 48, BORDER_SELECTED);
        graphics.method_27534(this.field_22793,
                class_2561.method_43470("§7One speedrunner vs the hunters."), w / 2, 60, 0xFFAAAAAA);

        int rowX = rowX(w);
        int heroY = heroY(h);
        renderRolePlate(graphics, rowX, heroY, ROLE_SPEEDRUNNER, mouseX, mouseY);
        renderRolePlate(graphics, rowX + HERO_W + HERO_GAP, heroY, ROLE_HUNTER, mouseX, mouseY);
        renderPrefBar(graphics, rowX, prefY(h), mouseX, mouseY);
        renderHuntSize(graphics, rowX, pipY(h), w, mouseX, mouseY);

        // Play + leaderboard square + info square.
        int playY = playY(h), playW = playWidth();
        int lbX = rowX + playW + GAP;
        boolean lbHover = hovered(lbX, playY, SQ, SQ, mouseX, mouseY);
        plate(graphics, lbX, playY, SQ, SQ, lbHover, false);
        graphics.method_51427(new class_1799(class_1802.field_8674), lbX + SQ/2 - 8, playY + SQ/2 - 8);
        // Tooltip wording uses the same role as the leaderboard the square opens.
        if (lbHover) pendingTooltip = new String[]{"§fLeaderboard", "§7Top " + queueRole().toLowerCase() + "s"};

        int infoX = rowX + playW + GAP + SQ + GAP;
        boolean infoHover = hovered(infoX, playY, SQ, SQ, mouseX, mouseY);
        plate(graphics, infoX, playY, SQ, SQ, infoHover, false);
        graphics.method_51427(new class_1799(class_1802.field_8204), infoX + SQ/2 - 8, playY + SQ/2 - 8);
        if (infoHover) pendingTooltip = new String[]{
                "§f§lFiltered Seeds",
                "§7Every match starts on a real vanilla seed",
                "§7that passed a filter guaranteeing a useful",
                "§7structure near spawn.",
                "§8The mix widens as the runner climbs.",
                "§8Idea borrowed from MCSR Ranked."
        };

        // Drawn after the plates so button labels sit on top.
        for (VirtualButton b : this.virtualButtons) b.render(graphics, mouseX, mouseY);
        renderQueueState(graphics, w, playY + PLAY_H + 4);

        // Attribution for the filtered-seeds idea.
        graphics.method_27534(this.field_22793,
                class_2561.method_43470("§8Filtered seeds — idea borrowed from MCSR Ranked"), w / 2, h - 14, 0xFF888888);

        // Tooltip late, so it draws over the rows.
        if (pendingTooltip != null) drawTooltip(graphics, mouseX, mouseY, pendingTooltip);

        // Topmost, so the open dropdown overlaps the rows beneath it.
        regionDropdown.render(graphics, this.field_22793, regionX(w), REGION_Y, mouseX, mouseY, regionLocked());
    }

    /** Under the heroes: a "no preference" bar that queues you for whichever
     *  slot is missing, followed by the join-in-progress checkbox. */
    private void renderPrefBar(class_332 graphics, int x, int y, int mouseX, int mouseY) {
        boolean selected = selectedRole.equals(ROLE_ANY);
        // hovered() uses inclusive bounds, so a point on the far edge counts too.
        boolean hovered = hovered(x, y, PREF_W, PREF_H, mouseX, mouseY);
        plate(graphics, x, y, PREF_W, PREF_H, hovered, selected);
        graphics.method_27535(this.field_22793,
                class_2561.method_43470("NO PREFERENCE").method_27692(class_124.field_1067),
                x + 6, y + 4, selected ? BORDER_SELECTED : 0xFFDDDDDD);
        graphics.method_27535(this.field_22793,
                class_2561.method_43470("§8any slot"), x + 106, y + 4, 0xFF888888);

        if (hovered) {
            pendingTooltip = new String[]{
                    "§f§lNo Preference",
                    "§7You fill whichever slot the lobby is short of.",
                    "§7These players get used before anyone who asked",
                    "§7to run is pulled into a hunt.",
                    "§8No runner-slot debt is earned — you didn't ask for it."
            };
        }

        // "Join in progress" checkbox, to the right of the bar.
        int joinX = x + PREF_W + GAP;
        int joinW = ROW_W - PREF_W - GAP;
        boolean on = FeatureManager.isJoinInProgress();
        boolean joinHover = hovered(joinX, y, joinW, PREF_H, mouseX, mouseY);
        plate(graphics, joinX, y, joinW, PREF_H, joinHover, on);
        int boxX = joinX + 5, boxY = y + 4, box = 8;
        graphics.method_25294(boxX, boxY, boxX + box, boxY + box, on ? BORDER_SELECTED : 0xFF3A3A42);
        graphics.method_25294(boxX + 1, boxY + 1, boxX + box - 1, boxY + box - 1, on ? 0xFF3A2E10 : 0xFF14141A);
        // Inner fill only when on, giving a filled box versus a hollow one.
        if (on) graphics.method_25294(boxX + 2, boxY + 2, boxX + box - 2, boxY + box - 2, BORDER_SELECTED);
        graphics.method_27535(this.field_22793, class_2561.method_43470("Join in progress"),
                joinX + 17, y + 4, on ? BORDER_SELECTED : 0xFFAAAAAA);

        if (joinHover) {
            pendingTooltip = new String[]{
                    "§f§lJoin Matches In Progress",
                    "§7Lets the queue drop you into a hunt that has already",
                    "§7started, standing in for a hunter who left.",
                    "§8Off: you only ever start matches from the beginning.",
                    "§8Stand-ins are always hunters — never the runner."
            };
        }
    }

    /** The hunt size row. A readout, not a selector: the hunter count follows
     *  the runner's ELO (huntersForElo). Pips are filled for the hunters a
     *  runner would face and left hollow for the rest of the four. */
    private void renderHuntSize(class_332 graphics, int x, int y, int screenW, int mouseX, int mouseY) {
        graphics.method_27535(this.field_22793,
                class_2561.method_43470("HUNT SIZE").method_27692(class_124.field_1067),
                x + 2, y + 4, 0xFFAAAAAA);

        APIClient.PlayerStats s = statsCache.get(ROLE_SPEEDRUNNER);
        // The static runnerElo is refreshed from the render pass, so hunterCount() stays -1 until
        // this row has drawn once with stats loaded.
        if (s != null) runnerElo = s.elo();
        // As a hunter the size is set by the runner, so no pips are filled.
        boolean speedrunner = !selectedRole.equals(ROLE_HUNTER);
        // With no stats, no pips are filled; the readout shows "..." meanwhile.
        int hunters = s == null ? 0 : huntersForElo(s.elo());

        String readout = selectedRole.equals(ROLE_HUNTER) ? "§7Set by the runner you're matched with"
                : s == null ? "§7..."
                : selectedRole.equals(ROLE_ANY)
                        ? "§f" + hunters + " hunter" + (hunters == 1 ? "" : "s") + " §8· if you draw the runner slot"
                        : "§f" + hunters + " hunter" + (hunters == 1 ? "" : "s") + " §8· " + huntBand(s.elo()) + " bracket";
        graphics.method_27535(this.field_22793, class_2561.method_43470(readout),
                x + 66, y + 4, 0xFFFFFFFF);

        // Hover anywhere on the row to see the whole table.
        if (hovered(x, y, ROW_W, PIP_H, mouseX, mouseY)) {
            pendingTooltip = new String[]{
                    "§f§lHunt Size",
                    "§7Not a setting — it scales with the runner's ladder spot:",
                    "§7Iron & below  §f1 hunter",
                    "§7Gold          §f2 hunters",
                    "§7Emerald       §f3 hunters",
                    "§7Diamond+      §f4 hunters",
                    "§8Escaping 4 at the top = escaping 1 down low."
            };
        }

        // Four slots, always; filled ones show a larger item.
        for (int i = 0; i < MAX_HUNTERS; i++) {
            int px = pipsX(screenW) + i * SQ;
            // Hunters see all four hollow since the runner decides their size.
            boolean filled = speedrunner && i < hunters;
            // Pips are 18 wide in 22-unit steps, leaving a 4-unit gap between them.
            plate(graphics, px, y, PIP_W, PIP_H, false, filled);
            // Item centred in the 18x16 pip: x+9, y+8.
            drawItemScaled(graphics, new class_1799(class_1802.field_8107),
                    px + 9, y + 8, filled ? 0.75f : 0.55f);
        }
    }

    /** Queue status, searching hint, or the lobby roster, centred under the row. */
    private void renderQueueState(class_332 graphics, int screenW, int y) {
        if (lobby != null) {
            // The speedrunner sees the hunters; hunters see the runner.
            String who = lobby.role().equals("speedrunner")
                    ? "§7Hunters: §f" + String.join("§7, §f", lobby.hunters())
                    : "§7Runner: §f" + lobby.runner();
            graphics.method_27534(this.field_22793,
                    class_2561.method_43470(statusLine), screenW / 2, y, 0xFFFFFFFF);
            graphics.method_27534(this.field_22793,
                    class_2561.method_43470(who), screenW / 2, y + 10, 0xFFFFFFFF);
            if (lobby.undersized()) {
                graphics.method_27534(this.field_22793,
                        class_2561.method_43470("§8Short queue — " + lobby.huntSize() + " of " + lobby.bracketSize() + " hunters; the rating knows."),
                        screenW / 2, y + 20, 0xFF888888);
            }
            return;
        }

        // Requires all three: the local toggle, a status in hand, and the server still searching;
        // otherwise it falls through to the idle line.
        if (queuing && queue != null && queue.searching()) {
            String who = "§7Searching · §f" + queue.queued() + "§7 in queue";
            graphics.method_27534(this.field_22793, class_2561.method_43470(who), screenW / 2, y, 0xFFFFFFFF);
            // Explain which slot you're filling and what happens if too few
            // hunters show up.
            String hint;
            if (selectedRole.equals(ROLE_SPEEDRUNNER)) {
                hint = queue.forceIn() > 0
                        ? "§8If the hunt can't fill in " + (int) Math.ceil(queue.forceIn()) + "s, a runner gets pulled into it"
                        : "§eShort on hunters — a runner may be pulled in to fill the hunt";
            } else if (selectedRole.equals(ROLE_HUNTER)) {
                hint = "§8Waiting for a runner";
            } else {
                hint = "§8You'll take whichever slot is missing";
            }
            graphics.method_27534(this.field_22793, class_2561.method_43470(hint), screenW / 2, y + 10, 0xFF888888);
            return;
        }

        if (!statusLine.isEmpty()) {
            graphics.method_27534(this.field_22793, class_2561.method_43470(statusLine), screenW / 2, y, 0xFFFFFFFF);
        }
        // Shown after statusLine and pushed down a line only when statusLine is occupied.
        if (queue != null && queue.guaranteed()) {
            // The payoff for having been forced into a hunt last time.
            graphics.method_27534(this.field_22793,
                    class_2561.method_43470("§6You're owed the runner slot — your next match runs."),
                    screenW / 2, statusLine.isEmpty() ? y : y + 10, BORDER_SELECTED);
        }
    }

    private boolean hovered(int x, int y, int w, int h, int mouseX, int mouseY) {
        return mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h;
    }

    /** Tile atom: dark translucent body, a 1px border that brightens on hover,
     *  and a 2px highlighted frame when selected. */
    void plate(class_332 graphics, int x, int y, int w, int h, boolean hovered, boolean selected) {
        int border  = selected ? BORDER_SELECTED : (hovered ? BORDER_HOVER : BORDER);
        // Selected wins over hover for the border, but the body still has a hovered-selected
        // shade.
        int body    = selected ? (hovered ? BODY_SELECTED_HOVER : BODY_SELECTED) : (hovered ? BODY_HOVER : BODY);
        graphics.method_25294(x, y, x + w, y + h, body);
        graphics.method_25294(x, y, x + w, y + 1, border);
        graphics.method_25294(x, y + h - 1, x + w, y + h, border);
        graphics.method_25294(x, y, x + 1, y + h, border);
        graphics.method_25294(x + w - 1, y, x + w, y + h, border);
        if (selected) {
            // A second inner ring makes the selected frame 2px thick; selectedInset relies on this
            // width.
            graphics.method_25294(x + 1, y + 1, x + w - 1, y + 2, border);
            graphics.method_25294(x + 1, y + h - 2, x + w - 1, y + h - 1, border);
            graphics.method_25294(x + 1, y + 1, x + 2, y + h - 1, border);
            graphics.method_25294(x + w - 2, y + 1, x + w - 1, y + h - 1, border);
        }
    }

    /**
     * Matches the frame thickness from plate: 2 when selected, 1 otherwise.
     */
    private int selectedInset(boolean selected) { return selected ? 2 : 1; }

    /** Draws an item scaled about its centre at (x, y). */
    private void drawItemScaled(class_332 graphics, class_1799 stack, int x, int y, float scale) {
        graphics.method_51448().pushMatrix();
        // Translate then scale, then draw at -8,-8, so the 16px item scales about (x, y).
        graphics.method_51448().translate(x, y);
        graphics.method_51448().scale(scale, scale);
        graphics.method_51427(stack, -8, -8);
        graphics.method_51448().popMatrix();
    }

    /** Fits the role art into the ART_BOX_W x ART_BOX_H box on the plate's left,
     *  keeping its aspect ratio, centred in the box and on the plate's height. */
    private void drawRoleArt(class_332 graphics, int px, int py, class_2960 tex, int texW, int texH) {
        // The tighter ratio fits both sides. Speedrunner art 130x195 gives min(46/130, 68/195) ≈
        // 0.349, so about 45x68.
        float scale = Math.min((float) ART_BOX_W / texW, (float) ART_BOX_H / texH);
        int rw = Math.round(texW * scale);
        int rh = Math.round(texH * scale);
        // The 2-unit offset clears the plate's frame.
        int ax = px + 2 + (ART_BOX_W - rw) / 2;
        // Centred on the full plate height, not the art box.
        int ay = py + (HERO_H - rh) / 2;
        graphics.method_25302(class_10799.field_56883, tex, ax, ay, 0, 0, rw, rh, texW, texH, texW, texH);
    }

    /** The box each role's art is fitted into, in design-space px. */
    private static final int ART_BOX_W = 46;
    private static final int ART_BOX_H = 68;
    // Pixel size of each role's art texture.
    private static final int SPEEDRUNNER_ART_W = 130, SPEEDRUNNER_ART_H = 195;
    private static final int HUNTER_ART_W = 137, HUNTER_ART_H = 195;

    private static final class_2960 SPEEDRUNNER_ART = class_2960.method_60655("mcpvpranked", "textures/gui/speedrunner_render.png");
    private static final class_2960 HUNTER_ART = class_2960.method_60655("mcpvpranked", "textures/gui/hunter_render.png");

    private void renderRolePlate(class_332 graphics, int px, int py, String role, int mouseX, int mouseY) {
        boolean selected = role.equals(selectedRole);
        plate(graphics, px, py, HERO_W, HERO_H, hovered(px, py, HERO_W, HERO_H, mouseX, mouseY), selected);

        // Tier-coloured accent bar along the top of the plate.
        APIClient.PlayerStats stats = statsCache.get(role);
        String tier = stats != null ? stats.tier() : "Unranked";
        // Alpha forced opaque since the tier colour may come back as plain RGB.
        int tierColor = MCPVPRClient.getTierColor(tier) | 0xFF000000;
        // Sits just inside the frame, which is thicker when selected.
        int inset = selectedInset(selected);
        graphics.method_25294(px + 2, py + inset, px + HERO_W - 2, py + inset + 3, tierColor);

        // The role's art on the plate's left.
        if (role.equals(ROLE_HUNTER)) {
            drawRoleArt(graphics, px, py, HUNTER_ART, HUNTER_ART_W, HUNTER_ART_H);
        } else {
            drawRoleArt(graphics, px, py, SPEEDRUNNER_ART, SPEEDRUNNER_ART_W, SPEEDRUNNER_ART_H);
        }

        int tx = px + ART_BOX_W + 4;
        graphics.method_27535(this.field_22793,
                class_2561.method_43470(role.toUpperCase()).method_27692(class_124.field_1067),
                tx, py + 12, selected ? BORDER_SELECTED : 0xFFFFFFFF);

        // The rank badge in the top-right corner, then the tier name.
        class_2960 tex = MCPVPRClient.getBadgeIdentifier(tier);
        graphics.method_25290(class_10799.field_56883, tex, px + HERO_W - 22, py + 9, 0, 0, 14, 14, 14, 14);
        graphics.method_27535(this.field_22793,
                class_2561.method_43470(tier.toUpperCase()).method_27692(class_124.field_1067),
                tx, py + 27, tierColor);

        String line2;
        if (stats == null) {
            line2 = "§7...";
        } else if (tier.equalsIgnoreCase("Unranked")) {
            // Unranked players show placement progress out of 10 instead of an ELO.
            line2 = "§f" + stats.placements() + "§7/10 placements";
        } else {
            // The rank suffix appears only for a positive rank.
            line2 = "§a" + stats.elo() + " ELO" + (stats.rank() > 0 ? "  §7#" + stats.rank() : "");
        }
        graphics.method_27535(this.field_22793, class_2561.method_43470(line2), tx, py + 41, 0xFFFFFFFF);

        // Win/loss record.
        String line3;
        if (stats == null || stats.totalMatches() == 0) {
            line3 = "§8no matches played";
        } else {
            // Losses are derived as matches minus wins, so draws, if any, count as losses here.
            int losses = stats.totalMatches() - stats.wins();
            line3 = "§a" + stats.wins() + "W §7/ §c" + losses + "L §8(" + Math.round(stats.winRate() * 100) + "%)";
        }
        graphics.method_27535(this.field_22793, class_2561.method_43470(line3), tx, py + 55, 0xFFFFFFFF);
    }

    // ---- Tooltip ----------------------------------------------------------

    private void drawTooltip(class_332 graphics, int mouseX, int mouseY, String[] lines) {
        // Sized and clamped in design space, so it stays on screen.
        int pad = 5;
        int lineH = 9 + 1; // font line height plus one
        int textW = 0;
        for (String line : lines) textW = Math.max(textW, this.field_22793.method_1727(line));
        // The last line's extra spacing is dropped by the -1.
        int boxW = textW + pad * 2, boxH = lines.length * lineH + pad * 2 - 1;

        float scale = getScale();
        int vw = (int) (this.field_22789 / scale);
        int vh = (int) (this.field_22790 / scale);
        // Opens down-right of the cursor but is pulled back so it ends 2 units inside the right
        // edge; never pushed left of x=2.
        int boxX = Math.min(mouseX + 8, Math.max(2, vw - boxW - 2));
        int boxY = Math.min(mouseY + 8, Math.max(2, vh - boxH - 2));

        graphics.method_25294(boxX, boxY, boxX + boxW, boxY + boxH, 0xEE000000);
        graphics.method_25294(boxX, boxY, boxX + boxW, boxY + 1, BORDER_SELECTED);
        graphics.method_25294(boxX, boxY + boxH - 1, boxX + boxW, boxY + boxH, BORDER_SELECTED);
        graphics.method_25294(boxX, boxY, boxX + 1, boxY + boxH, BORDER_SELECTED);
        graphics.method_25294(boxX + boxW - 1, boxY, boxX + boxW, boxY + boxH, BORDER_SELECTED);
        for (int i = 0; i < lines.length; i++) {
            graphics.method_27535(this.field_22793, class_2561.method_43470(lines[i]), boxX + pad, boxY + pad + i * lineH, 0xFFFFFFFF);
        }
    }

    // ---- Input -------------------------------------------------------------

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        // Same design-space hit-test the buttons use. The region dropdown takes
        // the click first and swallows it so it can't fall through to the
        // plates beneath it.
        float scale = getScale();
        int vw = (int) (this.field_22789 / scale);
        int vmx = (int) (click.comp_4798() / scale);
        int vmy = (int) (click.comp_4799() / scale);
        // The dropdown is tested before super so an open list overlapping the plates swallows the
        // click.
        if (regionDropdown.click(regionX(vw), REGION_Y, vmx, vmy, regionLocked())) {
            if (this.field_22787 != null) this.field_22787.method_1483().method_4873(class_1109.method_4757(class_3417.field_15015.comp_349(), 1.0f, 1.0f));
            return true;
        }
        // super dispatches to the invisible hitboxes; a click sound plays only when one handled
        // it.
        boolean handled = super.method_25402(click, doubled);
        if (handled && this.field_22787 != null) {
            this.field_22787.method_1483().method_4873(class_1109.method_4757(class_3417.field_15015.comp_349(), 1.0f, 1.0f));
            return true;
        }
        return handled;
    }

    @Override
    public boolean method_25421() { return false; }

    @Override
    public void method_25419() {
        // Stop searching on the way out, so a reopened screen doesn't inherit a
        // search you can no longer see or cancel.
        if (queuing) {
            queuing = false;
            APIClient.leaveManhuntQueue();
        }
        // Returns to the screen that opened this one rather than closing all screens.
        if (this.field_22787 != null) this.field_22787.method_1507(parent);
    }

    /** Lightweight button drawn by the screen in design space; its clicks
     *  arrive through a matching hitbox. */
    class VirtualButton {
        int x, y, width, height;
        java.util.function.Supplier<String> textSupplier;
        java.util.function.Supplier<Boolean> highlighted;

        VirtualButton(int x, int y, int width, int height, java.util.function.Supplier<String> textSupplier, java.util.function.Supplier<Boolean> highlighted) {
            this.x = x; this.y = y; this.width = width; this.height = height;
            this.textSupplier = textSupplier; this.highlighted = highlighted;
        }

        void render(class_332 graphics, int mouseX, int mouseY) {
            // Same inclusive hover test as hovered(), in design space.
            boolean hovered = mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
            boolean selected = highlighted != null && highlighted.get();
            plate(graphics, x, y, width, height, hovered, selected);
            int color = selected ? BORDER_SELECTED : (hovered ? 0xFFFFFFFF : 0xFFDDDDDD);
            graphics.method_27534(field_22793,
                    class_2561.method_43470(textSupplier.get()).method_27692(class_124.field_1067),
                    x + width / 2, y + (height - 8) / 2, color);
        }
    }
}
