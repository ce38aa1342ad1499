/*
 * Runs duel matchmaking and the full life of each match on a game server. That covers per-kit
 * queues with barrier holding cells, arena assignment, kit loadouts, round countdowns, scoring and
 * arena walls, and it ends a match by disconnecting players with text that carries a tagged
 * result. tick drives everything once per server tick: team assembly, replay capture,
 * once-per-second ping, cosmetic and hiding work, queue pairing, then each match's countdown, play
 * and 100-tick ending. Peer-hosted 1v1, team and Face Off ban/pick matches enter through the P2P
 * start methods. All state is static and shared, and a Match must already be in activeMatches
 * before resetRound runs, because spawning finds it through getMatch.
 */
package org.drabedex.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

import org.drabedex.SwordCosmetics;
import org.drabedex.client.APIClient;
import org.drabedex.client.CosmeticsManager;
import org.drabedex.client.MCPVPRClient;
import org.drabedex.client.MatchTracker;
import org.drabedex.client.WorldInjector;
import org.drabedex.network.FaceOffPhasePayload;

/**
 * Only static members plus the nested Arena, MatchScoreboard and Match types. The queue, the
 * active-match list and the block-tracking maps are static collections shared by every caller.
 */
public class ServerMatchManager {

    private static final String SIDEBAR_NAME = "rankedsb";

    /**
     * Kits in this set get a random injected arena in startP2PMatch, startTeamMatch and each Face
     * Off round, with the floor solidified and the region snapshotted. At finish they skip the
     * ArenaRestorer regeneration and the host's delete tag. Membership is always tested
     * case-insensitively through a stream.
     */
    private static final java.util.Set<String> INJECTED_WORLD_KITS =
            WorldInjector.INJECTED_KITS;

    // ── Queue eligibility ─────────────────────────────────────────────────

    public static final List<String> ALLOWED_KITS = Arrays.asList(
        "Sword", "Axe", "Pot", "NetheriteOP", "Mace", "UHC", "SMP", "Crystal",
        "Spear", "DiamondSMP", "Cart"
    );

    // ── Terrain kit classes ───────────────────────────────────────────────

    /** Kits that fight inside a cage carved into natural terrain. Currently empty. */
    public static final java.util.Set<String> NATURAL_TERRAIN_KITS =
            java.util.Set.of();

    /**
     * A null kit returns false. The stream scan with equalsIgnoreCase lets "mace" match an entry
     * spelled "Mace". This result decides whether the P2P starts carve a terrain cage around the
     * host instead of using a prepared arena.
     */
    public static boolean isNaturalTerrainKit(String kit) {
        return kit != null && NATURAL_TERRAIN_KITS.stream().anyMatch(k -> k.equalsIgnoreCase(kit));
    }

    /** Kits whose terrain gets destroyed during the match; their boundary is
     *  an enclosed cage with a roof. */
    public static final java.util.Set<String> DESTRUCTIBLE_TERRAIN_KITS =
            java.util.Set.of("Crystal", "Mace", "Spear", "UHC");

    /**
     * reportKit returns this name for any Face Off match, so results, cheat reports and routing
     * tags name the mode instead of the kit of the round being played. startP2PMatch compares the
     * requested kit with the literal "FaceOff", ignoring case.
     */
    public static final String FACEOFF_KIT = "FaceOff";

    /**
     * Null-safe and case-insensitive, so "uhc" counts as UHC. isInBlockTrackedMatch uses the
     * result, and so does applyBoundary, where true adds a roof and raises the walls to
     * cageHeight.
     */
    public static boolean isDestructibleTerrainKit(String kit) {
        return kit != null && DESTRUCTIBLE_TERRAIN_KITS.stream().anyMatch(k -> k.equalsIgnoreCase(kit));
    }

    /** Display name for a kit. NetheriteOP and NethPot both show as "NethPot". */
    public static String kitDisplayName(String kit) {
        // A null kit yields an empty string, so callers can concatenate the result without a
        // check.
        if (kit == null) return "";
        // Both aliases fold to one label, ignoring case, e.g. "netheriteop" gives "NethPot". Any
        // kit not listed is returned exactly as passed, original casing included.
        if (kit.equalsIgnoreCase("NetheriteOP") || kit.equalsIgnoreCase("NethPot")) return "NethPot";
        if (kit.equalsIgnoreCase("DiamondSMP")) return "Dia SMP";
        return kit;
    }

    /**
     * Cage size per kit for natural-terrain arenas, as half-width (cage = ±half
     * around arena center) and height above the highest surface.
     */
    private static int cageHalf(String kit) {
        // The cage spans 2*half+1 blocks per side, e.g. 101 for the default of 50 and 141 for
        // Spear. The kit must not be null, because equalsIgnoreCase is called on it.
        if (kit.equalsIgnoreCase("Spear")) return 70;
        if (kit.equalsIgnoreCase("Mace")) return 60;
        return 50;
    }

    /**
     * Used twice. In prepareNaturalArena it is the roof height above the highest sampled surface.
     * In applyBoundary it is the wall height above the floor for destructible-terrain kits, e.g.
     * Mace walls run from floor to floor+80 with the roof at floor+80.
     */
    private static int cageHeight(String kit) {
        if (kit.equalsIgnoreCase("Mace")) return 80;
        if (kit.equalsIgnoreCase("Spear")) return 60;
        return 40;
    }

    /**
     * The same eleven kits as ALLOWED_KITS in a different order. This order is the order of the
     * comma-joined kit lists sent to the Face Off screen, and the order faceOffAvailableKits
     * returns.
     */
    public static final List<String> FACEOFF_POOL = Arrays.asList(
        "Sword", "Axe", "Mace", "SMP", "Crystal", "NetheriteOP", "UHC", "Pot", "Spear", "DiamondSMP", "Cart"
    );

    // ── Arena System ──────────────────────────────────────────────────────

    public static class Arena {
        /**
         * Shown on the sidebar's Arena line; fixed arenas use "LargeArena-i" or "SmallArena-i".
         */
        public String arenaId;
        /**
         * Side 1 spawn position used by resetRound and by the pre-round pinning in tick. Face Off
         * rounds overwrite these fields with each round's injected arena.
         */
        public double p1x, p1y, p1z;
        /**
         * Facing set on spawn for side 1. The fixed arenas use -90 for side 1 and 90 for side 2.
         */
        public float yaw1;
        public double p2x, p2y, p2z;
        public float yaw2;
        /**
         * Set when queue pairing claims the arena and cleared on every teardown path. Arenas built
         * for P2P matches are not in ARENAS, so their flag never affects pairing.
         */
        public boolean inUse = false;
        /**
         * Queue pairing accepts an arena only if this list holds the queued kit ignoring case, so
         * one arena object serves every kit of its size class.
         */
        public List<String> kits;

        /**
         * The kits list is stored as given, and the static initializer shares one list object
         * among all arenas of a size class.
         */
        public Arena(List<String> kits, String arenaId, double p1x, double p1y, double p1z, float yaw1, double p2x, double p2y, double p2z, float yaw2) {
            this.kits = kits;
            this.arenaId = arenaId;
            this.p1x = p1x;
            this.p1y = p1y;
            this.p1z = p1z;
            this.yaw1 = yaw1;
            this.p2x = p2x;
            this.p2y = p2y;
            this.p2z = p2z;
            this.yaw2 = yaw2;
        }
    }

    /**
     * Filled once by the static block: large arenas first, then small. Pairing scans this list in
     * order, so the lowest-numbered free arena that accepts the kit is always chosen.
     */
    public static final List<Arena> ARENAS = new ArrayList<>();

    static {
        // Large arenas, spawn positions from ArenaManager
        List<String> largeKits = Arrays.asList("Crystal", "SMP", "Mace", "DiamondSMP", "Cart");
        // Every large arena takes its spawns from ArenaManager's Crystal layout at index i, so
        // arena i serves all large kits at the same positions. The first and third block
        // coordinates get +0.5 to stand in the block centre. Side 1 faces yaw -90 and side 2 faces
        // yaw 90, which are opposite directions.
        for (int i = 1; i <= ArenaManager.getMaxLargeArenas(); i++) {
            net.minecraft.class_2338 p1 = ArenaManager.getPlayer1Spawn("Crystal", i);
            net.minecraft.class_2338 p2 = ArenaManager.getPlayer2Spawn("Crystal", i);
            ARENAS.add(new Arena(largeKits, "LargeArena-" + i,
                    p1.method_10263() + 0.5, p1.method_10264(), p1.method_10260() + 0.5, -90.0f,
                    p2.method_10263() + 0.5, p2.method_10264(), p2.method_10260() + 0.5, 90.0f));
        }

        // Small arenas — all other kits, positions resolved from ArenaManager
        List<String> smallKits = Arrays.asList("Sword", "Axe", "Pot", "UHC", "NetheriteOP", "NethPot", "Spear");
        // Small arenas take the Sword layout at index i in the same way. The kit list includes
        // both NetheriteOP and NethPot so either spelling can pair here.
        for (int i = 1; i <= ArenaManager.getMaxSmallArenas(); i++) {
            net.minecraft.class_2338 p1 = ArenaManager.getPlayer1Spawn("Sword", i);
            net.minecraft.class_2338 p2 = ArenaManager.getPlayer2Spawn("Sword", i);
            ARENAS.add(new Arena(smallKits, "SmallArena-" + i,
                    p1.method_10263() + 0.5, p1.method_10264(), p1.method_10260() + 0.5, -90.0f,
                    p2.method_10263() + 0.5, p2.method_10264(), p2.method_10260() + 0.5, 90.0f));
        }
    }

    // Kits that get a cage boundary (invisible barrier walls)
    private static final Set<String> BOUNDARY_KITS =
        new HashSet<>(Arrays.asList("sword", "axe", "pot", "netheriteop", "nethpot", "spear", "mace", "crystal", "uhc"));

    // Per-kit boundary half-width
    private static int boundaryHalf(String kit) {
        // Named kits have fixed half-widths; the wall stands at centre ±half, e.g. Spear 55 gives
        // a 111-block square and Sword 39 gives 79. The same value sizes buildDiggableGround, and,
        // plus 2, the snapshot radius of injected arenas. The kit must be non-null.
        if (kit.equalsIgnoreCase("Spear"))   return 55;
        if (kit.equalsIgnoreCase("Mace"))    return 45;
        if (kit.equalsIgnoreCase("Crystal")) return 35;
        if (kit.equalsIgnoreCase("UHC"))      return 35;
        if (kit.equalsIgnoreCase("Cart"))     return 35;
        return LARGE_BOUNDARY_KITS.contains(kit.toLowerCase()) ? 49 : 39;
    }

    // ── UHC Block Tracking ────────────────────────────────────────────────

    public static void trackUHCPlacement(java.util.UUID uuid, net.minecraft.class_2338 pos) {
        // The first placement by a player creates that player's set. Sets are keyed by player UUID
        // and are dropped per round by spawnRoundPlayer and at teardown by clearAllDetectors.
        uhcPlacedBlocks.computeIfAbsent(uuid, k -> new java.util.HashSet<>()).add(pos.method_10062());
    }
    public static void removeUHCPlacement(java.util.UUID uuid, net.minecraft.class_2338 pos) {
        // Does nothing when the player has never placed a block.
        java.util.Set<net.minecraft.class_2338> set = uhcPlacedBlocks.get(uuid);
        if (set != null) set.remove(pos);
    }
    public static boolean canBreakUHCBlock(net.minecraft.class_3222 player, net.minecraft.class_2338 pos) {
        // True only for positions this player recorded. A block placed by an opponent is in the
        // opponent's set, so it fails this check.
        java.util.Set<net.minecraft.class_2338> set = uhcPlacedBlocks.get(player.method_5667());
        return set != null && set.contains(pos);
    }
    public static boolean isInUHCMatch(net.minecraft.class_3222 player) {
        // Only the 1v1 or team match found by getMatch counts; the kit name is compared ignoring
        // case.
        Match target = getMatch(player);
        return target != null && target.kit.equalsIgnoreCase("UHC");
    }

    /** Kits with destructible terrain. */
    public static boolean isInBlockTrackedMatch(net.minecraft.class_3222 player) {
        // Covers Crystal, Mace, Spear and UHC by way of isDestructibleTerrainKit.
        Match m = getMatch(player);
        return m != null && isDestructibleTerrainKit(m.kit);
    }

    public static boolean isPlayerPlacedBlock(net.minecraft.class_2338 pos) {
        // Scans every player's set, so the result is true if anyone recorded the position. The
        // cost grows with the number of players who have placed blocks.
        for (java.util.Set<net.minecraft.class_2338> set : uhcPlacedBlocks.values()) {
            if (set.contains(pos)) return true;
        }
        return false;
    }

    public static void clearUHCBlocks(java.util.UUID uuid) {
        // Removes the whole per-player set rather than emptying it.
        uhcPlacedBlocks.remove(uuid);
    }

    public static boolean hasActiveData() {
        // waitingQueue keeps a kit's key after its list empties. Once anyone has queued, this
        // stays true until forceClearMatches clears the map.
        return !activeMatches.isEmpty() || !waitingQueue.isEmpty();
    }

    /** Outside a match only operators may build; inside one only building kits may. */
    public static boolean canBuild(net.minecraft.class_3222 player) {
        // getMatch decides which rule applies. spawnRoundPlayer calls this after giveKit to pick
        // each round's game mode, so the match must already be active.
        Match m = getMatch(player);
        if (m == null) {
            // Outside a match, the server's player list answers whether this player's entry passes
            // the method_14569 check.
            return player.method_51469().method_8503().method_3760().method_14569(player.method_72498());
        }
        String kit = m.kit.toLowerCase();
        // The building kits are UHC, Crystal, DiamondSMP and Cart. This differs from
        // DESTRUCTIBLE_TERRAIN_KITS: Mace and Spear are destructible but not building, while
        // DiamondSMP and Cart build without being destructible.
        return kit.equals("uhc") || kit.equals("crystal") || kit.equals("diamondsmp") || kit.equals("cart");
    }

    /**
     * The complete per-player wipe used when a player leaves a match for good. resetRound clears
     * only the detector subset between rounds, without the inventory snapshot, placed blocks or
     * report flags.
     */
    public static void clearAllDetectors(java.util.UUID id) {
        TBotDetector.clearPlayer(id);
        FlySpeedDetector.clearPlayer(id);
        ReachDetector.clearPlayer(id);
        KnockbackDetector.clearPlayer(id);
        KillAuraDetector.clearPlayer(id);
        AutoPotDetector.clearPlayer(id);
        AutoTotemDetector.clearPlayer(id);
        AimSnapDetector.clearPlayer(id);
        AutoCritDetector.clearPlayer(id);
        NoClipDetector.clearPlayer(id);
        InventorySnapshotChecker.clearPlayer(id);
        CpsRateDetector.clearPlayer(id);
        clearUHCBlocks(id);
        // handleCheatDetected builds report keys as uuid + ":" + detector. A prefix match on the
        // UUID text removes every detector flag for this player, e.g. both ":flyspeed" and
        // ":noclip".
        reportedCheatFlags.removeIf(k -> k.startsWith(id.toString()));
    }

    /**
     * Tears down every match, then every queue, then frees and sweeps all fixed arenas. Per match
     * it handles p1 and p2 only: their detectors are cleared, and those still connected are
     * disconnected with the RETURN tag and the match kit.
     */
    public static void forceClearMatches(MinecraftServer server) {
        for (Match match : activeMatches) {
            removeArenaBoundary(server.method_30002(), match);
            restoreFaceOffArena(server.method_30002(), match);
            // PingEqualizer.remove takes no argument, so one shared handler is removed whichever
            // P2P match triggers it.
            if (match.isP2P) PingEqualizer.remove();
            if (match.p1 != null) clearAllDetectors(match.p1.method_5667());
            if (match.p2 != null) clearAllDetectors(match.p2.method_5667());
            if (match.scoreboard != null) match.scoreboard.remove();
            if (match.p1 != null && !match.p1.method_14239())
                kickAfterMatch(match.p1, "Match forcefully ended by Admin.", match.kit);
            if (match.p2 != null && !match.p2.method_14239())
                kickAfterMatch(match.p2, "Match forcefully ended by Admin.", match.kit);
            // Freed even for P2P arenas that are not in ARENAS; the loop over ARENAS below frees
            // the fixed ones anyway.
            match.arena.inUse = false;
        }
        // Cleared after the loop so the list is not changed while being iterated.
        activeMatches.clear();
        for (List<net.minecraft.class_3222> queue : waitingQueue.values()) {
            for (net.minecraft.class_3222 p : queue) {
                // Removing the holding cell and slot mapping comes first, so the barrier blocks go
                // even for players already disconnected.
                clearQueueSlot(p, server.method_30002());
                if (p != null && !p.method_14239())
                    kickAfterMatch(p, "Queue forcefully cleared by Admin.", "Queue");
            }
        }
        waitingQueue.clear();
        queueWaitTicks.clear();
        queueSlot.clear();
        // Safe only because every cell was just removed; new joiners then reuse cells starting
        // again at x = 0.
        nextQueueSlot = 0;
        // Every fixed arena is swept, including ones no match was using.
        for (Arena a : ARENAS) {
            a.inUse = false;
            cleanArena(server.method_30002(), a);
        }
    }

    /** Removes dropped items, arrows and XP orbs around an arena. */
    private static void cleanArena(net.minecraft.class_3218 world, Arena arena) {
        // The sweep box reaches 75 blocks beyond the spawn extents in x and z and the full height
        // from -64 to 320. Spawns at x 100 and 140 give x 25 to 215. A null world returns with
        // nothing removed.
        if (world == null) return;
        double minX = Math.min(arena.p1x, arena.p2x) - 75.0;
        double maxX = Math.max(arena.p1x, arena.p2x) + 75.0;
        double minZ = Math.min(arena.p1z, arena.p2z) - 75.0;
        double maxZ = Math.max(arena.p1z, arena.p2z) + 75.0;
        net.minecraft.class_238 box = new net.minecraft.class_238(minX, -64.0, minZ, maxX, 320.0, maxZ);
        // The predicate accepts every entity of the class, and each one found is passed to
        // method_31472.
        world.method_8390(net.minecraft.class_1542.class, box, e -> true).forEach(net.minecraft.class_1297::method_31472);
        world.method_8390(net.minecraft.class_1665.class, box, e -> true).forEach(net.minecraft.class_1297::method_31472);
        world.method_8390(net.minecraft.class_1303.class, box, e -> true).forEach(net.minecraft.class_1297::method_31472);
    }

    /** Finds the match a player is in, whether 1v1 or team. */
    static Match getMatch(net.minecraft.class_3222 player) {
        // Players are compared by identity, and the first match holding the player is returned.
        // Team membership is checked only when isTeam is set, because team lists are empty for
        // 1v1.
        for (Match match : activeMatches) {
            if (match.p1 == player || match.p2 == player) return match;
            if (match.isTeam && (match.teamA.contains(player) || match.teamB.contains(player)))
                return match;
        }
        return null;
    }

    // ── Player-placed block tracking ─────────────────────────────────────
    // Positions each player has placed, so they may break their own blocks.
    private static final java.util.Map<java.util.UUID, java.util.Set<net.minecraft.class_2338>> uhcPlacedBlocks
            = new java.util.HashMap<>();

    // Kits with the 99×99 boundary — all others are 79×79
    private static final java.util.Set<String> LARGE_BOUNDARY_KITS =
            new java.util.HashSet<>(java.util.Arrays.asList("mace", "crystal"));

    // ── Queue ─────────────────────────────────────────────────────────────

    private static final Map<String, List<net.minecraft.class_3222>> waitingQueue = new HashMap<>();
    /**
     * Ticks each queued player has waited, counted up once per tick in tick. Past 600 ticks (30
     * seconds at 20 ticks per second) the player is removed and disconnected.
     */
    private static final Map<UUID, Integer> queueWaitTicks = new HashMap<>();
    /**
     * Maps a queued player to a holding cell index; cell n sits at x = n*5, y 199, z 0.
     */
    private static final Map<UUID, Integer> queueSlot = new HashMap<>();
    /**
     * Only ever incremented, so cells march along +x and indexes are not reused until
     * forceClearMatches resets this. The fifth joiner gets slot 4, a cell at x = 20.
     */
    private static int nextQueueSlot = 0;

    // ── Match ─────────────────────────────────────────────────────────────

    private static final List<Match> activeMatches = new ArrayList<>();

    /**
     * A per-match sidebar sent only to p1 and p2 by packet. It is built on a fresh scoreboard
     * object rather than the server's scoreboard, so no other player receives it.
     */
    public static class MatchScoreboard {
        /**
         * The name updateSidebar builds as "sb_" plus the match hash code; score and removal
         * packets refer to the objective by this name.
         */
        private final String objName;
        private final net.minecraft.class_269 dummyBoard;
        private final net.minecraft.class_266 objective;
        private final net.minecraft.class_3222 p1;
        private final net.minecraft.class_3222 p2;
        /**
         * Line text mapped to the score last sent. Lines are keyed by their full text, so this
         * holds what the two clients currently show.
         */
        private java.util.Map<String, Integer> currentLines = new java.util.HashMap<>();

        /**
         * Sends the create and display packets at once. Team members other than p1 and p2 never
         * receive this sidebar.
         */
        public MatchScoreboard(net.minecraft.class_3222 p1, net.minecraft.class_3222 p2, String objName) {
            this.p1 = p1;
            this.p2 = p2;
            this.objName = objName;
            this.dummyBoard = new net.minecraft.class_269();
            // The objective is titled "Duels"; the other arguments are fixed platform values.
            this.objective = new net.minecraft.class_266(dummyBoard, objName, net.minecraft.class_274.field_1468, net.minecraft.class_2561.method_43470("Duels").method_27695(net.minecraft.class_124.field_1065, net.minecraft.class_124.field_1067), net.minecraft.class_274.class_275.field_1472, true, null);

            // Send the display objectives
            sendPacket(new net.minecraft.class_2751(this.objective, 0));
            // The first packet, mode 0, creates the objective on the clients; this one assigns it
            // to the class_8646.field_45157 slot. onPlayerJoin clears that same slot with a null
            // objective.
            sendPacket(new net.minecraft.class_2736(net.minecraft.class_8646.field_45157, this.objective));
        }

        /**
         * Sends only the difference from currentLines. Because lines are keyed by text, a changed
         * timer such as "4s" to "3s" becomes a removal of the old line plus an addition of the new
         * one.
         */
        public void updateLines(java.util.Map<String, Integer> newLines) {
            // Check if any current lines need to be removed (not in newLines)
            for (String oldLine : currentLines.keySet()) {
                if (!newLines.containsKey(oldLine)) {
                    // Removal packet for a line present before but absent now.
                    sendPacket(new net.minecraft.class_9006(oldLine, this.objName));
                }
            }

            // Add or update lines
            for (java.util.Map.Entry<String, Integer> entry : newLines.entrySet()) {
                String line = entry.getKey();
                int score = entry.getValue();

                // Only update the packet if the score/line actually changed
                if (!currentLines.containsKey(line) || currentLines.get(line) != score) {
                    // The Integer from currentLines is unboxed for the != comparison, so a line is
                    // resent only when it is new or its score moved.
                    sendPacket(new net.minecraft.class_2757(line, this.objName, score, java.util.Optional.empty(), java.util.Optional.empty()));
                }
            }

            // Stored as a fresh copy, so later edits to the caller's map do not alter what is
            // treated as already sent.
            currentLines = new java.util.HashMap<>(newLines);
        }

        /**
         * Mode 1 removes the objective, and every line with it.
         */
        public void remove() {
            sendPacket(new net.minecraft.class_2751(this.objective, 1));
        }

        /**
         * Disconnected players are skipped, so teardown can call remove after a player has left.
         */
        private void sendPacket(net.minecraft.class_2596<?> packet) {
            if (!p1.method_14239()) p1.field_13987.method_14364(packet);
            if (!p2.method_14239()) p2.field_13987.method_14364(packet);
        }
    }

    /**
     * Mutable state for one running match. In team mode, p1 and p2 are the first member of each
     * team, and p1Score and p2Score are team A's and team B's round wins.
     */
    public static class Match {
        public net.minecraft.class_3222 p1;
        public net.minecraft.class_3222 p2;
        /**
         * Rounds won. forfeit and the disconnect paths raise these directly to satisfy win
         * conditions.
         */
        public int p1Score = 0;
        public int p2Score = 0;
        /**
         * 100 ticks give five countdown titles, one per 20 ticks: 5, 4, 3, 2, 1. resetRound sets
         * it back to 100.
         */
        public int countdownTicks = 100;
        /**
         * Counts every tick from the match's first tick in the loop, across countdowns and rounds.
         * The time limit triggers at 12000 (10 minutes), and the sidebar shows it while playing.
         */
        public int matchTicks = 0;
        public boolean isPlaying = false;
        public boolean isEnding = false;
        /**
         * Ticks between the winner being decided and teardown; tick counts it down to 0 before
         * finishing.
         */
        public int endCountdown = 100;
        /**
         * Set by declareWinner, declareTeamWinner, the time limit and the disconnect paths.
         * Teardown and result payloads read it.
         */
        public net.minecraft.class_3222 finalWinner = null;
        public net.minecraft.class_3222 finalLoser = null;
        /**
         * For fixed arenas this is a shared ARENAS entry; for P2P and team matches a private Arena
         * object whose spawns Face Off rewrites each round.
         */
        public Arena arena;
        /**
         * Kit of the current round. Face Off replaces it each round, and reportKit substitutes
         * FACEOFF_KIT for reporting.
         */
        public String kit;
        /**
         * Created on the first tick by updateSidebar, so it stays null until the match has been
         * through one loop pass.
         */
        public MatchScoreboard scoreboard;

        // P2P fields
        public boolean isP2P = false;
        /**
         * Stays null for fixed-arena matches, and when ReplayRecorder.start throws during a P2P
         * start.
         */
        public ReplayRecorder replay = null;
        /**
         * For team matches this is the op who started assembly, and a host result message is sent
         * to it alongside the players.
         */
        public net.minecraft.class_3222 hostPlayer = null;
        public net.minecraft.class_3222 guestPlayer = null;
        /**
         * Installed at P2P start. The sidebar reads its guestRttMs, and tick feeds it the guest's
         * latency.
         */
        public PingEqualizer.DelayHandler pingEqHandler = null;
        // Friendly/party match — no ELO changes.
        public boolean isFriendly = false;

        // Natural-terrain cage arena (no barrier boundary)
        public boolean isNaturalArena = false;
        // Team fields — empty teams for 1v1
        public boolean isTeam = false;
        /**
         * finishTeamMatch passes it to the API; tryStartTeamMatch sizes teams as 3 for "3v3" and 2
         * otherwise.
         */
        public String teamMode = null;          // "2v2" or "3v3"
        /**
         * Filled once at startTeamMatch; 1v1 matches leave both lists empty.
         */
        public final List<net.minecraft.class_3222> teamA = new ArrayList<>();
        public final List<net.minecraft.class_3222> teamB = new ArrayList<>();
        /** Players who died during the current round — reset to empty on each round start. */
        public final java.util.Set<java.util.UUID> deadThisRound = new java.util.HashSet<>();

        /**
         * Set only by startP2PMatch when the kit is "FaceOff". It switches round ends to
         * handleFaceOffRoundEnd and reporting to FACEOFF_KIT.
         */
        public boolean isFaceOff = false;
        // End-of-match performance stats — snapshotted on declareWinner
        public float winnerEndHpPercent    = 0f;
        /**
         * -1 marks a stat not measured for the kit; declareWinner fills only the ones its kit
         * uses, and the whole set goes to the API in finishP2PMatch. The time-limit and disconnect
         * endings skip declareWinner, so these keep their defaults there.
         */
        public int   winnerEndTotems       = -1;
        public float winnerEndArmorPercent = -1f;
        public int   winnerEndHealthPots   = -1;
        public int   winnerEndXpBottles    = -1;
        public int   winnerEndTntCarts     = -1;

        // Snapshot of the injected arena region, restored after the round/match
        // so builds from one round can't leak into the next.
        public ArenaSnapshot faceOffArenaSnapshot = null;

        // Face Off: 0=none,1=ban,2=pick
        public int faceOffPhase = 0;
        /**
         * When set, the next round win ends the match through declareWinner.
         */
        public boolean faceOffSuddenDeath = false;
        /**
         * resolveFaceOffPicks clears it after the first pick pair, so an identical pick later goes
         * straight to sudden death.
         */
        public boolean faceOffFirstPicks = true;  // true = round-1 picks (can be same)
        public String faceOffP1Ban, faceOffP2Ban;
        /**
         * Reset to null when a pick phase begins; a non-null value blocks further picks by that
         * player.
         */
        public String faceOffP1Pick, faceOffP2Pick;
        /**
         * The union of both players' bans. It can hold one kit if both ban the same one.
         */
        public final java.util.Set<String> faceOffBans = new java.util.HashSet<>();
        /**
         * Kits already picked, added as soon as both picks are revealed. They cannot be picked
         * again and become the pool for a random sudden-death kit.
         */
        public final java.util.Set<String> faceOffPlayed = new java.util.HashSet<>();
        /**
         * Kits still to play from the current pick pair; startNextFaceOffRound takes the head.
         */
        public final java.util.ArrayDeque<String> faceOffRoundKits = new java.util.ArrayDeque<>();

        /**
         * Only stores the four values; every other field keeps its default until the start method
         * sets it.
         */
        public Match(net.minecraft.class_3222 p1, net.minecraft.class_3222 p2, Arena arena, String kit) {
            this.p1 = p1;
            this.p2 = p2;
            this.arena = arena;
            this.kit = kit;
        }
    }

    // ── Player join handling ──────────────────────────────────────────────

    public static void onPlayerJoin(net.minecraft.class_3222 player, String kit) {
        // The kit is checked against ALLOWED_KITS ignoring case, and a disabled one ends the join
        // with a RETURN-tagged disconnect. The queue key below is the kit string as passed, so
        // "sword" and "Sword" form separate queues.
        boolean isKitValid = false;
        for (String k : ALLOWED_KITS) {
            if (k.equalsIgnoreCase(kit)) {
                isKitValid = true;
                break;
            }
        }
        if (!isKitValid) {
            kickAfterMatch(player, "This kit queue is currently disabled.", kit);
            return;
        }

        // Removing the player from every other kit's list keeps each player in at most one queue
        // list.
        for (List<net.minecraft.class_3222> queue : waitingQueue.values()) {
            queue.remove(player);
        }

        // Adventure mode and an empty inventory while waiting.
        player.method_7336(net.minecraft.class_1934.field_9216);
        player.method_31548().method_5448();
        // Reset to full max HP — prevents arriving in queue with leftover damage
        player.method_6033(player.method_6063());
        // Sets food to 20 and saturation to 20.
        player.method_7344().method_7580(20);
        player.method_7344().method_7581(20.0f);
        player.method_6012(); // clear status effects/potion icons
        // A display packet with a null objective clears the sidebar slot left over from an earlier
        // match.
        player.field_13987.method_14364(
                new net.minecraft.class_2736(net.minecraft.class_8646.field_45157, null));

        // Build a barrier cell for this player's queue slot and teleport into it
        net.minecraft.class_3218 world = player.method_51469();
        // Each joiner gets the next cell index; cells are five blocks apart along x. Slot 3
        // centres on (15, 199, 0).
        int slot = nextQueueSlot++;
        int offset = slot * 5;
        // Barriers form the floor at y 199, the ceiling at y 202, and four walls at y 200 and 201,
        // leaving a one-by-two space above the floor. clearQueueSlot removes the same blocks.
        net.minecraft.class_2338 center = new net.minecraft.class_2338(offset, 199, 0);
        // Floor
        world.method_8501(center, net.minecraft.class_2246.field_10499.method_9564());
        // Ceiling
        world.method_8501(center.method_10069(0, 3, 0), net.minecraft.class_2246.field_10499.method_9564());
        // Walls
        world.method_8501(center.method_10069( 1, 1, 0), net.minecraft.class_2246.field_10499.method_9564());
        world.method_8501(center.method_10069(-1, 1, 0), net.minecraft.class_2246.field_10499.method_9564());
        world.method_8501(center.method_10069(0, 1,  1), net.minecraft.class_2246.field_10499.method_9564());
        world.method_8501(center.method_10069(0, 1, -1), net.minecraft.class_2246.field_10499.method_9564());
        world.method_8501(center.method_10069( 1, 2, 0), net.minecraft.class_2246.field_10499.method_9564());
        world.method_8501(center.method_10069(-1, 2, 0), net.minecraft.class_2246.field_10499.method_9564());
        world.method_8501(center.method_10069(0, 2,  1), net.minecraft.class_2246.field_10499.method_9564());
        world.method_8501(center.method_10069(0, 2, -1), net.minecraft.class_2246.field_10499.method_9564());
        // Stand on the floor block
        player.method_48105(world, offset + 0.5, 200.0, 0.5,
                java.util.Set.of(), 0f, 0f, true);
        // Fall distance is zeroed right after the teleport, as every spawn and pinning step in the
        // file does.
        player.field_6017 = 0.0f;

        // Appended at the end; pairing takes the first two, so the queue is first in, first out.
        waitingQueue.computeIfAbsent(kit, k -> new ArrayList<>()).add(player);
        // The wait counter starts fresh even if the player was queued before.
        queueWaitTicks.put(player.method_5667(), 0);
        queueSlot.put(player.method_5667(), slot);
    }

    // ── Round / player helpers ────────────────────────────────────────────

    /** All players in a match (just P1/P2 for 1v1, every team member for team matches). */
    static List<net.minecraft.class_3222> allPlayers(Match m) {
        // Team matches get a new list of team A then team B. 1v1 gets a fixed-size list that
        // cannot grow. Either may include disconnected players, so callers check before acting.
        if (m.isTeam) {
            List<net.minecraft.class_3222> out = new ArrayList<>(m.teamA);
            out.addAll(m.teamB);
            return out;
        }
        return Arrays.asList(m.p1, m.p2);
    }

    /**
     * Starts a round, both at match start and after each decided round. It clears round state,
     * clears the detector subset, applies server rules, respawns everyone with fresh kits, marks
     * the replay, and re-places walls. isPlaying is left false, so tick then runs the countdown.
     */
    private static void resetRound(Match m) {
        m.isPlaying = false;
        m.countdownTicks = 100;
        // Team elimination tracking starts empty each round.
        m.deadThisRound.clear();

        // Clear per-player detector state so no evidence carries over from the previous round.
        for (net.minecraft.class_3222 p : allPlayers(m)) {
            // The inventory snapshot and report dedup flags are not cleared here, so a detector
            // that already reported this player stays silent for the rest of the match. giveKit
            // retakes the inventory snapshot during spawning.
            UUID id = p.method_5667();
            TBotDetector.clearPlayer(id);
            CpsRateDetector.clearPlayer(id);
            KillAuraDetector.clearPlayer(id);
            AimSnapDetector.clearPlayer(id);
            AutoCritDetector.clearPlayer(id);
            ReachDetector.clearPlayer(id);
            FlySpeedDetector.clearPlayer(id);
            KnockbackDetector.clearPlayer(id);
            AutoPotDetector.clearPlayer(id);
            AutoTotemDetector.clearPlayer(id);
            NoClipDetector.clearPlayer(id);
        }

        // The world comes from p1, which is team A's first member in team matches.
        net.minecraft.class_3218 world = m.p1.method_51469();
        net.minecraft.server.MinecraftServer srv = world.method_8503();
        if (srv != null) {
            try {
                // These run as the server's command source, so difficulty and both gamerules apply
                // to the whole server. With several matches, the one that reset most recently sets
                // natural regeneration for all.
                com.mojang.brigadier.CommandDispatcher<net.minecraft.class_2168> dispatcher = srv.method_3734().method_9235();
                net.minecraft.class_2168 src = srv.method_3739();
                // Any failure in these commands is swallowed so a round always starts.
                dispatcher.execute("difficulty normal", src);
                dispatcher.execute("gamerule doMobSpawning false", src);
                // UHC plays without natural regeneration
                dispatcher.execute("gamerule naturalRegeneration " + !m.kit.equalsIgnoreCase("UHC"), src);
            } catch (Exception e) {
                // ignore
            }
        }

        // Each team is lined up on its side's spawn through spawnTeam.
        if (m.isTeam) {
            spawnTeam(m, m.teamA, m.arena.p1x, m.arena.p1y, m.arena.p1z, m.arena.yaw1);
            spawnTeam(m, m.teamB, m.arena.p2x, m.arena.p2y, m.arena.p2z, m.arena.yaw2);
        } else {
            // Side 1 gets p1 and side 2 gets p2 every round; sides never swap.
            spawnRoundPlayer(m, m.p1, m.arena.p1x, m.arena.p1y, m.arena.p1z, m.arena.yaw1);
            spawnRoundPlayer(m, m.p2, m.arena.p2x, m.arena.p2y, m.arena.p2z, m.arena.yaw2);
        }
        // The replay receives the tick and the scores as they stood before this round.
        if (m.replay != null && srv != null)
            m.replay.onRoundStart(srv.method_3780(), m.p1Score, m.p2Score);

        // Sent to every player in the match in chat, not the action bar.
        net.minecraft.class_2561 roundStart = net.minecraft.class_2561.method_43470("Round starting!").method_27692(net.minecraft.class_124.field_1054);
        for (net.minecraft.class_3222 p : allPlayers(m)) p.method_7353(roundStart, false);

        // Walls come after spawning. Placement only fills air or replaceable blocks, so running it
        // again over an existing wall changes nothing.
        placeArenaBoundary(world, m);
    }

    // Z offsets for teammates by slot
    private static final int[] TEAMMATE_Z_OFFSET = {0, 3, -3}; // slot 0, slot 1, slot 2

    private static void spawnTeam(Match m, List<net.minecraft.class_3222> team, double x, double y, double z, float yaw) {
        for (int i = 0; i < team.size(); i++) {
            // Teammates stand at z offsets 0, +3 and -3 by slot, with the index clamped to the
            // last entry. A fourth member would share the -3 spot.
            int dz = TEAMMATE_Z_OFFSET[Math.min(i, TEAMMATE_Z_OFFSET.length - 1)];
            spawnRoundPlayer(m, team.get(i), x, y, z + dz, yaw);
        }
    }

    /**
     * Disconnected players are skipped. The rest are teleported, healed, fed, cleared of effects,
     * stilled, given the kit and then set to a game mode; the game mode step needs getMatch to
     * find this match.
     */
    private static void spawnRoundPlayer(Match m, net.minecraft.class_3222 p, double x, double y, double z, float yaw) {
        // A disconnected player gets no teleport or kit, but still counts in allPlayers.
        if (p.method_14239()) return;
        net.minecraft.class_3218 world = p.method_51469();
        p.method_48105(world, x, y, z, Set.of(), yaw, 0.0f, true);
        p.method_6033(p.method_6063());
        p.method_7344().method_7580(20);
        p.method_7344().method_7581(20.0f);
        p.method_6012();
        p.method_5646();
        p.field_6017 = 0.0f;
        p.method_18800(0.0, 0.0, 0.0);
        // Clear UHC placement tracking from the previous round so no stale blocks are whitelisted
        clearUHCBlocks(p.method_5667());
        // Placement tracking was just cleared, so last round's blocks cannot be broken under the
        // UHC rule.
        giveKit(p, m.kit);
        // canBuild after the kit decides between the other mode for building kits and adventure
        // for the rest.
        p.method_7336(canBuild(p)
                ? net.minecraft.class_1934.field_9215 : net.minecraft.class_1934.field_9216);
    }

    // ── Tick ──────────────────────────────────────────────────────────────

    public static void tick(MinecraftServer server) {
        // Team assembly runs before any per-match work, so a team match started here is processed
        // in this same tick.
        tickTeamAssembly(server);

        // Replay recording — capture full player state every tick
        for (Match m : activeMatches) {
            // The replay gets every player's state each tick, disconnected ones included.
            if (m.replay != null) m.replay.onTick(server.method_3780(), allPlayers(m));
        }

        // Everything in this block runs once per 20 server ticks, i.e. once per second.
        if (server.method_3780() % 20 == 0) {
            net.minecraft.class_269 scoreboard = server.method_3845();
            // A server-wide latency objective is looked up, created on first use, shown in the
            // field_45156 slot, and then every online player's score is set to their current
            // latency.
            net.minecraft.class_266 obj = scoreboard.method_1170("mcpvp_ping");
            if (obj == null) {
                obj = scoreboard.method_1168("mcpvp_ping", net.minecraft.class_274.field_1468,
                        net.minecraft.class_2561.method_43470("ms").method_27692(net.minecraft.class_124.field_1060),
                        net.minecraft.class_274.class_275.field_1472, true, null);
            }
            scoreboard.method_1158(net.minecraft.class_8646.field_45156, obj);
            for (net.minecraft.class_3222 p : server.method_3760().method_14571()) {
                scoreboard.method_1180(p, obj).method_55410(p.field_13987.method_52405());
            }

            // Re-apply cosmetics + hide non-participants in live matches.
            // The cosmetic probe logs at most once per 5s.
            boolean cosmeticProbe = System.currentTimeMillis() - lastCosmeticProbeMs > 5000;
            // The probe timestamp only advances while matches exist, so the first log after an
            // idle stretch comes at the next one-second pass.
            if (cosmeticProbe && !activeMatches.isEmpty()) lastCosmeticProbeMs = System.currentTimeMillis();
            for (Match match : activeMatches) {
                // Re-apply cosmetics every second
                for (net.minecraft.class_3222 p : allPlayers(match)) {
                    if (p.method_14239()) continue;
                    // Cosmetics are stamped again every second from cosmeticsFor, which can seed
                    // the host's cache on the first call.
                    SwordCosmetics.applyToInventory(p,
                            cosmeticsFor(p), p.method_51469().method_30349());
                    // Logged at most once per five seconds per the probe flag, and for every match
                    // player on that pass.
                    if (cosmeticProbe) System.out.println("[MCPVPR-Cosmetics] " + p.method_7334().name()
                            + " main-hand " + p.method_6047().method_7909()
                            + " model=" + p.method_6047().method_58694(net.minecraft.class_9334.field_54199));
                }
                // Only during live play with both p1 and p2 set. Every online player not in the
                // match goes into one list, and one hide packet is sent to each connected
                // participant. Repeating this every second covers players who joined since the
                // last pass.
                if (match.isPlaying && match.p1 != null && match.p2 != null) {
                    java.util.Set<java.util.UUID> participants = new java.util.HashSet<>();
                    for (net.minecraft.class_3222 p : allPlayers(match))
                        participants.add(p.method_5667());

                    java.util.List<java.util.UUID> toHide = new java.util.ArrayList<>();
                    for (net.minecraft.class_3222 p : server.method_3760().method_14571()) {
                        if (!participants.contains(p.method_5667()))
                            toHide.add(p.method_5667());
                    }
                    // No packet is built when everyone online is a participant.
                    if (!toHide.isEmpty()) {
                        net.minecraft.class_7828 hidePkt = new net.minecraft.class_7828(toHide);
                        // Send to every connected match participant
                        for (net.minecraft.class_3222 p : allPlayers(match))
                            if (!p.method_14239()) p.field_13987.method_14364(hidePkt);
                    }
                }
                // P2P ping equalization — update guest's artificial delay every 5 ticks
                if (match.isP2P && match.guestPlayer != null && !match.guestPlayer.method_14239()
                        && server.method_3780() % 5 == 0) {
                    // This sits inside the every-20-ticks block, where the tick count is always a
                    // multiple of 5 as well, so the guest latency update actually runs once per
                    // second.
                    PingEqualizer.update(match.pingEqHandler, match.guestPlayer.field_13987.method_52405());
                }
            }
        }

        // For each kit list: drop disconnected players, age and expire waiters, then pair at most
        // one couple per tick. Keys are never removed here, so the map is not changed while
        // iterating its key set.
        for (String kit : waitingQueue.keySet()) {
            List<net.minecraft.class_3222> q = waitingQueue.get(kit);
            Iterator<net.minecraft.class_3222> iter = q.iterator();
            while (iter.hasNext()) {
                net.minecraft.class_3222 p = iter.next();
                if (p.method_14239()) {
                    clearQueueSlot(p, server.method_30002());
                    iter.remove();
                }
            }
            // The second pass ages everyone left. A player passing 600 ticks is disconnected with
            // the RETURN tag and the kit, and loses the cell, e.g. after 30 seconds alone.
            iter = q.iterator();
            while (iter.hasNext()) {
                net.minecraft.class_3222 p = iter.next();
                // A missing entry counts as 0, so a player without a recorded wait starts at 1.
                int ticks = queueWaitTicks.getOrDefault(p.method_5667(), 0) + 1;
                queueWaitTicks.put(p.method_5667(), ticks);
                if (ticks > 600) {
                    clearQueueSlot(p, server.method_30002());
                    kickAfterMatch(p, "Opponent failed to connect in time.", kit);
                    iter.remove();
                }
            }
            // With two or more waiting, the first free arena accepting the kit is claimed.
            // Otherwise everyone in the list gets an action-bar notice and pairing retries next
            // tick. Only one pair forms per kit per tick, so four waiting players take two ticks.
            if (q.size() >= 2) {
                Arena freeArena = null;
                for (Arena a : ARENAS) {
                    if (a.kits.stream().anyMatch(k -> k.equalsIgnoreCase(kit)) && !a.inUse) {
                        freeArena = a;
                        break;
                    }
                }
                if (freeArena != null) {
                    // Removing index 0 twice takes the two longest-waiting players.
                    net.minecraft.class_3222 p1 = q.remove(0);
                    net.minecraft.class_3222 p2 = q.remove(0);
                    // Cells and wait entries are cleared before resetRound teleports the pair
                    // away.
                    clearQueueSlot(p1, server.method_30002());
                    clearQueueSlot(p2, server.method_30002());
                    // Marked in use before the match starts so no later kit in this same pass can
                    // claim it.
                    freeArena.inUse = true;

                    Match match = new Match(p1, p2, freeArena, kit);
                    // Added to activeMatches before resetRound, because spawnRoundPlayer reaches
                    // canBuild, which needs getMatch to find this match.
                    activeMatches.add(match);
                    resetRound(match);
                } else {
                    // Sent as an action-bar message, repeated every tick while arenas stay full.
                    for (net.minecraft.class_3222 p : q) {
                        p.method_7353(net.minecraft.class_2561.method_43470("Arenas are currently full. Waiting for an arena to free up...").method_27692(net.minecraft.class_124.field_1054), true);
                    }
                }
            } else if (q.size() == 1) {
                // One player alone gets a repeating action-bar notice.
                q.get(0).method_7353(net.minecraft.class_2561.method_43470("Waiting for opponent...").method_27692(net.minecraft.class_124.field_1080), true);
            }
        }

        // An explicit iterator lets finished matches be removed during the pass.
        Iterator<Match> iterator = activeMatches.iterator();
        while (iterator.hasNext()) {
            Match match = iterator.next();
            // Counts every tick, including countdown and ending, so it measures time since the
            // match was created.
            match.matchTicks++;

            // Runs before any ending check, so the sidebar also updates during the end countdown.
            updateSidebar(match);

            if (match.isTeam) {
                // Check for team wipe / disconnect
                if (!match.isEnding && handleTeamDisconnect(match)) {
                    // handled inside
                }
                // handleTeamDisconnect may have just set isEnding. Team matches then wait out
                // endCountdown and get finishTeamMatch, arena release, sidebar removal and a
                // detector wipe. Team matches not ending fall through to the shared countdown and
                // play code below, which handles p1 and p2 only.
                if (match.isEnding) {
                    if (match.endCountdown > 0) { match.endCountdown--; continue; }
                    finishTeamMatch(match, server);
                    match.arena.inUse = false;
                    if (match.scoreboard != null) match.scoreboard.remove();
                    for (net.minecraft.class_3222 p : allPlayers(match)) clearAllDetectors(p.method_5667());
                    iterator.remove();
                    continue;
                }
            } else if (match.p1.method_14239() || match.p2.method_14239()) {
                // In a P2P 1v1 that is not already ending, the still-connected player wins. Their
                // score is raised to at least 1, and the loser keeps their score.
                if (match.isP2P) {
                    // The player still connected wins
                    net.minecraft.class_3222 disconnected = match.p1.method_14239() ? match.p1 : match.p2;
                    net.minecraft.class_3222 remaining    = match.p1.method_14239() ? match.p2 : match.p1;
                    // In a P2P 1v1 the leaver loses. If a winner was already chosen (isEnding),
                    // that result stands. finishP2PMatch runs at once instead of after
                    // endCountdown. Example: p1 leaves at 0-0, p2's score becomes 1, and the
                    // result is 1-0.
                    if (!match.isEnding) {
                        match.finalWinner = remaining;
                        match.finalLoser  = disconnected;
                        // Only the remaining player's score is raised, to at least 1; the leaver's
                        // score is kept.
                        match.p1Score = (remaining == match.p1) ? Math.max(match.p1Score, 1) : match.p1Score;
                        match.p2Score = (remaining == match.p2) ? Math.max(match.p2Score, 1) : match.p2Score;
                    }
                    // finishP2PMatch handles the friendly case itself, so both kinds of match end
                    // through this call.
                    finishP2PMatch(match, server);
                } else {
                    // A player disconnected mid-match; the server-side score decides the result.
                    net.minecraft.class_3222 disconnected = match.p1.method_14239() ? match.p1 : match.p2;
                    net.minecraft.class_3222 remaining    = match.p1.method_14239() ? match.p2 : match.p1;
                    // Outside P2P, nothing is posted to the API. The remaining player is
                    // disconnected with text carrying a RESULT tag and a payload of
                    // kit|winner|loser|winnerScore|loserScore, with the kit taken from reportKit.
                    if (!remaining.method_14239()) {
                        // The survivor is always credited with at least one round more than the leaver
                        int winnerScore = remaining == match.p1 ? match.p1Score : match.p2Score;
                        int loserScore  = disconnected == match.p1 ? match.p1Score : match.p2Score;
                        // The survivor always ends one round ahead when not already leading.
                        // Leaver ahead 1-0 gives winnerScore 2 and a 2-1 report; survivor ahead
                        // 2-0 stays 2-0.
                        if (winnerScore <= loserScore) winnerScore = loserScore + 1;
                        String forfeitPayload = reportKit(match) + "|" + remaining.method_7334().name() + "|"
                                + disconnected.method_7334().name() + "|" + winnerScore + "|" + loserScore;
                        net.minecraft.class_2561 msg = net.minecraft.class_2561.method_43470("Opponent disconnected.").method_27692(net.minecraft.class_124.field_1075)
                                .method_10852(net.minecraft.class_2561.method_43470("\n\nRouting...").method_27692(net.minecraft.class_124.field_1080))
                                .method_10852(net.minecraft.class_2561.method_43470(" [MCPVPR-RESULT] " + forfeitPayload)
                                        .method_27692(net.minecraft.class_124.field_1074));
                        // method_52396 disconnects the player with this text, as kickAfterMatch
                        // does for normal endings.
                        remaining.field_13987.method_52396(msg);
                    } else if (match.p1Score != match.p2Score) {
                        // Both disconnected: report the leader if the scores differ.
                        net.minecraft.class_3222 winner = match.p1Score > match.p2Score ? match.p1 : match.p2;
                        // Both players gone: the leader by score is named in a result sent to the
                        // leader. Equal scores send nothing, and any exception from the send is
                        // ignored.
                        net.minecraft.class_3222 loser  = match.p1Score > match.p2Score ? match.p2 : match.p1;
                        int ws = Math.max(match.p1Score, match.p2Score);
                        int ls = Math.min(match.p1Score, match.p2Score);
                        String forfeitPayload = match.kit + "|" + winner.method_7334().name() + "|"
                                + loser.method_7334().name() + "|" + ws + "|" + ls;
                        net.minecraft.class_2561 msg = net.minecraft.class_2561.method_43470("Opponent disconnected.").method_27692(net.minecraft.class_124.field_1075)
                                .method_10852(net.minecraft.class_2561.method_43470("\n\nRouting...").method_27692(net.minecraft.class_124.field_1080))
                                .method_10852(net.minecraft.class_2561.method_43470(" [MCPVPR-RESULT] " + forfeitPayload)
                                        .method_27692(net.minecraft.class_124.field_1074));
                        try { winner.field_13987.method_52396(msg); } catch (Exception ignored) {}
                    }
                    // Dropped items, arrows and orbs are swept only for fixed-arena matches; the
                    // P2P branch does not sweep.
                    cleanArena(server.method_30002(), match.arena);
                }
                // Shared cleanup for both branches: full detector wipes, walls removed, any
                // snapshot restored, arena freed and sidebar removed before the match leaves the
                // list.
                clearAllDetectors(match.p1.method_5667());
                clearAllDetectors(match.p2.method_5667());
                removeArenaBoundary(server.method_30002(), match);
                restoreFaceOffArena(server.method_30002(), match);
                match.arena.inUse = false;
                if (match.scoreboard != null) match.scoreboard.remove();
                iterator.remove();
                continue;
            }
            // 1v1 ending: the 100-tick countdown runs, then walls come down and the snapshot is
            // restored before results are sent. continue skips the countdown and cheat checks
            // while ending.
            if (match.isEnding) {
                if (match.endCountdown > 0) {
                    match.endCountdown--;
                } else {
                    // Walls are removed before the P2P arena regenerates inside finishP2PMatch.
                    removeArenaBoundary(server.method_30002(), match);
                    restoreFaceOffArena(server.method_30002(), match);
                    if (match.isP2P) {
                        finishP2PMatch(match, server);
                    } else {
                        // Fixed-arena matches route both players with a RETURN tag. The time-limit
                        // path reaches here too, with finalWinner and finalLoser already set.
                        kickAfterMatch(match.finalWinner, "Victory!", match.kit);
                        kickAfterMatch(match.finalLoser, "Defeat.", match.kit);
                        cleanArena(server.method_30002(), match.arena);
                    }
                    match.arena.inUse = false;
                    if (match.scoreboard != null) match.scoreboard.remove();
                    iterator.remove();
                }
                continue;
            } else if (!match.isPlaying) {
                match.p1.method_5859(match.arena.p1x, match.arena.p1y, match.arena.p1z);
                match.p2.method_5859(match.arena.p2x, match.arena.p2y, match.arena.p2z);
                match.p1.field_6017 = 0.0f;
                match.p2.field_6017 = 0.0f;

                // No countdown during Face Off ban/pick phases
                if (match.isFaceOff && match.faceOffPhase != 0) continue;

                // Titles fire when countdownTicks is a multiple of 20. From 100 that shows 5, 4,
                // 3, 2, 1, with a sound each time, and the fight starts on the tick after the
                // counter reaches 0.
                if (match.countdownTicks > 0) {
                    if (match.countdownTicks % 20 == 0) {
                        int sec = match.countdownTicks / 20;
                        net.minecraft.class_2561 numText = net.minecraft.class_2561.method_43470(String.valueOf(sec)).method_27695(net.minecraft.class_124.field_1065, net.minecraft.class_124.field_1067);
                        match.p1.field_13987.method_14364(new net.minecraft.class_5904(numText));
                        match.p2.field_13987.method_14364(new net.minecraft.class_5904(numText));
                        // Only on the countdown's first tick; the client call is queued through
                        // execute when method_1551 returns an instance.
                        if (match.countdownTicks == 100) {
                            // Dismiss the Versus screen as the countdown begins
                            net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
                            if (mc != null) mc.execute(MCPVPRClient::dismissVersusScreen);
                        }
                        match.p1.method_51469().method_8396(null, match.p1.method_24515(), net.minecraft.class_3417.field_14622.comp_349(), net.minecraft.class_3419.field_15248, 1.0f, 1.0f);
                        match.p2.method_51469().method_8396(null, match.p2.method_24515(), net.minecraft.class_3417.field_14622.comp_349(), net.minecraft.class_3419.field_15248, 1.0f, 1.0f);
                    }
                    // continue skips the cheat checks, which run only after FIGHT.
                    match.countdownTicks--;
                    continue;
                } else {
                    // Play begins one tick after the counter hits 0; titles and a start sound go
                    // to p1 and p2.
                    match.isPlaying = true;
                    net.minecraft.class_2561 fightText = net.minecraft.class_2561.method_43470("FIGHT!").method_27695(net.minecraft.class_124.field_1060, net.minecraft.class_124.field_1067);
                    match.p1.field_13987.method_14364(new net.minecraft.class_5904(fightText));
                    match.p2.field_13987.method_14364(new net.minecraft.class_5904(fightText));
                    match.p1.method_51469().method_8396(null, match.p1.method_24515(), net.minecraft.class_3417.field_14671, net.minecraft.class_3419.field_15248, 1.0f, 1.0f);
                    match.p2.method_51469().method_8396(null, match.p2.method_24515(), net.minecraft.class_3417.field_14671, net.minecraft.class_3419.field_15248, 1.0f, 1.0f);
                }
            } else {
                // Fly/speed check every tick
                if (!match.p1.method_14239() && FlySpeedDetector.checkPlayer(match.p1, match.kit)) {
                    // The else-if chain means p2 is checked only when p1 was not flagged this
                    // tick, so each check group reports at most one player per tick. The same
                    // pattern repeats below.
                    handleCheatDetected(match.p1, "flyspeed");
                } else if (!match.p2.method_14239() && FlySpeedDetector.checkPlayer(match.p2, match.kit)) {
                    handleCheatDetected(match.p2, "flyspeed");
                }
                // Aim snap — record look angle delta every tick for both players
                if (!match.p1.method_14239()) AimSnapDetector.recordTick(match.p1);
                // Look-angle samples are recorded for both connected players every live tick, with
                // no result checked here.
                if (!match.p2.method_14239()) AimSnapDetector.recordTick(match.p2);

                if (!match.isEnding) {
                    // No-clip check every tick
                    if (!match.p1.method_14239() && NoClipDetector.checkTick(match.p1)) {
                        handleCheatDetected(match.p1, "noclip");
                    } else if (!match.p2.method_14239() && NoClipDetector.checkTick(match.p2)) {
                        handleCheatDetected(match.p2, "noclip");
                    }
                }

                // matchTicks is a multiple of 20 once per second, so the inventory check runs at
                // that rate.
                if (!match.isEnding && match.matchTicks % 20 == 0) {
                    // Inventory snapshot check once per second
                    if (!match.p1.method_14239() && InventorySnapshotChecker.checkInventory(match.p1)) {
                        handleCheatDetected(match.p1, "inventory");
                    } else if (!match.p2.method_14239() && InventorySnapshotChecker.checkInventory(match.p2)) {
                        handleCheatDetected(match.p2, "inventory");
                    }
                }

                if (!match.isEnding) {
                    // The server tick is passed to each detector. Knockback for p1, then p2, then
                    // AutoTotem for p1, then p2, are tried in that order, and the first flag ends
                    // the chain for this tick.
                    int curTick = server.method_3780();
                    // Knockback + AutoTotem check every tick
                    if (!match.p1.method_14239() && KnockbackDetector.checkTick(match.p1, curTick)) {
                        handleCheatDetected(match.p1, "knockback");
                    } else if (!match.p2.method_14239() && KnockbackDetector.checkTick(match.p2, curTick)) {
                        handleCheatDetected(match.p2, "knockback");
                    } else if (!match.p1.method_14239() && AutoTotemDetector.checkTick(match.p1, curTick)) {
                        handleCheatDetected(match.p1, "autototem");
                    } else if (!match.p2.method_14239() && AutoTotemDetector.checkTick(match.p2, curTick)) {
                        handleCheatDetected(match.p2, "autototem");
                    }
                }

                // 12000 ticks is 10 minutes counted from match creation. The higher score wins and
                // a tie goes to p1, via >=. No declareWinner runs, so there are no titles,
                // game-mode changes or performance stats here; the end countdown follows.
                if (!match.isEnding && match.matchTicks >= 12000) {
                    match.p1.method_64398(net.minecraft.class_2561.method_43470("Match ended due to time limit!").method_27692(net.minecraft.class_124.field_1061));
                    match.p2.method_64398(net.minecraft.class_2561.method_43470("Match ended due to time limit!").method_27692(net.minecraft.class_124.field_1061));
                    match.isEnding = true;

                    if (match.p1Score >= match.p2Score) {
                        match.finalWinner = match.p1;
                        match.finalLoser = match.p2;
                    } else {
                        match.finalWinner = match.p2;
                        match.finalLoser = match.p1;
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the full line set each tick and lets updateLines send only changes. The objective
     * name comes from the match hash code, so each match has its own name.
     */
    private static void updateSidebar(Match match) {
        if (match.scoreboard == null) {
            match.scoreboard = new MatchScoreboard(match.p1, match.p2, "sb_" + match.hashCode());
        }

        // While playing it shows elapsed matchTicks; before that, the remaining countdown ticks.
        int ticks = match.isPlaying ? match.matchTicks : match.countdownTicks;
        int displaySeconds = ticks / 20;
        // Whole seconds: 45 shows "45s" and 125 shows "2m 5s".
        String timeStr = displaySeconds < 60 ? displaySeconds + "s" : (displaySeconds / 60) + "m " + (displaySeconds % 60) + "s";

        // A colour code is prefixed to the state word.
        String statusText = match.isPlaying ? net.minecraft.class_124.field_1060 + "FIGHTING" : net.minecraft.class_124.field_1061 + "STARTING";

        // Build new lines map (Order: 15 at top, 1 at bottom)
        java.util.Map<String, Integer> newLines = new java.util.HashMap<>();
        // Scores 15 down to 5 fix the order. Each blank line uses a different number of spaces
        // because lines are keyed by text, and identical text would merge into one.
        newLines.put(net.minecraft.class_124.field_1080 + "Time Left:", 15);
        newLines.put(net.minecraft.class_124.field_1068 + timeStr, 14);
        newLines.put("   ", 13);
        newLines.put(net.minecraft.class_124.field_1080 + "Mode: " + net.minecraft.class_124.field_1068 + match.kit, 12);
        newLines.put(net.minecraft.class_124.field_1080 + "Arena: " + net.minecraft.class_124.field_1068 + match.arena.arenaId, 11);
        newLines.put("  ", 10);
        newLines.put(net.minecraft.class_124.field_1061 + "P1: " + match.p1.method_5477().getString() + net.minecraft.class_124.field_1080 + " [" + match.p1Score + "]", 9);
        newLines.put(net.minecraft.class_124.field_1075 + "P2: " + match.p2.method_5477().getString() + net.minecraft.class_124.field_1080 + " [" + match.p2Score + "]", 8);
        newLines.put(" ", 7);
        newLines.put(net.minecraft.class_124.field_1080 + "State: " + statusText, 6);

        // The equalizer line appears only for P2P matches with a handler. A latency of 0 or less
        // shows "measuring...".
        if (match.isP2P && match.pingEqHandler != null) {
            int rtt = match.pingEqHandler.guestRttMs;
            String eqStr = rtt > 0 ? "+" + rtt + "ms host lag" : "measuring...";
            newLines.put(net.minecraft.class_124.field_1063 + "Eq: " + net.minecraft.class_124.field_1080 + eqStr, 5);
        }

        // All network traffic for the sidebar happens in this call.
        match.scoreboard.updateLines(newLines);
    }

    // ── Death handling ────────────────────────────────────────────────────

    public static void onPlayerDeath(net.minecraft.class_3222 player, net.minecraft.class_1282 source) {
        // Deaths outside a match, during countdown or during ending are ignored, so they change no
        // score.
        Match currentMatch = getMatch(player);
        if (currentMatch == null || !currentMatch.isPlaying) return;

        // The replay records the death with the current server tick.
        if (currentMatch.replay != null) {
            net.minecraft.server.MinecraftServer deathSrv = player.method_51469().method_8503();
            if (deathSrv != null) currentMatch.replay.onDeath(deathSrv.method_3780(), player);
        }

        // Team deaths only mark elimination; scoring happens when a whole team is down.
        if (currentMatch.isTeam) {
            onTeamPlayerDeath(currentMatch, player);
            return;
        }

        // The round goes to the other player whatever the damage source, so a fall or
        // self-inflicted death also scores for the opponent.
        net.minecraft.class_3222 killer = (player == currentMatch.p1) ? currentMatch.p2 : currentMatch.p1;
        if (killer == currentMatch.p1) {
            currentMatch.p1Score++;
        } else {
            currentMatch.p2Score++;
        }

        net.minecraft.class_2561 killMsg = net.minecraft.class_2561.method_43470(killer.method_5477().getString() + " won the round!").method_27692(net.minecraft.class_124.field_1065);
        currentMatch.p1.method_7353(killMsg, false);
        currentMatch.p2.method_7353(killMsg, false);

        // Face Off: round wins feed the ban/pick loop instead of ending the match
        if (currentMatch.isFaceOff) {
            handleFaceOffRoundEnd(currentMatch);
            return;
        }

        // Sword, Axe and Pot need 2 rounds; every other kit needs 1. Sword example: p1 dies at
        // 0-0, making it 0-1 and a new round; p2 dies at 1-1, making it 2-1... rather p2 reaching
        // 2 wins, and p1 reaching 2 wins the same way.
        int scoreToWin = (currentMatch.kit.equalsIgnoreCase("Sword") || currentMatch.kit.equalsIgnoreCase("Axe") || currentMatch.kit.equalsIgnoreCase("Pot")) ? 2 : 1;
        // Neither side at the target means another round; otherwise the side that reached it wins.
        if (currentMatch.p1Score < scoreToWin && currentMatch.p2Score < scoreToWin) {
            resetRound(currentMatch);
        } else {
            declareWinner(currentMatch, currentMatch.p1Score >= scoreToWin ? currentMatch.p1 : currentMatch.p2);
        }
    }

    /**
     * Marks the player dead, switches them to spectator, announces it, and scores a round for the
     * other team when every member of this team is dead or disconnected.
     */
    private static void onTeamPlayerDeath(Match match, net.minecraft.class_3222 player) {
        match.deadThisRound.add(player.method_5667());
        player.method_7336(net.minecraft.class_1934.field_9219); // spectator

        // Team membership comes from teamA; anyone not in it is treated as team B.
        boolean onA = match.teamA.contains(player);
        net.minecraft.class_2561 msg = net.minecraft.class_2561.method_43470(player.method_5477().getString() + " was eliminated!")
                .method_27692(net.minecraft.class_124.field_1080);
        for (net.minecraft.class_3222 p : allPlayers(match)) p.method_7353(msg, false);

        List<net.minecraft.class_3222> team = onA ? match.teamA : match.teamB;
        // A disconnected teammate counts as eliminated, so a team of two with one leaver is wiped
        // by a single death.
        boolean teamWiped = team.stream().allMatch(p ->
                match.deadThisRound.contains(p.method_5667()) || p.method_14239());

        // No score change while any teammate is still alive and connected.
        if (!teamWiped) return;

        // The opposing team won this round
        if (onA) match.p2Score++;
        else     match.p1Score++;

        // "Team 1" is team A and "Team 2" is team B, the same order as p1Score and p2Score.
        boolean winnerIsA = !onA; // the team that was NOT wiped wins
        net.minecraft.class_2561 rndMsg = net.minecraft.class_2561.method_43470(
                (winnerIsA ? "Team 1" : "Team 2") + " won the round!  ("
                + match.p1Score + " - " + match.p2Score + ")")
                .method_27692(net.minecraft.class_124.field_1065);
        for (net.minecraft.class_3222 p : allPlayers(match)) p.method_7353(rndMsg, false);

        // Team mode always needs two round wins, whatever the kit.
        int scoreToWin = 2; // first to 2 rounds in team mode
        if (match.p1Score < scoreToWin && match.p2Score < scoreToWin) {
            resetRound(match);
        } else {
            declareTeamWinner(match, match.p1Score >= scoreToWin);
        }
    }

    /**
     * Ends a team match: sets isEnding, names each team's first member as representative, switches
     * every connected member to spectator and sends VICTORY or DEFEAT. Performance stats are not
     * recorded for teams.
     */
    private static void declareTeamWinner(Match match, boolean teamAWon) {
        match.isEnding = true;
        List<net.minecraft.class_3222> winners = teamAWon ? match.teamA : match.teamB;
        List<net.minecraft.class_3222> losers  = teamAWon ? match.teamB : match.teamA;

        // Use first member as the "representative" for replay + API result fields
        match.finalWinner = winners.get(0);
        // finishTeamMatch reads finalWinner to decide which whole team won.
        match.finalLoser  = losers.get(0);

        // Disconnected members are skipped for the game-mode change and title.
        for (net.minecraft.class_3222 p : winners) {
            if (p.method_14239()) continue;
            p.method_7336(net.minecraft.class_1934.field_9219);
            p.field_13987.method_14364(new net.minecraft.class_5904(
                    net.minecraft.class_2561.method_43470("VICTORY").method_27695(net.minecraft.class_124.field_1065, net.minecraft.class_124.field_1067)));
        }
        for (net.minecraft.class_3222 p : losers) {
            if (p.method_14239()) continue;
            p.method_7336(net.minecraft.class_1934.field_9219);
            p.field_13987.method_14364(new net.minecraft.class_5904(
                    net.minecraft.class_2561.method_43470("DEFEAT").method_27695(net.minecraft.class_124.field_1061, net.minecraft.class_124.field_1067)));
        }
    }

    /** Returns true and handles end-of-match if a team-wide disconnect occurred. */
    private static boolean handleTeamDisconnect(Match match) {
        // A team counts as gone only when every member is disconnected.
        boolean aGone = match.teamA.stream().allMatch(net.minecraft.class_3222::method_14239);
        boolean bGone = match.teamB.stream().allMatch(net.minecraft.class_3222::method_14239);
        // With both teams gone, team A is marked winner and the scores are left as they stand.
        if (aGone && bGone) {
            // Both teams gone
            match.isEnding = true;
            match.finalWinner = match.p1; match.finalLoser = match.p2;
            return true;
        }
        // An absent team forfeits; the other side's score is raised to at least 2 so the result
        // reads as a win.
        if (aGone) { // Team A entirely disconnected → Team B wins
            match.p2Score = Math.max(match.p2Score, 2);
            declareTeamWinner(match, false); return true;
        }
        if (bGone) { // Team B entirely disconnected → Team A wins
            match.p1Score = Math.max(match.p1Score, 2);
            declareTeamWinner(match, true); return true;
        }
        // Individual disconnects mid-round — count any round where an entire team is now offline
        if (match.isPlaying) {
            // During play, disconnected players join the round's dead set. If a team is now fully
            // out, the other team scores; two wins end the match, otherwise a new round starts. If
            // both teams are wiped at once, team B scores, because team A is checked first.
            for (net.minecraft.class_3222 p : allPlayers(match))
                if (p.method_14239()) match.deadThisRound.add(p.method_5667());
            boolean aWiped = match.teamA.stream().allMatch(p ->
                    match.deadThisRound.contains(p.method_5667()) || p.method_14239());
            boolean bWiped = match.teamB.stream().allMatch(p ->
                    match.deadThisRound.contains(p.method_5667()) || p.method_14239());
            // deadThisRound is cleared by resetRound, and leavers are added again once play
            // resumes. A team stays wiped only while all its members remain out.
            if (aWiped || bWiped) {
                if (aWiped) match.p2Score++; else match.p1Score++;
                if (match.p1Score >= 2 || match.p2Score >= 2) {
                    declareTeamWinner(match, match.p1Score >= 2);
                    return true;
                }
                resetRound(match);
            }
        }
        return false;
    }

    public static void forfeit(net.minecraft.class_3222 player) {
        Match match = getMatch(player);
        // No effect outside a match or once the match is ending, so repeated forfeits do nothing.
        if (match == null || match.isEnding) return;

        net.minecraft.class_2561 forfeitMsg = net.minecraft.class_2561.method_43470(player.method_5477().getString() + " forfeited the match!").method_27692(net.minecraft.class_124.field_1061);
        for (net.minecraft.class_3222 p : allPlayers(match)) p.method_7353(forfeitMsg, false);

        // In team mode the forfeiter's whole team loses, and the other team's score is raised to
        // at least 2.
        if (match.isTeam) {
            boolean teamAWon = !match.teamA.contains(player);
            if (teamAWon) match.p1Score = Math.max(match.p1Score, 2); else match.p2Score = Math.max(match.p2Score, 2);
            declareTeamWinner(match, teamAWon);
        } else {
            // In 1v1 the winner's score is raised to the kit target without being lowered. In Face
            // Off the target is one above the loser's score: p1 forfeiting at 3-1 leaves p2 at 1,
            // target 4 for p1, so the result is 4-3... rather, p2 forfeiting at 3-1 sets p1's
            // target to 2 and keeps 3, and p1 forfeiting sets p2's target to 4, giving 3-4.
            net.minecraft.class_3222 winner = (player == match.p1) ? match.p2 : match.p1;
            // Satisfy the winner's win condition, never lowering an existing score.
            // FaceOff: one round past the loser.
            boolean winnerIsP1 = (winner == match.p1);
            int target;
            if (match.isFaceOff) {
                target = (winnerIsP1 ? match.p2Score : match.p1Score) + 1;
            } else {
                target = (match.kit.equalsIgnoreCase("Sword") || match.kit.equalsIgnoreCase("Axe") || match.kit.equalsIgnoreCase("Pot")) ? 2 : 1;
            }
            // Math.max keeps any higher score the winner already has.
            if (winnerIsP1) match.p1Score = Math.max(match.p1Score, target);
            else            match.p2Score = Math.max(match.p2Score, target);
            declareWinner(match, winner);
        }
    }

    /**
     * Returns true whenever the held item is the named head and its holder is in a match, so the
     * caller treats the use as handled. Effects and consumption happen only during live play.
     */
    public static boolean tryUseGoldenHead(net.minecraft.class_3222 player, net.minecraft.class_1268 hand) {
        net.minecraft.class_1799 s = player.method_5998(hand);
        // The base item must match before the name is read.
        if (!s.method_31574(net.minecraft.class_1802.field_8575)) return false;
        net.minecraft.class_2561 name = (net.minecraft.class_2561) s.method_58694(net.minecraft.class_9334.field_49631);
        // The plain text of the custom name must be exactly "Golden Head"; colour and style are
        // ignored.
        if (name == null || !name.getString().equals("Golden Head")) return false;
        if (!isInAnyMatch(player)) return false;
        if (isMatchPlaying(player)) {
            // One effect lasts 2400 ticks (2 minutes) at amplifier 3 and the other 400 ticks (20
            // seconds) at amplifier 1; one item is removed from the stack.
            player.method_6092(new net.minecraft.class_1293(net.minecraft.class_1294.field_5898, 2400, 3));
            player.method_6092(new net.minecraft.class_1293(net.minecraft.class_1294.field_5924, 400, 1));
            s.method_7934(1);
            player.method_51469().method_8396(null, player.method_24515(), net.minecraft.class_3417.field_19149, net.minecraft.class_3419.field_15248, 1.0f, 1.0f);
        }
        return true;
    }

    // ── Match end summary helpers ────────────────────────────────────────

    private static int countItems(net.minecraft.class_3222 p, net.minecraft.class_1792 item) {
        // Counts the 36 main slots plus the offhand, not armor. Each stack also adds items held
        // inside it, through countInStack.
        int total = 0;
        for (int i = 0; i < 36; i++) total += countInStack(p.method_31548().method_5438(i), item);
        total += countInStack(p.method_6079(), item);
        return total;
    }

    private static int countInStack(net.minecraft.class_1799 s, net.minecraft.class_1792 item) {
        // An empty stack contributes nothing, even if the item would otherwise match.
        if (s.method_7960()) return 0;
        int n = s.method_31574(item) ? s.method_7947() : 0;
        // The container component's contents are counted one level deep, so a box of 19 matching
        // items adds 19. Containers inside containers are not opened.
        net.minecraft.class_9288 container = (net.minecraft.class_9288) s.method_58694(net.minecraft.class_9334.field_49622);
        if (container != null) {
            for (net.minecraft.class_1799 inner : container.method_59714()) {
                if (inner.method_31574(item)) n += inner.method_7947();
            }
        }
        return n;
    }

    private static int countHealingPots(net.minecraft.class_1799 s) {
        // Only the potion item counts, and only when its contents are one of two specific potion
        // entries; the stack count is returned. Potions inside containers are not counted.
        if (!s.method_31574(net.minecraft.class_1802.field_8436)) return 0;
        net.minecraft.class_1844 pc = (net.minecraft.class_1844) s.method_58694(net.minecraft.class_9334.field_49651);
        if (pc == null || pc.comp_2378().isEmpty()) return 0;
        net.minecraft.class_6880<net.minecraft.class_1842> pot = pc.comp_2378().get();
        // The potion is compared by identity against two registry entries.
        return (pot == net.minecraft.class_1847.field_8980 || pot == net.minecraft.class_1847.field_8963) ? s.method_7947() : 0;
    }

    /**
     * Ends a 1v1 round-based match: records the winner's end stats per kit, switches both players
     * to spectator, and sends titles and a return subtitle. tick tears the match down after
     * endCountdown.
     */
    private static void declareWinner(Match match, net.minecraft.class_3222 winner) {
        net.minecraft.class_3222 loser = (winner == match.p1) ? match.p2 : match.p1;
        match.isEnding = true;
        match.finalWinner = winner;
        match.finalLoser = loser;

        // Health as a percentage of max, floored at 0: 14 of 20 gives 70.
        match.winnerEndHpPercent = Math.max(0f, winner.method_6032() / winner.method_6063() * 100f);

        String mk = match.kit;
        // Totems are counted for Crystal, Mace, Spear and SMP, including the offhand and any in
        // containers.
        if (mk.equalsIgnoreCase("Crystal") || mk.equalsIgnoreCase("Mace") || mk.equalsIgnoreCase("Spear") || mk.equalsIgnoreCase("SMP"))
            match.winnerEndTotems = countItems(winner, net.minecraft.class_1802.field_8288);

        // Only healing-type potions in the main slots and offhand are counted for NethPot under
        // either spelling.
        if (mk.equalsIgnoreCase("NetheriteOP") || mk.equalsIgnoreCase("NethPot")) {
            int pots = 0;
            for (int i = 0; i < 36; i++) pots += countHealingPots(winner.method_31548().method_5438(i));
            pots += countHealingPots(winner.method_6079());
            match.winnerEndHealthPots = pots;
        }

        // Mace and Spear record average remaining durability over four armor slots. Empty or
        // undamageable slots add 0 yet still divide by 4, so two pieces at half durability and two
        // empty slots give 25.
        if (mk.equalsIgnoreCase("Mace") || mk.equalsIgnoreCase("Spear")) {
            float sum = 0f;
            for (net.minecraft.class_1304 slot : new net.minecraft.class_1304[]{
                    net.minecraft.class_1304.field_6169, net.minecraft.class_1304.field_6174,
                    net.minecraft.class_1304.field_6172, net.minecraft.class_1304.field_6166}) {
                net.minecraft.class_1799 a = winner.method_6118(slot);
                if (!a.method_7960() && a.method_7936() > 0)
                    sum += (float)(a.method_7936() - a.method_7919()) / (float)a.method_7936();
            }
            // Stored as a percentage between 0 and 100.
            match.winnerEndArmorPercent = (sum / 4f) * 100f;
        }

        if (mk.equalsIgnoreCase("SMP"))
            match.winnerEndXpBottles = countItems(winner, net.minecraft.class_1802.field_8287);

        if (mk.equalsIgnoreCase("Cart"))
            match.winnerEndTntCarts = countItems(winner, net.minecraft.class_1802.field_8069);

        // Both players become spectators so no further deaths are counted during the end
        // countdown.
        winner.method_7336(net.minecraft.class_1934.field_9219);
        loser.method_7336(net.minecraft.class_1934.field_9219);

        winner.field_13987.method_14364(new net.minecraft.class_5904(
                net.minecraft.class_2561.method_43470("VICTORY").method_27695(net.minecraft.class_124.field_1065, net.minecraft.class_124.field_1067)));
        loser.field_13987.method_14364(new net.minecraft.class_5904(
                net.minecraft.class_2561.method_43470("DEFEAT").method_27695(net.minecraft.class_124.field_1061, net.minecraft.class_124.field_1067)));

        winner.field_13987.method_14364(new net.minecraft.class_5903(
                net.minecraft.class_2561.method_43470("Returning to Nexus...").method_27692(net.minecraft.class_124.field_1080)));
        loser.field_13987.method_14364(new net.minecraft.class_5903(
                net.minecraft.class_2561.method_43470("Returning to Nexus...").method_27692(net.minecraft.class_124.field_1080)));
    }

    /**
     * Kit compared ignoring case.
     */
    public static boolean isInSwordMatch(net.minecraft.class_3222 player) {
        Match m = getMatch(player);
        return m != null && m.kit.equalsIgnoreCase("Sword");
    }

    /**
     * True for any active match, including one in countdown or ending.
     */
    public static boolean isInAnyMatch(net.minecraft.class_3222 player) {
        return getMatch(player) != null;
    }

    /**
     * False during countdown, Face Off phases and ending, since isPlaying is cleared between
     * rounds.
     */
    public static boolean isMatchPlaying(net.minecraft.class_3222 player) {
        Match m = getMatch(player);
        return m != null && m.isPlaying;
    }

    /**
     * Cosmetic selections for a player: the server-side cache, or for the host
     * (who is never in the cache) the local selections, seeded into the cache.
     */
    static java.util.Map<String, String> cosmeticsFor(net.minecraft.class_3222 p) {
        // Reads the cache by UUID. On a miss for an op, the local selections are copied into the
        // cache so later calls hit it. A non-op with no entry gets null, which callers must allow.
        java.util.Map<String, String> c = ServerNetworkHandlers.cosmeticCache.get(p.method_5667());
        if (c == null) {
            net.minecraft.server.MinecraftServer srv = p.method_51469().method_8503();
            if (srv != null
                    && srv.method_19466(new net.minecraft.class_11560(p.method_7334()))) {
                // The seeded map is stored for future calls and logged once.
                c = CosmeticsManager.getAllSelections();
                ServerNetworkHandlers.cosmeticCache.put(p.method_5667(), c);
                System.out.println("[MCPVPR-Cosmetics] Seeded host cosmetics locally: "
                        + p.method_7334().name() + " -> " + c);
            }
        }
        return c;
    }

    // ── Replay recording ──────────────────────────────────────────────────

    /** Records a block change for the replay. */
    public static void recordBlockChange(net.minecraft.class_3222 player,
                                          net.minecraft.class_2338 pos,
                                          net.minecraft.class_2680 state) {
        // Only players in a match with a replay are recorded; the block state goes in at the
        // current tick.
        Match match = getMatch(player);
        if (match == null || match.replay == null) return;
        net.minecraft.server.MinecraftServer srv =
                player.method_51469().method_8503();
        if (srv != null) match.replay.onBlockChange(srv.method_3780(), pos, state);
    }

    /** Called when an explosion destroys blocks — record them as air for replay. */
    public static void recordExplosionBlocks(net.minecraft.class_3218 world,
                                              List<net.minecraft.class_2338> positions) {
        // Positions go to the first match that has a replay, and the loop then stops, so later
        // matches do not receive them. Each position is recorded as air.
        if (positions.isEmpty()) return;
        net.minecraft.server.MinecraftServer srv = world.method_8503();
        if (srv == null) return;
        for (Match m : activeMatches) {
            if (m.replay == null) continue;
            for (net.minecraft.class_2338 pos : positions)
                m.replay.onBlockChange(srv.method_3780(), pos,
                        net.minecraft.class_2246.field_10124.method_9564());
            break;
        }
    }

    /** Records an attack event for the replay. */
    public static void recordAttack(net.minecraft.class_3222 attacker,
                                     net.minecraft.class_1297 target) {
        // Only recorded during live play, not during countdown or ending.
        Match match = getMatch(attacker);
        if (match == null || match.replay == null || !match.isPlaying) return;
        net.minecraft.server.MinecraftServer srv =
                attacker.method_51469().method_8503();
        if (srv == null) return;
        // A player victim is named by profile name; any other entity by its type's string form.
        String victim = (target instanceof net.minecraft.class_3222 sp)
                ? sp.method_7334().name() : target.method_5864().toString();
        match.replay.onAttack(srv.method_3780(), attacker, victim);
    }

    /**
     * Both players must be in the same team match and on the same list; 1v1 always gives false.
     */
    public static boolean areTeammates(net.minecraft.class_3222 a, net.minecraft.class_3222 b) {
        Match m = getMatch(a);
        if (m == null || !m.isTeam || m != getMatch(b)) return false;
        return (m.teamA.contains(a) && m.teamA.contains(b))
                || (m.teamB.contains(a) && m.teamB.contains(b));
    }

    public static final boolean CHEAT_DETECTION_ENABLED = false;

    /**
     * Defaults the detector name to "unspecified", which gets its own dedup key.
     */
    public static void handleCheatDetected(net.minecraft.class_3222 cheater) {
        handleCheatDetected(cheater, "unspecified");
    }

    // Dedup reports per player + detector; cleared by clearAllDetectors.
    private static final java.util.Set<String> reportedCheatFlags = new java.util.HashSet<>();

    /**
     * Ignored outside a match or during ending.
     */
    public static void handleCheatDetected(net.minecraft.class_3222 cheater, String detector) {
        Match match = getMatch(cheater);
        if (match == null || match.isEnding) return;
        // Set.add returns false for a key already present, so each player and detector pair is
        // reported once until clearAllDetectors drops the player's keys. The kit reported comes
        // from reportKit.
        if (reportedCheatFlags.add(cheater.method_5667() + ":" + detector)) {
            APIClient.reportCheatFlag(
                cheater.method_7334().name(), reportKit(match), detector);
        }
    }

    /**
     * Empties the inventory, restores health and food, builds the kit's loadout, then applies any
     * saved layout, stamps cosmetics and snapshots the result. Kit names are matched ignoring
     * case. An unknown kit leaves the player with nothing but full health.
     */
    private static void giveKit(net.minecraft.class_3222 p, String kit) {
        p.method_31548().method_5448();

        p.method_6033(p.method_6063());
        p.method_7344().method_7580(20);
        p.method_7344().method_7581(20.0f);
        p.method_6012();

        // Enchantments are resolved from the world's registry each call, and each entry is looked
        // up by key with method_46747.
        net.minecraft.class_7225.class_7226<net.minecraft.class_1887> enchants = (net.minecraft.class_7225.class_7226<net.minecraft.class_1887>) p.method_51469().method_30349().method_30530(net.minecraft.class_7924.field_41265);

        if (kit.equalsIgnoreCase("Sword")) {
            net.minecraft.class_1799 helmet = new net.minecraft.class_1799(net.minecraft.class_1802.field_8805);
            helmet.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9111), 4);
            helmet.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);

            net.minecraft.class_1799 chest = new net.minecraft.class_1799(net.minecraft.class_1802.field_8058);
            chest.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9111), 4);
            chest.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);

            net.minecraft.class_1799 legs = new net.minecraft.class_1799(net.minecraft.class_1802.field_8348);
            legs.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9111), 3);
            legs.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);

            net.minecraft.class_1799 boots = new net.minecraft.class_1799(net.minecraft.class_1802.field_8285);
            boots.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9111), 3);
            boots.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);

            p.method_5673(net.minecraft.class_1304.field_6169, helmet);
            p.method_5673(net.minecraft.class_1304.field_6174, chest);
            p.method_5673(net.minecraft.class_1304.field_6172, legs);
            p.method_5673(net.minecraft.class_1304.field_6166, boots);

            net.minecraft.class_1799 sword = new net.minecraft.class_1799(net.minecraft.class_1802.field_8802);
            sword.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);
            p.method_31548().method_5447(0, sword);
        } else if (kit.equalsIgnoreCase("Axe")) {
            // The Axe kit has unenchanted armor and a shield in the offhand, four weapons in
            // hotbar slots 0 to 3, and six arrows in slot 9.
            p.method_5673(net.minecraft.class_1304.field_6169, new net.minecraft.class_1799(net.minecraft.class_1802.field_8805));
            p.method_5673(net.minecraft.class_1304.field_6174, new net.minecraft.class_1799(net.minecraft.class_1802.field_8058));
            p.method_5673(net.minecraft.class_1304.field_6172, new net.minecraft.class_1799(net.minecraft.class_1802.field_8348));
            p.method_5673(net.minecraft.class_1304.field_6166, new net.minecraft.class_1799(net.minecraft.class_1802.field_8285));
            p.method_5673(net.minecraft.class_1304.field_6171, new net.minecraft.class_1799(net.minecraft.class_1802.field_8255)); // Shield

            p.method_31548().method_5447(0, new net.minecraft.class_1799(net.minecraft.class_1802.field_8556)); // Axe
            p.method_31548().method_5447(1, new net.minecraft.class_1799(net.minecraft.class_1802.field_8802)); // Sword
            p.method_31548().method_5447(2, new net.minecraft.class_1799(net.minecraft.class_1802.field_8102)); // Bow
            p.method_31548().method_5447(3, new net.minecraft.class_1799(net.minecraft.class_1802.field_8399)); // Crossbow

            p.method_31548().method_5447(9, new net.minecraft.class_1799(net.minecraft.class_1802.field_8107, 6)); // 6 Arrows
        } else if (kit.equalsIgnoreCase("Pot")) {
            // Pot: enchanted armor, sword in slot 0, and the remaining 35 slots filled by potion
            // templates. Slots 1 to 3 and 4 to 6 and 7 to 9 hold three kinds, and slots 10 to 35
            // hold 26 of the healPot template.
            net.minecraft.class_1799 helmet = new net.minecraft.class_1799(net.minecraft.class_1802.field_8805);
            helmet.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9111), 4);
            helmet.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);

            net.minecraft.class_1799 chest = new net.minecraft.class_1799(net.minecraft.class_1802.field_8058);
            chest.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9111), 4);
            chest.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);

            net.minecraft.class_1799 legs = new net.minecraft.class_1799(net.minecraft.class_1802.field_8348);
            legs.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9111), 4);
            legs.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);

            net.minecraft.class_1799 boots = new net.minecraft.class_1799(net.minecraft.class_1802.field_8285);
            boots.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9111), 4);
            boots.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);

            p.method_5673(net.minecraft.class_1304.field_6169, helmet);
            p.method_5673(net.minecraft.class_1304.field_6174, chest);
            p.method_5673(net.minecraft.class_1304.field_6172, legs);
            p.method_5673(net.minecraft.class_1304.field_6166, boots);
            p.method_5673(net.minecraft.class_1304.field_6171, new net.minecraft.class_1799(net.minecraft.class_1802.field_8176, 5));

            net.minecraft.class_1799 sword = new net.minecraft.class_1799(net.minecraft.class_1802.field_8802);
            sword.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9118), 5);
            sword.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);
            sword.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9115), 3);
            p.method_31548().method_5447(0, sword);

            net.minecraft.class_1799 speedPot = new net.minecraft.class_1799(net.minecraft.class_1802.field_8436);
            speedPot.method_57379(net.minecraft.class_9334.field_49651, new net.minecraft.class_1844(net.minecraft.class_1847.field_8966));

            net.minecraft.class_1799 strPot = new net.minecraft.class_1799(net.minecraft.class_1802.field_8436);
            strPot.method_57379(net.minecraft.class_9334.field_49651, new net.minecraft.class_1844(net.minecraft.class_1847.field_8993));

            net.minecraft.class_1799 regPot = new net.minecraft.class_1799(net.minecraft.class_1802.field_8436);
            regPot.method_57379(net.minecraft.class_9334.field_49651, new net.minecraft.class_1844(net.minecraft.class_1847.field_9003));

            net.minecraft.class_1799 healPot = new net.minecraft.class_1799(net.minecraft.class_1802.field_8436);
            healPot.method_57379(net.minecraft.class_9334.field_49651, new net.minecraft.class_1844(net.minecraft.class_1847.field_8980));

            // Each slot gets the result of method_7972 on its template rather than the template
            // object itself.
            for (int i = 1; i <= 3; i++) p.method_31548().method_5447(i, speedPot.method_7972());
            for (int i = 4; i <= 6; i++) p.method_31548().method_5447(i, strPot.method_7972());
            for (int i = 7; i <= 9; i++) p.method_31548().method_5447(i, regPot.method_7972());
            for (int i = 10; i < 36; i++) p.method_31548().method_5447(i, healPot.method_7972());
        } else if (kit.equalsIgnoreCase("UHC")) {
            // UHC: enchanted armor, shield offhand, five tools and weapons, water buckets in slots
            // 5 to 8, blocks and food in 9 to 14, two Golden Heads in 15 and 16, and ten arrows in
            // 17.
            net.minecraft.class_1799 helm = new net.minecraft.class_1799(net.minecraft.class_1802.field_8805);
            helm.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9111), 3);
            net.minecraft.class_1799 chest = new net.minecraft.class_1799(net.minecraft.class_1802.field_8058);
            chest.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9111), 2);
            net.minecraft.class_1799 legs = new net.minecraft.class_1799(net.minecraft.class_1802.field_8348);
            legs.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9111), 2);
            net.minecraft.class_1799 boots = new net.minecraft.class_1799(net.minecraft.class_1802.field_8285);
            boots.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9111), 3);
            p.method_5673(net.minecraft.class_1304.field_6169, helm);
            p.method_5673(net.minecraft.class_1304.field_6174, chest);
            p.method_5673(net.minecraft.class_1304.field_6172, legs);
            p.method_5673(net.minecraft.class_1304.field_6166, boots);
            p.method_5673(net.minecraft.class_1304.field_6171, new net.minecraft.class_1799(net.minecraft.class_1802.field_8255));
            // Hotbar
            net.minecraft.class_1799 sword = new net.minecraft.class_1799(net.minecraft.class_1802.field_8802);
            sword.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9118), 3);
            net.minecraft.class_1799 axe = new net.minecraft.class_1799(net.minecraft.class_1802.field_8556);
            axe.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9131), 3);
            net.minecraft.class_1799 pick = new net.minecraft.class_1799(net.minecraft.class_1802.field_8377);
            pick.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9131), 3);
            net.minecraft.class_1799 bow = new net.minecraft.class_1799(net.minecraft.class_1802.field_8102);
            bow.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9103), 1);
            net.minecraft.class_1799 crossbow = new net.minecraft.class_1799(net.minecraft.class_1802.field_8399);
            crossbow.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9132), 1);
            // The crossbow gets a component built from one arrow stack.
            crossbow.method_57379(net.minecraft.class_9334.field_49649, net.minecraft.class_9278.method_57439(new net.minecraft.class_1799(net.minecraft.class_1802.field_8107)));
            // The name "Golden Head" is exactly what tryUseGoldenHead checks for.
            net.minecraft.class_1799 goldenHead = new net.minecraft.class_1799(net.minecraft.class_1802.field_8575);
            goldenHead.method_57379(net.minecraft.class_9334.field_49631, net.minecraft.class_2561.method_43470("Golden Head").method_27692(net.minecraft.class_124.field_1065));
            goldenHead.method_57379(net.minecraft.class_9334.field_49641, true);
            p.method_31548().method_5447(0, sword);
            p.method_31548().method_5447(1, axe);
            p.method_31548().method_5447(2, bow);
            p.method_31548().method_5447(3, crossbow);
            p.method_31548().method_5447(4, pick);
            // Water buckets
            p.method_31548().method_5447(5, new net.minecraft.class_1799(net.minecraft.class_1802.field_8705));
            p.method_31548().method_5447(6, new net.minecraft.class_1799(net.minecraft.class_1802.field_8705));
            p.method_31548().method_5447(7, new net.minecraft.class_1799(net.minecraft.class_1802.field_8705));
            p.method_31548().method_5447(8, new net.minecraft.class_1799(net.minecraft.class_1802.field_8705));
            p.method_31548().method_5447(9, new net.minecraft.class_1799(net.minecraft.class_1802.field_8187));
            p.method_31548().method_5447(10, new net.minecraft.class_1799(net.minecraft.class_1802.field_8187));
            p.method_31548().method_5447(11, new net.minecraft.class_1799(net.minecraft.class_1802.field_8118, 64));
            p.method_31548().method_5447(12, new net.minecraft.class_1799(net.minecraft.class_1802.field_8118, 64));
            p.method_31548().method_5447(13, new net.minecraft.class_1799(net.minecraft.class_1802.field_8786, 8));
            p.method_31548().method_5447(14, new net.minecraft.class_1799(net.minecraft.class_1802.field_8463, 8));
            p.method_31548().method_5447(15, goldenHead.method_7972());
            p.method_31548().method_5447(16, goldenHead.method_7972());
            p.method_31548().method_5447(17, new net.minecraft.class_1799(net.minecraft.class_1802.field_8107, 10));
        } else if (kit.equalsIgnoreCase("Crystal")) {
            // Netherite armor
            net.minecraft.class_1799 helm = new net.minecraft.class_1799(net.minecraft.class_1802.field_22027);
            // Crystal's armor pieces each take several enchantments at fixed levels, with a totem
            // in the offhand. The full layout is set below.
            helm.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9111), 4);
            helm.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9127), 3);
            helm.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9105), 1);
            helm.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);
            helm.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9101), 1);

            net.minecraft.class_1799 chest = new net.minecraft.class_1799(net.minecraft.class_1802.field_22028);
            chest.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9111), 4);
            chest.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);
            chest.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9101), 1);

            net.minecraft.class_1799 legs = new net.minecraft.class_1799(net.minecraft.class_1802.field_22029);
            legs.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9107), 4);
            legs.method_7978(enchants.method_46747(net.minecraft.class_1893.field_38223), 3);
            legs.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);
            legs.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9101), 1);

            net.minecraft.class_1799 boots = new net.minecraft.class_1799(net.minecraft.class_1802.field_22030);
            boots.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9111), 4);
            boots.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9129), 4);
            boots.method_7978(enchants.method_46747(net.minecraft.class_1893.field_23071), 3);
            boots.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9128), 3);
            boots.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);
            boots.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9101), 1);

            p.method_5673(net.minecraft.class_1304.field_6169, helm);
            p.method_5673(net.minecraft.class_1304.field_6174, chest);
            p.method_5673(net.minecraft.class_1304.field_6172, legs);
            p.method_5673(net.minecraft.class_1304.field_6166, boots);
            p.method_5673(net.minecraft.class_1304.field_6171, new net.minecraft.class_1799(net.minecraft.class_1802.field_8288)); // totem offhand

            net.minecraft.class_1799 sword = new net.minecraft.class_1799(net.minecraft.class_1802.field_22022);
            sword.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9118), 5);
            sword.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);
            sword.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9101), 1);

            net.minecraft.class_1799 pick = new net.minecraft.class_1799(net.minecraft.class_1802.field_22024);
            pick.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9131), 5);
            pick.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);
            pick.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9101), 1);

            net.minecraft.class_1799 shield = new net.minecraft.class_1799(net.minecraft.class_1802.field_8255);
            shield.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);
            shield.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9101), 1);

            net.minecraft.class_1799 slowFallingArrows = new net.minecraft.class_1799(net.minecraft.class_1802.field_8087, 64);
            slowFallingArrows.method_57379(net.minecraft.class_9334.field_49651, new net.minecraft.class_1844(net.minecraft.class_1847.field_8964));

            net.minecraft.class_1799 crossbow = new net.minecraft.class_1799(net.minecraft.class_1802.field_8399);
            crossbow.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9108), 3); // Multishot

            net.minecraft.class_1799 axe = new net.minecraft.class_1799(net.minecraft.class_1802.field_22025);
            axe.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9118), 5); // Sharpness
            axe.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9131), 5); // Efficiency
            axe.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3); // Unbreaking

            // Hotbar: sword, pick, crossbow, then block stacks and the shield. Slots 10 to 16 take
            // seven stacks of 16 pearls and slots 17 to 29 thirteen single totems. With the
            // offhand, a fresh Crystal kit carries 14 totems for declareWinner to count.
            p.method_31548().method_5447(0, sword);
            p.method_31548().method_5447(1, pick);
            p.method_31548().method_5447(2, crossbow);
            p.method_31548().method_5447(3, new net.minecraft.class_1799(net.minecraft.class_1802.field_8301, 64));
            p.method_31548().method_5447(4, new net.minecraft.class_1799(net.minecraft.class_1802.field_8301, 64));
            p.method_31548().method_5447(5, new net.minecraft.class_1799(net.minecraft.class_1802.field_8281, 64));
            p.method_31548().method_5447(6, new net.minecraft.class_1799(net.minecraft.class_1802.field_8281, 64));
            p.method_31548().method_5447(7, new net.minecraft.class_1799(net.minecraft.class_1802.field_23141, 64));
            p.method_31548().method_5447(8, shield);
            p.method_31548().method_5447(9, new net.minecraft.class_1799(net.minecraft.class_1802.field_8801, 64));
            for (int i = 10; i <= 16; i++) p.method_31548().method_5447(i, new net.minecraft.class_1799(net.minecraft.class_1802.field_8634, 16));
            for (int i = 17; i <= 29; i++) p.method_31548().method_5447(i, new net.minecraft.class_1799(net.minecraft.class_1802.field_8288));
            p.method_31548().method_5447(30, new net.minecraft.class_1799(net.minecraft.class_1802.field_8463, 64));
            p.method_31548().method_5447(31, new net.minecraft.class_1799(net.minecraft.class_1802.field_8463, 64));
            p.method_31548().method_5447(32, new net.minecraft.class_1799(net.minecraft.class_1802.field_8287, 64));
            p.method_31548().method_5447(33, new net.minecraft.class_1799(net.minecraft.class_1802.field_8287, 64));
            p.method_31548().method_5447(34, slowFallingArrows);
            p.method_31548().method_5447(35, axe);
        } else if (kit.equalsIgnoreCase("SMP")) {
            // Netherite armor
            net.minecraft.class_1799 helm = new net.minecraft.class_1799(net.minecraft.class_1802.field_22027);
            // SMP uses the same armor enchant set as Crystal except the leggings, with a shield in
            // the offhand instead of a totem.
            helm.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9111), 4);
            helm.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9127), 3);
            helm.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9105), 1);
            helm.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);
            helm.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9101), 1);

            net.minecraft.class_1799 chest = new net.minecraft.class_1799(net.minecraft.class_1802.field_22028);
            chest.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9111), 4);
            chest.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);
            chest.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9101), 1);

            net.minecraft.class_1799 legs = new net.minecraft.class_1799(net.minecraft.class_1802.field_22029);
            legs.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9111), 4);
            legs.method_7978(enchants.method_46747(net.minecraft.class_1893.field_38223), 3);
            legs.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);
            legs.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9101), 1);

            net.minecraft.class_1799 boots = new net.minecraft.class_1799(net.minecraft.class_1802.field_22030);
            boots.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9111), 4);
            boots.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9129), 4);
            boots.method_7978(enchants.method_46747(net.minecraft.class_1893.field_23071), 3);
            boots.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9128), 3);
            boots.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);
            boots.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9101), 1);

            p.method_5673(net.minecraft.class_1304.field_6169, helm);
            p.method_5673(net.minecraft.class_1304.field_6174, chest);
            p.method_5673(net.minecraft.class_1304.field_6172, legs);
            p.method_5673(net.minecraft.class_1304.field_6166, boots);
            p.method_5673(net.minecraft.class_1304.field_6171, new net.minecraft.class_1799(net.minecraft.class_1802.field_8255)); // shield

            // Two swords
            net.minecraft.class_1799 sword1 = new net.minecraft.class_1799(net.minecraft.class_1802.field_22022);
            sword1.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9118), 5);
            sword1.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9115), 3);
            sword1.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9124), 2);
            sword1.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9121), 1);
            sword1.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);
            net.minecraft.class_1799 sword2 = new net.minecraft.class_1799(net.minecraft.class_1802.field_22022);
            sword2.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9118), 5);
            sword2.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9115), 3);
            sword2.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9124), 2);
            sword2.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);

            // Axe
            net.minecraft.class_1799 axe = new net.minecraft.class_1799(net.minecraft.class_1802.field_22025);
            axe.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9118), 5);
            axe.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9131), 5);
            axe.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);

            net.minecraft.class_1799 str = new net.minecraft.class_1799(net.minecraft.class_1802.field_8436);
            str.method_57379(net.minecraft.class_9334.field_49651, new net.minecraft.class_1844(net.minecraft.class_1847.field_8993));
            net.minecraft.class_1799 speed = new net.minecraft.class_1799(net.minecraft.class_1802.field_8436);
            speed.method_57379(net.minecraft.class_9334.field_49651, new net.minecraft.class_1844(net.minecraft.class_1847.field_8966));
            net.minecraft.class_1799 fireRes = new net.minecraft.class_1799(net.minecraft.class_1802.field_8574);
            fireRes.method_57379(net.minecraft.class_9334.field_49651, new net.minecraft.class_1844(net.minecraft.class_1847.field_8969));

            // Slots 0-2: weapons | 3-4: ender pearls | 5-6: golden apples | 7: totem | 8: XP bottles
            // Slots 9-11: fire res | Slots 12-23: str | Slots 24-35: speed
            p.method_31548().method_5447(0, sword1);
            // The layout follows the slot map in the comment above: 3 fire resistance, 12 strength
            // and 12 speed copies fill slots 9 to 35.
            p.method_31548().method_5447(1, sword2);
            p.method_31548().method_5447(2, axe);
            p.method_31548().method_5447(3, new net.minecraft.class_1799(net.minecraft.class_1802.field_8634, 16));
            p.method_31548().method_5447(4, new net.minecraft.class_1799(net.minecraft.class_1802.field_8634, 16));
            p.method_31548().method_5447(5, new net.minecraft.class_1799(net.minecraft.class_1802.field_8463, 64));
            p.method_31548().method_5447(6, new net.minecraft.class_1799(net.minecraft.class_1802.field_8463, 64));
            p.method_31548().method_5447(7, new net.minecraft.class_1799(net.minecraft.class_1802.field_8288));
            p.method_31548().method_5447(8, new net.minecraft.class_1799(net.minecraft.class_1802.field_8287, 64));
            for (int i = 9; i <= 11; i++) p.method_31548().method_5447(i, fireRes.method_7972());
            for (int i = 12; i <= 23; i++) p.method_31548().method_5447(i, str.method_7972());
            for (int i = 24; i <= 35; i++) p.method_31548().method_5447(i, speed.method_7972());
        } else if (kit.equalsIgnoreCase("NetheriteOP") || kit.equalsIgnoreCase("NethPot")) {
            // NethPot: armor, golden apples in the offhand, sword, XP bottles and two totems.
            // Potions fill slots 4 to 35: 6 strength, 6 speed, then 20 healing, which
            // declareWinner later counts.
            net.minecraft.class_1799 helmet = new net.minecraft.class_1799(net.minecraft.class_1802.field_22027);
            helmet.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9111), 4);
            helmet.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);
            helmet.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9101), 1);

            net.minecraft.class_1799 chest = new net.minecraft.class_1799(net.minecraft.class_1802.field_22028);
            chest.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9111), 4);
            chest.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);
            chest.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9101), 1);

            net.minecraft.class_1799 legs = new net.minecraft.class_1799(net.minecraft.class_1802.field_22029);
            legs.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9111), 4);
            legs.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);
            legs.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9101), 1);

            net.minecraft.class_1799 boots = new net.minecraft.class_1799(net.minecraft.class_1802.field_22030);
            boots.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9111), 4);
            boots.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);
            boots.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9101), 1);

            p.method_5673(net.minecraft.class_1304.field_6169, helmet);
            p.method_5673(net.minecraft.class_1304.field_6174, chest);
            p.method_5673(net.minecraft.class_1304.field_6172, legs);
            p.method_5673(net.minecraft.class_1304.field_6166, boots);

            // Offhand: 64 golden apples
            p.method_5673(net.minecraft.class_1304.field_6171, new net.minecraft.class_1799(net.minecraft.class_1802.field_8463, 64));

            // Sword in slot 0
            net.minecraft.class_1799 sword = new net.minecraft.class_1799(net.minecraft.class_1802.field_22022);
            sword.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9118), 5);
            sword.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9115), 3);
            sword.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);
            p.method_31548().method_5447(0, sword);

            // Slot 1: 64 XP bottles
            p.method_31548().method_5447(1, new net.minecraft.class_1799(net.minecraft.class_1802.field_8287, 64));

            // Slot 2: 1 totem
            p.method_31548().method_5447(2, new net.minecraft.class_1799(net.minecraft.class_1802.field_8288));
            // Slot 3: 1 totem
            p.method_31548().method_5447(3, new net.minecraft.class_1799(net.minecraft.class_1802.field_8288));

            net.minecraft.class_1799 str = new net.minecraft.class_1799(net.minecraft.class_1802.field_8436);
            str.method_57379(net.minecraft.class_9334.field_49651, new net.minecraft.class_1844(net.minecraft.class_1847.field_8993));
            net.minecraft.class_1799 speed = new net.minecraft.class_1799(net.minecraft.class_1802.field_8436);
            speed.method_57379(net.minecraft.class_9334.field_49651, new net.minecraft.class_1844(net.minecraft.class_1847.field_8966));
            net.minecraft.class_1799 healPot = new net.minecraft.class_1799(net.minecraft.class_1802.field_8436);
            healPot.method_57379(net.minecraft.class_9334.field_49651, new net.minecraft.class_1844(net.minecraft.class_1847.field_8980));

            // Slots 4–9: str  |  10–15: speed  |  16–35: healing pots
            for (int i = 4;  i <= 9;  i++) p.method_31548().method_5447(i, str.method_7972());
            // Slot ranges are inclusive: 4 to 9 is six slots and 10 to 15 is six.
            for (int i = 10; i <= 15; i++) p.method_31548().method_5447(i, speed.method_7972());
            for (int i = 16; i < 36;  i++) p.method_31548().method_5447(i, healPot.method_7972());
        } else if (kit.equalsIgnoreCase("Mace")) {
            // Netherite armor — protection, feather falling on boots
            net.minecraft.class_1799 helm = new net.minecraft.class_1799(net.minecraft.class_1802.field_22027);
            // Mace: plain Protection armor with extra boots enchantment, a totem offhand, two
            // differently enchanted maces, backup weapons, pearls, apples, wind charges, shield,
            // totem, a potion box and an elytra.
            helm.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9111), 4);
            net.minecraft.class_1799 chest = new net.minecraft.class_1799(net.minecraft.class_1802.field_22028);
            chest.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9111), 4);
            net.minecraft.class_1799 legs = new net.minecraft.class_1799(net.minecraft.class_1802.field_22029);
            legs.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9111), 4);
            net.minecraft.class_1799 boots = new net.minecraft.class_1799(net.minecraft.class_1802.field_22030);
            boots.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9111), 4);
            boots.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9129), 4);

            p.method_5673(net.minecraft.class_1304.field_6169, helm);
            p.method_5673(net.minecraft.class_1304.field_6174, chest);
            p.method_5673(net.minecraft.class_1304.field_6172, legs);
            p.method_5673(net.minecraft.class_1304.field_6166, boots);
            p.method_5673(net.minecraft.class_1304.field_6171, new net.minecraft.class_1799(net.minecraft.class_1802.field_8288));

            // Mace — Wind Burst 1, Density 5, Unbreaking 3
            net.minecraft.class_1799 mace1 = new net.minecraft.class_1799(net.minecraft.class_1802.field_49814);
            mace1.method_7978(enchants.method_46747(net.minecraft.class_1893.field_50159), 1);
            mace1.method_7978(enchants.method_46747(net.minecraft.class_1893.field_50157), 5);
            mace1.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);
            // Second mace — Breach 4, Unbreaking 3
            net.minecraft.class_1799 mace2 = new net.minecraft.class_1799(net.minecraft.class_1802.field_49814);
            mace2.method_7978(enchants.method_46747(net.minecraft.class_1893.field_50158), 4);
            mace2.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);

            // Sword + axe
            net.minecraft.class_1799 sword = new net.minecraft.class_1799(net.minecraft.class_1802.field_22022);
            sword.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9118), 5);
            sword.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);
            net.minecraft.class_1799 axe = new net.minecraft.class_1799(net.minecraft.class_1802.field_22025);
            axe.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9118), 5);
            axe.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);

            net.minecraft.class_1799 shield = new net.minecraft.class_1799(net.minecraft.class_1802.field_8255);
            shield.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);
            shield.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9101), 1);

            // Slot 0: first mace
            p.method_31548().method_5447(0, mace1);
            // Slot 1: second mace
            p.method_31548().method_5447(1, mace2);
            // Slot 2: axe
            p.method_31548().method_5447(2, axe);
            // Slot 3: sword
            p.method_31548().method_5447(3, sword);
            // Slots 4-6: ender pearls
            p.method_31548().method_5447(4, new net.minecraft.class_1799(net.minecraft.class_1802.field_8634, 16));
            p.method_31548().method_5447(5, new net.minecraft.class_1799(net.minecraft.class_1802.field_8634, 16));
            p.method_31548().method_5447(6, new net.minecraft.class_1799(net.minecraft.class_1802.field_8634, 16));
            // Slots 7-8: golden apples
            p.method_31548().method_5447(7, new net.minecraft.class_1799(net.minecraft.class_1802.field_8463, 64));
            p.method_31548().method_5447(8, new net.minecraft.class_1799(net.minecraft.class_1802.field_8463, 64));
            // Slots 9-10: wind charges
            p.method_31548().method_5447(9,  new net.minecraft.class_1799(net.minecraft.class_1802.field_49098, 64));
            p.method_31548().method_5447(10, new net.minecraft.class_1799(net.minecraft.class_1802.field_49098, 64));
            // Slot 11: shield
            p.method_31548().method_5447(11, shield);
            // Slot 12: totem
            p.method_31548().method_5447(12, new net.minecraft.class_1799(net.minecraft.class_1802.field_8288));
            // Slot 13: box of strength / speed potions
            net.minecraft.class_1799 str85s = new net.minecraft.class_1799(net.minecraft.class_1802.field_8436);
            str85s.method_57379(net.minecraft.class_9334.field_49651, new net.minecraft.class_1844(net.minecraft.class_1847.field_8993));
            net.minecraft.class_1799 sp185s = new net.minecraft.class_1799(net.minecraft.class_1802.field_8436);
            sp185s.method_57379(net.minecraft.class_9334.field_49651, new net.minecraft.class_1844(net.minecraft.class_1847.field_8966));
            net.minecraft.class_1799 sbox = new net.minecraft.class_1799(net.minecraft.class_1802.field_8816);
            // Alternate strength / speed in all 27 slots
            net.minecraft.class_2371<net.minecraft.class_1799> shulkerItems =
                net.minecraft.class_2371.method_10213(27, net.minecraft.class_1799.field_8037);
            // Even indexes take strength and odd take speed, so the 27 box slots hold 14 strength
            // and 13 speed.
            for (int i = 0; i < 27; i++) shulkerItems.set(i, (i % 2 == 0) ? str85s.method_7972() : sp185s.method_7972());
            sbox.method_57379(net.minecraft.class_9334.field_49622, net.minecraft.class_9288.method_57493(shulkerItems));
            p.method_31548().method_5447(13, sbox);
            // Slot 14: Elytra
            net.minecraft.class_1799 elytra = new net.minecraft.class_1799(net.minecraft.class_1802.field_8833);
            elytra.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);
            elytra.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9101), 1);
            p.method_31548().method_5447(14, elytra);
            // Slots 15–35: strength / speed alternating
            net.minecraft.class_1799 str = new net.minecraft.class_1799(net.minecraft.class_1802.field_8436);
            str.method_57379(net.minecraft.class_9334.field_49651, new net.minecraft.class_1844(net.minecraft.class_1847.field_8993));
            net.minecraft.class_1799 sp18 = new net.minecraft.class_1799(net.minecraft.class_1802.field_8436);
            sp18.method_57379(net.minecraft.class_9334.field_49651, new net.minecraft.class_1844(net.minecraft.class_1847.field_8966));
            // Slots 15 to 35 alternate by slot parity: the ten even slots get strength and the
            // eleven odd slots get speed.
            for (int i = 15; i < 36; i++) p.method_31548().method_5447(i, (i % 2 == 0) ? str.method_7972() : sp18.method_7972());
        } else if (kit.equalsIgnoreCase("Spear")) {
            // Netherite armor
            net.minecraft.class_1799 helm = new net.minecraft.class_1799(net.minecraft.class_1802.field_22027);
            // Spear: enchanted armor, totem offhand, the spear and a mace in slots 0 and 1, backup
            // weapons and a shield, then pearls, apples, wind charges and a totem up to slot 13.
            helm.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9111), 4);
            helm.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);
            net.minecraft.class_1799 chest = new net.minecraft.class_1799(net.minecraft.class_1802.field_22028);
            chest.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9111), 4);
            chest.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);
            net.minecraft.class_1799 legs = new net.minecraft.class_1799(net.minecraft.class_1802.field_22029);
            legs.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9111), 4);
            legs.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);
            net.minecraft.class_1799 boots = new net.minecraft.class_1799(net.minecraft.class_1802.field_22030);
            boots.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9111), 4);
            boots.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);
            boots.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9129), 4);
            p.method_5673(net.minecraft.class_1304.field_6169, helm);
            p.method_5673(net.minecraft.class_1304.field_6174, chest);
            p.method_5673(net.minecraft.class_1304.field_6172, legs);
            p.method_5673(net.minecraft.class_1304.field_6166, boots);
            p.method_5673(net.minecraft.class_1304.field_6171, new net.minecraft.class_1799(net.minecraft.class_1802.field_8288)); // totem

            // Spear (first hotbar slot)
            net.minecraft.class_1799 spear = new net.minecraft.class_1799(net.minecraft.class_1802.field_63390);
            spear.method_7978(enchants.method_46747(net.minecraft.class_1893.field_63420), 3);
            spear.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9118), 5);

            // Mace (second hotbar slot)
            net.minecraft.class_1799 mace = new net.minecraft.class_1799(net.minecraft.class_1802.field_49814);
            mace.method_7978(enchants.method_46747(net.minecraft.class_1893.field_50159), 1);
            mace.method_7978(enchants.method_46747(net.minecraft.class_1893.field_50157), 5);
            mace.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);

            // Backup sword + axe
            net.minecraft.class_1799 sword = new net.minecraft.class_1799(net.minecraft.class_1802.field_22022);
            sword.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9118), 5);
            sword.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);
            net.minecraft.class_1799 axe = new net.minecraft.class_1799(net.minecraft.class_1802.field_22025);
            axe.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9118), 5);
            axe.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);
            net.minecraft.class_1799 shield = new net.minecraft.class_1799(net.minecraft.class_1802.field_8255);
            shield.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);

            p.method_31548().method_5447(0, spear);
            p.method_31548().method_5447(1, mace);
            p.method_31548().method_5447(2, sword);
            p.method_31548().method_5447(3, axe);
            p.method_31548().method_5447(4, shield);
            // Ender pearls
            p.method_31548().method_5447(5, new net.minecraft.class_1799(net.minecraft.class_1802.field_8634, 16));
            p.method_31548().method_5447(6, new net.minecraft.class_1799(net.minecraft.class_1802.field_8634, 16));
            p.method_31548().method_5447(7, new net.minecraft.class_1799(net.minecraft.class_1802.field_8634, 16));
            p.method_31548().method_5447(8, new net.minecraft.class_1799(net.minecraft.class_1802.field_8463, 64));   // golden apples
            p.method_31548().method_5447(9, new net.minecraft.class_1799(net.minecraft.class_1802.field_49098, 64));  // wind charges
            p.method_31548().method_5447(10, new net.minecraft.class_1799(net.minecraft.class_1802.field_49098, 64)); // wind charges
            p.method_31548().method_5447(11, new net.minecraft.class_1799(net.minecraft.class_1802.field_49098, 64)); // wind charges
            p.method_31548().method_5447(12, new net.minecraft.class_1799(net.minecraft.class_1802.field_8176, 64));
            // Totem
            p.method_31548().method_5447(13, new net.minecraft.class_1799(net.minecraft.class_1802.field_8288));
        } else if (kit.equalsIgnoreCase("DiamondSMP")) {
            // ── Diamond armor — boots Feather Falling IV ──
            net.minecraft.class_1799 helm = new net.minecraft.class_1799(net.minecraft.class_1802.field_8805);
            // DiamondSMP: diamond armor, an enchanted shield in the offhand, then sword, axe and
            // pick, with supplies through slot 16.
            helm.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9111), 4);  // Prot IV
            helm.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);  // Unbreaking III
            helm.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9101), 1);
            net.minecraft.class_1799 chest = new net.minecraft.class_1799(net.minecraft.class_1802.field_8058);
            chest.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9111), 4);
            chest.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);
            chest.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9101), 1);
            net.minecraft.class_1799 legs = new net.minecraft.class_1799(net.minecraft.class_1802.field_8348);
            legs.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9111), 4);
            legs.method_7978(enchants.method_46747(net.minecraft.class_1893.field_38223), 3);
            legs.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);
            legs.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9101), 1);
            net.minecraft.class_1799 boots = new net.minecraft.class_1799(net.minecraft.class_1802.field_8285);
            boots.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9111), 4);
            boots.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9129), 4); // Feather Falling IV
            boots.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9128), 3); // Depth Strider III
            boots.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);
            boots.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9101), 1);
            p.method_5673(net.minecraft.class_1304.field_6169, helm);
            p.method_5673(net.minecraft.class_1304.field_6174, chest);
            p.method_5673(net.minecraft.class_1304.field_6172, legs);
            p.method_5673(net.minecraft.class_1304.field_6166, boots);
            net.minecraft.class_1799 shield = new net.minecraft.class_1799(net.minecraft.class_1802.field_8255);
            shield.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);
            shield.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9101), 1);
            p.method_5673(net.minecraft.class_1304.field_6171, shield);

            // ── Weapons ──
            net.minecraft.class_1799 sword = new net.minecraft.class_1799(net.minecraft.class_1802.field_8802);
            sword.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9118), 5); // Sharpness V
            sword.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9124), 2);
            sword.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3); // Unbreaking III
            net.minecraft.class_1799 axe = new net.minecraft.class_1799(net.minecraft.class_1802.field_8556);
            axe.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9118), 5); // Sharpness V
            axe.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3); // Unbreaking III
            net.minecraft.class_1799 pick = new net.minecraft.class_1799(net.minecraft.class_1802.field_22024);
            pick.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9131), 5); // Efficiency V
            pick.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9099), 1); // Silk Touch
            pick.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3); // Unbreaking III
            pick.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9101), 1);

            // ── Hotbar ──
            p.method_31548().method_5447(0, sword);
            p.method_31548().method_5447(1, axe);
            p.method_31548().method_5447(2, pick);
            p.method_31548().method_5447(3, new net.minecraft.class_1799(net.minecraft.class_1802.field_8463, 64)); // golden apples
            p.method_31548().method_5447(4, new net.minecraft.class_1799(net.minecraft.class_1802.field_8463, 64)); // golden apples
            p.method_31548().method_5447(5, new net.minecraft.class_1799(net.minecraft.class_1802.field_8288));     // totem
            p.method_31548().method_5447(6, new net.minecraft.class_1799(net.minecraft.class_1802.field_8705));     // water
            p.method_31548().method_5447(7, new net.minecraft.class_1799(net.minecraft.class_1802.field_8705));     // water
            p.method_31548().method_5447(8, new net.minecraft.class_1799(net.minecraft.class_1802.field_8705));     // water

            // ── Inventory ──
            p.method_31548().method_5447(9,  new net.minecraft.class_1799(net.minecraft.class_1802.field_8233, 64));
            p.method_31548().method_5447(10, new net.minecraft.class_1799(net.minecraft.class_1802.field_8786, 64)); // cobwebs
            p.method_31548().method_5447(11, new net.minecraft.class_1799(net.minecraft.class_1802.field_8583, 64));
            p.method_31548().method_5447(12, new net.minecraft.class_1799(net.minecraft.class_1802.field_8287, 64)); // XP bottles
            net.minecraft.class_1799 frPot = new net.minecraft.class_1799(net.minecraft.class_1802.field_8436);
            frPot.method_57379(net.minecraft.class_9334.field_49651, new net.minecraft.class_1844(net.minecraft.class_1847.field_8969)); // Fire Res
            p.method_31548().method_5447(13, frPot.method_7972());
            p.method_31548().method_5447(14, frPot.method_7972());
            net.minecraft.class_1799 spPot2 = new net.minecraft.class_1799(net.minecraft.class_1802.field_8436);
            spPot2.method_57379(net.minecraft.class_9334.field_49651, new net.minecraft.class_1844(net.minecraft.class_1847.field_8983)); // Speed
            p.method_31548().method_5447(15, spPot2.method_7972());
            p.method_31548().method_5447(16, spPot2.method_7972());
            net.minecraft.class_1799 strPot = new net.minecraft.class_1799(net.minecraft.class_1802.field_8436);
            strPot.method_57379(net.minecraft.class_9334.field_49651, new net.minecraft.class_1844(net.minecraft.class_1847.field_8993)); // Strength
            // Slots 17 to 31 take fifteen strength potions, leaving 32 to 35 empty.
            for (int i = 17; i <= 31; i++) p.method_31548().method_5447(i, strPot.method_7972());
        } else if (kit.equalsIgnoreCase("Cart")) {
            // Netherite armor
            net.minecraft.class_1799 helm = new net.minecraft.class_1799(net.minecraft.class_1802.field_22027);
            // Cart: enchanted armor, totem offhand, sword, bow, pick and rails. Slots 4 to 15 each
            // hold one TNT minecart, supplies fill slots 16 to 28, and two boxes go in 29 and 30.
            helm.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9111), 4);
            helm.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9127), 3);
            helm.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9105), 1);
            helm.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);
            helm.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9101), 1);
            net.minecraft.class_1799 chest = new net.minecraft.class_1799(net.minecraft.class_1802.field_22028);
            chest.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9111), 4);
            chest.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);
            chest.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9101), 1);
            net.minecraft.class_1799 legs = new net.minecraft.class_1799(net.minecraft.class_1802.field_22029);
            legs.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9107), 4);
            legs.method_7978(enchants.method_46747(net.minecraft.class_1893.field_38223), 3);
            legs.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);
            legs.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9101), 1);
            net.minecraft.class_1799 boots = new net.minecraft.class_1799(net.minecraft.class_1802.field_22030);
            boots.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9111), 4);
            boots.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9129), 4);
            boots.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9128), 3);
            boots.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);
            boots.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9101), 1);
            p.method_5673(net.minecraft.class_1304.field_6169, helm);
            p.method_5673(net.minecraft.class_1304.field_6174, chest);
            p.method_5673(net.minecraft.class_1304.field_6172, legs);
            p.method_5673(net.minecraft.class_1304.field_6166, boots);
            p.method_5673(net.minecraft.class_1304.field_6171, new net.minecraft.class_1799(net.minecraft.class_1802.field_8288)); // totem offhand

            net.minecraft.class_1799 sword = new net.minecraft.class_1799(net.minecraft.class_1802.field_22022);
            sword.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9118), 5);
            sword.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9121), 1);
            sword.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);

            net.minecraft.class_1799 bow = new net.minecraft.class_1799(net.minecraft.class_1802.field_8102);
            bow.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9103), 5);
            bow.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9126), 1);
            bow.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9116), 1);
            bow.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3);
            bow.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9125), 1);

            net.minecraft.class_1799 pick = new net.minecraft.class_1799(net.minecraft.class_1802.field_22024);
            pick.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9131), 5); // Efficiency V
            pick.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9099), 1); // Silk Touch
            pick.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9119), 3); // Unbreaking III
            pick.method_7978(enchants.method_46747(net.minecraft.class_1893.field_9101), 1);

            // Slot 0: sword | Slot 1: bow | Slot 2: pick | Slot 3: rails
            p.method_31548().method_5447(0, sword);
            p.method_31548().method_5447(1, bow);
            p.method_31548().method_5447(2, pick);
            p.method_31548().method_5447(3, new net.minecraft.class_1799(net.minecraft.class_1802.field_8129, 64));

            // Slots 4-15: TNT minecarts
            for (int i = 4; i <= 15; i++)
                p.method_31548().method_5447(i, new net.minecraft.class_1799(net.minecraft.class_1802.field_8069));

            p.method_31548().method_5447(16, new net.minecraft.class_1799(net.minecraft.class_1802.field_8463, 64)); // golden apples
            p.method_31548().method_5447(17, new net.minecraft.class_1799(net.minecraft.class_1802.field_8463, 64)); // golden apples
            p.method_31548().method_5447(18, new net.minecraft.class_1799(net.minecraft.class_1802.field_8786, 64)); // cobwebs
            p.method_31548().method_5447(19, new net.minecraft.class_1799(net.minecraft.class_1802.field_8107, 64));  // arrows
            p.method_31548().method_5447(20, new net.minecraft.class_1799(net.minecraft.class_1802.field_8287, 64));  // XP bottles

            // Potions
            net.minecraft.class_1799 sp185 = new net.minecraft.class_1799(net.minecraft.class_1802.field_8436);
            sp185.method_57379(net.minecraft.class_9334.field_49651, new net.minecraft.class_1844(net.minecraft.class_1847.field_8966)); // Speed
            net.minecraft.class_1799 str85 = new net.minecraft.class_1799(net.minecraft.class_1802.field_8436);
            str85.method_57379(net.minecraft.class_9334.field_49651, new net.minecraft.class_1844(net.minecraft.class_1847.field_8993)); // Strength
            net.minecraft.class_1799 fire = new net.minecraft.class_1799(net.minecraft.class_1802.field_8436);
            fire.method_57379(net.minecraft.class_9334.field_49651, new net.minecraft.class_1844(net.minecraft.class_1847.field_8969)); // Fire Res

            p.method_31548().method_5447(21, sp185.method_7972());
            p.method_31548().method_5447(22, sp185.method_7972());
            p.method_31548().method_5447(23, sp185.method_7972());
            p.method_31548().method_5447(24, str85.method_7972());
            p.method_31548().method_5447(25, str85.method_7972());
            p.method_31548().method_5447(26, str85.method_7972());
            p.method_31548().method_5447(27, fire.method_7972());
            p.method_31548().method_5447(28, fire.method_7972());

            // Boxes with TNT minecarts and potions
            net.minecraft.class_2371<net.minecraft.class_1799> tntCartList =
                    net.minecraft.class_2371.method_10213(27, net.minecraft.class_1799.field_8037);
            // Each box holds 19 minecarts in slots 0 to 18, then 3 speed, 3 strength and 2
            // fire-resistance potions. With two boxes and 12 loose carts, a fresh kit holds 50
            // carts, which countItems counts including box contents.
            for (int i = 0; i <= 18; i++) {
                tntCartList.set(i, new net.minecraft.class_1799(net.minecraft.class_1802.field_8069));
            }
            for (int i = 19; i <= 21; i++) {
                tntCartList.set(i, sp185.method_7972());
            }
            for (int i = 22; i <= 24; i++) {
                tntCartList.set(i, str85.method_7972());
            }
            for (int i = 25; i <= 26; i++) {
                tntCartList.set(i, fire.method_7972());
            }
            net.minecraft.class_1799 tntCartBox = new net.minecraft.class_1799(net.minecraft.class_1802.field_8816);
            tntCartBox.method_57379(net.minecraft.class_9334.field_49622, net.minecraft.class_9288.method_57493(tntCartList));
            // Each box slot gets its own result of method_7972 on the filled box.
            p.method_31548().method_5447(29, tntCartBox.method_7972());
            p.method_31548().method_5447(30, tntCartBox.method_7972());
        }

        // Apply the player's saved kit layout, if any
        Map<String, String[]> customKits = ServerNetworkHandlers.serverLayoutCache.get(p.method_5667());
        // A saved layout applies only when the cache has an entry under the exact kit string
        // passed, with case mattering. Layout index 36 is the offhand and 0 to 35 are inventory
        // slots.
        if (customKits != null && customKits.containsKey(kit)) {
            String[] layout = customKits.get(kit);

            // Gather all items in inventory (plus offhand) into a flat pool
            // so we can reassign them onto the layout's exact slots.
            java.util.List<net.minecraft.class_1799> pool = new java.util.ArrayList<>();
            // The backup holds each slot as it was, so a rejected layout can restore the default
            // kit slot for slot.
            net.minecraft.class_1799[] backup = new net.minecraft.class_1799[37];
            // Every non-empty stack goes into the pool and its slot is emptied. The pool order
            // follows slot order, which decides which stack fills a layout slot.
            for (int i = 0; i < 36; i++) {
                net.minecraft.class_1799 stack = p.method_31548().method_5438(i);
                backup[i] = stack.method_7972();
                if (!stack.method_7960()) pool.add(stack.method_7972());
                p.method_31548().method_5447(i, net.minecraft.class_1799.field_8037);
            }
            // The offhand joins the pool after the 36 slots and is emptied too.
            net.minecraft.class_1799 offhand = p.method_6079();
            backup[36] = offhand.method_7972();
            if (!offhand.method_7960()) pool.add(offhand.method_7972());
            p.method_5673(net.minecraft.class_1304.field_6171, net.minecraft.class_1799.field_8037);

            // Count available items for validation
            java.util.Map<String, Integer> allowedCounts = new java.util.HashMap<>();
            // Counts stacks per item id, not items. All potions share one item id whatever their
            // contents, so a layout can swap potion kinds: a potion slot receives whichever potion
            // stack comes first in the pool.
            for (net.minecraft.class_1799 s : pool) {
                String id = net.minecraft.class_7923.field_41178.method_10221(s.method_7909()).toString();
                allowedCounts.put(id, allowedCounts.getOrDefault(id, 0) + 1);
            }

            boolean isLayoutValid = true;
            java.util.Map<String, Integer> layoutCounts = new java.util.HashMap<>();
            // Entries past index 36 are ignored, and a shorter layout leaves its missing indexes
            // untouched.
            int maxLen = Math.min(layout.length, 37);
            for (int i = 0; i < maxLen; i++) {
                String id = layout[i];
                // Null and air entries are placeholders and are never counted.
                if (id == null || id.equals("minecraft:air")) continue;
                layoutCounts.put(id, layoutCounts.getOrDefault(id, 0) + 1);
            }
            // Any item id the layout places more times than the pool holds stacks of it rejects
            // the whole layout.
            for (java.util.Map.Entry<String, Integer> entry : layoutCounts.entrySet()) {
                if (entry.getValue() > allowedCounts.getOrDefault(entry.getKey(), 0)) {
                    isLayoutValid = false;
                    break;
                }
            }

            // On rejection every slot and the offhand return to the default kit, the player is
            // told, and the method returns. The cosmetic stamping and inventory snapshot below do
            // not run for this call.
            if (!isLayoutValid) {
                for (int i = 0; i < 36; i++) p.method_31548().method_5447(i, backup[i]);
                p.method_5673(net.minecraft.class_1304.field_6171, backup[36]);
                p.method_7353(net.minecraft.class_2561.method_43470("Invalid or corrupted layout detected. Restoring default kit.").method_27692(net.minecraft.class_124.field_1061), false);
                return;
            }

            // Each layout slot takes the first pool stack with the same item id, and that stack is
            // removed so it is used once.
            for (int i = 0; i < maxLen; i++) {
                String targetId = layout[i];

                // Slot was empty or an air placeholder, leave it empty
                if (targetId == null || targetId.equals("minecraft:air")) continue;

                // Hunt for this specific item in the pool
                net.minecraft.class_1799 found = net.minecraft.class_1799.field_8037;
                // Stacks are found in pool order, so among equal ids the earliest original slot
                // wins.
                for (int j = 0; j < pool.size(); j++) {
                    net.minecraft.class_1799 stackInPool = pool.get(j);
                    String poolId = net.minecraft.class_7923.field_41178.method_10221(stackInPool.method_7909()).toString();
                    if (poolId.equals(targetId)) {
                        found = stackInPool;
                        pool.remove(j); // Remove from the pool so it can't be reused
                        break;
                    }
                }

                // Index 36 equips the offhand; all others set inventory slots.
                if (!found.method_7960()) {
                    if (i == 36) p.method_5673(net.minecraft.class_1304.field_6171, found);
                    else p.method_31548().method_5447(i, found);
                }
            }

            // Any items the player had that aren't in the layout go into open slots
            for (net.minecraft.class_1799 leftover : pool) {
                // Stacks the layout did not place are inserted into whatever slots remain open.
                if (!leftover.method_7960()) {
                    p.method_31548().method_7394(leftover);
                }
            }
        }

        // Apply cosmetics last, over the custom layout
        Map<String, String> kitCosmetics = cosmeticsFor(p);
        // Logs whether cosmetics exist or why none were found; null means no cache entry and the
        // player was not an op.
        if (kitCosmetics != null && !kitCosmetics.isEmpty())
            System.out.println("[MCPVPR-Cosmetics] giveKit stamping " + p.method_7334().name()
                    + " with " + kitCosmetics);
        else System.out.println("[MCPVPR-Cosmetics] Nothing to stamp for " + p.method_7334().name()
                + (kitCosmetics == null ? " — client never sent selections (outdated jar?)" : " — no cosmetics equipped"));
        // Stamped after the layout so cosmetics land on items in their final slots.
        SwordCosmetics.applyToInventory(p, kitCosmetics, p.method_51469().method_30349());

        // Snapshot the kit for inventory checks
        InventorySnapshotChecker.takeSnapshot(p, kit);
    }

    // ── Face Off: ban/pick state machine ──────────────────────────────────

    private static List<String> faceOffAvailableKits(Match match) {
        // Pool order, minus banned and already-played kits.
        List<String> out = new ArrayList<>();
        for (String k : FACEOFF_POOL) {
            if (!match.faceOffBans.contains(k) && !match.faceOffPlayed.contains(k)) out.add(k);
        }
        return out;
    }

    /**
     * Chat only to p1 and p2, as plain text that may include colour codes.
     */
    private static void faceOffBroadcast(Match match, String msg) {
        net.minecraft.class_2561 t = net.minecraft.class_2561.method_43470(msg);
        match.p1.method_7353(t, false);
        match.p2.method_7353(t, false);
    }

    /**
     * Puts both players into adventure mode with an empty inventory, restores health and food,
     * clears effects, teleports them to the current arena spawns, then opens or updates the choose
     * screen and shows a title.
     */
    private static void setupFaceOffLobby(Match match, String title) {
        for (net.minecraft.class_3222 p : java.util.List.of(match.p1, match.p2)) {
            p.method_7336(net.minecraft.class_1934.field_9216); // adventure
            p.method_31548().method_5448();
            p.method_6033(p.method_6063());
            p.method_7344().method_7580(20);
            p.method_6012();
        }
        // The spawns are whatever the arena holds now: the initial P2P arena before round one, or
        // the last round's injected arena afterwards.
        match.p1.method_48105(match.p1.method_51469(), match.arena.p1x, match.arena.p1y,
                match.arena.p1z, java.util.Set.of(), match.arena.yaw1, 0f, true);
        match.p2.method_48105(match.p2.method_51469(), match.arena.p2x, match.arena.p2y,
                match.arena.p2z, java.util.Set.of(), match.arena.yaw2, 0f, true);
        sendFaceOffPhase(match);
        net.minecraft.class_2561 t = net.minecraft.class_2561.method_43470(title)
                .method_27695(net.minecraft.class_124.field_1065, net.minecraft.class_124.field_1067);
        match.p1.field_13987.method_14364(new net.minecraft.class_5904(t));
        match.p2.field_13987.method_14364(new net.minecraft.class_5904(t));
    }

    /** Opens or updates both players' Face Off choose screen. */
    private static void sendFaceOffPhase(Match match) {
        // Ban phase: the whole pool is selectable. Pick phase: banned and
        // already-played kits are blocked.
        String selectable;
        String blocked;
        // Ban phase offers the whole pool with nothing blocked. Pick phase offers only available
        // kits and blocks bans plus played kits. With bans Sword and Axe and Mace played, 8 kits
        // are offered and 3 blocked.
        if (match.faceOffPhase == 1) {
            selectable = String.join(",", FACEOFF_POOL);
            blocked = "";
        } else {
            selectable = String.join(",", faceOffAvailableKits(match));
            java.util.List<String> blockedList = new java.util.ArrayList<>();
            for (String k : FACEOFF_POOL) {
                if (match.faceOffBans.contains(k) || match.faceOffPlayed.contains(k)) blockedList.add(k);
            }
            blocked = String.join(",", blockedList);
        }
        // The phase number travels with the two comma-joined lists; the same packet goes to both
        // players.
        FaceOffPhasePayload pkt =
                new FaceOffPhasePayload(match.faceOffPhase, selectable, blocked);
        net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.send(match.p1, pkt);
        net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.send(match.p2, pkt);
    }

    /**
     * Phase 0 with empty lists closes both screens.
     */
    private static void closeFaceOffScreens(Match match) {
        FaceOffPhasePayload pkt =
                new FaceOffPhasePayload(0, "", "");
        net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.send(match.p1, pkt);
        net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.send(match.p2, pkt);
    }

    /**
     * Called once at match start; bans are never requested again.
     */
    private static void beginFaceOffBanPhase(Match match) {
        match.faceOffPhase = 1;
        setupFaceOffLobby(match, "BAN A KIT");
        faceOffBroadcast(match, "§6[Face Off] §eRight-click a kit item to §c§lBAN§e it for the whole match.");
    }

    private static void beginFaceOffPickPhase(Match match) {
        // Each later pick pair uses two kits, e.g. 11 minus 2 bans leaves 9, and after the first
        // pair 7, then 5, 3 and 1.
        List<String> kits = faceOffAvailableKits(match);
        // Sudden death starts when no kit is left, or when exactly one is left outside the first
        // picks. An empty list draws a played kit at random from p1's random source, indexing a
        // list copied from the played set.
        if (kits.isEmpty() || (kits.size() == 1 && !match.faceOffFirstPicks)) {
            // Not enough kits left to pick — sudden death
            String last = kits.isEmpty()
                    ? new ArrayList<>(match.faceOffPlayed).get(
                        match.p1.method_59922().method_43048(match.faceOffPlayed.size()))
                    : kits.get(0);
            beginFaceOffSuddenDeath(match, last);
            return;
        }
        // Both picks reset so handleFaceOffChoice accepts a new one from each player.
        match.faceOffP1Pick = null;
        match.faceOffP2Pick = null;
        match.faceOffPhase = 2;
        setupFaceOffLobby(match, "PICK A KIT");
        faceOffBroadcast(match, "§6[Face Off] §eRight-click the kit you want to fight in. Picks are revealed once both are locked in.");
    }

    private static void beginFaceOffSuddenDeath(Match match, String kit) {
        // Phase 0 closes choosing, and the queue holds only the sudden-death kit, so the next
        // round win ends the match.
        match.faceOffSuddenDeath = true;
        match.faceOffPhase = 0;
        match.faceOffRoundKits.clear();
        match.faceOffRoundKits.add(kit);
        faceOffBroadcast(match, "§6[Face Off] §c§lSUDDEN DEATH §e— one round of §f" + kit + "§e decides the match!");
        startNextFaceOffRound(match);
    }

    /** Called by the Face Off choose-screen packet handler. */
    public static void handleFaceOffChoice(net.minecraft.class_3222 player, String kit) {
        Match match = getMatch(player);
        // Ignored for non-Face Off matches and while no ban or pick is open.
        if (match == null || !match.isFaceOff || match.faceOffPhase == 0) return;
        String chosen = null;
        // The choice is mapped to the pool's own spelling, ignoring case; anything outside the
        // pool is ignored.
        for (String k : FACEOFF_POOL) if (k.equalsIgnoreCase(kit)) { chosen = k; break; }
        if (chosen == null) return;
        boolean isP1 = player == match.p1;

        // Ban phase: each player's first ban locks, stays hidden from the other, and both are
        // revealed once the second arrives. Both players may ban the same kit.
        if (match.faceOffPhase == 1) {
            // A second ban from the same player is ignored.
            if ((isP1 ? match.faceOffP1Ban : match.faceOffP2Ban) != null) return; // already banned
            if (isP1) match.faceOffP1Ban = chosen; else match.faceOffP2Ban = chosen;
            // Private to the picker until both bans are locked, then revealed together
            player.method_7353(net.minecraft.class_2561.method_43470(
                    "§6[Face Off] §cBan locked: §f" + chosen + "§c — hidden until both players ban."), false);
            net.minecraft.class_3222 other = isP1 ? match.p2 : match.p1;
            other.method_7353(net.minecraft.class_2561.method_43470(
                    "§6[Face Off] §e" + player.method_7334().name() + " locked in their ban."), false);
            // Bans join the set only when both are in, then picking begins.
            if (match.faceOffP1Ban != null && match.faceOffP2Ban != null) {
                match.faceOffBans.add(match.faceOffP1Ban);
                match.faceOffBans.add(match.faceOffP2Ban);
                faceOffBroadcast(match, "§6[Face Off] §cBans revealed: §f" + match.p1.method_7334().name()
                        + "§c banned §f" + match.faceOffP1Ban + "§c, §f"
                        + match.p2.method_7334().name() + "§c banned §f" + match.faceOffP2Ban + "§c.");
                beginFaceOffPickPhase(match);
            }
        } else { // phase 2: pick
            // A second pick from the same player is ignored.
            if ((isP1 ? match.faceOffP1Pick : match.faceOffP2Pick) != null) return; // already picked
            // Every kit is pickable as long as it isn't banned or already played
            if (match.faceOffBans.contains(chosen) || match.faceOffPlayed.contains(chosen)) return;
            // Banned or already-played kits were rejected silently just above, so only valid picks
            // reach here.
            if (isP1) match.faceOffP1Pick = chosen; else match.faceOffP2Pick = chosen;
            player.method_7353(net.minecraft.class_2561.method_43470(
                    "§6[Face Off] §aPick locked: §f" + chosen + "§a — hidden until both players pick."), false);
            net.minecraft.class_3222 other = isP1 ? match.p2 : match.p1;
            other.method_7353(net.minecraft.class_2561.method_43470(
                    "§6[Face Off] §e" + player.method_7334().name() + " locked in their pick."), false);
            // The second pick triggers the reveal and the next round.
            if (match.faceOffP1Pick != null && match.faceOffP2Pick != null) resolveFaceOffPicks(match);
        }
    }

    private static void resolveFaceOffPicks(Match match) {
        // Closing the phase first stops further choices while rounds run.
        match.faceOffPhase = 0;
        String k1 = match.faceOffP1Pick, k2 = match.faceOffP2Pick;
        faceOffBroadcast(match, "§6[Face Off] §e" + match.p1.method_7334().name() + " picked §f" + k1
                + "§e, " + match.p2.method_7334().name() + " picked §f" + k2 + "§e.");
        // Both picks count as played even when equal.
        match.faceOffPlayed.add(k1);
        match.faceOffPlayed.add(k2);
        // On the first picks, both picking the same kit plays it twice;
        // on later picks, the same kit goes straight to sudden death.
        match.faceOffRoundKits.clear();
        // Equal first picks play that kit twice. Equal later picks go straight to sudden death on
        // that kit.
        if (k1.equals(k2)) {
            if (!match.faceOffFirstPicks) { // later same pick → sudden death
                match.faceOffFirstPicks = false;
                beginFaceOffSuddenDeath(match, k1);
                return;
            }
            // The same kit is queued twice so the pair still gives two rounds.
            match.faceOffRoundKits.add(k1); // first picks → same-kit double round
            match.faceOffRoundKits.add(k1);
        } else {
            match.faceOffRoundKits.add(k1);
            match.faceOffRoundKits.add(k2);
        }
        // Every later pick pair is treated as non-first.
        match.faceOffFirstPicks = false;
        startNextFaceOffRound(match);
    }

    private static void startNextFaceOffRound(Match match) {
        // An empty queue leaves the match as it is.
        String kit = match.faceOffRoundKits.poll();
        if (kit == null) return;
        // Screens close before the arena moves.
        closeFaceOffScreens(match);
        net.minecraft.class_3218 world = match.p1.method_51469();
        // Walls and the snapshot are removed while match.kit and the arena fields still describe
        // last round's arena; overwriting them first would aim the removal at the new arena.
        removeArenaBoundary(world, match);
        restoreFaceOffArena(world, match); // regenerate last round's arena region
        // The new kit must be set before resetRound so giveKit, the game mode and the walls follow
        // it.
        match.kit = kit;
        ArenaManager.P2PArenaDef def = ArenaManager.getRandomInjectedArena(kit);
        // The centre is the rounded midpoint of the spawns: x 10.5 and 40.5 give 25.5, which
        // rounds to 26.
        int arenaCx = (int) Math.round((def.p1x + def.p2x) / 2.0);
        int arenaCz = (int) Math.round((def.p1z + def.p2z) / 2.0);
        // Fill holes under the floor, then snapshot the region so it can be
        // restored after the round.
        int floorY = (int) def.p1y;
        // Holes under the floor are filled within 45 blocks of the centre before the snapshot, so
        // the filled blocks become part of the restore state.
        solidifyArenaFloor(world, arenaCx, arenaCz, floorY, 45);
        // The snapshot covers boundaryHalf+2 around the centre, e.g. 41 for Sword, from 12 below
        // to 40 above the floor.
        match.faceOffArenaSnapshot = ArenaSnapshot.capture(world, arenaCx, arenaCz,
                boundaryHalf(kit) + 2, floorY - 12, floorY + 40);
        // Crystal and Cart get diggable ground
        if (kit.equalsIgnoreCase("Crystal") || kit.equalsIgnoreCase("Cart")) {
            // Crystal and Cart get diggable ground after the snapshot, so restoring afterwards
            // undoes those layers.
            buildDiggableGround(world, arenaCx, arenaCz, floorY, kit);
        }
        // The match's arena object takes the injected spawns that resetRound will teleport to.
        match.arena.p1x = def.p1x; match.arena.p1y = def.p1y; match.arena.p1z = def.p1z; match.arena.yaw1 = def.yaw1;
        match.arena.p2x = def.p2x; match.arena.p2y = def.p2y; match.arena.p2z = def.p2z; match.arena.yaw2 = def.yaw2;
        faceOffBroadcast(match, "§6[Face Off] §eNext round: §f§l" + kit + "§e  (§f"
                + match.p1Score + " §e-§f " + match.p2Score + "§e)");
        // resetRound spawns, gives the new kit and places the new walls.
        resetRound(match);
    }

    private static void handleFaceOffRoundEnd(Match match) {
        // The leader is null on a tied score.
        net.minecraft.class_3222 leader = match.p1Score > match.p2Score ? match.p1
                : match.p2Score > match.p1Score ? match.p2 : null;
        // In sudden death the leader wins, with p1 named when scores are level.
        if (match.faceOffSuddenDeath) {
            declareWinner(match, leader != null ? leader : match.p1); // fallback on a tie
            return;
        }
        // The second kit of a pick pair is played even if the first round already decided the
        // lead.
        if (!match.faceOffRoundKits.isEmpty()) {
            startNextFaceOffRound(match); // second round of this pick pair
            return;
        }
        // Tied: pick again
        if (leader != null) declareWinner(match, leader);
        else {
            faceOffBroadcast(match, "§6[Face Off] §eTied at §f" + match.p1Score + " §e-§f " + match.p2Score + "§e — pick again!");
            beginFaceOffPickPhase(match);
        }
    }

    /** Kit id shown in logs/webhooks/result payloads — FaceOff reports as FaceOff, not the round kit. */
    static String reportKit(Match match) {
        // Face Off always reports as FACEOFF_KIT; all others report their current kit.
        return match.isFaceOff ? FACEOFF_KIT : match.kit;
    }

    // ── P2P Match System ──────────────────────────────────────────────────

    /**
     * Called when a player joins. Only acts when the joiner is NOT a server
     * operator (i.e. a P2P guest) and a match is active: finds the host and
     * starts a match with the host's current kit.
     */
    public static void onP2PGuestJoin(net.minecraft.class_3222 joiner, net.minecraft.server.MinecraftServer server) {
        // Ignore ops — they are the host themselves
        if (server.method_19466(new net.minecraft.class_11560(joiner.method_7334()))) return;

        // Only proceed when a match is active
        if (APIClient.getActiveMatchId().isEmpty()) return;

        // Find the host player (the op)
        net.minecraft.class_3222 host = null;
        // The host is the first op in player-list order, after the joiner was found not to be an
        // op and a match id was confirmed.
        for (net.minecraft.class_3222 p : server.method_3760().method_14571()) {
            if (server.method_19466(new net.minecraft.class_11560(p.method_7334()))) { host = p; break; }
        }
        // Without an op online, nothing starts.
        if (host == null) return; // nobody to pair with

        // The kit comes from MatchTracker. Team mode goes through tryStartTeamMatch, whose failure
        // reason is ignored here; 1v1 starts with this joiner at once.
        String kit = MatchTracker.getCurrentKit();
        if (MatchTracker.isTeamMatch())
            tryStartTeamMatch(host, server, kit);
        else
            startP2PMatch(host, joiner, kit, server);
    }

    /**
     * A value of 0 marks no assembly in progress; any other value is the wall-clock time the
     * window closes.
     */
    private static long teamAssemblyDeadlineMs = 0;   // 0 = no active assembly
    // Time allowed for all rostered players to join
    private static final long TEAM_ASSEMBLY_TIMEOUT_MS = 90_000L;
    /**
     * When the last status bar was sent, limiting it to once per second.
     */
    private static long teamAssemblyLastBarMs = 0;
    /**
     * Rate-limits the cosmetic log in tick to once per five seconds.
     */
    private static long lastCosmeticProbeMs = 0;
    // Arena snapshot captured during P2P arena setup, handed to the match being created
    private static ArenaSnapshot pendingArenaSnapshot = null;

    /** Periodic team-assembly progress + failure handling.
     *  Every second: send everyone an action-bar status line and try to start
     *  once all rostered players are present. If the assembly window passes,
     *  abort the match and send everyone back. */
    private static void tickTeamAssembly(net.minecraft.server.MinecraftServer server) {
        // Assembly runs only when the server is a class_1132; any other server returns at once.
        if (!(server instanceof net.minecraft.class_1132)) return;
        // Outside team mode the deadline resets, so the next team launch gets a full window.
        if (!MatchTracker.isTeamMatch()) {
            // Reset the deadline whenever not in team mode so a future team launch gets a fresh window
            teamAssemblyDeadlineMs = 0;
            return;
        }
        // Once an active team match exists, stop tracking.
        for (Match m : activeMatches) {
            // An existing team match ends assembly and clears the deadline.
            if (m.isTeam) { teamAssemblyDeadlineMs = 0; return; }
        }
        long now = System.currentTimeMillis();

        // Initialise deadline on first tick of a new team launch.
        if (teamAssemblyDeadlineMs == 0) {
            // The first assembling tick sets a deadline 90 seconds ahead and forces the status bar
            // on this same pass.
            teamAssemblyDeadlineMs = now + TEAM_ASSEMBLY_TIMEOUT_MS;
            teamAssemblyLastBarMs = 0;
        }

        // Build the roster of both teams, lowercased for case-insensitive matching.
        java.util.Set<String> roster = new java.util.HashSet<>();
        // Both rosters are merged in lower case, so a name on both counts once. needed is at least
        // 1.
        for (String n : splitCsv(MatchTracker.getMyTeamCsv())) roster.add(n.toLowerCase());
        for (String n : splitCsv(MatchTracker.getEnemyTeamCsv())) roster.add(n.toLowerCase());
        int needed = Math.max(roster.size(), 1);

        // Online players are counted when their lowercased name is on the roster.
        int present = 0;
        for (net.minecraft.class_3222 p : server.method_3760().method_14571()) {
            if (roster.contains(p.method_7334().name().toLowerCase())) present++;
        }

        // Action-bar status to everyone, once per second.
        if (now - teamAssemblyLastBarMs >= 1000) {
            // Once per second every online player gets the bar. Seconds left are floored: 89.6
            // seconds left shows 89.
            teamAssemblyLastBarMs = now;
            int secondsLeft = (int) Math.max(0, (teamAssemblyDeadlineMs - now) / 1000);
            net.minecraft.class_2561 bar = net.minecraft.class_2561.method_43470(
                    "Players ready: " + present + "/" + needed + "  —  waiting on " + (needed - present) + " (" + secondsLeft + "s)")
                    .method_27692(net.minecraft.class_124.field_1054);
            for (net.minecraft.class_3222 p : server.method_3760().method_14571()) {
                p.method_7353(bar, true);
            }
            // Try to start once everyone on the roster is present.
            if (present >= needed && needed >= 2) {
                // A start is tried only inside the once-per-second block, with at least two
                // rostered names and all present. The host is again the first op in list order.
                net.minecraft.class_3222 host = null;
                for (net.minecraft.class_3222 p : server.method_3760().method_14571()) {
                    if (server.method_19466(new net.minecraft.class_11560(p.method_7334()))) {
                        host = p; break;
                    }
                }
                if (host != null) {
                    // A non-null reason means the start was refused, and it is logged.
                    String reason = tryStartTeamMatch(host, server, MatchTracker.getCurrentKit());
                    if (reason != null) System.out.println("[MCPVPR-Team] Assembly blocked despite "
                            + present + "/" + needed + " present: " + reason);
                }
            }
        }

        // Timeout — count from when the deadline was set, not match start.
        if (now < teamAssemblyDeadlineMs) return;
        // Past the deadline the window resets, the match is aborted through the API, and everyone
        // is routed back with a RETURN tag for the current kit.
        teamAssemblyDeadlineMs = 0; // reset so a future team match gets a fresh window
        String kit = MatchTracker.getCurrentKit();
        APIClient.abortMatch();
        net.minecraft.class_3222 host = null;
        // The loop walks a copy of the player list while players are disconnected. The op is
        // skipped here and handled after the others.
        for (net.minecraft.class_3222 p : new java.util.ArrayList<>(server.method_3760().method_14571())) {
            if (server.method_19466(new net.minecraft.class_11560(p.method_7334()))) {
                host = p;
                continue;
            }
            kickAfterMatch(p, "Match cancelled — a player failed to connect.", kit);
        }
        // The host is the op; send them back too, after the guests.
        if (host != null)
            kickAfterMatch(host, "Match cancelled — a player failed to connect.", kit);
    }

    /** Starts the team match once every rostered player is present.
     *  Returns null on success (or if the host is already in a match), otherwise the reason it could not start. */
    private static String tryStartTeamMatch(net.minecraft.class_3222 host,
                                             net.minecraft.server.MinecraftServer server,
                                             String kit) {
        // Returns null at once if the host is already in a match, so repeated once-per-second
        // calls after a start do nothing.
        if (getMatch(host) != null) return null;

        String mode = MatchTracker.getTeamMode();
        List<String> myTeamNames = splitCsv(MatchTracker.getMyTeamCsv());
        List<String> enemyNames  = splitCsv(MatchTracker.getEnemyTeamCsv());
        // "3v3" allows 3 per team and anything else 2. Teams smaller than the limit pass, e.g. one
        // player against two in 2v2 mode.
        int teamSize = "3v3".equals(mode) ? 3 : 2;
        // An empty team or an oversized one is refused with a reason.
        if (myTeamNames.isEmpty() || enemyNames.isEmpty()
                || myTeamNames.size() > teamSize || enemyNames.size() > teamSize)
            return "roster size mismatch: mode=" + mode +
                   " myTeam=" + myTeamNames + " enemy=" + enemyNames;

        // Resolve names → player entities on the server. Must have ALL
        // teammates present — no auto-padding from other connected players.
        java.util.Map<String, net.minecraft.class_3222> present = new java.util.HashMap<>();
        // Online players are indexed by lowercased name, so roster lookups ignore case.
        for (net.minecraft.class_3222 p : server.method_3760().method_14571()) {
            present.put(p.method_7334().name().toLowerCase(), p);
        }
        List<net.minecraft.class_3222> teamA = new ArrayList<>();
        List<net.minecraft.class_3222> teamB = new ArrayList<>();
        for (String n : myTeamNames) {
            net.minecraft.class_3222 p = present.get(n.toLowerCase());
            if (p == null) return "rostered player not present: " + n
                    + " (online: " + present.keySet() + ")";
            teamA.add(p);
        }
        for (String n : enemyNames) {
            net.minecraft.class_3222 p = present.get(n.toLowerCase());
            if (p == null) return "rostered player not present: " + n
                    + " (online: " + present.keySet() + ")";
            teamB.add(p);
        }
        // The kit must be non-null, non-empty and not "None"; rosters are checked first.
        if (kit == null || kit.isEmpty() || kit.equals("None")) {
            return "no kit set on host (MatchTracker.getCurrentKit()=" + kit + ")";
        }
        startTeamMatch(host, teamA, teamB, kit, mode, server);
        return null; // success
    }

    private static List<String> splitCsv(String csv) {
        List<String> out = new ArrayList<>();
        // Null or empty input gives an empty list.
        if (csv == null || csv.isEmpty()) return out;
        // Pieces are trimmed and blank ones dropped: " a, ,b" gives [a, b].
        for (String s : csv.split(",")) if (!s.isBlank()) out.add(s.trim());
        return out;
    }

    private static void startTeamMatch(net.minecraft.class_3222 host,
            List<net.minecraft.class_3222> teamA,
            List<net.minecraft.class_3222> teamB,
            String kit, String mode,
            net.minecraft.server.MinecraftServer server) {

        // The three arena routes are: injected worlds get a random prepared arena, natural-terrain
        // kits a cage around the host, and all others the restored standard P2P arena.
        boolean isLargeKit    = ArenaManager.isLargeArenaKit(kit);
        boolean isNatural     = isNaturalTerrainKit(kit);
        boolean isInjected    = INJECTED_WORLD_KITS.stream().anyMatch(k -> k.equalsIgnoreCase(kit));

        Arena arena;
        if (isInjected) {
            ArenaManager.P2PArenaDef def = ArenaManager.getRandomInjectedArena(kit);
            // Same rounded-midpoint centre as Face Off rounds.
            int aCx = (int) Math.round((def.p1x + def.p2x) / 2.0);
            int aCz = (int) Math.round((def.p1z + def.p2z) / 2.0);
            // Floor holes within 45 blocks are filled before the snapshot.
            solidifyArenaFloor(server.method_30002(), aCx, aCz, (int) def.p1y, 45);
            // The snapshot is parked in pendingArenaSnapshot and handed to the match below, where
            // teardown restores it.
            pendingArenaSnapshot = ArenaSnapshot.capture(server.method_30002(), aCx, aCz,
                boundaryHalf(kit) + 2, (int) def.p1y - 12, (int) def.p1y + 40);
            if (kit.equalsIgnoreCase("Crystal") || kit.equalsIgnoreCase("Cart"))
                buildDiggableGround(server.method_30002(), aCx, aCz, (int) def.p1y, kit);
            arena = new Arena(java.util.Arrays.asList(kit),
                    "P2PTeamArena", def.p1x, def.p1y, def.p1z, def.yaw1, def.p2x, def.p2y, def.p2z, def.yaw2);
        } else if (isNatural) {
            // Natural-terrain kits get one cage around the host; all teams share it.
            net.minecraft.class_3218 overworld = server.method_30002();
            // The cage is centred on the host's block position and both teams share it.
            net.minecraft.class_2338 c = host.method_24515();
            prepareNaturalArena(overworld, c.method_10263(), c.method_10260(), cageHalf(kit), cageHeight(kit));
            // Team A/B spawn at opposite ends
            arena = new Arena(java.util.Arrays.asList(kit), "P2PTeamArena",
                    c.method_10263() - 14 + 0.5, naturalSpawnY(overworld, c.method_10263() - 14, c.method_10260()),
                    c.method_10260() + 0.5, -90f,
                    c.method_10263() + 14 + 0.5, naturalSpawnY(overworld, c.method_10263() + 14, c.method_10260()),
                    c.method_10260() + 0.5, 90f);
        } else {
            // The standard arena is regenerated before use, sized by whether the kit is a
            // large-arena kit.
            ArenaRestorer.restoreP2PArena(server.method_30002(), isLargeKit);
            if (kit.equalsIgnoreCase("Crystal") || kit.equalsIgnoreCase("Cart"))
                buildDiggableGround(server.method_30002(), ArenaManager.getP2PArenaCenter().cx,
                        ArenaManager.getP2PArenaCenter().cz, ArenaManager.getP2PArenaCenter().cy, kit);
            net.minecraft.class_2338 p1Pos = ArenaManager.getP2PPlayer1Spawn(kit);
            net.minecraft.class_2338 p2Pos = ArenaManager.getP2PPlayer2Spawn(kit);
            arena = new Arena(java.util.Arrays.asList(kit), "P2PTeamArena",
                    p1Pos.method_10263() + 0.5, p1Pos.method_10264(), p1Pos.method_10260() + 0.5, -90f,
                    p2Pos.method_10263() + 0.5, p2Pos.method_10264(), p2Pos.method_10260() + 0.5, 90f);
        }

        // p1 and p2 are each team's first member, so the 1v1 code paths and sidebar show these
        // two.
        Match match = new Match(teamA.get(0), teamB.get(0), arena, kit);
        match.isP2P = true;
        match.isFriendly = MatchTracker.isFriendlyMatch();
        match.isNaturalArena = isNatural;
        match.isTeam = true;
        match.teamMode = mode;
        match.teamA.addAll(teamA);
        match.teamB.addAll(teamB);
        match.hostPlayer  = host;
        // If the host is team A's first member the guest is team B's first; otherwise team A's
        // first. The equalizer follows this player's latency.
        match.guestPlayer = host == teamA.get(0) ? teamB.get(0) : teamA.get(0);
        // The snapshot from the injected branch moves into the match and the pending slot is
        // cleared, so it is restored only once.
        match.faceOffArenaSnapshot = pendingArenaSnapshot;
        pendingArenaSnapshot = null;

        // Added before resetRound so canBuild can find it through getMatch during spawning.
        activeMatches.add(match);
        MatchTracker.setP2PMatch(true);
        ModWhitelistEnforcer.checkLocalMods(host);

        // One shared equalizer is installed and given the guest's latency at once.
        match.pingEqHandler = PingEqualizer.install();
        PingEqualizer.update(match.pingEqHandler, match.guestPlayer.field_13987.method_52405());
        // Replay recorder for all team members — wrapped so failure never aborts match start
        try { match.replay = ReplayRecorder.start(match, allPlayers(match)); }
        catch (Exception e) {}

        // Score carry-over on migration
        if (MCPVPRClient.pendingCarryMyScore >= 0 || MCPVPRClient.pendingCarryEnemyScore >= 0) {
            // -1 is the no-carry sentinel. If either value is set, both apply, with negatives
            // clamped to 0, then both reset so the carry is used once. My 2 and enemy -1 give 2-0.
            match.p1Score = Math.max(0, MCPVPRClient.pendingCarryMyScore);
            match.p2Score = Math.max(0, MCPVPRClient.pendingCarryEnemyScore);
            MCPVPRClient.pendingCarryMyScore = -1;
            MCPVPRClient.pendingCarryEnemyScore = -1;
            net.minecraft.class_2561 carried = net.minecraft.class_2561.method_43470(
                    "§6[P2P] §eHost migrated — score restored: §f" + match.p1Score + " §e-§f " + match.p2Score);
            for (net.minecraft.class_3222 p : allPlayers(match))
                p.method_7353(carried, false);
        }

        // Starts round one after any score carry, so the round message follows the restored score.
        resetRound(match);
        net.minecraft.class_2561 msg = net.minecraft.class_2561.method_43470(
                "§6[P2P] §e" + mode + " match started! Kit: §f" + kit);
        for (net.minecraft.class_3222 p : allPlayers(match)) p.method_7353(msg, false);
    }

    private static void finishTeamMatch(Match match, net.minecraft.server.MinecraftServer server) {
        // Team A won if the representative winner is in team A.
        boolean teamAWon = match.finalWinner == match.teamA.get(0)
                        || match.teamA.contains(match.finalWinner);

        List<net.minecraft.class_3222> winners = teamAWon ? match.teamA : match.teamB;
        List<net.minecraft.class_3222> losers  = teamAWon ? match.teamB : match.teamA;

        List<String> winnerNames = new ArrayList<>();
        List<String> loserNames  = new ArrayList<>();
        for (net.minecraft.class_3222 p : winners) winnerNames.add(p.method_7334().name());
        for (net.minecraft.class_3222 p : losers)  loserNames.add(p.method_7334().name());

        // Scores are taken from the winning side's perspective for the payloads.
        int winnerScore = teamAWon ? match.p1Score : match.p2Score;
        int loserScore  = teamAWon ? match.p2Score : match.p1Score;

        // The host must still be connected for a ranked result to be posted or a host message
        // sent.
        boolean hostPresent = match.hostPlayer != null && !match.hostPlayer.method_14239();

        if (match.replay != null) {
            match.replay.finish(String.join(",", winnerNames), String.join(",", loserNames),
                    winnerScore, loserScore);
        }
        // Ranked results post only while the host is present. Friendly matches abort instead, and
        // nothing is posted when the host is gone in a ranked match.
        if (hostPresent && !match.isFriendly)
            APIClient.postTeamMatchResult(winnerNames, loserNames, reportKit(match),
                    match.teamMode, winnerScore, loserScore);
        else if (match.isFriendly)
            APIClient.abortMatch(); // friendly matches report no result

        // The shared equalizer, walls, snapshot and tracking are cleared before anyone is routed.
        PingEqualizer.remove();
        removeArenaBoundary(server.method_30002(), match);
        restoreFaceOffArena(server.method_30002(), match);
        MatchTracker.stopTracking();

        // Friendly routing: non-op connected players get a RETURN tag with the reported kit. The
        // host gets RETURN plus DELETE unless the world is injected or Face Off.
        if (match.isFriendly) {
            String kitToOpen = reportKit(match);
            for (net.minecraft.class_3222 p : allPlayers(match)) {
                // Ops are skipped in the player loop; the host receives its own message
                // separately.
                if (server.method_19466(new net.minecraft.class_11560(p.method_7334()))) continue;
                if (p.method_14239()) continue;
                net.minecraft.class_2561 m = net.minecraft.class_2561
                        .method_43470("Party match complete — GG!")
                        .method_27692(net.minecraft.class_124.field_1075)
                        .method_10852(net.minecraft.class_2561
                                .method_43470("\n\nNo ELO changes. Routing...")
                                .method_27692(net.minecraft.class_124.field_1080))
                        .method_10852(net.minecraft.class_2561
                                .method_43470(" [MCPVPR-RETURN] " + kitToOpen)
                                .method_27692(net.minecraft.class_124.field_1074));
                p.field_13987.method_52396(m);
            }
            if (hostPresent) {
                boolean isInjWorld = match.isFaceOff
                        || INJECTED_WORLD_KITS.stream().anyMatch(k -> k.equalsIgnoreCase(match.kit));
                String hostPayload = " [MCPVPR-RETURN] " + kitToOpen + (isInjWorld ? "" : " [MCPVPR-DELETE]");
                net.minecraft.class_2561 hm = net.minecraft.class_2561
                        .method_43470("Party match complete — GG!")
                        .method_27692(net.minecraft.class_124.field_1075)
                        .method_10852(net.minecraft.class_2561
                                .method_43470("\n\nNo ELO changes. Routing...")
                                .method_27692(net.minecraft.class_124.field_1080))
                        .method_10852(net.minecraft.class_2561
                                .method_43470(hostPayload)
                                .method_27692(net.minecraft.class_124.field_1074));
                match.hostPlayer.field_13987.method_52396(hm);
            }
            return;
        }

        // Winners then losers, each comma-joined: "a,b|c,d".
        String rosterCsv = String.join(",", winnerNames) + "|" + String.join(",", loserNames);

        for (net.minecraft.class_3222 p : allPlayers(match)) {
            // Ops and disconnected players are skipped, as in the friendly path.
            if (server.method_19466(new net.minecraft.class_11560(p.method_7334()))) continue;
            if (p.method_14239()) continue;
            boolean won = winnerNames.stream().anyMatch(n -> n.equalsIgnoreCase(p.method_7334().name()));
            // A payload such as "Sword|WIN|a,b|c,d|2|1", with WIN or LOSS chosen per player by
            // name, ignoring case.
            String payload = reportKit(match) + "|" + (won ? "WIN" : "LOSS") + "|" + rosterCsv
                    + "|" + winnerScore + "|" + loserScore;
            net.minecraft.class_2561 m = net.minecraft.class_2561
                    .method_43470("Match complete! GG!")
                    .method_27692(net.minecraft.class_124.field_1075)
                    .method_10852(net.minecraft.class_2561
                            .method_43470("\n\nRouting...")
                            .method_27692(net.minecraft.class_124.field_1080))
                    .method_10852(net.minecraft.class_2561
                            .method_43470(" [MCPVPR-TEAM] " + payload)
                            .method_27692(net.minecraft.class_124.field_1074));
            p.field_13987.method_52396(m);
        }

        // The host also gets the result, plus the delete tag.
        if (hostPresent) {
            // In the ranked team path the host always receives the DELETE tag, with no
            // injected-world check.
            boolean hostWon = winnerNames.stream().anyMatch(n -> n.equalsIgnoreCase(match.hostPlayer.method_7334().name()));
            String hostPayload = reportKit(match) + "|" + (hostWon ? "WIN" : "LOSS") + "|" + rosterCsv
                    + "|" + winnerScore + "|" + loserScore;
            net.minecraft.class_2561 hm = net.minecraft.class_2561
                    .method_43470("Match complete! GG!")
                    .method_27692(net.minecraft.class_124.field_1075)
                    .method_10852(net.minecraft.class_2561
                            .method_43470("\n\nRouting...")
                            .method_27692(net.minecraft.class_124.field_1080))
                    .method_10852(net.minecraft.class_2561
                            .method_43470(" [MCPVPR-TEAM] " + hostPayload + " [MCPVPR-DELETE]")
                            .method_27692(net.minecraft.class_124.field_1074));
            match.hostPlayer.field_13987.method_52396(hm);
        }
    }

    // 1v1 P2P match between the host and a guest.
    private static void startP2PMatch(net.minecraft.class_3222 host,
                                       net.minecraft.class_3222 guest,
                                       String kit,
                                       net.minecraft.server.MinecraftServer server) {
        // Builds a private arena for host and guest, registers the match, installs ping
        // equalization and a replay, then starts Face Off bans or round one. The arena object is
        // never added to ARENAS.
        boolean isLargeKit = ArenaManager.isLargeArenaKit(kit);
        boolean isInjected = INJECTED_WORLD_KITS.stream().anyMatch(k -> k.equalsIgnoreCase(kit));
        boolean isNatural  = isNaturalTerrainKit(kit);

        double p1x, p1y, p1z; float yaw1;
        double p2x, p2y, p2z; float yaw2;

        // Injected worlds take a random arena definition, fill floor holes, snapshot the region
        // and add diggable ground for Crystal and Cart, as in the team start.
        if (isInjected) {
            // Injected arena: random arena for the kit, floor solidified and snapshotted.
            ArenaManager.P2PArenaDef def = ArenaManager.getRandomInjectedArena(kit);
            p1x = def.p1x; p1y = def.p1y; p1z = def.p1z; yaw1 = def.yaw1;
            p2x = def.p2x; p2y = def.p2y; p2z = def.p2z; yaw2 = def.yaw2;
            int aCx = (int) Math.round((def.p1x + def.p2x) / 2.0);
            int aCz = (int) Math.round((def.p1z + def.p2z) / 2.0);
            // Floor holes within 45 blocks of the rounded centre are filled before the snapshot.
            solidifyArenaFloor(server.method_30002(), aCx, aCz, (int) def.p1y, 45);
            pendingArenaSnapshot = ArenaSnapshot.capture(server.method_30002(), aCx, aCz,
                boundaryHalf(kit) + 2, (int) def.p1y - 12, (int) def.p1y + 40);
            if (kit.equalsIgnoreCase("Crystal") || kit.equalsIgnoreCase("Cart"))
                buildDiggableGround(server.method_30002(), aCx, aCz, (int) def.p1y, kit);
        } else if (isNatural) {
            // Natural-terrain kits get a cage carved into the terrain around the host.
            net.minecraft.class_3218 overworld = server.method_30002();
            // The cage is centred on the host's block position.
            net.minecraft.class_2338 c = host.method_24515();
            prepareNaturalArena(overworld, c.method_10263(), c.method_10260(), cageHalf(kit), cageHeight(kit));
            // Spawns sit 12 blocks either side of the host along x, at the carved floor height
            // found by naturalSpawnY.
            p1x = c.method_10263() - 12 + 0.5; p1y = naturalSpawnY(overworld, c.method_10263() - 12, c.method_10260());
            p1z = c.method_10260() + 0.5; yaw1 = -90f;
            p2x = c.method_10263() + 12 + 0.5; p2y = naturalSpawnY(overworld, c.method_10263() + 12, c.method_10260());
            p2z = c.method_10260() + 0.5; yaw2 = 90f;
        } else {
            // Standard arena spawns are read first, then the arena is regenerated for the kit's
            // size class.
            net.minecraft.class_2338 p1Pos = ArenaManager.getP2PPlayer1Spawn(kit);
            net.minecraft.class_2338 p2Pos = ArenaManager.getP2PPlayer2Spawn(kit);
            p1x = p1Pos.method_10263() + 0.5; p1y = p1Pos.method_10264(); p1z = p1Pos.method_10260() + 0.5; yaw1 = -90f;
            p2x = p2Pos.method_10263() + 0.5; p2y = p2Pos.method_10264(); p2z = p2Pos.method_10260() + 0.5; yaw2 = 90f;
            ArenaRestorer.restoreP2PArena(server.method_30002(), isLargeKit);
            if (kit.equalsIgnoreCase("Crystal") || kit.equalsIgnoreCase("Cart"))
                buildDiggableGround(server.method_30002(), ArenaManager.getP2PArenaCenter().cx,
                        ArenaManager.getP2PArenaCenter().cz, ArenaManager.getP2PArenaCenter().cy, kit);
        }

        // This kit list only mirrors the size class; P2P arenas never enter queue pairing.
        Arena p2pArena = new Arena(
            isLargeKit ? java.util.Arrays.asList("Crystal", "SMP", "Mace", "DiamondSMP", "Cart") : java.util.Arrays.asList("Sword", "Axe", "Pot", "UHC", "NetheriteOP", "NethPot", "Spear"),
                "P2PArena", p1x, p1y, p1z, yaw1, p2x, p2y, p2z, yaw2);

        // The host is p1, so the host spawns on side 1 and scores as p1.
        Match match = new Match(host, guest, p2pArena, kit);
        match.isP2P         = true;
        match.isFriendly    = MatchTracker.isFriendlyMatch();
        match.isNaturalArena = isNatural;
        match.hostPlayer    = host;
        match.guestPlayer   = guest;
        // The injected-arena snapshot, if any, moves into the match and the pending slot is
        // cleared.
        match.faceOffArenaSnapshot = pendingArenaSnapshot; // injected arena snapshot, if any
        pendingArenaSnapshot = null;

        activeMatches.add(match);
        MatchTracker.setP2PMatch(true);
        ModWhitelistEnforcer.checkLocalMods(host);

        // A shared equalizer is installed and primed with the guest's current latency.
        match.pingEqHandler = PingEqualizer.install();
        PingEqualizer.update(match.pingEqHandler, guest.field_13987.method_52405());
        // Replay start failures are swallowed, so the match runs without a replay.
        try { match.replay = ReplayRecorder.start(match, allPlayers(match)); }
        catch (Exception e) {}

        // "FaceOff", ignoring case, opens the ban phase instead of a round. match.kit keeps that
        // value until the first round kit replaces it.
        if (kit.equalsIgnoreCase("FaceOff")) {
            match.isFaceOff = true;
            beginFaceOffBanPhase(match);
        } else {
            resetRound(match);
        }
        host.method_7353(net.minecraft.class_2561.method_43470("§6[P2P] §eMatch started! Kit: §f" + kit).method_27692(net.minecraft.class_124.field_1070), false);
        guest.method_7353(net.minecraft.class_2561.method_43470("§6[P2P] §eMatch started! Kit: §f" + kit).method_27692(net.minecraft.class_124.field_1070), false);
    }

    private static void finishP2PMatch(Match match, net.minecraft.server.MinecraftServer server) {
        // Friendly matches take their own ending with no posted result.
        if (match.isFriendly) {
            finishFriendlyMatch(match, server);
            return;
        }

        // Names come from finalWinner and finalLoser, which every path reaching here sets first.
        String winner = match.finalWinner.method_7334().name();
        String loser  = match.finalLoser.method_7334().name();

        // Each score is read from the side the player occupies.
        int winnerScore = match.finalWinner == match.p1 ? match.p1Score : match.p2Score;
        int loserScore  = match.finalLoser  == match.p1 ? match.p1Score : match.p2Score;

        if (match.replay != null)
            match.replay.finish(winner, loser, winnerScore, loserScore);

        // The result is posted with the winner's end stats; kits that do not measure a stat send
        // -1.
        APIClient.postMatchResult(winner, loser, reportKit(match), false, winnerScore, loserScore,
                new APIClient.PerfMetrics(match.winnerEndHpPercent, match.winnerEndTotems,
                    match.winnerEndArmorPercent, match.winnerEndHealthPots, match.winnerEndXpBottles, match.winnerEndTntCarts));
        // Teardown order: equalizer, walls, snapshot, then regeneration of the standard arena only
        // for non-Face Off, non-natural, non-injected matches.
        PingEqualizer.remove();

        // Remove the boundary, restore any snapshot, and regenerate the standard
        // P2P arena (FaceOff, natural-terrain and injected arenas skip the regen).
        removeArenaBoundary(server.method_30002(), match);
        restoreFaceOffArena(server.method_30002(), match);
        // Natural cages and injected or Face Off arenas rely on their own snapshot or carving and
        // are not regenerated.
        if (!match.isFaceOff && !match.isNaturalArena
                && !INJECTED_WORLD_KITS.stream().anyMatch(k -> k.equalsIgnoreCase(match.kit))) {
            ArenaRestorer.restoreP2PArena(server.method_30002(), ArenaManager.isLargeArenaKit(match.kit));
        }
        MatchTracker.stopTracking();

        // Host and guest are told apart by whether p1 is an op.
        net.minecraft.class_3222 guest = server.method_19466(new net.minecraft.class_11560(match.p1.method_7334())) ? match.p2 : match.p1;
        net.minecraft.class_3222 host  = server.method_19466(new net.minecraft.class_11560(match.p1.method_7334())) ? match.p1 : match.p2;
        // The payload is kit|winner|loser|winnerScore|loserScore, e.g. "Sword|W|L|2|1".
        String payload = reportKit(match) + "|" + winner + "|" + loser + "|" + winnerScore + "|" + loserScore;

        // Only a connected guest is messaged.
        if (!guest.method_14239()) {
            net.minecraft.class_2561 guestMsg = net.minecraft.class_2561
                    .method_43470("Match complete! GG!")
                    .method_27692(net.minecraft.class_124.field_1075)
                    .method_10852(net.minecraft.class_2561
                            .method_43470("\n\nRouting...")
                            .method_27692(net.minecraft.class_124.field_1080))
                    .method_10852(net.minecraft.class_2561
                            .method_43470(" [MCPVPR-RESULT] " + payload)
                            .method_27692(net.minecraft.class_124.field_1074));
            guest.field_13987.method_52396(guestMsg);
        }

        // The host gets the delete tag unless the world is an injected one.
        boolean isInjWorld = match.isFaceOff
                || INJECTED_WORLD_KITS.stream().anyMatch(k -> k.equalsIgnoreCase(match.kit));
        // The host also gets the DELETE tag unless the world is injected or Face Off. The host
        // message is sent without a connection check.
        String hostPayload = " [MCPVPR-RESULT] " + payload + (isInjWorld ? "" : " [MCPVPR-DELETE]");
        net.minecraft.class_2561 hostMsg = net.minecraft.class_2561
                .method_43470("Match complete! GG!")
                .method_27692(net.minecraft.class_124.field_1075)
                .method_10852(net.minecraft.class_2561
                        .method_43470("\n\nRouting...")
                        .method_27692(net.minecraft.class_124.field_1080))
                .method_10852(net.minecraft.class_2561
                        .method_43470(hostPayload)
                        .method_27692(net.minecraft.class_124.field_1074));
        host.field_13987.method_52396(hostMsg);
    }

    /** Replay renderer: rebuild a natural-terrain cage around a custom center. */
    public static void rebuildNaturalArenaForReplay(net.minecraft.class_3218 world,
                                                     int cx, int cz, String kit) {
        // Uses the kit's cage half-width and height around the given centre, with no spawn lookup.
        prepareNaturalArena(world, cx, cz, cageHalf(kit), cageHeight(kit));
    }

    /**
     * Carves a sealed cage into the terrain around (cx, cz): clears foliage and
     * replaceable blocks, turns fluid-holding blocks into dirt, lays a cobblestone
     * floor over barrier, and walls and roofs the cage with barriers.
     * Returns { floorY, maxSurfaceY }.
     */
    private static int[] prepareNaturalArena(net.minecraft.class_3218 world, int cx, int cz,
                                             int half, int height) {
        // Terrain height is sampled on an 8-block grid. With half 50, x runs from cx-50 to cx+46
        // in 13 steps, so the far edges are never sampled.
        int minSurf = Integer.MAX_VALUE, maxSurf = Integer.MIN_VALUE;
        for (int x = cx - half; x <= cx + half; x += 8) {
            for (int z = cz - half; z <= cz + half; z += 8) {
                int s = world.method_8624(net.minecraft.class_2902.class_2903.field_13203, x, z);
                minSurf = Math.min(minSurf, s);
                maxSurf = Math.max(maxSurf, s);
            }
        }
        // Lowest sample 60 and highest 72 with height 40 give a floor at 55 and a roof at 112.
        int floorY = minSurf - 5;       // floor 5 below the lowest sampled surface
        int topY   = maxSurf + height;

        net.minecraft.class_2680 air     = net.minecraft.class_2246.field_10124.method_9564();
        net.minecraft.class_2680 dirt    = net.minecraft.class_2246.field_10566.method_9564();
        net.minecraft.class_2680 barrier = net.minecraft.class_2246.field_10499.method_9564();

        // 1) Clear tagged foliage blocks and replaceable blocks; blocks holding
        //    fluid become dirt.
        net.minecraft.class_2338.class_2339 pos = new net.minecraft.class_2338.class_2339();
        // Clearing scans from one below minSurf-6 upward to maxSurf+32. Tagged blocks and
        // replaceable blocks become air, and any other block holding fluid becomes dirt. Flag 2
        // sends changes to clients without neighbour updates.
        for (int x = cx - half; x <= cx + half; x++) {
            for (int z = cz - half; z <= cz + half; z++) {
                for (int y = minSurf - 6; y <= maxSurf + 32; y++) {
                    pos.method_10103(x, y, z);
                    net.minecraft.class_2680 state = world.method_8320(pos);
                    // Air is skipped before any tag check.
                    if (state.method_26215()) continue;
                    if (state.method_26164(net.minecraft.class_3481.field_15503)
                            || state.method_26164(net.minecraft.class_3481.field_15475)
                            || state.method_26164(net.minecraft.class_3481.field_20339)
                            || (state.method_45474() && !state.method_26215())) {
                        world.method_8652(pos, air, 2);
                    } else if (!state.method_26227().method_15769()) {
                        world.method_8652(pos, dirt, 2);
                    }
                }
            }
        }
        // 2) Floor, roof + walls.
        net.minecraft.class_2680 cobbleFloor = net.minecraft.class_2246.field_10445.method_9564();
        // Every column gets a cobblestone floor with a barrier under it and a barrier roof at
        // topY. The two z-edge walls are placed while walking x.
        for (int x = cx - half; x <= cx + half; x++) {
            for (int z = cz - half; z <= cz + half; z++) {
                world.method_8652(pos.method_10103(x, floorY, z), cobbleFloor, 2);
                world.method_8652(pos.method_10103(x, floorY - 1, z), barrier, 2);
                world.method_8652(pos.method_10103(x, topY, z), barrier, 2);
            }
            for (int y = floorY; y <= topY; y++) {
                world.method_8652(pos.method_10103(x, y, cz - half), barrier, 2);
                world.method_8652(pos.method_10103(x, y, cz + half), barrier, 2);
            }
        }
        // The two x-edge walls follow; these pass over the corner columns again.
        for (int y = floorY; y <= topY; y++) {
            for (int z = cz - half; z <= cz + half; z++) {
                world.method_8652(pos.method_10103(cx - half, y, z), barrier, 2);
                world.method_8652(pos.method_10103(cx + half, y, z), barrier, 2);
            }
        }
        return new int[] { floorY, maxSurf };
    }

    /** Spawn height in carved terrain: just above the first block below the surface that is neither air nor barrier. */
    private static double naturalSpawnY(net.minecraft.class_3218 world, int x, int z) {
        // Starts at the heightmap's first free block and moves down through air and barrier,
        // stopping at the first other block. Heightmap 70 with air at 69 and stone at 68 returns
        // 69.
        int y = world.method_8624(net.minecraft.class_2902.class_2903.field_13203, x, z); // first air above ground
        // Drop down through air and barriers
        net.minecraft.class_2338.class_2339 pos = new net.minecraft.class_2338.class_2339(x, y - 1, z);
        // The loop never goes below the world's bottom plus 1, which is returned if nothing solid
        // is found.
        while (y > world.method_31607() + 1) {
            net.minecraft.class_2680 state = world.method_8320(pos);
            if (!state.method_26215() && !state.method_27852(net.minecraft.class_2246.field_10499)) break;
            y--;
            pos.method_33098(y - 1);
        }
        return y;
    }

    private static void finishFriendlyMatch(Match match, net.minecraft.server.MinecraftServer server) {
        // The replay gets names, or empty strings when a final player is missing.
        if (match.replay != null) {
            String w = match.finalWinner != null ? match.finalWinner.method_7334().name() : "";
            String l = match.finalLoser  != null ? match.finalLoser.method_7334().name()  : "";
            // Scores are oriented by whether p1 won.
            boolean p1Won = match.finalWinner == match.p1;
            match.replay.finish(w, l, p1Won ? match.p1Score : match.p2Score,
                    p1Won ? match.p2Score : match.p1Score);
        }
        // Same teardown and regeneration rules as the ranked 1v1 path.
        PingEqualizer.remove();
        removeArenaBoundary(server.method_30002(), match);
        restoreFaceOffArena(server.method_30002(), match);
        if (!match.isFaceOff && !match.isNaturalArena
                && !INJECTED_WORLD_KITS.stream().anyMatch(k -> k.equalsIgnoreCase(match.kit))) {
            ArenaRestorer.restoreP2PArena(server.method_30002(), ArenaManager.isLargeArenaKit(match.kit));
        }
        MatchTracker.stopTracking();

        // The API match is aborted so no result is recorded.
        APIClient.abortMatch(); // friendly matches report no result

        // Host and guest are told apart by whether p1 is an op.
        net.minecraft.class_3222 guest = server.method_19466(new net.minecraft.class_11560(match.p1.method_7334())) ? match.p2 : match.p1;
        net.minecraft.class_3222 host  = server.method_19466(new net.minecraft.class_11560(match.p1.method_7334())) ? match.p1 : match.p2;
        String kitToOpen = reportKit(match);

        if (!guest.method_14239()) {
            net.minecraft.class_2561 guestMsg = net.minecraft.class_2561
                    .method_43470("Friendly match complete \u2014 GG!")
                    .method_27692(net.minecraft.class_124.field_1075)
                    .method_10852(net.minecraft.class_2561
                            .method_43470("\n\nNo ELO changes. Routing...")
                            .method_27692(net.minecraft.class_124.field_1080))
                    .method_10852(net.minecraft.class_2561
                            .method_43470(" [MCPVPR-RETURN] " + kitToOpen)
                            .method_27692(net.minecraft.class_124.field_1074));
            guest.field_13987.method_52396(guestMsg);
        }

        // The host gets the delete tag unless the world is an injected one (same as the 1v1 path).
        boolean isInjWorld = match.isFaceOff
                || INJECTED_WORLD_KITS.stream().anyMatch(k -> k.equalsIgnoreCase(match.kit));
        // The host gets RETURN plus DELETE unless the world is injected or Face Off; the guest
        // gets RETURN only.
        String hostPayload = " [MCPVPR-RETURN] " + kitToOpen + (isInjWorld ? "" : " [MCPVPR-DELETE]");
        net.minecraft.class_2561 hostMsg = net.minecraft.class_2561
                .method_43470("Friendly match complete \u2014 GG!")
                .method_27692(net.minecraft.class_124.field_1075)
                .method_10852(net.minecraft.class_2561
                        .method_43470("\n\nNo ELO changes. Routing...")
                        .method_27692(net.minecraft.class_124.field_1080))
                .method_10852(net.minecraft.class_2561
                        .method_43470(hostPayload)
                        .method_27692(net.minecraft.class_124.field_1074));
        host.field_13987.method_52396(hostMsg);
    }

    private static void clearQueueSlot(net.minecraft.class_3222 p, net.minecraft.class_3218 world) {
        // Slot and wait entries are dropped even when no slot exists or the world is null.
        Integer slot = queueSlot.remove(p.method_5667());
        queueWaitTicks.remove(p.method_5667());
        if (slot == null || world == null) return;
        // The cell centre is found the same way onPlayerJoin built it: x = slot*5, y 199, z 0.
        int offset = slot * 5;
        net.minecraft.class_2338 center = new net.minecraft.class_2338(offset, 199, 0);
        net.minecraft.class_2680 air = net.minecraft.class_2246.field_10124.method_9564();
        world.method_8501(center, air);
        world.method_8501(center.method_10069(0, 3, 0), air);
        // A 3-by-3 ring at two heights minus the centre column: 16 positions, covering the 8 wall
        // barriers and the empty corners.
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++)
                if (dx != 0 || dz != 0) {
                    world.method_8501(center.method_10069(dx, 1, dz), air);
                    world.method_8501(center.method_10069(dx, 2, dz), air);
                }
    }

    // ── Diggable terrain around the arena center ────────────────────────
    // Layers (top→bottom): 3 dirt → 5 stone → 1 cobblestone → barrier
    // Only fills air, replaceable or fluid blocks.
    private static void buildCrystalGround(net.minecraft.class_3218 world, int cx, int cz, int feetY) {
        // Same as buildDiggableGround with the Crystal half-width of 35.
        buildDiggableGround(world, cx, cz, feetY, "Crystal");
    }

    private static void buildDiggableGround(net.minecraft.class_3218 world, int cx, int cz, int feetY, String kit) {
        // Layers start two below the feet: feet 64 gives dirt at 62 to 60, stone at 59 to 55,
        // cobblestone at 54 and a barrier at 53.
        final int startY = feetY - 2;
        // The square is sized by boundaryHalf, e.g. 35 for Crystal and Cart, 71 blocks across.
        final int half = boundaryHalf(kit);
        net.minecraft.class_2680 dirt     = net.minecraft.class_2246.field_10566.method_9564();
        net.minecraft.class_2680 stone    = net.minecraft.class_2246.field_10340.method_9564();
        net.minecraft.class_2680 cobble   = net.minecraft.class_2246.field_10445.method_9564();
        net.minecraft.class_2680 barrier  = net.minecraft.class_2246.field_10499.method_9564();
        net.minecraft.class_2338.class_2339 pos = new net.minecraft.class_2338.class_2339();

        for (int x = cx - half; x <= cx + half; x++) {
            for (int z = cz - half; z <= cz + half; z++) {
                // Clear old barriers in the layer range
                for (int y = startY; y >= startY - 8; y--) {
                    // Existing barriers in the nine layer positions become air first, so the
                    // soft-block fill below can replace them.
                    if (world.method_8320(pos.method_10103(x, y, z)).method_27852(net.minecraft.class_2246.field_10499))
                        world.method_8652(pos, net.minecraft.class_2246.field_10124.method_9564(), 2);
                }
                // Dirt, stone and cobblestone go only into air, replaceable or fluid-holding
                // positions, keeping solid blocks already there.
                for (int d = 0; d < 3; d++)  fillIfSoft(world, pos.method_10103(x, startY - d, z), dirt);
                for (int s = 0; s < 5; s++)  fillIfSoft(world, pos.method_10103(x, startY - 3 - s, z), stone);
                fillIfSoft(world, pos.method_10103(x, startY - 8, z), cobble);
                // The bottom barrier is always placed, whatever was there.
                world.method_8652(pos.method_10103(x, startY - 9, z), barrier, 2);
            }
        }
    }

    /** Places stone under solid floor blocks that have air beneath them. */
    private static void solidifyArenaFloor(net.minecraft.class_3218 world, int cx, int cz, int feetY, int half) {
        // Checks each column within half blocks of the centre; 45 covers 91 by 91.
        net.minecraft.class_2680 stone = net.minecraft.class_2246.field_10340.method_9564();
        net.minecraft.class_2338.class_2339 surf = new net.minecraft.class_2338.class_2339();
        net.minecraft.class_2338.class_2339 below = new net.minecraft.class_2338.class_2339();
        for (int x = cx - half; x <= cx + half; x++) {
            for (int z = cz - half; z <= cz + half; z++) {
                surf.method_10103(x, feetY - 1, z);
                below.method_10103(x, feetY - 2, z);
                // When the block under the feet passes method_26212 and the one beneath it is air,
                // one stone is placed. Deeper holes keep their lower gaps.
                if (world.method_8320(surf).method_26212(world, surf) && world.method_8320(below).method_26215()) {
                    world.method_8652(below, stone, 2);
                }
            }
        }
    }

    private static void fillIfSoft(net.minecraft.class_3218 world, net.minecraft.class_2338 pos,
                                   net.minecraft.class_2680 state) {
        // Replaces air, replaceable blocks and any block holding fluid.
        net.minecraft.class_2680 cur = world.method_8320(pos);
        if (cur.method_26215() || cur.method_45474() || !cur.method_26227().method_15769())
            world.method_8652(pos, state, 2);
    }

    // ── Arena boundary ────────────────────────────────────────────────────

    private static void placeArenaBoundary(net.minecraft.class_3218 world, Match match) {
        // Natural cages need no walls, and kits outside BOUNDARY_KITS get none, e.g. SMP,
        // DiamondSMP and Cart.
        if (match.isNaturalArena) return; // the natural cage IS the boundary
        if (!BOUNDARY_KITS.contains(match.kit.toLowerCase())) return;
        applyBoundary(world, match, true);
    }

    /** Restores the arena snapshot, if one was taken — one-shot. */
    private static void restoreFaceOffArena(net.minecraft.class_3218 world, Match match) {
        // Does nothing without a snapshot. After restoring, the field is cleared, so the many
        // teardown paths that call this restore at most once.
        if (match.faceOffArenaSnapshot == null) return;
        int fixed = match.faceOffArenaSnapshot.restore(world);
        match.faceOffArenaSnapshot = null;
        if (fixed > 0) System.out.println("[MCPVPR] FaceOff arena regenerated (" + fixed + " blocks restored)");
    }

    private static void removeArenaBoundary(net.minecraft.class_3218 world, Match match) {
        // Mirrors placeArenaBoundary's skip rules so only walls that were placed are taken down.
        if (match.isNaturalArena) return; // leave the carved cage as-is
        if (!BOUNDARY_KITS.contains(match.kit.toLowerCase())) return;
        applyBoundary(world, match, false);
    }

    /** Places or removes barrier walls around the arena perimeter.
     *  When placing, each column starts just above the first solid block found
     *  scanning down near the floor, so sloped terrain is sealed. */
    private static void applyBoundary(net.minecraft.class_3218 world, Match match, boolean place) {
        // Arena center = midpoint of both spawns
        int cx = (int) Math.floor((match.arena.p1x + match.arena.p2x) / 2.0);
        // The centre is the floored midpoint of the spawns: 10.5 and 40.5 give 25.
        int cz = (int) Math.floor((match.arena.p1z + match.arena.p2z) / 2.0);
        // The floor is side 1's spawn height. Walls reach 20 above it, or cageHeight for
        // destructible kits, e.g. floor 64 with Crystal gives 104.
        int floor = (int) match.arena.p1y;
        int half  = boundaryHalf(match.kit);
        boolean enclosed = isDestructibleTerrainKit(match.kit);
        int yLow  = floor;
        int yHigh = floor + (enclosed ? cageHeight(match.kit) : 20);
        net.minecraft.class_2680 target = place
                ? net.minecraft.class_2246.field_10499.method_9564()   // barrier
                : net.minecraft.class_2246.field_10124.method_9564();  // air

        // The two z-edge walls run the full width. The x-edge walls skip their end columns, which
        // the z edges already cover.
        for (int x = cx - half; x <= cx + half; x++) {
            applyBoundaryColumn(world, x, cz - half, yLow, yHigh, target, place);
            applyBoundaryColumn(world, x, cz + half, yLow, yHigh, target, place);
        }
        for (int z = cz - half + 1; z <= cz + half - 1; z++) {
            applyBoundaryColumn(world, cx - half, z, yLow, yHigh, target, place);
            applyBoundaryColumn(world, cx + half, z, yLow, yHigh, target, place);
        }
        // The roof covers the full square at yHigh, corners included.
        if (enclosed) {
            // Roof for destructible-terrain kits
            for (int x = cx - half; x <= cx + half; x++)
                for (int z = cz - half; z <= cz + half; z++)
                    setBoundaryBlock(world, x, yHigh, z, target, place);
        }
    }

    private static void applyBoundaryColumn(net.minecraft.class_3218 world, int x, int z,
                                             int floor, int yHigh,
                                             net.minecraft.class_2680 target, boolean place) {
        // When placing, scan down from floor+3 to floor-12 for the first solid block and
        // start the wall just above it; otherwise (and on removal) start at floor-12.
        int yStart = floor - 12;
        // Placement scans from floor+3 down to floor-12 for the first block that is not air,
        // barrier or replaceable, and starts the wall one above it. Floor 64 with solid ground at
        // 63 starts at 64; finding nothing starts at 52.
        if (place) {
            net.minecraft.class_2338.class_2339 pos = new net.minecraft.class_2338.class_2339();
            for (int y = floor + 3; y >= floor - 12; y--) {
                net.minecraft.class_2680 s = world.method_8320(pos.method_10103(x, y, z));
                if (!s.method_26215() && !s.method_27852(net.minecraft.class_2246.field_10499) && !s.method_45474()) {
                    yStart = y + 1;
                    break;
                }
            }
        }

        // The column runs up to yHigh, so sloped ground gets taller walls.
        for (int y = yStart; y <= yHigh; y++)
            setBoundaryBlock(world, x, y, z, target, place);
    }

    private static void setBoundaryBlock(net.minecraft.class_3218 world, int x, int y, int z,
                                          net.minecraft.class_2680 target, boolean place) {
        // Placement writes only into air or replaceable blocks. Removal turns only barriers to
        // air, including any barrier in that column range whatever placed it.
        net.minecraft.class_2338 pos = new net.minecraft.class_2338(x, y, z);
        net.minecraft.class_2680 current = world.method_8320(pos);
        if (place) {
            // Only fill air or replaceable blocks
            if (!current.method_26215() && !current.method_45474()) return;
        } else {
            // Non-barrier blocks are left alone on removal.
            if (!current.method_27852(net.minecraft.class_2246.field_10499)) return;
        }
        // Flag 2, as elsewhere in the file, sends the change without neighbour updates.
        world.method_8652(pos, target, 2);
    }

    /**
     * Disconnects the player with the reason, a routing line and a RETURN tag naming the kit.
     * forceClearMatches passes "Queue" for queued players.
     */
    private static void kickAfterMatch(net.minecraft.class_3222 p, String reason, String kit) {
        net.minecraft.class_2561 msg = net.minecraft.class_2561.method_43470(reason).method_27692(net.minecraft.class_124.field_1075)
                .method_10852(net.minecraft.class_2561.method_43470("\n\nRouting...").method_27692(net.minecraft.class_124.field_1080))
                .method_10852(net.minecraft.class_2561.method_43470(" [MCPVPR-RETURN] " + kit).method_27692(net.minecraft.class_124.field_1074));
        p.field_13987.method_52396(msg);
    }
}
