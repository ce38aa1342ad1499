/*
 * Runs queued 1v1 duels, hosted peer-to-peer duels, team matches and Face Off matches on the
 * server, from queueing through rounds to reporting results. Players come in through queuePlayer
 * or tryStartHostedMatch. tickMatches, called once per server tick, pairs queued players with free
 * arenas, moves each Match through countdown, fighting and finish delay, and runs the per-tick
 * cheat checks. Round outcomes arrive through onPlayerDamaged and forfeitMatch, which update
 * scores and then call startRound again or declareWinner; tickMatches tears the finished match
 * down later. All state is static and held in unsynchronized collections (queues, matches, placed
 * blocks, reported flags, the arena list), so callers are assumed to share one thread with
 * tickMatches.
 */
package anticheat;

import com.mojang.brigadier.CommandDispatcher;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1132;
import net.minecraft.class_11560;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1295;
import net.minecraft.class_1297;
import net.minecraft.class_1303;
import net.minecraft.class_1304;
import net.minecraft.class_1511;
import net.minecraft.class_1540;
import net.minecraft.class_1541;
import net.minecraft.class_1542;
import net.minecraft.class_1665;
import net.minecraft.class_1676;
import net.minecraft.class_1701;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_1847;
import net.minecraft.class_1893;
import net.minecraft.class_1934;
import net.minecraft.class_2168;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2371;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_2596;
import net.minecraft.class_266;
import net.minecraft.class_2680;
import net.minecraft.class_269;
import net.minecraft.class_2736;
import net.minecraft.class_274;
import net.minecraft.class_2751;
import net.minecraft.class_2757;
import net.minecraft.class_2902;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_5250;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_6880;
import net.minecraft.class_7225;
import net.minecraft.class_7828;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8646;
import net.minecraft.class_9006;
import net.minecraft.class_9278;
import net.minecraft.class_9288;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import org.drabedex.client.APIClient;
import org.drabedex.client.CosmeticsManager;
import org.drabedex.client.MCPVPRClient;
import org.drabedex.client.MatchTracker;
import org.drabedex.client.WorldInjector;
import org.drabedex.network.FaceOffPhasePayload;

/**
 * The kit sets and lists below are matched case-insensitively through equalsIgnoreCase, except
 * WALLED_KITS and WIDE_ARENA_KITS, which hold lowercase names and are queried with toLowerCase().
 */
public class MatchManager {

    /** Debug flag. */
    public static final boolean DEBUG = false;

    private static final String RANKED_TAG = "rankedsb";

    // ── Kits with injected worlds (shared with WorldInjector) ─────────────
    private static final Set<String> injectedKits = WorldInjector.INJECTED_KITS;

    // ── Kits that can be queued ───────────────────────────────────────────
    public static final List<String> KIT_QUEUES = Arrays.asList(
        "Sword", "Axe", "Pot", "NetheriteOP", "Mace", "UHC", "SMP", "Crystal", "Spear", "DiamondSMP", "Cart"
    );

    // ── Kits that are played on an open-world platform around the host ───
    public static final Set<String> UNRANKED_KITS = Set.of();

    // ── Kits whose arenas get a barrier roof at full arena height ─────────
    public static final Set<String> HIT_DELAY_KITS = Set.of("Crystal", "Mace", "Spear", "UHC");

    // ── Face Off — a meta-kit drawn from multiple queues ──────────────────
    /** Synthetic queue key for the Face Off 1v1 queue. */
    public static final String FACE_OFF_KIT = "FaceOff";

    /** Kits available for Face Off bans and picks. */
    public static final List<String> FACE_OFF_KITS = Arrays.asList(
        "Sword", "Axe", "Mace", "SMP", "Crystal", "NetheriteOP", "UHC", "Pot", "Spear", "DiamondSMP", "Cart"
    );

    /**
     * One fighting area. min* and max* are the two spawn points (p1 at min, p2 at max), and yaw1
     * and yaw2 are their facings; they are not a bounding box, so code that needs the extent takes
     * Math.min/Math.max of them. kits lists the queue keys it accepts. inUse marks it taken:
     * tickMatches sets it when it pairs a match, and each teardown path in tickMatches and
     * endAllMatches clears it.
     */
    public static class Arena {
        public List<String> kits;
        public boolean inUse = false;
        public double minX, minY, minZ;
        public double maxX, maxY, maxZ;
        public float yaw1, yaw2;
        public String name;

        /**
         * Arguments come in two groups: the first spawn's x, y, z and yaw, then the second's. The
         * min/max names don't imply minX < maxX.
         */
        public Arena(List<String> kits, String name, double minX, double minY, double minZ, float yaw1, double maxX, double maxY, double maxZ, float yaw2) {
            this.kits = kits;
            this.name = name;
            this.minX = minX; this.minY = minY; this.minZ = minZ; this.yaw1 = yaw1;
            this.maxX = maxX; this.maxY = maxY; this.maxZ = maxZ; this.yaw2 = yaw2;
        }
    }

    // ── Static arena list — populated from ArenaRegistry ─────────────────
    public static final List<Arena> arenas = new ArrayList<>();
    static {
        // Large arenas
        List<String> largeKits = Arrays.asList("Crystal", "SMP", "Mace", "DiamondSMP", "Cart");
        // One large arena for each registry index from 1 up to the large-arena count. Spawns are
        // read under the Crystal key.
        for (int i = 1; i <= ArenaRegistry.getLargeArenaCount(); i++) {
            class_2338 l = ArenaRegistry.getLeftSpawn("Crystal", i);
            class_2338 r = ArenaRegistry.getRightSpawn("Crystal", i);
            // The +0.5 on x and z centres each spawn on its block. For example, block (100, 64,
            // -20) becomes (100.5, 64.0, -19.5). p1 faces yaw -90 and p2 faces 90.
            arenas.add(new Arena(largeKits, "LargeArena-" + i, 
                l.method_10263()+0.5, l.method_10264(), l.method_10260()+0.5, -90f, 
                r.method_10263()+0.5, r.method_10264(), r.method_10260()+0.5, 90f));
        }

        // Small arenas
        List<String> smallKits = Arrays.asList("Sword", "Axe", "Pot", "UHC", "NetheriteOP", "NethPot", "Spear");
        // Small arenas are built the same way, with spawns read under the Sword key, and are
        // appended after all large ones. tickMatches takes the first free matching arena in this
        // list order.
        for (int i = 1; i <= ArenaRegistry.getSmallArenaCount(); i++) {
            class_2338 l = ArenaRegistry.getLeftSpawn("Sword", i);
            class_2338 r = ArenaRegistry.getRightSpawn("Sword", i);
            arenas.add(new Arena(smallKits, "SmallArena-" + i, 
                l.method_10263()+0.5, l.method_10264(), l.method_10260()+0.5, -90f, 
                r.method_10263()+0.5, r.method_10264(), r.method_10260()+0.5, 90f));
        }
    }

    // ── Kits whose arenas get barrier walls (lowercase for comparison) ────
    private static final Set<String> WALLED_KITS = new HashSet<>(Arrays.asList(
        "sword", "axe", "pot", "netheriteop", "nethpot", "spear", "mace", "crystal", "uhc"
    ));

    // ── Kits with a wider wall inset ──────────────────────────────────────
    private static final Set<String> WIDE_ARENA_KITS = new HashSet<>(Arrays.asList(
        "mace", "crystal"
    ));

    // ── Queue & match state ───────────────────────────────────────────────
    private static final Map<String, List<class_3222>> queues = new HashMap<>();
    /** How many ticks each queued player has been waiting. After 600 ticks (30 s) the player
     *  is removed from the queue and returned to the router with a timeout message. */
    private static final Map<UUID, Integer> queueWaitTicks = new HashMap<>();
    /**
     * Maps a queued player's UUID to the slot index of their waiting cage at x = slot * 5.
     * clearSpawnPlatform removes the entry along with the cage, and isInQueueOrMatch treats an
     * entry as being queued.
     */
    private static final Map<UUID, Integer> arenaSlots = new HashMap<>();
    /**
     * Grows by one on every accepted queuePlayer call and is reset only by endAllMatches, so cages
     * march along +x. The fourth call since a reset gets slot 3 and a cage at x = 15.
     */
    private static int nextArenaSlot = 0;
    /**
     * All live matches. tickMatches walks it with an Iterator and removes ended matches through
     * that iterator. matchOf scans it linearly, so a player resolves to the first match that lists
     * them.
     */
    private static final List<Match> matches = new ArrayList<>();

    // ── Placed-block tracking ─────────────────────────────────────────────
    /** Maps each player's UUID to the set of block positions they placed. */
    private static final Map<UUID, Set<class_2338>> placedBlocks = new HashMap<>();

    /** Record a block placed by this player. */
    public static void trackPlacedBlock(UUID uuid, class_2338 pos) {
        // Creates the set on the player's first placement. Records are dropped per player by
        // cleanupPlayer, and also at each round start by resetPlayerForRound, so only blocks
        // placed in the current round stay tracked.
        placedBlocks.computeIfAbsent(uuid, k -> new HashSet<>()).add(pos.method_10062());
    }

    /** Remove a position from a player's placed-block set. */
    public static void untrackPlacedBlock(UUID uuid, class_2338 pos) {
        // Does nothing when the player has no set. A set that becomes empty stays in the map until
        // clearPlacedBlocks.
        Set<class_2338> s = placedBlocks.get(uuid);
        if (s != null) s.remove(pos);
    }

    /** Returns true if this position was placed by this player and is still tracked. */
    public static boolean hasPlacedBlock(class_3222 player, class_2338 pos) {
        // Looks only at this player's own set, so a block the opponent placed returns false here.
        // isPlacedBlock checks every player.
        Set<class_2338> s = placedBlocks.get(player.method_5667());
        return s != null && s.contains(pos);
    }

    /**
     * Case-insensitive membership in UNRANKED_KITS; null gives false. A true result sends hosted
     * matches down the enclosed-shell branch and sets Match.excludedMode, which turns off arena
     * walls.
     */
    public static boolean isUnrankedKit(String kit) {
        return kit != null && UNRANKED_KITS.stream().anyMatch(k -> k.equalsIgnoreCase(kit));
    }

    /**
     * Case-insensitive membership in HIT_DELAY_KITS; null gives false. fillArenaWalls also uses it
     * to give these kits full arenaHeight walls and a roof.
     */
    public static boolean isHitDelayKit(String kit) {
        return kit != null && HIT_DELAY_KITS.stream().anyMatch(k -> k.equalsIgnoreCase(kit));
    }

    /** Display name of a kit for the UI. */
    public static String displayKitName(String kit) {
        // Null becomes the empty string, so callers can concatenate the result directly.
        // NetheriteOP and NethPot both display as NethPot.
        if (kit == null) return "";
        if (kit.equalsIgnoreCase("NetheriteOP") || kit.equalsIgnoreCase("NethPot")) return "NethPot";
        if (kit.equalsIgnoreCase("DiamondSMP")) return "Dia SMP";
        return kit;
    }

    /**
     * Only the player's current match counts; outside a match the answer is false.
     */
    public static boolean isInUhcMatch(class_3222 player) {
        Match m = matchOf(player);
        return m != null && m.kitName.equalsIgnoreCase("UHC");
    }

    public static boolean isInHitDelayKit(class_3222 player) {
        Match m = matchOf(player);
        return m != null && isHitDelayKit(m.kitName);
    }

    /** Returns true if this exact position was placed by any player. */
    public static boolean isPlacedBlock(class_2338 pos) {
        // Linear scan over every player's set, so the cost grows with the number of tracked
        // players. It answers for all placers at once.
        for (Set<class_2338> s : placedBlocks.values()) {
            if (s.contains(pos)) return true;
        }
        return false;
    }

    /** Forget all placed-block records for a player. */
    public static void clearPlacedBlocks(UUID uuid) {
        placedBlocks.remove(uuid);
    }

    /**
     * True while any match is live or the queue map holds any key. Queue lists left empty after
     * pairing still count, because queue keys are removed only by endAllMatches.
     */
    public static boolean hasActiveMatches() {
        return !matches.isEmpty() || !queues.isEmpty();
    }

    /**
     * Returns true if the given player is in a survival kit match
     * (UHC, Crystal, DiamondSMP, Cart). Outside a match this falls back to
     * the player list's check for this player.
     */
    public static boolean isSurvivalKit(class_3222 player) {
        Match m = matchOf(player);
        // Outside a match the answer comes from the server's player list for this player, not from
        // any kit.
        if (m == null) {
            return player.method_51469().method_8503().method_3760().method_14569(player.method_72498());
        }
        String k = m.kitName.toLowerCase();
        // Exactly these four kits count, compared in lowercase. resetPlayerForRound uses the
        // answer to choose the player's game mode for the round.
        return k.equals("uhc") || k.equals("crystal") || k.equals("diamondsmp") || k.equals("cart");
    }

    // ── Per-player state cleanup ──────────────────────────────────────────
    /** Remove all anticheat state for a player (call on match end or disconnect). */
    public static void cleanupPlayer(UUID uuid) {
        // Resets every per-player cheat module, then drops placed blocks and reported flags, so a
        // later match starts with no history. startRound resets the same modules each round except
        // InventoryCheck; placed blocks and reported flags are handled here and in
        // resetPlayerForRound.
        AntiCheat.reset(uuid);
        FlySpeedCheck.reset(uuid);
        ReachDetector.clearFlags(uuid);
        KnockbackDetector.clearState(uuid);
        KillAuraDetector.clearFlags(uuid);
        AutoPotCheck.reset(uuid);
        AutoTotemCheck.reset(uuid);
        AimSnapCheck.reset(uuid);
        AutoCritCheck.reset(uuid);
        NoClipDetector.clearFlags(uuid);
        InventoryCheck.reset(uuid);
        CpsCheck.reset(uuid);
        clearPlacedBlocks(uuid);
        // Flag keys have the form uuid:flag, so a prefix match on the UUID string removes all of
        // this player's reported flags and lets reportCheat send them again in a later match.
        reportedCheatFlags.removeIf(k -> k.startsWith(uuid.toString()));
    }

    // ── End all matches ───────────────────────────────────────────────────
    public static void endAllMatches(MinecraftServer server) {
        // Tears down each live match in turn: walls and terrain first, then per-player state and
        // the sidebar, then return messages to connected players, then the arena is freed.
        for (Match m : matches) {
            removeArenaWalls(server.method_30002(), m);
            restoreArena(server.method_30002(), m);
            // Hosted matches installed a client delay when they started, and it is removed here as
            // on the normal end paths.
            if (m.p2p) PingEqualizer.removeClientDelay();
            if (m.p1 != null) cleanupPlayer(m.p1.method_5667());
            if (m.p2 != null) cleanupPlayer(m.p2.method_5667());
            if (m.sidebar != null) m.sidebar.hideSidebar();
            if (m.p1 != null && !m.p1.method_14239()) {
                sendReturnMessage(m.p1, "Match forcefully ended by Admin.", m.kitName);
            }
            if (m.p2 != null && !m.p2.method_14239()) {
                sendReturnMessage(m.p2, "Match forcefully ended by Admin.", m.kitName);
            }
            m.arena.inUse = false;
        }
        // The list is cleared after the loop rather than inside it, because the loop iterates
        // matches directly.
        matches.clear();
        // Each queued player's cage is removed before they are sent back. clearSpawnPlatform also
        // drops their slot and wait timer.
        for (List<class_3222> q : queues.values()) {
            for (class_3222 p : q) {
                clearSpawnPlatform(p, server.method_30002());
                if (p != null && !p.method_14239()) {
                    sendReturnMessage(p, "Queue forcefully cleared by Admin.", "Queue");
                }
            }
        }
        // With all matches and queues gone, the queue bookkeeping is reset, so the next queued
        // player gets slot 0 and a cage at x = 0.
        queues.clear();
        queueWaitTicks.clear();
        arenaSlots.clear();
        nextArenaSlot = 0;
        // Every arena is marked free and swept, including arenas that had no match.
        for (Arena a : arenas) {
            a.inUse = false;
            clearArenaEntities(server.method_30002(), a);
        }
    }

    /**
     * Removes three entity classes in a box spanning both spawns plus 75 blocks on x and z, and
     * the full height from -64 to 320. For example, spawns at x 100.5 and 130.5 give an x range of
     * 25.5 to 205.5. A null world is ignored.
     */
    private static void clearArenaEntities(class_3218 world, Arena arena) {
        if (world == null) return;
        // Clear a wide area around both spawns
        double minX = Math.min(arena.minX, arena.maxX) - 75;
        double maxX = Math.max(arena.minX, arena.maxX) + 75;
        double minZ = Math.min(arena.minZ, arena.maxZ) - 75;
        double maxZ = Math.max(arena.minZ, arena.maxZ) + 75;
        class_238 box = new class_238(minX, -64, minZ, maxX, 320, maxZ);
        world.method_8390(class_1542.class, box, e -> true).forEach(class_1297::method_31472);
        world.method_8390(class_1665.class, box, e -> true).forEach(class_1297::method_31472);
        world.method_8390(class_1303.class, box, e -> true).forEach(class_1297::method_31472);
    }

    /**
     * Entity predicate for the round-reset sweep: true for entity types that
     * should not survive into the next round.
     */
    private static boolean isArenaEntity(class_1297 e) {
        // Eight entity classes count as round leftovers; entities of any other class survive the
        // sweep.
        return e instanceof class_1542
            || e instanceof class_1303
            || e instanceof class_1676
            || e instanceof class_1511
            || e instanceof class_1541
            || e instanceof class_1701
            || e instanceof class_1295
            || e instanceof class_1540;
    }

    /** Removes leftover round entities around the arena centre. */
    private static void cleanupRoundEntities(class_3218 world, Match m) {
        // The sweep is centred on the midpoint of the two spawns. Its half-size is the kit's wall
        // half-width floored at 45, plus 15: Sword gives max(39, 45) + 15 = 60 and Spear gives
        // max(55, 45) + 15 = 70. It covers y -64 to 320. A null world, match or arena returns at
        // once.
        if (world == null || m == null || m.arena == null) return;
        // Pad X/Z a bit beyond the kit-aware wall distance
        double cx   = (m.arena.minX + m.arena.maxX) / 2.0;
        double cz   = (m.arena.minZ + m.arena.maxZ) / 2.0;
        double pad  = Math.max(arenaHalfWidth(m.kitName), 45) + 15;
        class_238 box = new class_238(cx - pad, -64, cz - pad, cx + pad, 320, cz + pad);
        java.util.List<class_1297> strays =
            world.method_8390(class_1297.class, box, MatchManager::isArenaEntity);
        // Matching entities are gathered into a list first and then removed one by one. The count
        // is logged only when at least one was found.
        for (class_1297 e : strays) e.method_31472();
        if (!strays.isEmpty()) {
            System.out.println("[MCPVPR] Round cleanup: removed " + strays.size()
                    + " leftover entities (" + m.kitName + ")");
        }
    }

    // ── Queue ─────────────────────────────────────────────────────────────
    public static void queuePlayer(class_3222 player, String kitName) {

        // The kit must appear in KIT_QUEUES, ignoring case. Otherwise the player is sent back with
        // the disabled message and no queue state changes.
        boolean isQueue = false;
        for (String q : KIT_QUEUES) {
            if (q.equalsIgnoreCase(kitName)) {
                isQueue = true;
                break;
            }
        }

        if (!isQueue) {
            sendReturnMessage(player, "This kit queue is currently disabled.", kitName);
            return;
        }

        // Remove player from any previous queue
        for (List<class_3222> previousQueue : queues.values()) {
            // A player waits in only one queue: they are taken out of every list before being
            // added to the new one. Their slot and wait timer are overwritten below.
            previousQueue.remove(player);
        }

        // The player is reset before being placed: game mode set, inventory cleared, healed, fed,
        // effects stripped. A display packet for the sidebar slot with a null objective clears any
        // sidebar still showing.
        player.method_7336(class_1934.field_9216);
        player.method_31548().method_5448();               // clear inventory
        player.method_6033(player.method_6063());          // heal to full max health
        player.method_7344().method_7580(20);              // food level = full
        player.method_7344().method_7581(20.0f);           // food saturation = full
        player.method_6012();                    // strip potion effects
        player.field_13987.method_14364(new class_2736(class_8646.field_45157, null));

        class_3218 world = player.method_51469();
        // Each queued player gets their own cage along x. Slot 2 gives x = 10, with barriers at y
        // 199 (floor) and y 202 (roof) and on the four sides at y 200 and 201.
        int slot = nextArenaSlot++;
        int offsetX = slot * 5;
        class_2338 basePos = new class_2338(offsetX, 199, 0);

        world.method_8501(basePos, class_2246.field_10499.method_9564());
        world.method_8501(basePos.method_10069(0, 3, 0), class_2246.field_10499.method_9564());
        
        // Barrier cage around the player
        world.method_8501(basePos.method_10069(1, 1, 0), class_2246.field_10499.method_9564());
        world.method_8501(basePos.method_10069(-1, 1, 0), class_2246.field_10499.method_9564());
        world.method_8501(basePos.method_10069(0, 1, 1), class_2246.field_10499.method_9564());
        world.method_8501(basePos.method_10069(0, 1, -1), class_2246.field_10499.method_9564());
        world.method_8501(basePos.method_10069(1, 2, 0), class_2246.field_10499.method_9564());
        world.method_8501(basePos.method_10069(-1, 2, 0), class_2246.field_10499.method_9564());
        world.method_8501(basePos.method_10069(0, 2, 1), class_2246.field_10499.method_9564());
        world.method_8501(basePos.method_10069(0, 2, -1), class_2246.field_10499.method_9564());

        // Teleports into the cage centre, e.g. slot 2 → (10.5, 200, 0.5), with no relative flags
        // and yaw and pitch 0. Fall distance is zeroed right after.
        player.method_48105(world, offsetX + 0.5, 200, 0.5, java.util.Set.of(), 0f, 0f, true);
        player.field_6017 = 0.0;

        // The queue map is keyed by kitName exactly as passed in, while the check above ignores
        // case.
        queues.computeIfAbsent(kitName, k -> new ArrayList<>()).add(player);

        // Start the 30-second wait timer and record the player's slot for cleanup
        queueWaitTicks.put(player.method_5667(), 0);
        // The wait counter restarts at 0 even if the player was already queued. The slot lets
        // clearSpawnPlatform find the cage later.
        arenaSlots.put(player.method_5667(), slot);
    }
    /**
     * Returns the match participants: both team lists joined into a new list for team matches,
     * else a fixed two-element list of p1 and p2. The 1v1 list cannot grow or shrink, so callers
     * only read it.
     */
    static List<class_3222> playersOf(Match m) {
        if (m.teamMatch) {
            List<class_3222> all = new ArrayList<>(m.team1);
            all.addAll(m.team2);
            return all;
        }
        return java.util.Arrays.asList(m.p1, m.p2);
    }

    /**
     * Resets the match to a 100-tick countdown, clears team eliminations and per-round cheat
     * state, sweeps leftover entities and applies server rules. It then respawns every participant
     * with a fresh kit, starts the recorder's round and builds the walls last. It is called when a
     * match starts, after each undecided round, and by advanceFaceOffRound.
     */
    private static void startRound(Match m) {
        // fighting goes false first. tickMatches then runs the countdown, and onPlayerDamaged
        // ignores further hits until FIGHT!
        m.fighting = false;
        m.roundTicks = 100;
        m.eliminated.clear();  // reset team round eliminations
        // Reset all anti-cheat state for the new round so violation history
        // does not carry over between rounds.
        for (class_3222 p : playersOf(m)) {
            UUID id = p.method_5667();
            AntiCheat.reset(id);
            CpsCheck.reset(id);
            KillAuraDetector.clearFlags(id);
            AimSnapCheck.reset(id);
            AutoCritCheck.reset(id);
            ReachDetector.clearFlags(id);
            FlySpeedCheck.reset(id);
            KnockbackDetector.clearState(id);
            AutoPotCheck.reset(id);
            AutoTotemCheck.reset(id);
            NoClipDetector.clearFlags(id);
        }
        // Sweep leftover entities before players spawn.
        class_3218 sw = m.p1.method_51469();
        cleanupRoundEntities(sw, m);
        // Normal difficulty, no mob spawning, natural regeneration off for UHC
        MinecraftServer srv = sw.method_8503();
        if (srv != null) {
            try {
                CommandDispatcher<class_2168> disp =
                    srv.method_3734().method_9235();
                class_2168 src = srv.method_3739();
                // These run as the server command source on every round start. naturalRegeneration
                // is false only for UHC, so the command reads "gamerule naturalRegeneration false"
                // there and true otherwise. Any exception from the dispatcher is swallowed, so a
                // failed command never stops the round.
                disp.execute("difficulty normal", src);
                disp.execute("gamerule doMobSpawning false", src);
                disp.execute("gamerule naturalRegeneration " + !m.kitName.equalsIgnoreCase("UHC"), src);

            } catch (Exception ignored) {}
        }
        // Team members are spread along z by teleportTeam; 1v1 players go straight to the two
        // spawns.
        if (m.teamMatch) {
            teleportTeam(m, m.team1, m.arena.minX, m.arena.minY, m.arena.minZ, m.arena.yaw1);
            teleportTeam(m, m.team2, m.arena.maxX, m.arena.maxY, m.arena.maxZ, m.arena.yaw2);
        } else {
            // p1 spawns at arena.minX*, p2 spawns at arena.maxX*
            resetPlayerForRound(m, m.p1, m.arena.minX, m.arena.minY, m.arena.minZ, m.arena.yaw1);
            resetPlayerForRound(m, m.p2, m.arena.maxX, m.arena.maxY, m.arena.maxZ, m.arena.yaw2);
        }
        // The recorder receives the server tick and the scores before this round. It is null for
        // queued matches, which never start one, and when MatchRecorder.start threw.
        if (m.recorder != null && srv != null) {
            m.recorder.beginRound(srv.method_3780(), m.p1Score, m.p2Score);
        }
        class_5250 roundStartMsg = class_2561.method_43470("Round starting!").method_27692(class_124.field_1054);
        for (class_3222 p : playersOf(m)) p.method_7353(roundStartMsg, false);
        // Walls go up last, after everyone has been teleported and given a kit.
        buildArenaWalls(sw, m);
    }

    /** Teleport every living member of a team to their arena spawn.
     *  Teammates are offset along Z (0, +3, -3) to avoid stacking. */
    private static void teleportTeam(Match m, List<class_3222> team,
                                      double bx, double by, double bz, float yaw) {
        // Members past the third reuse the last offset. For team1 spawning at z 40.5, members
        // stand at 40.5, 43.5 and 37.5, and a fourth would also get 37.5.
        for (int i = 0; i < team.size(); i++) {
            int axisOffset = SPAWN_OFFSETS[Math.min(i, SPAWN_OFFSETS.length - 1)];
            resetPlayerForRound(m, team.get(i), bx, by, bz + axisOffset, yaw);
        }
    }

    /** Reset one player to full buffs and teleport them to (x, y, z). */
    private static void resetPlayerForRound(Match m, class_3222 player, double x, double y, double z, float yaw) {
        // A disconnected player is skipped. Otherwise the player is teleported first, then health,
        // food and effects are restored and the other per-round values below are reset. Placed
        // blocks are forgotten before giveKit builds the kit, and the game mode is set last.
        if (player.method_14239()) return;
        player.method_48105(player.method_51469(), x, y, z, java.util.Set.of(), yaw, 0f, true);
        player.method_6033(player.method_6063());
        player.method_7344().method_7580(20);
        player.method_7344().method_7581(20.0f);
        player.method_6012();
        player.method_5646();
        player.field_6017 = 0.0;
        player.method_18800(0.0, 0.0, 0.0);
        clearPlacedBlocks(player.method_5667());
        giveKit(player, m.kitName);
        // Survival kits get class_1934.field_9215 and every other kit gets field_9216, the same
        // mode queuePlayer sets.
        player.method_7336(isSurvivalKit(player) ? class_1934.field_9215 : class_1934.field_9216);
    }

    /**
     * Call once per server tick. Each tick runs team assembly, recorder snapshots, the
     * once-per-second scoreboard and cosmetic work, queue processing, then match processing. A
     * match paired from a queue this tick is already in the list when the match loop starts, so it
     * is also ticked below.
     */
    public static void tickMatches(MinecraftServer server) {
        // ── Team match assembly watchdog ───────────────────────────────────
        updateTeamAssembly(server);

        // Report positions to the match recorder
        for (Match m : matches) {
            if (m.recorder != null) {
                m.recorder.snapshotPlayers(server.method_3780(), playersOf(m));
            }
        }

        // ── Once per second: tab-list ping, cosmetics and tab-list hiding ──
        if (server.method_3780() % 20 == 0) {
            // This block runs when the server tick is a multiple of 20, i.e. once per second at 20
            // ticks per second.
            class_269 scoreboard = server.method_3845();
            // The ping objective is created once on the server's own scoreboard and reused. Each
            // online player's score is then set to their connection latency, e.g. 85 for 85 ms.
            class_266 pingObj = scoreboard.method_1170("mcpvp_ping");
            if (pingObj == null) {
                pingObj = scoreboard.method_1168("mcpvp_ping", class_274.field_1468, class_2561.method_43470("ms").method_27692(class_124.field_1060), class_274.class_275.field_1472, true, null);
            }
            scoreboard.method_1158(class_8646.field_45156, pingObj); // Tab list
            for (class_3222 online : server.method_3760().method_14571()) {
                scoreboard.method_1180(online, pingObj).method_55410(online.field_13987.method_52405());
            }

            // Cosmetic re-stamp every second; the diagnostic log is throttled to ~5 s.
            boolean cosLog = (System.currentTimeMillis() - lastCosmeticLogMs) > 5000;
            // Cosmetics are re-stamped every second. The log timestamp moves only when a log is
            // due and a match exists, so the first stamp after an idle spell is logged.
            if (cosLog && !matches.isEmpty()) lastCosmeticLogMs = System.currentTimeMillis();
            for (Match m : matches) {
                for (class_3222 p : playersOf(m)) {
                    if (p.method_14239()) continue;
                    CosmeticCatalog.stampCosmetics(p, cosmeticsFor(p), p.method_51469().method_30349());
                    if (cosLog) System.out.println("[MCPVPR-Cosmetics] " + p.method_7334().name()
                        + " main-hand " + p.method_6047().method_7909() + " model="
                        + p.method_6047().method_58694(class_9334.field_54199));
                }
                // While fighting, hide all non-participants from the participants' tab lists.
                if (m.fighting && m.p1 != null && m.p2 != null) {
                    // While fighting, each participant's tab list gets one removal packet listing
                    // every online non-participant's UUID, and nothing is sent when all online
                    // players are in the match. This repeats every second, so players who join
                    // later are hidden too.
                    java.util.Set<UUID> duelists = new java.util.HashSet<>();
                    for (class_3222 p : playersOf(m)) duelists.add(p.method_5667());
                    java.util.List<UUID> hide = new ArrayList<>();
                    for (class_3222 other : server.method_3760().method_14571()) {
                        if (!duelists.contains(other.method_5667())) {
                            hide.add(other.method_5667());
                        }
                    }
                    if (!hide.isEmpty()) {
                        class_7828 rem = new class_7828(hide);
                        for (class_3222 p : playersOf(m)) {
                            if (!p.method_14239()) p.field_13987.method_14364(rem);
                        }
                    }
                }
                // This sits inside the once-per-second block, so the guest's latency is passed to
                // the delay handler every 20 ticks.
                if (m.p2p && m.guest != null && !m.guest.method_14239() && server.method_3780() % 5 == 0) {
                    PingEqualizer.updateDelay(m.delayHandler, m.guest.field_13987.method_52405());
                }
            }
        }

        // ── Process queues ────────────────────────────────────────────────
        for (String kit : queues.keySet()) {
            // Iterates the queue map's keys. Only players inside the lists are removed here, never
            // the keys.
            List<class_3222> q = queues.get(kit);

            // Cleanup disconnected players and tick wait timers
            Iterator<class_3222> it = q.iterator();
            // Two passes over the queue. The first drops disconnected players and their cages. The
            // second ages each remaining player by one tick and sends back anyone past 600 ticks
            // (30 s at 20 ticks/s), so the timeout fires on their 601st tick.
            while (it.hasNext()) {
                class_3222 p = it.next();
                if (p.method_14239()) { clearSpawnPlatform(p, server.method_30002()); it.remove(); }
            }
            it = q.iterator();
            while (it.hasNext()) {
                class_3222 p = it.next();
                int waited = queueWaitTicks.getOrDefault(p.method_5667(), 0) + 1;
                queueWaitTicks.put(p.method_5667(), waited);
                if (waited > 600) { // 30 seconds
                    clearSpawnPlatform(p, server.method_30002());
                    sendReturnMessage(p, "Opponent failed to connect in time.", kit);
                    it.remove();
                }
            }

            // Match players if 2 available and an arena is free (skip any that don't support this kit)
            if (q.size() >= 2) {
                // Pairing takes the first arena in list order that is free and whose kits contain
                // this queue key, ignoring case. If none is free, everyone in this queue gets the
                // busy line on the action bar each tick and stays queued.
                Arena found = null;
                for (Arena a : arenas) {
                    if (a.kits.stream().anyMatch(k -> k.equalsIgnoreCase(kit)) && !a.inUse) {
                        found = a;
                        break;
                    }
                }

                if (found != null) {
                    // The two longest-waiting players are taken from the head of the list. Their
                    // cages come down before startRound teleports them into the arena.
                    class_3222 p1 = q.remove(0);
                    class_3222 p2 = q.remove(0);
                    clearSpawnPlatform(p1, server.method_30002());
                    clearSpawnPlatform(p2, server.method_30002());
                    found.inUse = true;
                    Match m = new Match(p1, p2, found, kit);
                    matches.add(m);
                    startRound(m);
                } else {
                    class_2561 busy = class_2561
                        .method_43470("Arenas are currently full. Waiting for an arena to free up...")
                        .method_27692(class_124.field_1054);
                    for (class_3222 p : q) p.method_7353(busy, true);
                }
            } else if (q.size() == 1) {
                // A lone player just gets the waiting line on the action bar each tick.
                class_2561 waitingMsg = class_2561.method_43470("Waiting for opponent...").method_27692(class_124.field_1080);
                q.get(0).method_7353(waitingMsg, true);
            }
        }

        // ── Process matches ───────────────────────────────────────────────
        Iterator<Match> mi = matches.iterator();
        while (mi.hasNext()) {
            Match m = mi.next();
            // elapsedTicks grows every tick the match exists, including the countdown, Face Off
            // phases and the finish delay. The time limit, the sidebar and the per-second
            // inventory check all read it.
            m.elapsedTicks++;

            // ── Update Scoreboards ────────────────────────────────────────────
            updateScoreboard(m);

            // ── Team match path ───────────────────────────────────────────────
            if (m.teamMatch) {
                // checkTeamElimination may itself finish the match or start the next round. Its
                // return value isn't needed because finished is read right after.
                if (!m.finished && checkTeamElimination(m)) {
                    // elimination handled inside checkTeamElimination
                }
                // A finished team match waits finishDelay ticks (100, about 5 s). Then
                // endTeamMatch reports and routes everyone, and the arena, sidebar and per-player
                // state are released.
                if (m.finished) {
                    if (m.finishDelay > 0) {
                        m.finishDelay--;
                    } else {
                        endTeamMatch(m, server);
                        m.arena.inUse = false;
                        if (m.sidebar != null) m.sidebar.hideSidebar();
                        for (class_3222 p : playersOf(m)) cleanupPlayer(p.method_5667());
                        mi.remove();
                    }
                    continue;
                }
                // Fall through to the shared countdown / fight block below.
            } else if (!m.finished && (m.p1.method_14239() || m.p2.method_14239())) {
                // ── Disconnect check (1v1) ────────────────────────────────────
                if (m.p2p) {
                    // For hosted duels the player who stayed becomes the winner and is scored
                    // strictly ahead before endRankedMatch posts the result. For example, if p1
                    // stays at 0–1, p1Score becomes max(0, 1 + 1) = 2 and p2 keeps 1, giving 2–1.
                    class_3222 leaver = m.p1.method_14239() ? m.p1 : m.p2;
                    class_3222 stayer = m.p1.method_14239() ? m.p2 : m.p1;
                    // The player who stayed wins by disconnect.
                    m.roundWinner = stayer;
                    m.roundLoser  = leaver;
                    // A host-side disconnect win always reports the stayer with a score above the
                    // leaver's. The leaver's score is left unchanged.
                    m.p1Score = (stayer == m.p1) ? Math.max(m.p1Score, m.p2Score + 1) : m.p1Score;
                    m.p2Score = (stayer == m.p2) ? Math.max(m.p2Score, m.p1Score + 1) : m.p2Score;
                    m.disconnectWin = true;
                    endRankedMatch(m, server);
                } else {
                    // For queued duels nothing is posted from here; the result line travels inside
                    // the stayer's message. The stayer's score in that line is raised to the
                    // leaver's plus one when not ahead, so 1–1 is sent as 2–1, while the match
                    // fields keep their values.
                    class_3222 leaver = m.p1.method_14239() ? m.p1 : m.p2;
                    class_3222 stayer = m.p1.method_14239() ? m.p2 : m.p1;

                    if (!stayer.method_14239()) {
                        // The remaining player is reported as winner with a score above the leaver's.
                        int stayerScore = (stayer == m.p1) ? m.p1Score : m.p2Score;
                        int leaverScore = (leaver == m.p1) ? m.p1Score : m.p2Score;
                        if (stayerScore <= leaverScore) stayerScore = leaverScore + 1;
                        // Result format is kit|winner|loser|winnerScore|loserScore, where the kit
                        // part is the FaceOff key for Face Off matches.
                        String dcResult = matchKitName(m) + "|" + stayer.method_7334().name() + "|" + leaver.method_7334().name() + "|" + stayerScore + "|" + leaverScore;
                        class_5250 disconnectMsg = class_2561.method_43470("Opponent disconnected.")
                                .method_27692(class_124.field_1075)
                                .method_10852(class_2561.method_43470("\n\nRouting...").method_27692(class_124.field_1080))
                                .method_10852(class_2561.method_43470(" [MCPVPR-RESULT] " + dcResult).method_27692(class_124.field_1074));
                        stayer.field_13987.method_52396(disconnectMsg);
                    } else if (m.p1Score != m.p2Score) {
                        // Both disconnected — report the score leader.
                        class_3222 definitiveWinner = (m.p1Score > m.p2Score) ? m.p1 : m.p2;
                        class_3222 definitiveLoser  = (m.p1Score > m.p2Score) ? m.p2 : m.p1;
                        int wScore = Math.max(m.p1Score, m.p2Score);
                        int lScore = Math.min(m.p1Score, m.p2Score);
                        String offResult = m.kitName + "|" + definitiveWinner.method_7334().name() + "|" + definitiveLoser.method_7334().name() + "|" + wScore + "|" + lScore;
                        class_5250 disconnectMsg = class_2561.method_43470("Opponent disconnected.")
                                .method_27692(class_124.field_1075)
                                .method_10852(class_2561.method_43470("\n\nRouting...").method_27692(class_124.field_1080))
                                .method_10852(class_2561.method_43470(" [MCPVPR-RESULT] " + offResult).method_27692(class_124.field_1074));
                        // When both players are gone, the score leader's connection is still sent
                        // the result, inside a try that swallows any exception. A tied score sends
                        // nothing.
                        try { definitiveWinner.field_13987.method_52396(disconnectMsg); } catch (Exception ignored) {}
                    }
                    clearArenaEntities(server.method_30002(), m.arena);
                }
                // Whichever branch ran, per-player state, walls and terrain are released and the
                // match is removed through the iterator, which avoids a concurrent-modification
                // error while the loop walks the list.
                cleanupPlayer(m.p1.method_5667());
                cleanupPlayer(m.p2.method_5667());
                removeArenaWalls(server.method_30002(), m);
                restoreArena(server.method_30002(), m);
                m.arena.inUse = false;
                if (m.sidebar != null) m.sidebar.hideSidebar();
                mi.remove();
                continue;
            }

            // ── Round delay ───────────────────────────────────────────────────
            if (m.finished) {
                // A finished 1v1 waits finishDelay ticks, then walls and terrain are cleaned up
                // before results go out. Hosted duels report through endRankedMatch, and queued
                // duels send Victory/Defeat return messages to roundWinner and roundLoser.
                if (m.finishDelay > 0) {
                    m.finishDelay--;
                } else {
                    removeArenaWalls(server.method_30002(), m);
                    restoreArena(server.method_30002(), m);
                    if (m.p2p) {
                        endRankedMatch(m, server);
                    } else {
                        sendReturnMessage(m.roundWinner, "Victory!", m.kitName);
                        sendReturnMessage(m.roundLoser, "Defeat.", m.kitName);
                        clearArenaEntities(server.method_30002(), m.arena);
                    }
                    m.arena.inUse = false;
                    if (m.sidebar != null) m.sidebar.hideSidebar();
                    cleanupPlayer(m.p1.method_5667());
                    cleanupPlayer(m.p2.method_5667());
                    mi.remove();
                }
                continue;
            }

            // ── Not started → countdown ───────────────────────────────────────
            if (!m.fighting) {
                // During the countdown both duelists are sent back to their spawns and their fall
                // distance is zeroed every tick, so they can't leave the spawn or carry fall
                // damage into FIGHT!. Only p1 and p2 are held this way; other team members are
                // not.
                m.p1.method_5859(m.arena.minX, m.arena.minY, m.arena.minZ);
                m.p2.method_5859(m.arena.maxX, m.arena.maxY, m.arena.maxZ);
                // Zero fall distance every countdown tick so no fall damage
                // accumulates while players wait for FIGHT!.
                m.p1.field_6017 = 0.0;
                m.p2.field_6017 = 0.0;
                // In the Face Off ban and pick phases players are still held, but the countdown
                // doesn't advance.
                if (m.faceOff
                        && m.faceOffPhase != 0) continue; // ban / pick phases hold the countdown
                // roundTicks runs from 100 down to 1. A title appears whenever it is a multiple of
                // 20, so 100, 80, 60, 40 and 20 show 5, 4, 3, 2 and 1, each with a sound. When it
                // reaches 0, the next tick sets fighting.
                if (m.roundTicks > 0) {
                    if (m.roundTicks % 20 == 0) {
                        class_5250 cd = class_2561.method_43470(String.valueOf(m.roundTicks / 20))
                                .method_27695(new class_124[]{class_124.field_1065, class_124.field_1067});
                        m.p1.field_13987.method_14364(new class_5904(cd));
                        m.p2.field_13987.method_14364(new class_5904(cd));
                        // On the first countdown tick only, the versus screen is dismissed through
                        // the client instance's executor when a client exists in this process.
                        if (m.roundTicks == 100) {
                            class_310 cl = class_310.method_1551();
                            if (cl != null) cl.execute(MCPVPRClient::dismissVersusScreen);
                        }
                        m.p1.method_51469().method_8396(null, m.p1.method_24515(), class_3417.field_14622.comp_349(), class_3419.field_15248, 1.0f, 1.0f);
                        m.p2.method_51469().method_8396(null, m.p2.method_24515(), class_3417.field_14622.comp_349(), class_3419.field_15248, 1.0f, 1.0f);
                    }
                    m.roundTicks--;
                } else {
                    m.fighting = true;
                    // Sweep leftover entities as the fight starts
                    cleanupRoundEntities(m.p1.method_51469(), m);

                    class_5250 fgt = class_2561.method_43470("FIGHT!")
                            .method_27695(new class_124[]{class_124.field_1060, class_124.field_1067});
                    m.p1.field_13987.method_14364(new class_5904(fgt));
                    m.p2.field_13987.method_14364(new class_5904(fgt));
                    m.p1.method_51469().method_8396(null, m.p1.method_24515(), class_3417.field_14671, class_3419.field_15248, 1.0f, 1.0f);
                    m.p2.method_51469().method_8396(null, m.p2.method_24515(), class_3417.field_14671, class_3419.field_15248, 1.0f, 1.0f);
                }
                continue;
            }

            // ── Active match → anticheat checks ──────────────────────────
            // Fly speed: every tick.
            if (!m.p1.method_14239() && FlySpeedCheck.checkFlySpeed(m.p1, m.kitName)) {
                reportCheat(m.p1, "flyspeed");
            } else if (!m.p2.method_14239() && FlySpeedCheck.checkFlySpeed(m.p2, m.kitName)) {
                reportCheat(m.p2, "flyspeed");
            }
            // Record yaw every tick for AimSnapCheck.
            if (!m.p1.method_14239()) AimSnapCheck.recordYaw(m.p1);
            if (!m.p2.method_14239()) AimSnapCheck.recordYaw(m.p2);
            // NoClip: every tick
            if (!m.finished) {
                // Each check reports at most one player per tick: p2 is checked only when the p1
                // branch didn't report, because of the else-if chain. Fly speed above works the
                // same way.
                if (!m.p1.method_14239() && NoClipDetector.checkNoClip(m.p1)) {
                    reportCheat(m.p1, "noclip");
                } else if (!m.p2.method_14239() && NoClipDetector.checkNoClip(m.p2)) {
                    reportCheat(m.p2, "noclip");
                }
            }
            // InventoryCheck: every second
            if (!m.finished && m.elapsedTicks % 20 == 0) {
                // Runs once per second of match time, when elapsedTicks is 20, 40, 60 and so on.
                if (!m.p1.method_14239() && InventoryCheck.checkInventory(m.p1)) {
                    reportCheat(m.p1, "inventory");
                } else if (!m.p2.method_14239() && InventoryCheck.checkInventory(m.p2)) {
                    reportCheat(m.p2, "inventory");
                }
            }
            // KnockbackCheck + AutoTotemCheck: every tick
            if (!m.finished) {
                // Knockback and auto-totem share one chain, so at most one of these four checks
                // reports per tick. The auto-totem checks run only when neither knockback check
                // fired.
                int curTick = server.method_3780();
                if (!m.p1.method_14239() && KnockbackDetector.checkKnockback(m.p1, curTick)) {
                    reportCheat(m.p1, "knockback");
                } else if (!m.p2.method_14239() && KnockbackDetector.checkKnockback(m.p2, curTick)) {
                    reportCheat(m.p2, "knockback");
                } else if (!m.p1.method_14239() && AutoTotemCheck.checkAutoTotem(m.p1, curTick)) {
                    reportCheat(m.p1, "autototem");
                } else if (!m.p2.method_14239() && AutoTotemCheck.checkAutoTotem(m.p2, curTick)) {
                    reportCheat(m.p2, "autototem");
                }
            }

            // ── Time limit ────────────────────────────────────────────────────
            if (!m.finished && m.elapsedTicks >= 12000) {
                // 12000 ticks is 600 s (10 minutes at 20 ticks/s), counted from match creation.
                // The leader wins, and a tie goes to p1 because of the >=. The finish delay and
                // teardown follow on later ticks.
                m.p1.method_64398(class_2561.method_43470("Match ended due to time limit!").method_27692(class_124.field_1061));
                m.p2.method_64398(class_2561.method_43470("Match ended due to time limit!").method_27692(class_124.field_1061));
                m.finished     = true;
                m.roundWinner  = (m.p1Score >= m.p2Score) ? m.p1 : m.p2;
                m.roundLoser   = (m.p1Score >= m.p2Score) ? m.p2 : m.p1;

            }
        }
    }

    /**
     * Rebuilds every sidebar line each tick and lets SidebarScoreboard send only the changes. The
     * sidebar is created on first use for p1 and p2 only, so other team members don't receive it.
     */
    private static void updateScoreboard(Match m) {
        if (m.sidebar == null) {
            m.sidebar = new SidebarScoreboard(m.p1, m.p2, "sb_" + m.hashCode());
        }

        // While fighting this shows elapsed match time, otherwise the countdown seconds. For
        // example, 1500 elapsed ticks gives 75 s, shown as "1m 15s", and roundTicks 60 gives "3s".
        int secondsLeft = m.fighting ? (m.elapsedTicks / 20) : (m.roundTicks / 20);
        String timeStr = secondsLeft < 60 
            ? secondsLeft + "s" 
            : (secondsLeft / 60) + "m " + (secondsLeft % 60) + "s";

        String stateStr = m.fighting ? class_124.field_1060 + "FIGHTING" : class_124.field_1061 + "STARTING";

        // Keys are the line texts and values their sidebar rows, numbered from 15 downward. The
        // three spacer lines use three, two and one spaces so their keys stay distinct.
        Map<String, Integer> compiledLines = new HashMap<>();
        compiledLines.put(class_124.field_1080 + "Time Left:", 15);
        compiledLines.put(class_124.field_1068 + timeStr, 14);
        compiledLines.put("   ", 13);
        compiledLines.put(class_124.field_1080 + "Mode: " + class_124.field_1068 + m.kitName, 12);
        compiledLines.put(class_124.field_1080 + "Arena: " + class_124.field_1068 + m.arena.name, 11);
        compiledLines.put("  ", 10);
        compiledLines.put(class_124.field_1061 + "P1: " + m.p1.method_5477().getString() + class_124.field_1080 + " [" + m.p1Score + "]", 9);
        compiledLines.put(class_124.field_1075 + "P2: " + m.p2.method_5477().getString() + class_124.field_1080 + " [" + m.p2Score + "]", 8);
        compiledLines.put(" ", 7);
        compiledLines.put(class_124.field_1080 + "State: " + stateStr, 6);
        // The ping-equalisation row appears only for hosted matches with a delay handler. A guest
        // RTT of 0 or less is shown as still measuring.
        if (m.p2p && m.delayHandler != null) {
            int guestRtt = m.delayHandler.guestRtt;
            String lagStr = guestRtt > 0 ? "+" + guestRtt + "ms host lag" : "measuring...";
            compiledLines.put(class_124.field_1063 + "Eq: " + class_124.field_1080 + lagStr, 5);
        }

        m.sidebar.updateLines(compiledLines);
    }

    // ── Player damaged → point & next round ──────────────────────────────
    public static void onPlayerDamaged(class_3222 player, class_1282 source) {
        // Counts only while the player's match is fighting. During the countdown, Face Off phases
        // or after the finish, nothing happens. Each accepted call counts as this player losing
        // the round.
        Match m = matchOf(player);
        if (m == null || !m.fighting) return;

        if (m.recorder != null) {
            MinecraftServer srv = player.method_51469().method_8503();
            if (srv != null) m.recorder.recordDeath(srv.method_3780(), player);
        }

        if (m.teamMatch) {
            onPlayerEliminated(m, player);
            return;
        }

        // The other duelist scores; players are compared by reference.
        class_3222 winner = (player == m.p1) ? m.p2 : m.p1;
        if (winner == m.p1) m.p1Score++; else m.p2Score++;

        class_5250 out = class_2561.method_43470(winner.method_5477().getString() + " won the round!")
            .method_27692(class_124.field_1065);
        m.p1.method_7353(out, false);
        m.p2.method_7353(out, false);

        // Face Off rounds are resolved by the pick queue.
        if (m.faceOff) {
            resolveFaceOffRound(m);
            return;
        }

        // Sword, Axe and Pot are first to 2; every other kit ends after one round. A Sword match
        // at 1–0 after this call starts another round, and at 2–0 declares p1.
        boolean isBo3 = m.kitName.equalsIgnoreCase("Sword") ||
                        m.kitName.equalsIgnoreCase("Axe") ||
                        m.kitName.equalsIgnoreCase("Pot");
        int target = isBo3 ? 2 : 1;

        if (m.p1Score >= target || m.p2Score >= target) {
            declareWinner(m, (m.p1Score >= target) ? m.p1 : m.p2);
        } else {
            startRound(m);
        }
    }

    // ── Team elimination handler ──────────────────────────────────────────
    /** Called from onPlayerDamaged when a member of a team match dies mid-round. */
    private static void onPlayerEliminated(Match m, class_3222 dead) {
        // The dead player is recorded and their game mode changed, and their whole team is then
        // checked. A teammate who disconnected counts as out.
        m.eliminated.add(dead.method_5667());
        dead.method_7336(class_1934.field_9219);
        boolean deadIsTeam1 = m.team1.contains(dead);
        // Announce individual elimination
        class_5250 elimMsg = class_2561.method_43470(dead.method_5477().getString() + " was eliminated!")
                .method_27692(class_124.field_1080);
        for (class_3222 ep : playersOf(m)) ep.method_7353(elimMsg, false);

        // Check if the dead player's whole team is now out
        List<class_3222> deadTeam = deadIsTeam1 ? m.team1 : m.team2;
        boolean teamWiped = deadTeam.stream().allMatch(p ->
            m.eliminated.contains(p.method_5667()) || p.method_14239());
        if (!teamWiped) return;

        // Award round win
        if (deadIsTeam1) m.p2Score++; else m.p1Score++;
        String rndWinTeam = deadIsTeam1 ? "Team 2" : "Team 1";
        class_5250 roundOut = class_2561.method_43470(rndWinTeam + " won the round!  ("
                + m.p1Score + " - " + m.p2Score + ")").method_27692(class_124.field_1065);
        for (class_3222 ep : playersOf(m)) ep.method_7353(roundOut, false);

        // Team matches are always first-to-2
        int target = 2;
        if (m.p1Score >= target || m.p2Score >= target) {
            declareTeamVictory(m, m.p1Score >= target);
        } else {
            startRound(m);
        }
    }

    /**
     * Marks the match finished and shows VICTORY or DEFEAT titles to connected members of each
     * side. endTeamMatch later reads roundWinner only to tell which team won.
     */
    private static void declareTeamVictory(Match m, boolean team1Wins) {
        m.finished = true;
        List<class_3222> winners = team1Wins ? m.team1 : m.team2;
        List<class_3222> losers  = team1Wins ? m.team2 : m.team1;
        // First member of each team stands in as winner/loser
        m.roundWinner = winners.get(0);
        m.roundLoser  = losers.get(0);
        for (class_3222 w : winners) {
            if (w.method_14239()) continue;
            w.method_7336(class_1934.field_9219);
            w.field_13987.method_14364(new class_5904(
                class_2561.method_43470("VICTORY").method_27695(
                    new class_124[]{class_124.field_1065, class_124.field_1067})));
        }
        for (class_3222 l : losers) {
            if (l.method_14239()) continue;
            l.method_7336(class_1934.field_9219);
            l.field_13987.method_14364(new class_5904(
                class_2561.method_43470("DEFEAT").method_27695(
                    new class_124[]{class_124.field_1061, class_124.field_1067})));
        }
    }

    /** Returns true when the match was decided here; may also start the next round. */
    private static boolean checkTeamElimination(Match m) {
        // Runs every tick for unfinished team matches. A team with every member disconnected loses
        // the whole match at once, not just the round, and the winning side's score is raised to
        // at least 2. For example, 0–1 with team2 gone becomes 2–1.
        boolean t1all = m.team1.stream().allMatch(class_3222::method_14239);
        boolean t2all = m.team2.stream().allMatch(class_3222::method_14239);
        if (t1all && t2all) {
            // Both teams disconnected — end the match with p1 as nominal winner
            m.finished = true; m.roundWinner = m.p1; m.roundLoser = m.p2; return true;
        }
        if (t1all || t2all) {
            boolean team1Wins = t2all;
            if (team1Wins) { m.p1Score = Math.max(m.p1Score, 2); }
            else           { m.p2Score = Math.max(m.p2Score, 2); }
            declareTeamVictory(m, team1Wins);
            return true;
        }
        // ── Disconnect fallback ───────────────────────────────────────────────
        // Mark disconnected players as eliminated and award the round once a
        // whole team is out.
        if (m.fighting) {
            // Partial disconnects matter only mid-fight. A round is awarded once one side is fully
            // eliminated or gone; if that brings a side to 2 the match ends, otherwise startRound
            // begins the next round and clears the eliminated set.
            List<class_3222> all = playersOf(m);
            for (class_3222 p : all) {
                if (p.method_14239())
                    m.eliminated.add(p.method_5667());
            }
            boolean t1Gone = m.team1.stream().allMatch(p ->
                    m.eliminated.contains(p.method_5667()) || p.method_14239());
            boolean t2Gone = m.team2.stream().allMatch(p ->
                    m.eliminated.contains(p.method_5667()) || p.method_14239());
            if (t1Gone || t2Gone) {
                boolean team1LostRound = t1Gone;
                if (team1LostRound) m.p2Score++; else m.p1Score++;
                if (m.p1Score >= 2 || m.p2Score >= 2) {
                    declareTeamVictory(m, m.p1Score >= 2);
                    return true;
                }
                startRound(m);
            }
        }
        return false;
    }

    // ── Forfeit the player's current match ───────────────────────────────
    public static void forfeitMatch(class_3222 player) {
        // Forfeits in a finished match are ignored. Every participant is told, and then the
        // forfeiting side loses the whole match.
        Match m = matchOf(player);
        if (m == null || m.finished) return;
        class_5250 forfeitMsg = class_2561.method_43470(player.method_5477().getString() +
                " forfeited the match!").method_27692(class_124.field_1061);
        for (class_3222 p : playersOf(m)) p.method_7353(forfeitMsg, false);
        if (m.teamMatch) {
            boolean leaverInTeam1 = m.team1.contains(player);
            // Award win to the opposing team (leavers lose)
            if (leaverInTeam1) { m.p2Score = Math.max(m.p2Score, 2); }
            else                 { m.p1Score = Math.max(m.p1Score, 2); }
            declareTeamVictory(m, !leaverInTeam1);
        } else {
            class_3222 winner = (player == m.p1) ? m.p2 : m.p1;
            // The winner's score is raised to the target so the reported scores show a completed
            // match. Sword at 0–0 gives the winner 2. Face Off uses the forfeiter's score plus
            // one, so p1 forfeiting at 2–1 leaves p2 with 3.
            int target = 1;
            if (m.faceOff)
                target = (winner == m.p1 ? m.p2Score : m.p1Score) + 1;
            else
                target = (m.kitName.equalsIgnoreCase("Sword") || m.kitName.equalsIgnoreCase("Axe") ||
                        m.kitName.equalsIgnoreCase("Pot")) ? 2 : 1;
            if (winner == m.p1) m.p1Score = Math.max(m.p1Score, target);
            else m.p2Score = Math.max(m.p2Score, target);
            declareWinner(m, winner);
        }
    }
    // ── Golden Head (UHC) — right-click to eat ──
    public static boolean tryEatGoldenHead(class_3222 player, class_1268 hand) {
        // Returns true whenever the held stack is the Golden Head (by item and custom name) and
        // the player is in a match, including the countdown, when nothing is applied or consumed.
        // Every other case returns false.
        class_1799 held = player.method_5998(hand);
        if (!held.method_31574(class_1802.field_8575)) return false;
        class_2561 gh = held.method_58694(class_9334.field_49631);
        if (gh == null || !gh.getString().equals("Golden Head")) return false;
        if (!isInMatch(player)) return false;
        if (isInActiveMatch(player)) {
            // Applies two effects at amplifiers 3 and 1 for 2400 ticks (120 s) and 400 ticks (20
            // s). One item is then used up and a sound plays at the player.
            player.method_6092(new class_1293(class_1294.field_5898, 20 * 120, 3));
            player.method_6092(new class_1293(class_1294.field_5924,  20 * 20, 1));
            held.method_7934(1);
            player.method_51469().method_8396(null, player.method_24515(),
                    class_3417.field_19149, class_3419.field_15248, 1.0f, 1.0f);
        }
        return true;
    }

    /**
     * Counts the item across inventory slots 0–35 and the offhand, including items stored one
     * level deep in container stacks. Armour slots are not counted.
     */
    private static int countItemInInventory(class_3222 player, class_1792 item) {
        int total = 0;
        for (int i = 0; i < 36; i++) total += countItemInStack(player.method_31548().method_5438(i), item);
        total += countItemInStack(player.method_6079(), item); // offhand
        return total;
    }

    /** Counts item in a stack, including items nested in its container component. */
    private static int countItemInStack(class_1799 stack, class_1792 item) {
        // Empty stacks count 0. A container stack counts its own item and each matching inner
        // stack, but containers nested inside it are not opened.
        if (stack.method_7960()) return 0;
        int count = stack.method_31574(item) ? stack.method_7947() : 0;
        class_9288 container = stack.method_58694(class_9334.field_49622);
        if (container != null) {
            for (class_1799 inner : container.method_59714()) {
                if (inner.method_31574(item)) count += inner.method_7947();
            }
        }
        return count;
    }

    /**
     * Counts only potion stacks whose contents name one of the two potion entries compared below.
     * A stack with no contents or no potion entry gives 0, and a matching stack adds its stack
     * count.
     */
    private static int countHealingPotions(class_1799 stack) {
        if (!stack.method_31574(class_1802.field_8436)) return 0;
        class_1844 contents = stack.method_58694(class_9334.field_49651);
        if (contents == null || contents.comp_2378().isEmpty()) return 0;
        class_6880<?> pe = contents.comp_2378().get();
        return (pe == class_1847.field_8980 || pe == class_1847.field_8963) ? stack.method_7947() : 0;
    }

    /**
     * Marks the 1v1 match finished and records winner and loser. It captures per-kit stats from
     * the winner for endRankedMatch, then shows the titles. The teardown happens later in
     * tickMatches after finishDelay.
     */
    private static void declareWinner(Match m, class_3222 winner) {
        class_3222 loser = (winner == m.p1) ? m.p2 : m.p1;
        m.finished     = true;
        m.roundWinner  = winner;
        m.roundLoser   = loser;

        // Capture win-condition stats from the winner
        m.hpPercent = Math.max(0f, winner.method_6032() / winner.method_6063() * 100f);
        String kit = m.kitName;
        // hpPercent above is health over max health times 100, floored at 0, so 14 of 20 gives 70.
        // Stats left at their -1 defaults mean this kit doesn't track them.
        if (kit.equalsIgnoreCase("Crystal") || kit.equalsIgnoreCase("Mace")
                || kit.equalsIgnoreCase("Spear") || kit.equalsIgnoreCase("SMP")) {
            m.itemStatA = countItemInInventory(winner, class_1802.field_8288);
        }
        if (kit.equalsIgnoreCase("NetheriteOP") || kit.equalsIgnoreCase("NethPot")) {
            int pots = 0;
            for (int i = 0; i < 36; i++) pots += countHealingPotions(winner.method_31548().method_5438(i));
            pots += countHealingPotions(winner.method_6079());
            m.netheritePotions = pots;
        }
        // Average remaining durability of the four armour slots as a percentage. Empty or
        // unbreakable slots add 0 but still count in the division by 4: full, full, half and empty
        // gives (1 + 1 + 0.5 + 0) / 4 * 100 = 62.5.
        if (kit.equalsIgnoreCase("Mace") || kit.equalsIgnoreCase("Spear")) {
            float totalPct = 0f;
            for (class_1304 slot : new class_1304[]{
                    class_1304.field_6169, class_1304.field_6174,
                    class_1304.field_6172, class_1304.field_6166}) {
                class_1799 piece = winner.method_6118(slot);
                if (!piece.method_7960() && piece.method_7936() > 0)
                    totalPct += (float)(piece.method_7936() - piece.method_7919()) / piece.method_7936();
            }
            m.maceDurabilityPct = (totalPct / 4f) * 100f;
        }
        if (kit.equalsIgnoreCase("SMP")) {
            m.smpItemCount = countItemInInventory(winner, class_1802.field_8287);
        }
        if (kit.equalsIgnoreCase("Cart")) {
            m.cartItemCount = countItemInInventory(winner, class_1802.field_8069);
        }

        // Both players switch game mode together with the titles and the action-bar line. Routing
        // back happens later in tickMatches.
        winner.method_7336(class_1934.field_9219);                       
        loser.method_7336(class_1934.field_9219);
        
        winner.field_13987.method_14364(new class_5904(class_2561.method_43470("VICTORY").method_27695(new class_124[]{class_124.field_1065, class_124.field_1067})));
        loser.field_13987.method_14364(new class_5904(class_2561.method_43470("DEFEAT").method_27695(new class_124[]{class_124.field_1061, class_124.field_1067})));
        winner.field_13987.method_14364(new class_5903(class_2561.method_43470("Returning to Nexus...").method_27692(class_124.field_1080)));
        loser.field_13987.method_14364(new class_5903(class_2561.method_43470("Returning to Nexus...").method_27692(class_124.field_1080)));
    }

    public static boolean isInSwordKit(class_3222 player) {
        Match m = matchOf(player);
        if (m == null) return false;
        return m.kitName.equalsIgnoreCase("Sword"); 
    }

    //  API helpers 
    public static boolean isInMatch(class_3222 player) {
        return matchOf(player) != null;
    }

    public static boolean isInActiveMatch(class_3222 player) {
        Match m = matchOf(player);
        return m != null && m.fighting;
    }

    /**
     * Returns true if any match is running, the given player holds a queue slot,
     * or any queue is non-empty. Otherwise, outside a ranked temp world the answer
     * is false; inside one it follows MatchTracker's match / pending state.
     */
    public static boolean isInQueueOrMatch(class_3222 player) {
        // A running match or any non-empty queue makes this true for every player, not only
        // participants. After those checks, a world that isn't a ranked temp world gives false,
        // and otherwise MatchTracker decides.
        if (!matches.isEmpty()) return true;
        if (player != null && arenaSlots.containsKey(player.method_5667())) return true;
        for (List<class_3222> q : queues.values()) {
            if (!q.isEmpty()) return true;
        }
        if (player != null && player.method_51469().method_8503() != null
                && !WorldInjector.isRankedTempWorld(player.method_51469().method_8503().method_27728().method_150())) {
            return false;
        }
        return MatchTracker.isInMatch() || MatchTracker.isRankedMatchPending();
    }


    /**
     * Returns the cosmetic selections of a player. When none are cached and the
     * player is the server host, seeds the cache from CosmeticsManager.
     */
    static Map<String, String> cosmeticsFor(class_3222 player) {
        // Cached selections win. With none cached, only the server host is seeded from
        // CosmeticsManager and the result is cached for later calls; other players get null.
        Map<String, String> sel = NetworkHandler.cosmeticsByPlayer.get(player.method_5667());
        if (sel == null) {
            var srv = player.method_51469().method_8503();
            if (srv != null
                    && srv.method_19466(new class_11560(player.method_7334()))) {
                sel = CosmeticsManager.getAllSelections();
                NetworkHandler.cosmeticsByPlayer.put(player.method_5667(), sel);
                System.out.println("[MCPVPR-Cosmetics] Seeded host cosmetics locally: "
                    + player.method_7334().name() + " -> " + sel);
            }
        }
        return sel;
    }

    // Records a block placed by a player in a match for the match recorder.
    public static void onBlockPlaced(class_3222 player, class_2338 pos, class_2680 state) {
        Match m = matchOf(player);
        // Placements are recorded only for matches that have a recorder, stamped with the server
        // tick.
        if (m == null || m.recorder == null) return;
        MinecraftServer server = player.method_51469().method_8503();
        if (server != null) m.recorder.recordBlockChange(server.method_3780(), pos, state);
    }

    /**
     * Records the given positions as air in the first match that has a recorder.
     */
    public static void restoreBlocks(class_3218 world, List<class_2338> positions) {
        // Empty input and a missing server return early. Only the first match in list order that
        // has a recorder receives the air records.
        if (positions.isEmpty()) return;
        MinecraftServer server = world.method_8503();
        if (server == null) return;
        for (Match m : matches) {
            if (m.recorder == null) continue;
            class_2680 air = class_2246.field_10124.method_9564();
            for (class_2338 pos : positions) {
                m.recorder.recordBlockChange(server.method_3780(), pos, air);
            }
            return;
        }
    }

    // Records an attack by a player in an active match for the match recorder.
    public static void onPlayerHitEntity(class_3222 attacker, class_1297 target) {
        Match m = matchOf(attacker);
        if (m == null || m.recorder == null || !m.fighting) return;
        MinecraftServer server = attacker.method_51469().method_8503();
        if (server == null) return;
        // Players are recorded by profile name and other entities by the string form of their
        // type.
        String targetId = (target instanceof class_3222 tp)
            ? tp.method_7334().name()
            : target.method_5864().toString();
        m.recorder.recordAttack(server.method_3780(), attacker, targetId);
    }

    static Match matchOf(class_3222 p) {
        // Compares by reference against p1 and p2, then, for team matches, against both team
        // lists. The first match listing the player is returned.
        for (Match m : matches) {
            if (m.p1 == p || m.p2 == p) return m;
            // Also match team members
            if (m.teamMatch && (m.team1.contains(p) || m.team2.contains(p))) return m;
        }
        return null;
    }

    /** Returns true when both players are on the same team in an active team match. */
    public static boolean areTeammates(class_3222 a, class_3222 b) {
        Match m = matchOf(a);
        // Both players must resolve to the same team match object. Different matches, no match or
        // a 1v1 give false.
        if (m == null || !m.teamMatch || m != matchOf(b)) return false;
        return (m.team1.contains(a) && m.team1.contains(b))
            || (m.team2.contains(a) && m.team2.contains(b));
    }

    // ── Report an unspecified cheat flag ──────────────────────────────────
    public static void reportUnspecifiedFlag(class_3222 player) {
        reportCheat(player, "unspecified");
    }

    // ── Cheat flag reporter (one flag per player per type) ────────────────
    private static final java.util.Set<String> reportedCheatFlags = new HashSet<>();

    /**
     * Finished matches and players outside a match are ignored.
     */
    public static void reportCheat(class_3222 player, String flagType) {
        Match m = matchOf(player);
        if (m == null || m.finished) return;
        // Each flag type goes out at most once per player. Only a uuid:flag key newly added to
        // reportedCheatFlags reaches APIClient, and cleanupPlayer removes the keys again.
        String key = player.method_5667() + ":" + flagType;
        if (reportedCheatFlags.add(key)) {
            APIClient.reportCheatFlag(player.method_7334().name(), matchKitName(m), flagType);
        }
    }

    // ── Give Kit ──────────────────────────────────────────────────────────
    private static void giveKit(class_3222 player, String kitName) {
        // Resets the player, then builds the named kit's armour, offhand and inventory from
        // scratch; a name that matches no branch leaves the inventory empty. A saved layout is
        // applied next, then cosmetics, then InventoryCheck records the kit.
        player.method_31548().method_5448();
        player.method_6033(player.method_6063());          // heal to full max health
        player.method_7344().method_7580(20);              // food level = full
        player.method_7344().method_7581(20.0f);           // food saturation = full
        player.method_6012();                    // strip potion effects
        // The enchantment registry lookup from the player's world. Each enchanted item below
        // resolves its enchantment keys through it.
        class_7225.class_7226 enchLookup =
            player.method_51469().method_30349().method_30530(class_7924.field_41265);

        // Sword kit: four enchanted armour pieces and one enchanted weapon in slot 0, nothing
        // else.
        if (kitName.equalsIgnoreCase("Sword")) {
            class_1799 swordHelm = new class_1799(class_1802.field_8805);
            swordHelm.method_7978(enchLookup.method_46747(class_1893.field_9111), 4);
            swordHelm.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            class_1799 swordChest = new class_1799(class_1802.field_8058);
            swordChest.method_7978(enchLookup.method_46747(class_1893.field_9111), 4);
            swordChest.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            class_1799 swordLegs = new class_1799(class_1802.field_8348);
            swordLegs.method_7978(enchLookup.method_46747(class_1893.field_9111), 3);
            swordLegs.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            class_1799 swordBoots = new class_1799(class_1802.field_8285);
            swordBoots.method_7978(enchLookup.method_46747(class_1893.field_9111), 3);
            swordBoots.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            player.method_5673(class_1304.field_6169, swordHelm);
            player.method_5673(class_1304.field_6174, swordChest);
            player.method_5673(class_1304.field_6172, swordLegs);
            player.method_5673(class_1304.field_6166, swordBoots);
            class_1799 swordWeapon = new class_1799(class_1802.field_8802);
            swordWeapon.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            player.method_31548().method_5447(0, swordWeapon);
        } else if (kitName.equalsIgnoreCase("Axe")) {
            player.method_5673(class_1304.field_6169, new class_1799(class_1802.field_8805));
            player.method_5673(class_1304.field_6174, new class_1799(class_1802.field_8058));
            player.method_5673(class_1304.field_6172, new class_1799(class_1802.field_8348));
            player.method_5673(class_1304.field_6166, new class_1799(class_1802.field_8285));
            player.method_5673(class_1304.field_6171, new class_1799(class_1802.field_8255));
            player.method_31548().method_5447(0, new class_1799(class_1802.field_8556)); 
            player.method_31548().method_5447(1, new class_1799(class_1802.field_8802));
            player.method_31548().method_5447(2, new class_1799(class_1802.field_8102));
            player.method_31548().method_5447(3, new class_1799(class_1802.field_8399));
            player.method_31548().method_5447(9, new class_1799(class_1802.field_8107, 6));
        } else if (kitName.equalsIgnoreCase("Pot")) {
            class_1799 Pot_Helmet = new class_1799(class_1802.field_8805);
            Pot_Helmet.method_7978(enchLookup.method_46747(class_1893.field_9111), 4);
            Pot_Helmet.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            class_1799 Pot_Chestplate = new class_1799(class_1802.field_8058);
            Pot_Chestplate.method_7978(enchLookup.method_46747(class_1893.field_9111), 4);
            Pot_Chestplate.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            class_1799 Pot_Leggings = new class_1799(class_1802.field_8348);
            Pot_Leggings.method_7978(enchLookup.method_46747(class_1893.field_9111), 4);
            Pot_Leggings.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            class_1799 Pot_Boots = new class_1799(class_1802.field_8285);
            Pot_Boots.method_7978(enchLookup.method_46747(class_1893.field_9111), 4);
            Pot_Boots.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            player.method_5673(class_1304.field_6169, Pot_Helmet);
            player.method_5673(class_1304.field_6174, Pot_Chestplate);
            player.method_5673(class_1304.field_6172, Pot_Leggings);
            player.method_5673(class_1304.field_6166, Pot_Boots);
            player.method_5673(class_1304.field_6171, new class_1799(class_1802.field_8176, 5));
            class_1799 Pot_Sword = new class_1799(class_1802.field_8802);
            Pot_Sword.method_7978(enchLookup.method_46747(class_1893.field_9118), 5);
            Pot_Sword.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            Pot_Sword.method_7978(enchLookup.method_46747(class_1893.field_9115), 3);
            player.method_31548().method_5447(0, Pot_Sword);

            class_1799 Potion_Speed = new class_1799(class_1802.field_8436);
            Potion_Speed.method_57379(class_9334.field_49651, new class_1844(class_1847.field_8966));
            class_1799 Potion_Strength = new class_1799(class_1802.field_8436);
            Potion_Strength.method_57379(class_9334.field_49651, new class_1844(class_1847.field_8993));
            class_1799 Potion_Regen = new class_1799(class_1802.field_8436);
            Potion_Regen.method_57379(class_9334.field_49651, new class_1844(class_1847.field_9003));
            class_1799 Potion_Healing = new class_1799(class_1802.field_8436);
            Potion_Healing.method_57379(class_9334.field_49651, new class_1844(class_1847.field_8980));

            // Pot kit: slots 1–3, 4–6 and 7–9 hold three potion types and slots 10–35 all hold the
            // fourth. Each slot gets its own copy of the template stack.
            for (int i = 1; i <= 3; i++) player.method_31548().method_5447(i, Potion_Speed.method_7972());
            for (int i = 4; i <= 6; i++) player.method_31548().method_5447(i, Potion_Strength.method_7972());
            for (int i = 7; i <= 9; i++) player.method_31548().method_5447(i, Potion_Regen.method_7972());
            for (int i = 10; i < 36; i++) player.method_31548().method_5447(i, Potion_Healing.method_7972());
        } else if (kitName.equalsIgnoreCase("UHC")) {
            class_1799 UHC_DiaHelm = new class_1799(class_1802.field_8805);
            UHC_DiaHelm.method_7978(enchLookup.method_46747(class_1893.field_9111), 3);
            class_1799 UHC_DiaPlate = new class_1799(class_1802.field_8058);
            UHC_DiaPlate.method_7978(enchLookup.method_46747(class_1893.field_9111), 2);
            class_1799 UHC_DiaLegs = new class_1799(class_1802.field_8348);
            UHC_DiaLegs.method_7978(enchLookup.method_46747(class_1893.field_9111), 2);
            class_1799 UHC_DiaBoots = new class_1799(class_1802.field_8285);
            UHC_DiaBoots.method_7978(enchLookup.method_46747(class_1893.field_9111), 3);
            player.method_5673(class_1304.field_6169, UHC_DiaHelm);
            player.method_5673(class_1304.field_6174, UHC_DiaPlate);
            player.method_5673(class_1304.field_6172, UHC_DiaLegs);
            player.method_5673(class_1304.field_6166, UHC_DiaBoots);
            player.method_5673(class_1304.field_6171, new class_1799(class_1802.field_8255));
            class_1799 UHC_DiaSword = new class_1799(class_1802.field_8802);
            UHC_DiaSword.method_7978(enchLookup.method_46747(class_1893.field_9118), 3);
            class_1799 UHC_DiaAxe = new class_1799(class_1802.field_8556);
            UHC_DiaAxe.method_7978(enchLookup.method_46747(class_1893.field_9131), 3);
            class_1799 UHC_DiaPickaxe = new class_1799(class_1802.field_8377);
            UHC_DiaPickaxe.method_7978(enchLookup.method_46747(class_1893.field_9131), 3);
            class_1799 UHC_Bow = new class_1799(class_1802.field_8102);
            UHC_Bow.method_7978(enchLookup.method_46747(class_1893.field_9103), 1);
            class_1799 UHC_Crossbow = new class_1799(class_1802.field_8399);
            UHC_Crossbow.method_7978(enchLookup.method_46747(class_1893.field_9132), 1);
            UHC_Crossbow.method_57379(class_9334.field_49649, class_9278.method_57439(new class_1799(class_1802.field_8107))); 
            // Special Golden Head
            class_1799 goldenHead = new class_1799(class_1802.field_8575);
            // tryEatGoldenHead recognises this item by this exact custom name, so the text must
            // stay "Golden Head" in both places.
            goldenHead.method_57379(class_9334.field_49631, class_2561.method_43470("Golden Head").method_27692(class_124.field_1065));
            goldenHead.method_57379(class_9334.field_49641, true);
            player.method_31548().method_5447(0, UHC_DiaSword);
            player.method_31548().method_5447(1, UHC_DiaAxe); 
            player.method_31548().method_5447(2, UHC_Bow); 
            player.method_31548().method_5447(3, UHC_Crossbow); 
            player.method_31548().method_5447(4, UHC_DiaPickaxe);
            player.method_31548().method_5447(5, new class_1799(class_1802.field_8705));
            player.method_31548().method_5447(6, new class_1799(class_1802.field_8705));
            player.method_31548().method_5447(7, new class_1799(class_1802.field_8705));
            player.method_31548().method_5447(8, new class_1799(class_1802.field_8705));

            player.method_31548().method_5447(9, new class_1799(class_1802.field_8187));
            player.method_31548().method_5447(10, new class_1799(class_1802.field_8187));
            player.method_31548().method_5447(11, new class_1799(class_1802.field_8118, 64)); 
            player.method_31548().method_5447(12, new class_1799(class_1802.field_8118, 64));
            player.method_31548().method_5447(13, new class_1799(class_1802.field_8786, 8));
            player.method_31548().method_5447(14, new class_1799(class_1802.field_8463, 8));
            // Slots 15 and 16 each get a separate copy of the Golden Head.
            player.method_31548().method_5447(15, goldenHead.method_7972());
            player.method_31548().method_5447(16, goldenHead.method_7972());
            player.method_31548().method_5447(17, new class_1799(class_1802.field_8107, 10));
        } else if (kitName.equalsIgnoreCase("Crystal")) {
            class_1799 cNetheriteHelm = new class_1799(class_1802.field_22027); 
            cNetheriteHelm.method_7978(enchLookup.method_46747(class_1893.field_9111), 4);
            cNetheriteHelm.method_7978(enchLookup.method_46747(class_1893.field_9127), 3);
            cNetheriteHelm.method_7978(enchLookup.method_46747(class_1893.field_9105), 1);
            cNetheriteHelm.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            cNetheriteHelm.method_7978(enchLookup.method_46747(class_1893.field_9101), 1);
            class_1799 cNetheriteChest = new class_1799(class_1802.field_22028);
            cNetheriteChest.method_7978(enchLookup.method_46747(class_1893.field_9111), 4);
            cNetheriteChest.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            cNetheriteChest.method_7978(enchLookup.method_46747(class_1893.field_9101), 1);
            class_1799 cNetheriteLegs = new class_1799(class_1802.field_22029);
            cNetheriteLegs.method_7978(enchLookup.method_46747(class_1893.field_9107), 4);
            cNetheriteLegs.method_7978(enchLookup.method_46747(class_1893.field_38223), 3);
            cNetheriteLegs.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            cNetheriteLegs.method_7978(enchLookup.method_46747(class_1893.field_9101), 1);
            class_1799 cNetheriteBoots = new class_1799(class_1802.field_22030);
            cNetheriteBoots.method_7978(enchLookup.method_46747(class_1893.field_9111), 4); 
            cNetheriteBoots.method_7978(enchLookup.method_46747(class_1893.field_9129), 4);
            cNetheriteBoots.method_7978(enchLookup.method_46747(class_1893.field_23071), 3);
            cNetheriteBoots.method_7978(enchLookup.method_46747(class_1893.field_9128), 3);
            cNetheriteBoots.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            cNetheriteBoots.method_7978(enchLookup.method_46747(class_1893.field_9101), 1);
            player.method_5673(class_1304.field_6169, cNetheriteHelm);
            player.method_5673(class_1304.field_6174, cNetheriteChest);
            player.method_5673(class_1304.field_6172, cNetheriteLegs);
            player.method_5673(class_1304.field_6166, cNetheriteBoots);
            player.method_5673(class_1304.field_6171, new class_1799(class_1802.field_8288));
            class_1799 cSword = new class_1799(class_1802.field_22022);
            cSword.method_7978(enchLookup.method_46747(class_1893.field_9118), 5);
            cSword.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            cSword.method_7978(enchLookup.method_46747(class_1893.field_9101), 1);
            class_1799 cPickaxe = new class_1799(class_1802.field_22024);
            cPickaxe.method_7978(enchLookup.method_46747(class_1893.field_9131), 5);
            cPickaxe.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            cPickaxe.method_7978(enchLookup.method_46747(class_1893.field_9101), 1);
            class_1799 cShield = new class_1799(class_1802.field_8255);
            cShield.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            cShield.method_7978(enchLookup.method_46747(class_1893.field_9101), 1);
            class_1799 cTippedArrows = new class_1799(class_1802.field_8087, 64); 
            cTippedArrows.method_57379(class_9334.field_49651, new class_1844(class_1847.field_8964)); 
            class_1799 cCrossbow = new class_1799(class_1802.field_8399);
            cCrossbow.method_7978(enchLookup.method_46747(class_1893.field_9108), 1); 
            class_1799 cAxe = new class_1799(class_1802.field_22025);
            cAxe.method_7978(enchLookup.method_46747(class_1893.field_9118), 5);
            cAxe.method_7978(enchLookup.method_46747(class_1893.field_9131), 5);
            cAxe.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            player.method_31548().method_5447(0, cSword);
            player.method_31548().method_5447(1, cPickaxe);
            player.method_31548().method_5447(2, cCrossbow);
            player.method_31548().method_5447(3, new class_1799(class_1802.field_8301, 64));
            player.method_31548().method_5447(4, new class_1799(class_1802.field_8301, 64));
            player.method_31548().method_5447(5, new class_1799(class_1802.field_8281, 64));
            player.method_31548().method_5447(6, new class_1799(class_1802.field_8281, 64));
            player.method_31548().method_5447(7, new class_1799(class_1802.field_23141, 64)); 
            player.method_31548().method_5447(8, cShield);
            player.method_31548().method_5447(9, new class_1799(class_1802.field_8801, 64));
            // Slots 10–16 hold seven stacks of 16, and slots 17–29 hold thirteen single
            // class_1802.field_8288 items, the item declareWinner counts into itemStatA for
            // Crystal.
            for (int i = 10; i <= 16; i++) player.method_31548().method_5447(i, new class_1799(class_1802.field_8634, 16));
            for (int i = 17; i <= 29; i++) player.method_31548().method_5447(i, new class_1799(class_1802.field_8288));
            player.method_31548().method_5447(30, new class_1799(class_1802.field_8463, 64));
            player.method_31548().method_5447(31, new class_1799(class_1802.field_8463, 64)); 
            player.method_31548().method_5447(32, new class_1799(class_1802.field_8287, 64));
            player.method_31548().method_5447(33, new class_1799(class_1802.field_8287, 64));
            player.method_31548().method_5447(34, cTippedArrows);
            player.method_31548().method_5447(35, cAxe); 
        } else if (kitName.equalsIgnoreCase("SMP")) {
            class_1799 smpNetheriteHelm = new class_1799(class_1802.field_22027); 
            smpNetheriteHelm.method_7978(enchLookup.method_46747(class_1893.field_9111), 4); 
            smpNetheriteHelm.method_7978(enchLookup.method_46747(class_1893.field_9127), 3); 
            smpNetheriteHelm.method_7978(enchLookup.method_46747(class_1893.field_9105), 1); 
            smpNetheriteHelm.method_7978(enchLookup.method_46747(class_1893.field_9119), 3); 
            smpNetheriteHelm.method_7978(enchLookup.method_46747(class_1893.field_9101), 1);  
            class_1799 smpNetheriteChest = new class_1799(class_1802.field_22028);
            smpNetheriteChest.method_7978(enchLookup.method_46747(class_1893.field_9111), 4); 
            smpNetheriteChest.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            smpNetheriteChest.method_7978(enchLookup.method_46747(class_1893.field_9101), 1);
            class_1799 smpNetheriteLegs = new class_1799(class_1802.field_22029);
            smpNetheriteLegs.method_7978(enchLookup.method_46747(class_1893.field_9111), 4); 
            smpNetheriteLegs.method_7978(enchLookup.method_46747(class_1893.field_38223), 3); 
            smpNetheriteLegs.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            smpNetheriteLegs.method_7978(enchLookup.method_46747(class_1893.field_9101), 1);
            class_1799 smpNetheriteBoots = new class_1799(class_1802.field_22030);
            smpNetheriteBoots.method_7978(enchLookup.method_46747(class_1893.field_9111), 4);  
            smpNetheriteBoots.method_7978(enchLookup.method_46747(class_1893.field_9129), 4); 
            smpNetheriteBoots.method_7978(enchLookup.method_46747(class_1893.field_23071), 3); 
            smpNetheriteBoots.method_7978(enchLookup.method_46747(class_1893.field_9128), 3); 
            smpNetheriteBoots.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            smpNetheriteBoots.method_7978(enchLookup.method_46747(class_1893.field_9101), 1);
            player.method_5673(class_1304.field_6169, smpNetheriteHelm);
            player.method_5673(class_1304.field_6174, smpNetheriteChest);
            player.method_5673(class_1304.field_6172, smpNetheriteLegs);
            player.method_5673(class_1304.field_6166, smpNetheriteBoots);
            player.method_5673(class_1304.field_6171, new class_1799(class_1802.field_8255));
            class_1799 smpSword = new class_1799(class_1802.field_22022);
            smpSword.method_7978(enchLookup.method_46747(class_1893.field_9118), 5);
            smpSword.method_7978(enchLookup.method_46747(class_1893.field_9115), 3);
            smpSword.method_7978(enchLookup.method_46747(class_1893.field_9124), 2);  
            smpSword.method_7978(enchLookup.method_46747(class_1893.field_9121), 1);
            smpSword.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            class_1799 smpSword2 = new class_1799(class_1802.field_22022);
            smpSword2.method_7978(enchLookup.method_46747(class_1893.field_9118), 5);
            smpSword2.method_7978(enchLookup.method_46747(class_1893.field_9115), 3); 
            smpSword2.method_7978(enchLookup.method_46747(class_1893.field_9124), 2);
            smpSword2.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            class_1799 smpAxe = new class_1799(class_1802.field_22025);
            smpAxe.method_7978(enchLookup.method_46747(class_1893.field_9118), 5);
            smpAxe.method_7978(enchLookup.method_46747(class_1893.field_9131), 5); 
            smpAxe.method_7978(enchLookup.method_46747(class_1893.field_9119), 3); 
            // Splash potions for slots 12-23
            class_1799 smpSplashMid = new class_1799(class_1802.field_8436);
            smpSplashMid.method_57379(class_9334.field_49651, new class_1844(class_1847.field_8993));
            // Splash potions for slots 24-35
            class_1799 smpSplashBack = new class_1799(class_1802.field_8436);
            smpSplashBack.method_57379(class_9334.field_49651, new class_1844(class_1847.field_8966));
            class_1799 smpPotion = new class_1799(class_1802.field_8574);
            smpPotion.method_57379(class_9334.field_49651, new class_1844(class_1847.field_8969));

            player.method_31548().method_5447(0, smpSword);
            player.method_31548().method_5447(1, smpSword2);
            player.method_31548().method_5447(2, smpAxe);
            player.method_31548().method_5447(3, new class_1799(class_1802.field_8634, 16));
            player.method_31548().method_5447(4, new class_1799(class_1802.field_8634, 16));
            player.method_31548().method_5447(5, new class_1799(class_1802.field_8463, 64)); 
            player.method_31548().method_5447(6, new class_1799(class_1802.field_8463, 64));
            player.method_31548().method_5447(7, new class_1799(class_1802.field_8288)); 
            player.method_31548().method_5447(8, new class_1799(class_1802.field_8287, 64));
            // SMP kit: slots 9–11 take three copies of the drinkable potion, 12–23 twelve copies
            // of the first splash type and 24–35 twelve of the second.
            for (int i = 9; i <= 11; i++) player.method_31548().method_5447(i, smpPotion.method_7972());
            for (int i = 12; i <= 23; i++) player.method_31548().method_5447(i, smpSplashMid.method_7972());
            for (int i = 24; i <= 35; i++) player.method_31548().method_5447(i, smpSplashBack.method_7972());

        } else if (kitName.equalsIgnoreCase("NetheriteOP") || kitName.equalsIgnoreCase("NethPot")) {
            class_1799 nHelm = new class_1799(class_1802.field_22027);
            nHelm.method_7978(enchLookup.method_46747(class_1893.field_9111), 4);
            nHelm.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            nHelm.method_7978(enchLookup.method_46747(class_1893.field_9101), 1);
            class_1799 nChest = new class_1799(class_1802.field_22028);
            nChest.method_7978(enchLookup.method_46747(class_1893.field_9111), 4);
            nChest.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            nChest.method_7978(enchLookup.method_46747(class_1893.field_9101), 1);
            class_1799 nLegs = new class_1799(class_1802.field_22029);
            nLegs.method_7978(enchLookup.method_46747(class_1893.field_9111), 4);
            nLegs.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            nLegs.method_7978(enchLookup.method_46747(class_1893.field_9101), 1);
            class_1799 nBoots = new class_1799(class_1802.field_22030);
            nBoots.method_7978(enchLookup.method_46747(class_1893.field_9111), 4);
            nBoots.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            nBoots.method_7978(enchLookup.method_46747(class_1893.field_9101), 1);
            player.method_5673(class_1304.field_6169, nHelm);
            player.method_5673(class_1304.field_6174, nChest);
            player.method_5673(class_1304.field_6172, nLegs);
            player.method_5673(class_1304.field_6166, nBoots);
            player.method_5673(class_1304.field_6171, new class_1799(class_1802.field_8463, 64));
            class_1799 nSword = new class_1799(class_1802.field_22022);
            nSword.method_7978(enchLookup.method_46747(class_1893.field_9118), 5);
            nSword.method_7978(enchLookup.method_46747(class_1893.field_9115), 3);
            nSword.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            player.method_31548().method_5447(0, nSword);
            player.method_31548().method_5447(1, new class_1799(class_1802.field_8287, 64));
            player.method_31548().method_5447(2, new class_1799(class_1802.field_8288));
            player.method_31548().method_5447(3, new class_1799(class_1802.field_8288));
            class_1799 nSplashFirst = new class_1799(class_1802.field_8436);
            nSplashFirst.method_57379(class_9334.field_49651, new class_1844(class_1847.field_8993));
            class_1799 nSplashSecond = new class_1799(class_1802.field_8436);
            nSplashSecond.method_57379(class_9334.field_49651, new class_1844(class_1847.field_8966));
            class_1799 nSplashRest = new class_1799(class_1802.field_8436);
            nSplashRest.method_57379(class_9334.field_49651, new class_1844(class_1847.field_8980));
            // Slots 4–9 and 10–15 get six copies each of two splash types, and slots 16–35 get the
            // third type, which countHealingPotions recognises at win time.
            for (int i = 4; i <= 9; i++) player.method_31548().method_5447(i, nSplashFirst.method_7972());
            for (int i = 10; i <= 15; i++) player.method_31548().method_5447(i, nSplashSecond.method_7972());
            for (int i = 16; i < 36; i++) player.method_31548().method_5447(i, nSplashRest.method_7972());
        } else if (kitName.equalsIgnoreCase("Mace")) {
            class_1799 mHelm = new class_1799(class_1802.field_22027);
            mHelm.method_7978(enchLookup.method_46747(class_1893.field_9111), 4);
            class_1799 mPlate = new class_1799(class_1802.field_22028);
            mPlate.method_7978(enchLookup.method_46747(class_1893.field_9111), 4);
            class_1799 mLeggings = new class_1799(class_1802.field_22029);
            mLeggings.method_7978(enchLookup.method_46747(class_1893.field_9111), 4);
            class_1799 mBoots = new class_1799(class_1802.field_22030);
            mBoots.method_7978(enchLookup.method_46747(class_1893.field_9111), 4);
            mBoots.method_7978(enchLookup.method_46747(class_1893.field_9129), 4);
            player.method_5673(class_1304.field_6169, mHelm);
            player.method_5673(class_1304.field_6174, mPlate);
            player.method_5673(class_1304.field_6172, mLeggings);
            player.method_5673(class_1304.field_6166, mBoots);
            player.method_5673(class_1304.field_6171, new class_1799(class_1802.field_8288));

            // Slot 0 — main mace
            class_1799 mainMace = new class_1799(class_1802.field_49814);
            mainMace.method_7978(enchLookup.method_46747(class_1893.field_50159), 1);
            mainMace.method_7978(enchLookup.method_46747(class_1893.field_50157), 5);
            mainMace.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            player.method_31548().method_5447(0, mainMace);

            // Slot 1 — second mace
            class_1799 spareMace = new class_1799(class_1802.field_49814);
            spareMace.method_7978(enchLookup.method_46747(class_1893.field_50158), 4);
            spareMace.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            player.method_31548().method_5447(1, spareMace);

            class_1799 mSword = new class_1799(class_1802.field_22022);
            mSword.method_7978(enchLookup.method_46747(class_1893.field_9118), 5);
            mSword.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            class_1799 mAxe = new class_1799(class_1802.field_22025);
            mAxe.method_7978(enchLookup.method_46747(class_1893.field_9118), 5);
            mAxe.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            class_1799 mShield = new class_1799(class_1802.field_8255);
            mShield.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            mShield.method_7978(enchLookup.method_46747(class_1893.field_9101), 1);
            player.method_31548().method_5447(2, mAxe);
            player.method_31548().method_5447(3, mSword);
            player.method_31548().method_5447(4, new class_1799(class_1802.field_8634, 16));
            player.method_31548().method_5447(5, new class_1799(class_1802.field_8634, 16));
            player.method_31548().method_5447(6, new class_1799(class_1802.field_8634, 16));
            player.method_31548().method_5447(7, new class_1799(class_1802.field_8463, 64));
            player.method_31548().method_5447(8, new class_1799(class_1802.field_8463, 64));
            player.method_31548().method_5447(9, new class_1799(class_1802.field_49098, 64));
            player.method_31548().method_5447(10, new class_1799(class_1802.field_49098, 64));
            player.method_31548().method_5447(11, mShield);
            player.method_31548().method_5447(12, new class_1799(class_1802.field_8288));

            // Two splash potion types, alternated in the container and the rest of the inventory
            class_1799 mSplashEven = new class_1799(class_1802.field_8436);
            mSplashEven.method_57379(class_9334.field_49651, new class_1844(class_1847.field_8993));
            class_1799 mSplashOdd = new class_1799(class_1802.field_8436);
            mSplashOdd.method_57379(class_9334.field_49651, new class_1844(class_1847.field_8966));
            class_1799 mContainer = new class_1799(class_1802.field_8816);
            class_2371<class_1799> mItems = class_2371.method_10213(27, class_1799.field_8037);
            // The 27-slot container alternates the two types by index, with even slots taking the
            // first. The slot 15–35 loop below alternates by inventory slot the same way, so slot
            // 16 gets the first type and slot 15 the second.
            for (int i = 0; i < 27; i++) mItems.set(i, (i % 2 == 0) ? mSplashEven.method_7972() : mSplashOdd.method_7972());
            mContainer.method_57379(class_9334.field_49622, class_9288.method_57493(mItems));
            player.method_31548().method_5447(13, mContainer);
            class_1799 mElytra = new class_1799(class_1802.field_8833);
            mElytra.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            mElytra.method_7978(enchLookup.method_46747(class_1893.field_9101), 1);
            player.method_31548().method_5447(14, mElytra);
            for (int i = 15; i < 36; i++) player.method_31548().method_5447(i, (i % 2 == 0) ? mSplashEven.method_7972() : mSplashOdd.method_7972());
        }

        else if (kitName.equalsIgnoreCase("Spear")) {
            class_1799 sHelm = new class_1799(class_1802.field_22027);
            sHelm.method_7978(enchLookup.method_46747(class_1893.field_9111), 4);
            sHelm.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            class_1799 sPlate = new class_1799(class_1802.field_22028);
            sPlate.method_7978(enchLookup.method_46747(class_1893.field_9111), 4);
            sPlate.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            class_1799 sLegs = new class_1799(class_1802.field_22029);
            sLegs.method_7978(enchLookup.method_46747(class_1893.field_9111), 4);
            sLegs.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            class_1799 sBoots = new class_1799(class_1802.field_22030);
            sBoots.method_7978(enchLookup.method_46747(class_1893.field_9111), 4);
            sBoots.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            sBoots.method_7978(enchLookup.method_46747(class_1893.field_9129), 4); 
            player.method_5673(class_1304.field_6169, sHelm);
            player.method_5673(class_1304.field_6174, sPlate);
            player.method_5673(class_1304.field_6172, sLegs);
            player.method_5673(class_1304.field_6166, sBoots);
            player.method_5673(class_1304.field_6171, new class_1799(class_1802.field_8288));
            class_1799 spMain = new class_1799(class_1802.field_63390);
            spMain.method_7978(enchLookup.method_46747(class_1893.field_63420), 3);
            spMain.method_7978(enchLookup.method_46747(class_1893.field_9118), 5);
            player.method_31548().method_5447(0, spMain);
            class_1799 spMace = new class_1799(class_1802.field_49814);
            spMace.method_7978(enchLookup.method_46747(class_1893.field_50159), 1);
            spMace.method_7978(enchLookup.method_46747(class_1893.field_50157), 5);
            spMace.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            player.method_31548().method_5447(1, spMace);
            class_1799 sSword = new class_1799(class_1802.field_22022);
            sSword.method_7978(enchLookup.method_46747(class_1893.field_9118), 5);
            sSword.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            player.method_31548().method_5447(2, sSword);
            class_1799 sAxe = new class_1799(class_1802.field_22025);
            sAxe.method_7978(enchLookup.method_46747(class_1893.field_9118), 5);
            sAxe.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            player.method_31548().method_5447(3, sAxe);
            class_1799 sShield = new class_1799(class_1802.field_8255);
            sShield.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            player.method_31548().method_5447(4, sShield);
            player.method_31548().method_5447(5, new class_1799(class_1802.field_8634, 16));
            player.method_31548().method_5447(6, new class_1799(class_1802.field_8634, 16));
            player.method_31548().method_5447(7, new class_1799(class_1802.field_8634, 16));
            player.method_31548().method_5447(8, new class_1799(class_1802.field_8463, 64));
            player.method_31548().method_5447(9, new class_1799(class_1802.field_49098, 64));  
            player.method_31548().method_5447(10, new class_1799(class_1802.field_49098, 64));
            player.method_31548().method_5447(11, new class_1799(class_1802.field_49098, 64)); 
            player.method_31548().method_5447(12, new class_1799(class_1802.field_8176, 64)); 
            player.method_31548().method_5447(13, new class_1799(class_1802.field_8288)); 
            class_1799 sprsSpeed = new class_1799(class_1802.field_8436);
            sprsSpeed.method_57379(class_9334.field_49651, new class_1844(class_1847.field_8966)); 
            class_1799 sprsStrength = new class_1799(class_1802.field_8436);
            sprsStrength.method_57379(class_9334.field_49651, new class_1844(class_1847.field_8993));
            // Spear kit: slots 14–25 take twelve copies of one splash type and 26–35 ten of the
            // other.
            for (int i = 14; i <= 25; i++) player.method_31548().method_5447(i, sprsSpeed.method_7972()); 
            for (int i = 26; i <= 35; i++) player.method_31548().method_5447(i, sprsStrength.method_7972()); 

        } else if (kitName.equalsIgnoreCase("DiamondSMP")) {
            class_1799 dHead = new class_1799(class_1802.field_8805); 
            dHead.method_7978(enchLookup.method_46747(class_1893.field_9111), 4);
            dHead.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            dHead.method_7978(enchLookup.method_46747(class_1893.field_9101), 1);
            class_1799 dPlate = new class_1799(class_1802.field_8058);
            dPlate.method_7978(enchLookup.method_46747(class_1893.field_9111), 4);
            dPlate.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            dPlate.method_7978(enchLookup.method_46747(class_1893.field_9101), 1);
            class_1799 dLegs = new class_1799(class_1802.field_8348);
            dLegs.method_7978(enchLookup.method_46747(class_1893.field_9111), 4);
            dLegs.method_7978(enchLookup.method_46747(class_1893.field_38223), 3);
            dLegs.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            dLegs.method_7978(enchLookup.method_46747(class_1893.field_9101), 1);
            class_1799 dBoots = new class_1799(class_1802.field_8285);
            dBoots.method_7978(enchLookup.method_46747(class_1893.field_9111), 4);
            dBoots.method_7978(enchLookup.method_46747(class_1893.field_9129), 4);
            dBoots.method_7978(enchLookup.method_46747(class_1893.field_9128), 3);
            dBoots.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            dBoots.method_7978(enchLookup.method_46747(class_1893.field_9101), 1);
            player.method_5673(class_1304.field_6169, dHead);
            player.method_5673(class_1304.field_6174, dPlate);
            player.method_5673(class_1304.field_6172, dLegs);
            player.method_5673(class_1304.field_6166, dBoots);
            class_1799 dShield = new class_1799(class_1802.field_8255);
            dShield.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            dShield.method_7978(enchLookup.method_46747(class_1893.field_9101), 1);
            player.method_5673(class_1304.field_6171, dShield);
            class_1799 dSword = new class_1799(class_1802.field_8802); 
            dSword.method_7978(enchLookup.method_46747(class_1893.field_9118), 5);
            dSword.method_7978(enchLookup.method_46747(class_1893.field_9124), 2);
            dSword.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            class_1799 dAxe = new class_1799(class_1802.field_8556); 
            dAxe.method_7978(enchLookup.method_46747(class_1893.field_9118), 5);
            dAxe.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            class_1799 dPickaxe = new class_1799(class_1802.field_22024);
            dPickaxe.method_7978(enchLookup.method_46747(class_1893.field_9131), 5);
            dPickaxe.method_7978(enchLookup.method_46747(class_1893.field_9099), 1);
            dPickaxe.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            dPickaxe.method_7978(enchLookup.method_46747(class_1893.field_9101), 1);
            
            class_1799 dSprshStrength = new class_1799(class_1802.field_8436);
            dSprshStrength.method_57379(class_9334.field_49651, new class_1844(class_1847.field_8993));
            class_1799 dSprshSpeed = new class_1799(class_1802.field_8436);
            dSprshSpeed.method_57379(class_9334.field_49651, new class_1844(class_1847.field_8983));
            class_1799 dSprshFireRes = new class_1799(class_1802.field_8436);
            dSprshFireRes.method_57379(class_9334.field_49651, new class_1844(class_1847.field_8969));
            player.method_31548().method_5447(0, dSword);
            player.method_31548().method_5447(1, dAxe);
            player.method_31548().method_5447(2, dPickaxe);
            player.method_31548().method_5447(3, new class_1799(class_1802.field_8463, 64));
            player.method_31548().method_5447(4, new class_1799(class_1802.field_8463, 64));
            player.method_31548().method_5447(5, new class_1799(class_1802.field_8288));
            player.method_31548().method_5447(6, new class_1799(class_1802.field_8705)); 
            player.method_31548().method_5447(7, new class_1799(class_1802.field_8705)); 
            player.method_31548().method_5447(8, new class_1799(class_1802.field_8705)); 
            player.method_31548().method_5447(9, new class_1799(class_1802.field_8233, 64)); 
            player.method_31548().method_5447(10, new class_1799(class_1802.field_8786, 64)); 
            player.method_31548().method_5447(11, new class_1799(class_1802.field_8583, 64)); 
            player.method_31548().method_5447(12, new class_1799(class_1802.field_8287, 64)); 
            player.method_31548().method_5447(13, dSprshFireRes.method_7972());
            player.method_31548().method_5447(14, dSprshFireRes.method_7972());
            player.method_31548().method_5447(15, dSprshSpeed.method_7972());
            player.method_31548().method_5447(16, dSprshSpeed.method_7972());
            // DiamondSMP kit: slots 17–31 take fifteen copies of the first splash type, slot 32
            // one more stack, and slots 33–35 stay empty.
            for (int i = 17; i <= 31; i++) player.method_31548().method_5447(i, dSprshStrength.method_7972());
            player.method_31548().method_5447(32, new class_1799(class_1802.field_8634, 16));
        } else if (kitName.equalsIgnoreCase("Cart")) {
            class_1799 cNHelm = new class_1799(class_1802.field_22027);
            cNHelm.method_7978(enchLookup.method_46747(class_1893.field_9111), 4);
            cNHelm.method_7978(enchLookup.method_46747(class_1893.field_9127), 3);
            cNHelm.method_7978(enchLookup.method_46747(class_1893.field_9105), 1);
            cNHelm.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            cNHelm.method_7978(enchLookup.method_46747(class_1893.field_9101), 1);
            class_1799 cNChest = new class_1799(class_1802.field_22028);
            cNChest.method_7978(enchLookup.method_46747(class_1893.field_9111), 4);
            cNChest.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            cNChest.method_7978(enchLookup.method_46747(class_1893.field_9101), 1);
            class_1799 cNLegs = new class_1799(class_1802.field_22029); 
            cNLegs.method_7978(enchLookup.method_46747(class_1893.field_9107), 4);
            cNLegs.method_7978(enchLookup.method_46747(class_1893.field_38223), 3);
            cNLegs.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            cNLegs.method_7978(enchLookup.method_46747(class_1893.field_9101), 1);
            class_1799 cNBoots = new class_1799(class_1802.field_22030);
            cNBoots.method_7978(enchLookup.method_46747(class_1893.field_9111), 4);
            cNBoots.method_7978(enchLookup.method_46747(class_1893.field_9129), 4);
            cNBoots.method_7978(enchLookup.method_46747(class_1893.field_9128), 3);
            cNBoots.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            cNBoots.method_7978(enchLookup.method_46747(class_1893.field_9101), 1);
            player.method_5673(class_1304.field_6169, cNHelm);
            player.method_5673(class_1304.field_6174, cNChest);
            player.method_5673(class_1304.field_6172, cNLegs);
            player.method_5673(class_1304.field_6166, cNBoots);
            player.method_5673(class_1304.field_6171, new class_1799(class_1802.field_8288));
            class_1799 cSword = new class_1799(class_1802.field_22022);
            cSword.method_7978(enchLookup.method_46747(class_1893.field_9118), 5);
            cSword.method_7978(enchLookup.method_46747(class_1893.field_9121), 1);
            cSword.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            class_1799 cBow = new class_1799(class_1802.field_8102); 
            cBow.method_7978(enchLookup.method_46747(class_1893.field_9103), 5);
            cBow.method_7978(enchLookup.method_46747(class_1893.field_9126), 1);
            cBow.method_7978(enchLookup.method_46747(class_1893.field_9116), 1);
            cBow.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            cBow.method_7978(enchLookup.method_46747(class_1893.field_9125), 1);
            class_1799 cPickaxe = new class_1799(class_1802.field_22024);
            cPickaxe.method_7978(enchLookup.method_46747(class_1893.field_9131), 5);
            cPickaxe.method_7978(enchLookup.method_46747(class_1893.field_9099), 1);
            cPickaxe.method_7978(enchLookup.method_46747(class_1893.field_9119), 3);
            cPickaxe.method_7978(enchLookup.method_46747(class_1893.field_9101), 1);
            // Container holding carts and splash potions
            class_1799 cSprsSpeed = new class_1799(class_1802.field_8436);
            cSprsSpeed.method_57379(class_9334.field_49651, new class_1844(class_1847.field_8966)); 
            class_1799 cSprsStrength = new class_1799(class_1802.field_8436);
            cSprsStrength.method_57379(class_9334.field_49651, new class_1844(class_1847.field_8993)); 
            class_1799 cSprsFireRes = new class_1799(class_1802.field_8436);
            cSprsFireRes.method_57379(class_9334.field_49651, new class_1844(class_1847.field_8969)); 
            class_1799 cBox = new class_1799(class_1802.field_8816);
            class_2371<class_1799> cItems = class_2371.method_10213(27, class_1799.field_8037);
            // Container slots 0–18 hold 19 single class_1802.field_8069 items, the item
            // declareWinner counts for Cart. countItemInStack looks inside containers, so these
            // count too.
            for(int i=0; i<=18; i++) cItems.set(i, new class_1799(class_1802.field_8069)); 
            for(int i=19; i<=21; i++) cItems.set(i, cSprsSpeed.method_7972()); 
            for(int i=22; i<=24; i++) cItems.set(i, cSprsStrength.method_7972());
            for(int i=25; i<=26; i++) cItems.set(i, cSprsFireRes.method_7972()); 
            cBox.method_57379(class_9334.field_49622, class_9288.method_57493(cItems));
            player.method_31548().method_5447(0, cSword);
            player.method_31548().method_5447(1, cBow);
            player.method_31548().method_5447(2, cPickaxe);
            player.method_31548().method_5447(3, new class_1799(class_1802.field_8129, 64));
            // Slots 4–15 add twelve more, and slots 29 and 30 take two copies of the filled
            // container, so a full Cart kit counts 12 + 2 × 19 = 50.
            for(int i=4; i<=15; i++) player.method_31548().method_5447(i, new class_1799(class_1802.field_8069));
            player.method_31548().method_5447(16, new class_1799(class_1802.field_8463, 64));
            player.method_31548().method_5447(17, new class_1799(class_1802.field_8463, 64));
            player.method_31548().method_5447(18, new class_1799(class_1802.field_8786, 64));
            player.method_31548().method_5447(19, new class_1799(class_1802.field_8107, 64));
            player.method_31548().method_5447(20, new class_1799(class_1802.field_8287, 64));
            for(int i=21; i<=23; i++) player.method_31548().method_5447(i, cSprsSpeed.method_7972());
            for(int i=24; i<=26; i++) player.method_31548().method_5447(i, cSprsStrength.method_7972());
            for(int i=27; i<=28; i++) player.method_31548().method_5447(i, cSprsFireRes.method_7972());
            player.method_31548().method_5447(29, cBox.method_7972());
            player.method_31548().method_5447(30, cBox.method_7972());
            for(int i=31; i<=34; i++) player.method_31548().method_5447(i, new class_1799(class_1802.field_8634, 16));
            player.method_31548().method_5447(35, new class_1799(class_1802.field_8583, 64));
        }

        // ── Apply saved layout if available ────────────────────────────────
        java.util.Map<String, String[]> kitMap = NetworkHandler.syncedKits.get(player.method_5667());
        // A saved layout lists item ids by slot, 0–35 plus 36 for the offhand, and is stored per
        // player and per kit name exactly as given. It can only rearrange the kit: the kit is
        // backed up and stripped, then checked so no id is requested more times than the kit has
        // stacks of it.
        if (kitMap != null && kitMap.containsKey(kitName)) {
            String[] savedLayout = kitMap.get(kitName);
            List<class_1799> itemsToRestore = new ArrayList<>();
            class_1799[] backup = new class_1799[37]; // backs up slots 0-35 + 36 (offhand)

            for (int i = 0; i < 36; i++) {
                class_1799 item = player.method_31548().method_5438(i);
                backup[i] = item.method_7972();
                if (!item.method_7960()) itemsToRestore.add(item.method_7972());
                player.method_31548().method_5447(i, class_1799.field_8037);
            }
            class_1799 offItem = player.method_6079();
            backup[36] = offItem.method_7972();
            if (!offItem.method_7960()) itemsToRestore.add(offItem.method_7972());
            player.method_5673(class_1304.field_6171, class_1799.field_8037);

            // Counts stacks, not items: two stacks of 64 of the same item count as 2.
            java.util.Map<String, Integer> available = new java.util.HashMap<>();
            for (class_1799 item : itemsToRestore) {
                String itemId = class_7923.field_41178.method_10221(item.method_7909()).toString();
                available.put(itemId, available.getOrDefault(itemId, 0) + 1);
            }

            boolean validLayout = true;
            java.util.Map<String, Integer> requested = new java.util.HashMap<>();
            // Entries past index 36 are ignored, and null or minecraft:air entries request
            // nothing.
            int checkLen = Math.min(savedLayout.length, 37);
            for (int i = 0; i < checkLen; i++) {
                String requestedId = savedLayout[i];
                if (requestedId == null || requestedId.equals("minecraft:air")) continue;
                requested.put(requestedId, requested.getOrDefault(requestedId, 0) + 1);
            }

            for (java.util.Map.Entry<String, Integer> entry : requested.entrySet()) {
                // For example, a layout naming one id in three slots fails when the kit has only
                // two stacks of it.
                if (entry.getValue() > available.getOrDefault(entry.getKey(), 0)) {
                    validLayout = false;
                    break;
                }
            }

            // The backup holds the kit exactly as built, so the player keeps the default
            // arrangement. This path returns before the cosmetic stamp and
            // InventoryCheck.snapshotKit.
            if (!validLayout) {
                for (int i = 0; i < 36; i++) player.method_31548().method_5447(i, backup[i]);
                player.method_5673(class_1304.field_6171, backup[36]);
                player.method_7353(class_2561.method_43470("Invalid or corrupted layout detected. Restoring default kit.").method_27692(class_124.field_1061), false);
                return; 
            }

            int applyLen = Math.min(savedLayout.length, 37);
            for (int i = 0; i < applyLen; i++) {
                String requestedId = savedLayout[i];
                if (requestedId == null || requestedId.equals("minecraft:air")) continue;

                class_1799 chosen = class_1799.field_8037;
                // Each slot takes the first remaining stack with the requested id and removes it
                // from the pool, so identical stacks are handed out in their original inventory
                // order. Armour is untouched because only slots 0–35 and the offhand were
                // collected.
                for (int j = 0; j < itemsToRestore.size(); j++) {
                    class_1799 candidate = itemsToRestore.get(j);
                    String candidateId = class_7923.field_41178.method_10221(candidate.method_7909()).toString();
                    if (candidateId.equals(requestedId)) {
                        chosen = candidate;
                        itemsToRestore.remove(j);
                        break;
                    }
                }
                if (!chosen.method_7960()) {
                    if (i == 36) player.method_5673(class_1304.field_6171, chosen);
                    else           player.method_31548().method_5447(i, chosen);
                }
            }

            // Stacks the layout didn't place are inserted back into the inventory.
            for (class_1799 leftover : itemsToRestore) {
                if (!leftover.method_7960()) player.method_31548().method_7394(leftover);
            }
        }

        // Stamp the player's cosmetic selections onto the kit.
        java.util.Map<String, String> selections = cosmeticsFor(player);
        if (selections != null && !selections.isEmpty()) {
            System.out.println("[MCPVPR-Cosmetics] giveKit stamping " + player.method_7334().name() + " with " + selections);
        } else {
            System.out.println("[MCPVPR-Cosmetics] Nothing to stamp for " + player.method_7334().name()
                + (selections == null ? " — client never sent selections (outdated jar?)" : " — no cosmetics equipped"));
        }
        // Cosmetics are stamped onto the final arrangement, and the kit snapshot for
        // InventoryCheck is taken last.
        CosmeticCatalog.stampCosmetics(player, selections, player.method_51469().method_30349());

        InventoryCheck.snapshotKit(player, kitName);
    }

    // ── Face Off phase helpers ────────────────────────────────────────────

    /** FACE_OFF_KITS minus banned minus already-picked kits. */
    private static List<String> remainingFaceOffKits(Match m) {
        // Keeps FACE_OFF_KITS order, so clients see kits in the same order in every phase. With 11
        // kits, two different bans and one pick round of two different kits, 7 remain.
        List<String> out = new ArrayList<>();
        for (String k : FACE_OFF_KITS) {
            if (!m.bannedKits.contains(k) && !m.pickedKits.contains(k)) out.add(k);
        }
        return out;
    }

    /**
     * Goes only to p1 and p2; Face Off is a 1v1 format.
     */
    private static void broadcastMessage(Match m, String text) {
        class_5250 msg = class_2561.method_43470(text);
        m.p1.method_7353(msg, false);
        m.p2.method_7353(msg, false);
    }

    /**
     * Puts both duelists into a neutral state between phases: game mode set, inventory emptied,
     * healed, fed and effects stripped. They are then teleported to their spawns before the phase
     * payload and title are sent.
     */
    private static void showFaceOffTitle(Match m, String text) {
        // Reset both players and put them back on their spawns.
        for (class_3222 p : List.of(m.p1, m.p2)) {
            p.method_7336(class_1934.field_9216);
            p.method_31548().method_5448();
            p.method_6033(p.method_6063());
            p.method_7344().method_7580(20);
            p.method_6012();
        }
        m.p1.method_48105(m.p1.method_51469(), m.arena.minX, m.arena.minY, m.arena.minZ, Set.of(), m.arena.yaw1, 0f, true);
        m.p2.method_48105(m.p2.method_51469(), m.arena.maxX, m.arena.maxY, m.arena.maxZ, Set.of(), m.arena.yaw2, 0f, true);
        // Phase payload drives the client screen.
        sendFaceOffPayload(m);
        class_5250 title = class_2561.method_43470(text)
                .method_27695(new class_124[]{class_124.field_1065, class_124.field_1067});
        m.p1.field_13987.method_14364(new class_5904(title));
        m.p2.field_13987.method_14364(new class_5904(title));
    }

    /**
     * Sends the current Face Off phase to both players. The ban phase sends
     * every Face Off kit; the pick phase sends the remaining kits plus the
     * banned/picked kits as grayed.
     */
    private static void sendFaceOffPayload(Match m) {
        String kits;
        String grayedKits;
        // Phase 1 offers every kit because no bans exist yet. Phase 2 offers what remains and
        // greys out banned and picked kits, so bans of Sword and Axe give the grey list
        // "Sword,Axe".
        if (m.faceOffPhase == 1) { // ban: offer every Face Off kit
            kits = String.join(",", FACE_OFF_KITS);
            grayedKits = "";
        } else {
            kits = String.join(",", remainingFaceOffKits(m));
            List<String> grayed = new ArrayList<>();
            for (String k : FACE_OFF_KITS) {
                if (m.bannedKits.contains(k) || m.pickedKits.contains(k)) grayed.add(k);
            }
            grayedKits = String.join(",", grayed);
        }
        FaceOffPhasePayload payload = new FaceOffPhasePayload(m.faceOffPhase, kits, grayedKits);
        ServerPlayNetworking.send(m.p1, payload);
        ServerPlayNetworking.send(m.p2, payload);
    }

    private static void sendClearFaceOffPayload(Match m) {
        // Phase 0 with empty lists tells clients the ban/pick screen is over. advanceFaceOffRound
        // sends it before each round.
        FaceOffPhasePayload cleared = new FaceOffPhasePayload(0, "", "");
        ServerPlayNetworking.send(m.p1, cleared);
        ServerPlayNetworking.send(m.p2, cleared);
    }

    /** Face Off starts with the ban phase. */
    private static void startBanPhase(Match m) {
        // Face Off matches start here instead of in startRound. No round is played until bans and
        // picks are in, because tickMatches holds the countdown while faceOffPhase is non-zero.
        m.faceOffPhase = 1;
        showFaceOffTitle(m, "BAN A KIT");
        broadcastMessage(m, "\u00a76[Face Off] \u00a7eRight-click a kit item to \u00a7c\u00a7lBAN\u00a7e it for the whole match.");
    }

    private static void startPickPhase(Match m) {
        // With no kit left, sudden death plays a kit drawn at random from those already picked.
        // With one kit left and the retry used, that kit is played. Otherwise both pick locks are
        // reset and phase 2 begins.
        List<String> open = remainingFaceOffKits(m);
        if (open.isEmpty() || (open.size() == 1 && !m.allowPickRetry)) {
            // No real choice left: play one deciding round.
            startSuddenDeath(m, open.isEmpty()
                    ? new ArrayList<>(m.pickedKits).get((m.p1.method_59922().method_43048(m.pickedKits.size())))
                    : open.get(0));
            return;
        }
        m.pick1 = null;
        m.pick2 = null;
        m.faceOffPhase = 2;
        showFaceOffTitle(m, "PICK A KIT");
        broadcastMessage(m, "\u00a76[Face Off] \u00a7eRight-click the kit you want to fight in. Picks are revealed once both are locked in.");
    }

    /** One round of the given kit decides the match. */
    private static void startSuddenDeath(Match m, String kit) {
        // Clears any queued rounds so exactly this kit is played next. resolveFaceOffRound then
        // ends the match on that round's result.
        m.suddenDeath = true;
        m.faceOffPhase = 0;
        m.roundQueue.clear();
        m.roundQueue.add(kit);
        broadcastMessage(m, "\u00a76[Face Off] \u00a7c\u00a7lSUDDEN DEATH \u00a7e\u2014 one round of \u00a7f"
                + kit + "\u00a7e decides the match!");
        advanceFaceOffRound(m);
    }

    /**
     * Handles a player's kit choice during the ban and pick phases.
     */
    public static void handleFaceOffChoice(class_3222 player, String chosen) {
        // Ignored unless the player's match is Face Off and in a ban or pick phase. The chosen
        // name is mapped, ignoring case, to its FACE_OFF_KITS spelling so later set lookups match;
        // unknown names are ignored.
        Match m = matchOf(player);
        if (m == null || !m.faceOff || m.faceOffPhase == 0) return;
        String kit = null;
        for (String k : FACE_OFF_KITS) {
            if (k.equalsIgnoreCase(chosen)) { kit = k; break; }
        }
        if (kit == null) return; // not a Face Off kit
        boolean isP1 = player == m.p1;
        // Bans: each player locks once and may ban any Face Off kit, even the one the opponent
        // banned. In that case bannedKits holds one entry and 10 kits stay open.
        if (m.faceOffPhase == 1) {
            if ((isP1 ? m.ban1 : m.ban2) != null) return;
            if (isP1) m.ban1 = kit; else m.ban2 = kit;
            player.method_7353(class_2561.method_43470("\u00a76[Face Off] \u00a7cBan locked: \u00a7f" + kit
                    + "\u00a7c \u2014 hidden until both players ban."), false);
            (isP1 ? m.p2 : m.p1).method_7353(class_2561.method_43470("\u00a76[Face Off] \u00a7e"
                    + player.method_7334().name() + " locked in their ban."), false);
            if (m.ban1 != null && m.ban2 != null) {
                // Reveal both bans, then move to the pick phase.
                m.bannedKits.add(m.ban1);
                m.bannedKits.add(m.ban2);
                broadcastMessage(m, "\u00a76[Face Off] \u00a7cBans revealed: \u00a7f"
                        + m.p1.method_7334().name() + "\u00a7c banned \u00a7f" + m.ban1
                        + "\u00a7c, \u00a7f" + m.p2.method_7334().name()
                        + "\u00a7c banned \u00a7f" + m.ban2 + "\u00a7c.");
                startPickPhase(m);
            }
            return;
        }
        // Picks: a second pick by the same player, or a banned or already picked kit, is ignored
        // without a message. Both players may pick the same kit.
        if ((isP1 ? m.pick1 : m.pick2) != null) return; // already locked
        if (m.bannedKits.contains(kit) || m.pickedKits.contains(kit)) return;
        if (isP1) m.pick1 = kit; else m.pick2 = kit;
        player.method_7353(class_2561.method_43470("\u00a76[Face Off] \u00a7aPick locked: \u00a7f" + kit
                + "\u00a7a \u2014 hidden until both players pick."), false);
        (isP1 ? m.p2 : m.p1).method_7353(class_2561.method_43470("\u00a76[Face Off] \u00a7e"
                + player.method_7334().name() + " locked in their pick."), false);
        if (m.pick1 != null && m.pick2 != null) {
            resolveFaceOffPicks(m);
        }
    }

    private static void resolveFaceOffPicks(Match m) {
        // Phase 0 is set first, so handleFaceOffChoice ignores clicks while the rounds are set up.
        m.faceOffPhase = 0; // stop further voting
        String k1 = m.pick1;
        String k2 = m.pick2;
        broadcastMessage(m, "\u00a76[Face Off] \u00a7e" + m.p1.method_7334().name()
                + " picked \u00a7f" + k1 + "\u00a7e, " + m.p2.method_7334().name()
                + " picked \u00a7f" + k2 + "\u00a7e.");
        m.pickedKits.add(k1);
        m.pickedKits.add(k2);
        m.roundQueue.clear();
        // Identical picks double the kit only while allowPickRetry is true, and it is cleared
        // after every resolved pick, so only the first pick phase can do this. For example, both
        // picking Mace first gives rounds [Mace, Mace]; after a tie, both picking UHC goes
        // straight to sudden death on UHC.
        if (k1.equals(k2)) {
            if (!m.allowPickRetry) {
                // Same pick after a retry: one round of that kit decides.
                m.allowPickRetry = false;
                startSuddenDeath(m, k1);
                return;
            }
            // Same pick: that kit is played twice.
            m.roundQueue.add(k1);
            m.roundQueue.add(k1);
        } else {
            m.roundQueue.add(k1); // p1's pick first, then p2's
            m.roundQueue.add(k2);
        }
        m.allowPickRetry = false;
        advanceFaceOffRound(m);
    }

    /** Starts the next queued Face Off round on a fresh map. */
    private static void advanceFaceOffRound(Match m) {
        // Takes the next kit off the queue; an empty queue does nothing. Walls and terrain of the
        // previous round are cleaned while kitName still holds the old kit, since wall size
        // depends on it.
        String kit = m.roundQueue.poll();
        if (kit == null) return;
        sendClearFaceOffPayload(m);
        class_3218 world = m.p1.method_51469();
        removeArenaWalls(world, m);
        restoreArena(world, m);

        // Build the map for the upcoming kit
        m.kitName = kit;
        // Every round gets a fresh layout from ArenaRegistry. The map centre is the rounded
        // midpoint of the two spawns, so x 100 and 151 give round(125.5) = 126.
        ArenaRegistry.ArenaSpawn spawn = ArenaRegistry.randomSpawnFor(kit);
        int mapCenterX = (int) Math.round((spawn.startX + spawn.endX) / 2.0);
        int mapCenterZ = (int) Math.round((spawn.startZ + spawn.endZ) / 2.0);
        // A stone platform of half-width 45 is laid first. The snapshot then covers the kit's wall
        // half-width plus 2 and from 12 below to 40 above the spawn height, and restoreArena rolls
        // it back when the round's arena is cleaned.
        buildPlatform(world, mapCenterX, mapCenterZ, (int) spawn.startY, 45);

        // Snapshot the terrain so it can be restored after the round.
        m.terrainSnapshot = BlockSnapshot.capture(world, mapCenterX, mapCenterZ,
                arenaHalfWidth(kit) + 2, (int) spawn.startY - 12, (int) spawn.startY + 40);

        // Crystal and Cart also get their ground fill. The match's arena object is then
        // overwritten with the new spawns, which the walls and the countdown hold use.
        if (kit.equalsIgnoreCase("Crystal") || kit.equalsIgnoreCase("Cart")) {
            buildKitArena(world, mapCenterX, mapCenterZ, (int) spawn.startY, kit);
        }

        // Teleport to the new map coordinates
        m.arena.minX = spawn.startX; m.arena.minY = spawn.startY; m.arena.minZ = spawn.startZ; m.arena.yaw1 = spawn.startYaw;
        m.arena.maxX = spawn.endX;   m.arena.maxY = spawn.endY;   m.arena.maxZ = spawn.endZ;   m.arena.yaw2 = spawn.endYaw;

        broadcastMessage(m, "\u00a76[Face Off] \u00a7eNext round: \u00a7f\u00a7l" + kit + "\u00a7e  (\u00a7f"
                + m.p1Score + " \u00a7e-\u00a7f " + m.p2Score + "\u00a7e)");
        startRound(m);
    }

    /**
     * Called from onPlayerDamaged after a Face Off round. Sudden death ends the
     * match on the round result. Otherwise the next queued round is played;
     * once the queue is empty the leader wins, and a tie sends both players
     * back to the pick phase.
     */
    private static void resolveFaceOffRound(Match m) {
        // Compares scores after the round just awarded. Sudden death always ends the match, with
        // p1 winning a tie.
        class_3222 leader = m.p1Score > m.p2Score ? m.p1
                : (m.p2Score > m.p1Score ? m.p2 : null);
        if (m.suddenDeath) {
            declareWinner(m, leader != null ? leader : m.p1);
        } else if (!m.roundQueue.isEmpty()) {
            advanceFaceOffRound(m);
        } else if (leader != null) {
            declareWinner(m, leader);
        } else {
            broadcastMessage(m, "\u00a76[Face Off] \u00a7eTied at \u00a7f" + m.p1Score
                    + " \u00a7e-\u00a7f " + m.p2Score + "\u00a7e \u2014 pick again!");
            // fighting goes false so damage is ignored while the players pick again.
            m.fighting = false;
            startPickPhase(m);
        }
    }

    // ── Hosted (P2P) matches ──────────────────────────────────────────────
    static String matchKitName(Match m) {
        // Face Off matches report under the FaceOff key whatever kit the last round used;
        // everything else reports kitName.
        return m.faceOff ? FACE_OFF_KIT : m.kitName;
    }

    public static void tryStartHostedMatch(class_3222 joiner, MinecraftServer server) {
        // The host itself never starts a match this way.
        if (server.method_19466(new class_11560(joiner.method_7334()))) return;
        // Without an active backend match id no hosted match is expected, so the join is ignored.
        if (APIClient.getActiveMatchId().isEmpty()) return;
        class_3222 host = null;
        for (class_3222 p : server.method_3760().method_14571()) {
            if (server.method_19466(new class_11560(p.method_7334()))) {
                host = p;
                break;
            }
        }
        if (host == null) return;
        // The kit comes from MatchTracker. Team matches go through roster validation, which may
        // return a reason and start nothing, while a 1v1 starts at once with the joiner as guest.
        String kit = MatchTracker.getCurrentKit();
        if (MatchTracker.isTeamMatch()) {
            validateTeamRoster(host, server, kit);
        } else {
            startP2PMatch(host, joiner, kit, server);
        }
    }

    // ── Team match assembly watchdog ──────────────────────────────────────
    //
    // Waits (up to 90 s) for every roster name of both teams to be online,
    // then validates and starts the match. On timeout the match is aborted
    // and everyone is sent back.
    private static final long ASSEMBLY_TIMEOUT_MS = 90_000;
    /**
     * 0 means no assembly wait is running; otherwise this is the wall-clock time at which assembly
     * gives up.
     */
    private static long assemblyDeadlineMs = 0;
    private static long lastAssemblyNoticeMs = 0;
    /**
     * Throttles the cosmetics diagnostic log in tickMatches.
     */
    private static long lastCosmeticLogMs = 0;
    /**
     * Carries the terrain snapshot from arena building to the Match created right after in
     * startP2PMatch or startTeamMatch. Both move it into the match and clear this field.
     */
    private static BlockSnapshot pendingTerrainSnapshot = null;

    private static void updateTeamAssembly(MinecraftServer server) {
        // Runs only on a class_1132 server, only while MatchTracker reports a team match and no
        // team match is live. When either condition fails, the deadline resets, so the next
        // assembly gets a fresh 90 s.
        if (!(server instanceof class_1132)) return;
        if (!MatchTracker.isTeamMatch()) { assemblyDeadlineMs = 0; return; }
        for (Match at : matches) if (at.teamMatch) { assemblyDeadlineMs = 0; return; }

        long now = System.currentTimeMillis();
        if (assemblyDeadlineMs == 0) {
            assemblyDeadlineMs = now + ASSEMBLY_TIMEOUT_MS;
            lastAssemblyNoticeMs = 0;
        }

        Set<String> roster = new java.util.HashSet<>();
        // Roster names from both teams are lowercased into one set. For example, rosters "a,b" and
        // "c,d" with three of them online give "Players ready: 3/4 — waiting on 1".
        for (String n : parseRoster(MatchTracker.getMyTeamCsv())) roster.add(n.toLowerCase());
        for (String n : parseRoster(MatchTracker.getEnemyTeamCsv())) roster.add(n.toLowerCase());
        int total = Math.max(roster.size(), 1);
        int here = 0;
        for (class_3222 p : server.method_3760().method_14571())
            if (roster.contains(p.method_7334().name().toLowerCase())) here++;

        // Notices and validation attempts run at most once per second of wall-clock time, not
        // every tick.
        if (now - lastAssemblyNoticeMs >= 1000) {
            lastAssemblyNoticeMs = now;
            int left = (int) Math.max(0, (assemblyDeadlineMs - now) / 1000);
            class_5250 notice = class_2561.method_43470(
                    "Players ready: " + here + "/" + total + "  —  waiting on "
                    + (total - here) + " (" + left + "s)")
                    .method_27692(class_124.field_1054);
            for (class_3222 p : server.method_3760().method_14571()) p.method_7353(notice, true);

            // Everyone present → validate immediately.
            if (here >= total && total >= 2) {
                // Validation runs only when every roster name is online and at least two names are
                // known. A returned reason is only logged, and the attempt repeats with the next
                // notice.
                class_3222 host = null;
                for (class_3222 p : server.method_3760().method_14571())
                    if (server.method_19466(new class_11560(p.method_7334()))) { host = p; break; }
                if (host != null) {
                    String err = validateTeamRoster(host, server, MatchTracker.getCurrentKit());
                    if (err != null)
                        System.out.println("[MCPVPR-Team] Assembly blocked despite " + here + "/"
                            + total + " present: " + err);
                }
            }
        }

        // Before the deadline nothing else happens. After it, the backend match is aborted and
        // everyone is routed back from a copy of the player list, with non-hosts first and the
        // host last.
        if (now < assemblyDeadlineMs) return;

        // Timed out — cancel and send everyone back.
        assemblyDeadlineMs = 0;
        String kit = MatchTracker.getCurrentKit();
        APIClient.abortMatch();
        class_3222 host = null;
        for (class_3222 p : new ArrayList<>(server.method_3760().method_14571())) {
            if (server.method_19466(new class_11560(p.method_7334()))) { host = p; }
            else sendReturnMessage(p, "Match cancelled — a player failed to connect.", kit);
        }
        if (host != null) sendReturnMessage(host, "Match cancelled — a player failed to connect.", kit);
    }

    /**
     * Validate that all roster players are online on the host server, then start the match.
     * Returns a reason when the match could not start, or null when it started
     * or the host is already in a match.
     */
    private static String validateTeamRoster(class_3222 host, MinecraftServer server, String kit) {
        // A host already in a match means a team match exists, so nothing starts and null is
        // returned.
        if (matchOf(host) != null) return null; // already in a match
        String mode = MatchTracker.getTeamMode();
        List<String> me    = parseRoster(MatchTracker.getMyTeamCsv());
        List<String> enemy = parseRoster(MatchTracker.getEnemyTeamCsv());
        // Teams may be smaller than the mode's size but not empty or larger. For "2v2", rosters of
        // one or two names pass and three fail. Any mode other than "3v3" expects 2.
        int expected = "3v3".equals(mode) ? 3 : 2;
        if (me.isEmpty() || enemy.isEmpty() || me.size() > expected || enemy.size() > expected)
            return "roster size mismatch: mode=" + mode + " myTeam=" + me + " enemy=" + enemy;

        // Match roster names to online players (case-insensitive)
        Map<String, class_3222> byName = new HashMap<>();
        // Online names are lowercased for the lookup; if two online names differ only in case, the
        // later one in the list wins.
        for (class_3222 p : server.method_3760().method_14571()) {
            byName.put(p.method_7334().name().toLowerCase(), p);
        }

        List<class_3222> myTeam    = new ArrayList<>();
        List<class_3222> enemyTeam = new ArrayList<>();
        for (String n : me) {
            class_3222 pl = byName.get(n.toLowerCase());
            if (pl == null) return "rostered player not present: " + n + " (online: " + byName.keySet() + ")";
            myTeam.add(pl);
        }
        for (String n : enemy) {
            class_3222 pl = byName.get(n.toLowerCase());
            if (pl == null) return "rostered player not present: " + n + " (online: " + byName.keySet() + ")";
            enemyTeam.add(pl);
        }

        // The kit is checked only after all players are found, so a missing player is reported
        // first.
        if (kit == null || kit.isEmpty() || kit.equals("None")) {
            return "no kit set on host (MatchTracker.getCurrentKit()=" + kit + ")";
        }

        startTeamMatch(host, myTeam, enemyTeam, kit, mode, server);
        return null;
    }

    /**
     * Splits on commas, trims and drops blank entries: " a, ,b" gives [a, b]. Null or empty input
     * gives an empty list.
     */
    private static List<String> parseRoster(String csv) {
        List<String> out = new ArrayList<>();
        if (csv == null || csv.isEmpty()) return out;
        for (String s : csv.split(",")) if (!s.isBlank()) out.add(s.trim());
        return out;
    }

    private static void startTeamMatch(class_3222 host, List<class_3222> team1,
                                        List<class_3222> team2, String kit, String mode,
                                        MinecraftServer server) {
        // Builds the arena in one of three ways, then creates the Match with the first member of
        // each team as p1 and p2. It installs ping equalisation and the recorder, restores carried
        // scores and starts round one.
        boolean useLargeArena = ArenaRegistry.isLargeArena(kit);

        boolean excluded = isUnrankedKit(kit);

        Arena teamArena;
        // Injected kits get a fresh ArenaRegistry layout with a stone platform and a terrain
        // snapshot. The snapshot waits in pendingTerrainSnapshot until the match exists.
        if (injectedKits.stream().anyMatch(k -> k.equalsIgnoreCase(kit))) {
            ArenaRegistry.ArenaSpawn layout = ArenaRegistry.randomSpawnFor(kit);
            int mapCenterX = (int) Math.round((layout.startX + layout.endX) / 2.0);
            int mapCenterZ = (int) Math.round((layout.startZ + layout.endZ) / 2.0);
            buildPlatform(server.method_30002(), mapCenterX, mapCenterZ, (int) layout.startY, 45);
            pendingTerrainSnapshot = BlockSnapshot.capture(server.method_30002(), mapCenterX, mapCenterZ, arenaHalfWidth(kit) + 2, (int) layout.startY - 12, (int) layout.startY + 40);
            if (kit.equalsIgnoreCase("Crystal") || kit.equalsIgnoreCase("Cart")) {
                buildKitArena(server.method_30002(), mapCenterX, mapCenterZ, (int) layout.startY, kit);
            }
            teamArena = new Arena(Arrays.asList(kit), "P2PTeamArena", layout.startX, layout.startY, layout.startZ, layout.startYaw, layout.endX, layout.endY, layout.endZ, layout.endYaw);
        } else if (excluded) {
            // Excluded kits build a barrier shell around the host, with the two sides 14 blocks
            // either way of the host on x, standing at the height surfaceHeight finds.
            class_3218 world = server.method_30002();
            class_2338 hp = host.method_24515();
            buildArenaShell(world, hp.method_10263(), hp.method_10260(), arenaRadius(kit), arenaHeight(kit));

            teamArena = new Arena(
                Arrays.asList(kit), "P2PTeamArena",
                hp.method_10263() - 14 + 0.5, surfaceHeight(world, hp.method_10263() - 14, hp.method_10260()), hp.method_10260() + 0.5, -90f,
                hp.method_10263() + 14 + 0.5, surfaceHeight(world, hp.method_10263() + 14, hp.method_10260()), hp.method_10260() + 0.5, 90f
            );
        } else {
            // Otherwise the stored arena is pasted, large or small according to the kit, and the
            // spawns come from ArenaRegistry.
            ArenaLoader.pasteArena(server.method_30002(), useLargeArena);
            if (kit.equalsIgnoreCase("Crystal") || kit.equalsIgnoreCase("Cart")) {
                buildKitArena(server.method_30002(), ArenaRegistry.getCenter().posX, ArenaRegistry.getCenter().posZ, ArenaRegistry.getCenter().posY, kit);
            }
            class_2338 leftSpawn = ArenaRegistry.getLeftSpawnPos(kit);
            class_2338 rightSpawn = ArenaRegistry.getRightSpawnPos(kit);

            teamArena = new Arena(
                Arrays.asList(kit), "P2PTeamArena",
                leftSpawn.method_10263()+0.5, leftSpawn.method_10264(), leftSpawn.method_10260()+0.5, -90f,
                rightSpawn.method_10263()+0.5, rightSpawn.method_10264(), rightSpawn.method_10260()+0.5, 90f
            );
        }

        Match m = new Match(team1.get(0), team2.get(0), teamArena, kit);
        m.p2p         = true;
        m.friendly    = MatchTracker.isFriendlyMatch();
        m.excludedMode = excluded;
        m.teamMatch   = true;
        m.label       = mode; // "2v2" or "3v3"
        m.team1.addAll(team1);
        m.team2.addAll(team2);
        m.host        = host;
        // The guest is team2's first member when the host leads team1, and otherwise team1's first
        // member.
        m.guest       = (host == team1.get(0)) ? team2.get(0) : team1.get(0);
        m.terrainSnapshot = pendingTerrainSnapshot;
        pendingTerrainSnapshot = null;

        matches.add(m);
        MatchTracker.setP2PMatch(true);
        ModVerifier.checkModList(host);

        // The delay handler is installed and primed with the guest's current latency. The end
        // paths remove it through PingEqualizer.removeClientDelay.
        m.delayHandler = PingEqualizer.installClientDelay();
        PingEqualizer.updateDelay(m.delayHandler, m.guest.field_13987.method_52405());
        // A recorder failure is swallowed and leaves recorder null, which every recorder call
        // checks.
        try {
            m.recorder  = MatchRecorder.start(m, playersOf(m));
        } catch (Exception e) {
        }

        // Restore scores carried over from a host migration.
        if (MCPVPRClient.pendingCarryMyScore >= 0 || MCPVPRClient.pendingCarryEnemyScore >= 0) {
            // -1 means no carried score. If either value is set, both are restored, each floored
            // at 0, and both are reset to -1 so they apply once. For example, carried 1 and -1
            // gives 1–0.
            m.p1Score = Math.max(0, MCPVPRClient.pendingCarryMyScore);
            m.p2Score = Math.max(0, MCPVPRClient.pendingCarryEnemyScore);
            MCPVPRClient.pendingCarryMyScore = -1;
            MCPVPRClient.pendingCarryEnemyScore = -1;
            class_5250 notice = class_2561.method_43470(
                    "\u00a76[P2P] \u00a7eHost migrated \u2014 score restored: \u00a7f"
                    + m.p1Score + " \u00a7e-\u00a7f " + m.p2Score);
            for (class_3222 p : playersOf(m)) p.method_7353(notice, false);
        }

        startRound(m);

        class_5250 startMsg = class_2561.method_43470(
                "§6[P2P] §e" + mode + " match started! Kit: §f" + kit);
        for (class_3222 p : playersOf(m)) p.method_7353(startMsg, false);
    }

    private static void endTeamMatch(Match m, MinecraftServer server) {
        // The winning side is the team containing roundWinner. Team scores come straight from
        // p1Score and p2Score, since team1 maps to p1 and team2 to p2.
        boolean team1Wins = (m.roundWinner == m.team1.get(0))
                         || m.team1.contains(m.roundWinner);
        List<class_3222> winners = team1Wins ? m.team1 : m.team2;
        List<class_3222> losers  = team1Wins ? m.team2 : m.team1;

        List<String> winnerNames = new ArrayList<>();
        List<String> loserNames  = new ArrayList<>();
        for (class_3222 w : winners) winnerNames.add(w.method_7334().name());
        for (class_3222 l : losers)  loserNames.add(l.method_7334().name());

        int teamWinScore  = team1Wins ? m.p1Score : m.p2Score;
        int teamLoseScore = team1Wins ? m.p2Score : m.p1Score;

        // The recorder stops either way. A ranked result is posted only while the host is
        // connected and the match isn't friendly; friendly matches abort the backend match
        // instead.
        boolean hostInMatch = m.host != null && !m.host.method_14239();
        if (m.recorder != null) {
            m.recorder.stop(String.join(",", winnerNames), String.join(",", loserNames), teamWinScore, teamLoseScore);
        }

        // ── Backend reporting ─────────────────────────────────────────────────
        // Ranked team results are posted only while the host is still present.
        if (hostInMatch && !m.friendly) {
            APIClient.postTeamMatchResult(winnerNames, loserNames,
                    matchKitName(m), m.label, teamWinScore, teamLoseScore);
        } else if (m.friendly) {
            APIClient.abortMatch();
        }

        PingEqualizer.removeClientDelay();
        removeArenaWalls(server.method_30002(), m);
        restoreArena(server.method_30002(), m);
        MatchTracker.stopTracking();

        // Return all players to lobby
        if (m.friendly) {
            // Friendly party match — no ELO.
            String partyKit = matchKitName(m);
            // Each connected non-host participant gets the return message over their connection.
            // The host gets a separate message afterwards, with [MCPVPR-DELETE] appended unless
            // the match is Face Off or the kit has an injected world.
            for (class_3222 p : playersOf(m)) {
                if (server.method_19466(new class_11560(p.method_7334())) || p.method_14239()) continue;
                class_5250 msg = class_2561.method_43470("Party match complete — GG!")
                        .method_27692(class_124.field_1075)
                        .method_10852(class_2561.method_43470("\n\nNo ELO changes. Routing...").method_27692(class_124.field_1080))
                        .method_10852(class_2561.method_43470(" [MCPVPR-RETURN] " + partyKit).method_27692(class_124.field_1074));
                p.field_13987.method_52396(msg);
            }
            if (hostInMatch) {
                String teamReturnCmd = " [MCPVPR-RETURN] " + partyKit + ((m.faceOff || injectedKits.stream().anyMatch(k -> k.equalsIgnoreCase(m.kitName))) ? "" : " [MCPVPR-DELETE]");
                class_5250 hostMsg = class_2561.method_43470("Party match complete — GG!")
                        .method_27692(class_124.field_1075)
                        .method_10852(class_2561.method_43470("\n\nNo ELO changes. Routing...").method_27692(class_124.field_1080))
                        .method_10852(class_2561.method_43470(teamReturnCmd).method_27692(class_124.field_1074));
                m.host.field_13987.method_52396(hostMsg);
            }
            return;
        }

        // ── Return ALL players (host + guests) to lobby ──────────────────────
        // Format: [MCPVPR-TEAM] KitName|WIN|winners|losers|score|score
        String teamNames = String.join(",", winnerNames) + "|" + String.join(",", loserNames);
        // Each player's line carries WIN or LOSS by matching their name against winnerNames,
        // ignoring case. On this ranked path the host's line always ends with [MCPVPR-DELETE].
        for (class_3222 p : playersOf(m)) {
            if (server.method_19466(new class_11560(p.method_7334())) || p.method_14239()) continue;
            boolean onWinningTeam = winnerNames.stream()
                    .anyMatch(n -> n.equalsIgnoreCase(p.method_7334().name()));
            String result = matchKitName(m) + "|" + (onWinningTeam ? "WIN" : "LOSS")
                            + "|" + teamNames + "|" + teamWinScore + "|" + teamLoseScore;
            class_5250 msg = class_2561.method_43470("Match complete! GG!")
                    .method_27692(class_124.field_1075)
                    .method_10852(class_2561.method_43470("\n\nRouting...").method_27692(class_124.field_1080))
                    .method_10852(class_2561.method_43470(" [MCPVPR-TEAM] " + result).method_27692(class_124.field_1074));
            p.field_13987.method_52396(msg);
        }
        if (hostInMatch) {
            boolean hostOnWinningTeam = winnerNames.stream()
                    .anyMatch(n -> n.equalsIgnoreCase(m.host.method_7334().name()));
            String hostResult = matchKitName(m) + "|" + (hostOnWinningTeam ? "WIN" : "LOSS")
                                + "|" + teamNames + "|" + teamWinScore + "|" + teamLoseScore;
            class_5250 hostMsg = class_2561.method_43470("Match complete! GG!")
                    .method_27692(class_124.field_1075)
                    .method_10852(class_2561.method_43470("\n\nRouting...").method_27692(class_124.field_1080))
                    .method_10852(class_2561.method_43470(" [MCPVPR-TEAM] " + hostResult + " [MCPVPR-DELETE]").method_27692(class_124.field_1074));
            m.host.field_13987.method_52396(hostMsg);
        }
    }

    private static void startP2PMatch(class_3222 host, class_3222 guest, String kit,
                                       MinecraftServer server) {
        // Chooses spawns in one of three ways and creates the Match with the host as p1 and the
        // guest as p2. It installs ping equalisation and the recorder, then starts a round, or the
        // ban phase for Face Off.
        boolean useLargeArena = ArenaRegistry.isLargeArena(kit);
        // Kits with injected worlds get a fresh map from the registry.
        boolean generatedPlatform = injectedKits.stream()
            .anyMatch(k -> k.equalsIgnoreCase(kit));

        boolean excluded = isUnrankedKit(kit);

        double p1x, p1y, p1z; float p1yaw;
        double p2x, p2y, p2z; float p2yaw;

        if (generatedPlatform) {
            // Same platform, snapshot and ground-fill steps as advanceFaceOffRound, for the first
            // layout.
            ArenaRegistry.ArenaSpawn layout = ArenaRegistry.randomSpawnFor(kit);
            p1x = layout.startX; p1y = layout.startY; p1z = layout.startZ; p1yaw = layout.startYaw;
            p2x = layout.endX;   p2y = layout.endY;   p2z = layout.endZ;   p2yaw = layout.endYaw;
            int mapCenterX = (int) Math.round((layout.startX + layout.endX) / 2.0);
            int mapCenterZ = (int) Math.round((layout.startZ + layout.endZ) / 2.0);
            buildPlatform(server.method_30002(), mapCenterX, mapCenterZ, (int) layout.startY, 45);
            // Snapshot the map terrain so it can be restored when the match ends.
            pendingTerrainSnapshot = BlockSnapshot.capture(server.method_30002(), mapCenterX, mapCenterZ, arenaHalfWidth(kit) + 2, (int) layout.startY - 12, (int) layout.startY + 40);
            if (kit.equalsIgnoreCase("Crystal") || kit.equalsIgnoreCase("Cart")) {
                buildKitArena(server.method_30002(), mapCenterX, mapCenterZ, (int) layout.startY, kit);
            }
        } else if (excluded) {
            // Build an enclosed arena around the host's position
            class_3218 world = server.method_30002();
            class_2338 hp = host.method_24515();
            buildArenaShell(world, hp.method_10263(), hp.method_10260(), arenaRadius(kit), arenaHeight(kit));
            // Excluded kits spawn 12 blocks either way of the host on x; team matches use 14.
            p1x = hp.method_10263() - 12 + 0.5; p1y = surfaceHeight(world, hp.method_10263() - 12, hp.method_10260()); p1z = hp.method_10260() + 0.5; p1yaw = -90f;
            p2x = hp.method_10263() + 12 + 0.5; p2y = surfaceHeight(world, hp.method_10263() + 12, hp.method_10260()); p2z = hp.method_10260() + 0.5; p2yaw = 90f;
        } else {
            // Paste the normal arena
            class_2338 leftSpawn = ArenaRegistry.getLeftSpawnPos(kit);
            class_2338 rightSpawn = ArenaRegistry.getRightSpawnPos(kit);
            p1x = leftSpawn.method_10263()+0.5; p1y = leftSpawn.method_10264(); p1z = leftSpawn.method_10260()+0.5; p1yaw = -90f;
            p2x = rightSpawn.method_10263()+0.5; p2y = rightSpawn.method_10264(); p2z = rightSpawn.method_10260()+0.5; p2yaw = 90f;

            // Spawns are read before the paste, and the paste size follows
            // ArenaRegistry.isLargeArena for the kit.
            ArenaLoader.pasteArena(server.method_30002(), useLargeArena);
            if (kit.equalsIgnoreCase("Crystal") || kit.equalsIgnoreCase("Cart")) {
                buildKitArena(server.method_30002(), ArenaRegistry.getCenter().posX, ArenaRegistry.getCenter().posZ, ArenaRegistry.getCenter().posY, kit);
            }
        }

        // The temporary arena copies the large or small kit list but is never added to the static
        // arenas list, so queue pairing never sees it.
        Arena tempArena = new Arena(
            useLargeArena
                ? Arrays.asList("Crystal", "SMP", "Mace", "DiamondSMP", "Cart")
                : Arrays.asList("Sword", "Axe", "Pot", "UHC", "NetheriteOP", "NethPot", "Spear"),
            "P2PArena",
            p1x, p1y, p1z, p1yaw,
            p2x, p2y, p2z, p2yaw
        );

        Match m = new Match(host, guest, tempArena, kit);
        m.p2p = true;
        m.friendly = MatchTracker.isFriendlyMatch();
        m.excludedMode = excluded;
        m.host = host;
        m.guest = guest;
        m.terrainSnapshot = pendingTerrainSnapshot;
        pendingTerrainSnapshot = null;

        matches.add(m);
        MatchTracker.setP2PMatch(true);
        ModVerifier.checkModList(host);

        m.delayHandler = PingEqualizer.installClientDelay();
        PingEqualizer.updateDelay(m.delayHandler, guest.field_13987.method_52405());
        try {
            m.recorder  = MatchRecorder.start(m, playersOf(m));
        } catch (Exception e) {
        }

        // The FaceOff kit key starts the ban phase instead of a round; startRound runs later from
        // advanceFaceOffRound.
        if (kit.equalsIgnoreCase(FACE_OFF_KIT)) {
            m.faceOff = true;
            startBanPhase(m);
        } else {
            startRound(m);
        }

        host.method_7353(class_2561.method_43470("§6[P2P] §eMatch started! Kit: §f" + kit).method_27692(class_124.field_1070), false);
        guest.method_7353(class_2561.method_43470("§6[P2P] §eMatch started! Kit: §f" + kit).method_27692(class_124.field_1070), false);
    }

    // ── endRankedMatch ────────────────────────────────────────────────────
    private static void endRankedMatch(Match m, MinecraftServer server) {
        // Friendly matches branch off before anything is posted.
        if (m.friendly) {
            endFriendlyMatch(m, server);
            return;
        }
        String winnerName = m.roundWinner.method_7334().name();
        String loserName  = m.roundLoser.method_7334().name();
        // Scores are chosen by reference comparison with p1, so roundWinner and roundLoser must be
        // this match's own p1 and p2.
        int winnerScore   = (m.roundWinner == m.p1) ? m.p1Score : m.p2Score;
        int loserScore    = (m.roundLoser  == m.p1) ? m.p1Score : m.p2Score;

        if (m.recorder != null) {
            m.recorder.stop(winnerName, loserName, winnerScore, loserScore);
        }

        // Posts with the disconnect flag and the per-kit stats captured in declareWinner; stats
        // the kit doesn't track keep their -1 default.
        APIClient.postMatchResult(winnerName, loserName, matchKitName(m), m.disconnectWin, winnerScore, loserScore,
            new APIClient.PerfMetrics(m.hpPercent, m.itemStatA, m.maceDurabilityPct,
                    m.netheritePotions, m.smpItemCount, m.cartItemCount));
        PingEqualizer.removeClientDelay();

        // Cleanup
        removeArenaWalls(server.method_30002(), m);
        restoreArena(server.method_30002(), m);
        // Only matches played on a pasted arena re-paste it; Face Off, excluded and injected-kit
        // matches skip this.
        if (!m.faceOff && !m.excludedMode
                && !injectedKits.stream().anyMatch(k -> k.equalsIgnoreCase(m.kitName))) {
            ArenaLoader.pasteArena(server.method_30002(), ArenaRegistry.isLargeArena(m.kitName));
        }

        MatchTracker.stopTracking();

        // Send the result marker to the guest and then to the host.
        class_3222 guestPlayer = server.method_19466(new class_11560(m.p1.method_7334())) ? m.p2 : m.p1;
        class_3222 hostPlayer  = server.method_19466(new class_11560(m.p1.method_7334())) ? m.p1 : m.p2;

        // The host is whichever of p1 and p2 the server identifies as host, and the guest is the
        // other. The guest is routed first, then the host, whose marker also carries
        // [MCPVPR-DELETE] unless the match is Face Off or uses an injected kit.
        String result = matchKitName(m) + "|" + winnerName + "|" + loserName
                + "|" + winnerScore + "|" + loserScore;
        if (!guestPlayer.method_14239()) {
            class_5250 guestMsg = class_2561.method_43470("Match complete! GG!")
                .method_27692(class_124.field_1075)
                .method_10852(class_2561.method_43470("\n\nRouting...").method_27692(class_124.field_1080))
                .method_10852(class_2561.method_43470(" [MCPVPR-RESULT] " + result).method_27692(class_124.field_1074));
            guestPlayer.field_13987.method_52396(guestMsg);
        }
        String hostTag = " [MCPVPR-RESULT] " + result + ((m.faceOff || injectedKits.stream().anyMatch(k -> k.equalsIgnoreCase(m.kitName))) ? "" : " [MCPVPR-DELETE]");
        class_5250 hostMsg = class_2561.method_43470("Match complete! GG!")
            .method_27692(class_124.field_1075)
            .method_10852(class_2561.method_43470("\n\nRouting...").method_27692(class_124.field_1080))
            .method_10852(class_2561.method_43470(hostTag).method_27692(class_124.field_1074));
        hostPlayer.field_13987.method_52396(hostMsg);
    }

    // ── Arena size helpers ────────────────────────────────────────────────

    /** Arena radius per kit. */
    private static int arenaRadius(String kit) {
        // Half-size of the shell built by buildArenaShell; its height above the highest surface
        // comes from arenaHeight.
        if (kit.equalsIgnoreCase("Spear")) return 70;
        if (kit.equalsIgnoreCase("Mace"))  return 60;
        return 50;
    }

    /** Arena height per kit. */
    private static int arenaHeight(String kit) {
        // Also the wall height and roof level for hit-delay kits in fillArenaWalls, e.g. 80 for
        // Mace.
        if (kit.equalsIgnoreCase("Mace")) return 80;
        if (kit.equalsIgnoreCase("Spear")) return 60;
        return 40;
    }

    /** Wall distance from the arena centre per kit.
     *  Shared by the entity sweep, wall building and wall removal. */
    private static int arenaHalfWidth(String kit) {
        // Sword and Pot reach the last line and get 39. Snapshots elsewhere cover this value plus
        // 2.
        if (kit.equalsIgnoreCase("Spear")) return 55;   // 70 - 15
        if (kit.equalsIgnoreCase("Mace"))  return 45;   // 60 - 15
        if (kit.equalsIgnoreCase("Crystal") || kit.equalsIgnoreCase("UHC") || kit.equalsIgnoreCase("Cart")) {
            return 35; // 50 - 15
        }
        return WIDE_ARENA_KITS.contains(kit.toLowerCase()) ? 49 : 39;
    }

    // ── Arena Builders ────────────────────────────────────────────────────

    public static void buildArenaForKit(class_3218 world, int centerX, int centerZ, String kit) {
        // Public entry that builds a shell with the kit's radius and height and discards the
        // returned heights.
        buildArenaShell(world, centerX, centerZ, arenaRadius(kit), arenaHeight(kit));
    }

    /** Returns {@code int[]{floorY, highestSurfaceY}}.
     * Builds a barrier-walled box around the scanned terrain. */
    private static int[] buildArenaShell(class_3218 world, int cx, int cz, int radius, int height) {
        // ── Step 1: Scan terrain surface across the whole square ──────────────
        int lowestSurface = Integer.MAX_VALUE;
        // The surface is sampled every 8 blocks across the square, so narrow dips or peaks between
        // samples are missed. Radius 50 samples x at cx-50, cx-42, … up to cx+46.
        int highestSurface = Integer.MIN_VALUE;
        int checkRadius = radius;

        for (int x = cx - checkRadius; x <= cx + checkRadius; x += 8) {
            for (int z = cz - checkRadius; z <= cz + checkRadius; z += 8) {
                int surface = world.method_8624(class_2902.class_2903.field_13203, x, z);
                lowestSurface  = Math.min(lowestSurface,  surface);
                highestSurface = Math.max(highestSurface, surface);
            }
        }

        // The floor of the arena box is 5 blocks below the lowest terrain spot
        int floorY = lowestSurface - 5;
        // The ceiling is the highest surface point plus the configured height
        int ceilingY = highestSurface + height;

        // Example with lowest surface 62, highest 70 and height 40: the floor is at 57 with a
        // barrier layer at 56, the ceiling at 110, and clearing runs from 56 up to 102.
        class_2680 AIR     = class_2246.field_10124.method_9564();
        class_2680 DIRT    = class_2246.field_10566.method_9564();
        class_2680 BARRIER = class_2246.field_10499.method_9564();

        class_2338.class_2339 pos = new class_2338.class_2339();

        // ── Step 2: Clear the inner volume ───────────────────────────────────
        // From 6 blocks below the lowest terrain spot up to 32 blocks above the highest:
        // plants and replaceable blocks become air, waterlogged solid blocks become dirt.
        for (int x = cx - radius; x <= cx + radius; x++) {
            for (int z = cz - radius; z <= cz + radius; z++) {
                for (int y = lowestSurface - 6; y <= highestSurface + 32; y++) {
                    pos.method_10103(x, y, z);
                    class_2680 existing = world.method_8320(pos);
                    // In the cleared volume, leaves, logs, flowers and replaceable blocks become
                    // air. Other non-air blocks stay, except those holding fluid, which become
                    // dirt. Flag 2 on each set sends the change to clients.
                    if (!existing.method_26215()) {
                        boolean isLeaves = existing.method_26164(class_3481.field_15503);
                        boolean isLog    = existing.method_26164(class_3481.field_15475);
                        boolean isFlower = existing.method_26164(class_3481.field_20339);
                        boolean isSolid  = !existing.method_45474() || existing.method_26215();

                        if (!isLeaves && !isLog && !isFlower && isSolid) {
                            if (!existing.method_26227().method_15769()) {
                                world.method_8652(pos, DIRT, 2);
                            }
                        } else {
                            world.method_8652(pos, AIR, 2);
                        }
                    }
                }
            }
        }

        // ── Step 3: Build the box panels ────────────────────────────────────

        // Floor panel with a barrier layer underneath
        class_2680 FLOOR = class_2246.field_10445.method_9564();
        // The floor uses the block buildKitArena calls COBBLESTONE, over the whole square, with
        // barriers one block below.
        for (int x = cx - radius; x <= cx + radius; x++) {
            for (int z = cz - radius; z <= cz + radius; z++) {
                world.method_8652(pos.method_10103(x, floorY, z), FLOOR, 2);
                world.method_8652(pos.method_10103(x, floorY - 1, z), BARRIER, 2);
            }
        }

        // Ceiling panel — barrier
        for (int x = cx - radius; x <= cx + radius; x++) {
            for (int z = cz - radius; z <= cz + radius; z++) {
                world.method_8652(pos.method_10103(x, ceilingY, z), BARRIER, 2);
            }
        }

        // Wall panels – 4 barrier side walls
        for (int y = floorY; y <= ceilingY; y++) {
            // North/South Walls (z-axis facing)
            for (int x = cx - radius; x <= cx + radius; x++) {
                // Walls run from floor to ceiling along the square's edges; the corner columns are
                // written by both loops.
                world.method_8652(pos.method_10103(x, y, cz - radius), BARRIER, 2); // North bounds
                world.method_8652(pos.method_10103(x, y, cz + radius), BARRIER, 2); // South bounds
            }
            // East/West Walls (x-axis facing)
            for (int z = cz - radius; z <= cz + radius; z++) {
                world.method_8652(pos.method_10103(cx - radius, y, z), BARRIER, 2); // West bounds
                world.method_8652(pos.method_10103(cx + radius, y, z), BARRIER, 2); // East bounds
            }
        }

        return new int[]{floorY, highestSurface};
    }

    /** Returns the top solid surface at (x, z) so spawns sit on the floor. */
    private static double surfaceHeight(class_3218 world, int x, int z) {
        // Starts at the heightmap value and walks down while the block below is air or barrier,
        // stopping one above the world bottom. The result is one above the first other block, so
        // with stone at 69 under air and a barrier roof, it returns 70.
        int y = world.method_8624(class_2902.class_2903.field_13203, x, z);
        class_2338.class_2339 pos = new class_2338.class_2339(x, y - 1, z);
        while (y > world.method_31607() + 1) {
            class_2680 state = world.method_8320(pos);
            if (state.method_26215() || state.method_27852(class_2246.field_10499)) {
                y--;
                pos.method_33098(y - 1);
            } else break;
        }
        return y;
    }

    /** Ends a friendly (no-ELO) match — aborts the API match instead of posting a result. */
    private static void endFriendlyMatch(Match m, MinecraftServer server) {
        // Stops the recorder, with empty names when winner or loser is unset, then aborts the
        // backend match instead of posting. Both players are routed with [MCPVPR-RETURN] markers.
        if (m.recorder != null) {
            String winName = m.roundWinner != null ? m.roundWinner.method_7334().name() : "";
            String loseName = m.roundLoser != null ? m.roundLoser.method_7334().name() : "";
            int winSc = (m.roundWinner == m.p1) ? m.p1Score : m.p2Score;
            int lossSc = (m.roundWinner == m.p1) ? m.p2Score : m.p1Score;
            m.recorder.stop(winName, loseName, winSc, lossSc);
        }

        PingEqualizer.removeClientDelay();
        removeArenaWalls(server.method_30002(), m);
        restoreArena(server.method_30002(), m);
        if (!m.faceOff && !m.excludedMode
                && !injectedKits.stream().anyMatch(k -> k.equalsIgnoreCase(m.kitName))) {
            ArenaLoader.pasteArena(server.method_30002(), ArenaRegistry.isLargeArena(m.kitName));
        }

        MatchTracker.stopTracking();
        APIClient.abortMatch();
        // Send the return marker to the guest and then to the host.
        class_3222 guestPlayer = server.method_19466(new class_11560(m.p1.method_7334())) ? m.p2 : m.p1;
        class_3222 hostPlayer  = server.method_19466(new class_11560(m.p1.method_7334())) ? m.p1 : m.p2;
        String kitName = matchKitName(m);
        if (!guestPlayer.method_14239()) {
            class_5250 guestMsg = class_2561.method_43470("Friendly match complete — GG!")
                .method_27692(class_124.field_1075)
                .method_10852(class_2561.method_43470("\n\nNo ELO changes. Routing...").method_27692(class_124.field_1080))
                .method_10852(class_2561.method_43470(" [MCPVPR-RETURN] " + kitName).method_27692(class_124.field_1074));
            guestPlayer.field_13987.method_52396(guestMsg);
        }
        String retCmd = " [MCPVPR-RETURN] " + kitName + ((m.faceOff || injectedKits.stream().anyMatch(k -> k.equalsIgnoreCase(m.kitName))) ? "" : " [MCPVPR-DELETE]");
        class_5250 hostMsg = class_2561.method_43470("Friendly match complete — GG!")
            .method_27692(class_124.field_1075)
            .method_10852(class_2561.method_43470("\n\nNo ELO changes. Routing...").method_27692(class_124.field_1080))
            .method_10852(class_2561.method_43470(retCmd).method_27692(class_124.field_1074));
        hostPlayer.field_13987.method_52396(hostMsg);
    }

    /** Builds the barrier walls around the arena for wall-eligible kits. */
    private static void buildArenaWalls(class_3218 world, Match m) {
        // Excluded matches have the shell instead, and kits outside WALLED_KITS get no walls.
        // removeArenaWalls applies the same two tests, so both agree on which matches have walls.
        if(m.excludedMode) return;
        if (!WALLED_KITS.contains(m.kitName.toLowerCase())) return;
        fillArenaWalls(world, m, true);
    }

    private static void restoreArena(class_3218 world, Match m) {
        // Sweep leftover entities, then restore the snapshot terrain if any.
        cleanupRoundEntities(world, m);
        // Runs on every teardown and between Face Off rounds. The snapshot is cleared after one
        // restore, so a second call only sweeps entities.
        if (m.terrainSnapshot == null) return;
        int restored = m.terrainSnapshot.restore(world);
        m.terrainSnapshot = null;
        if (restored > 0) {
            System.out.println("[MCPVPR] FaceOff arena regenerated (" + restored + " blocks restored)");
        }
    }

    private static void removeArenaWalls(class_3218 world, Match m) {
        if(m.excludedMode) return;
        if (!WALLED_KITS.contains(m.kitName.toLowerCase())) return;
        fillArenaWalls(world, m, false);
    }

    /**
     * z offsets for team members by list index; see teleportTeam.
     */
    private static final int[] SPAWN_OFFSETS = {0, 3, -3};

    /** Shared wall builder for both building and removal.
     *  When build=true  → places barrier walls into air/replaceable blocks.
     *  When build=false → replaces barrier walls back to air. */
    private static void fillArenaWalls(class_3218 world, Match m, boolean build) {
        // Walls form a square around the midpoint of the two spawns. Spawns at x 100.5 and 170.5
        // centre on floor(135.5) = 135, and Sword's half-width 39 puts the walls at x 96 and 174.
        int cx = (int) Math.floor((m.arena.minX + m.arena.maxX) / 2.0);
        int cz = (int) Math.floor((m.arena.minZ + m.arena.maxZ) / 2.0);

        // Walls start at the p1 spawn height.
        int surfaceY = (int) m.arena.minY;

        int hw     = arenaHalfWidth(m.kitName);
        // Hit-delay kits get walls as tall as arenaHeight plus a roof at the top; other kits get
        // 20-block walls and no roof. Sword with spawn y 64 has walls up to y 84.
        boolean isEnclosed = isHitDelayKit(m.kitName);
        int wallHeight = isEnclosed ? arenaHeight(m.kitName) : 20;

        int wallMinY = surfaceY;
        int wallMaxY = surfaceY + wallHeight;

        class_2680 WALL =
            class_2246.field_10499.method_9564();
        class_2680 AIR =
            class_2246.field_10124.method_9564();
            class_2680 state = build ? WALL : AIR;

        for (int x = cx - hw; x <= cx + hw; x++) {
            setWallColumn(world, x, cz - hw, wallMinY, wallMaxY, state, build);
            setWallColumn(world, x, cz + hw, wallMinY, wallMaxY, state, build);
        }
        // The z loop skips the two corner rows the x loop already covered.
        for (int z = cz - hw + 1; z <= cz + hw - 1; z++) {
            setWallColumn(world, cx - hw, z, wallMinY, wallMaxY, state, build);
            setWallColumn(world, cx + hw, z, wallMinY, wallMaxY, state, build);
        }

        if (isEnclosed) {
            // Barrier roof at the top of the walls for enclosed arenas
            for (int x = cx - hw; x <= cx + hw; x++) {
                for (int z = cz - hw; z <= cz + hw; z++) {
                    setWallBlock(world, x, wallMaxY, z, state, build);
                }
            }
        }
    }

    /**
     * Fills one vertical wall column from 12 blocks below minY up to maxY.
     * When building (build=true), the column instead starts just above the first
     * solid block found scanning down from minY + 3 to minY - 12.
     */
    private static void setWallColumn(class_3218 world, int x, int z,
                                      int minY, int maxY,
                                      class_2680 state, boolean build) {
        // Removal always clears from minY - 12, the lowest point building could have started.
        // Building starts one above the first solid block found scanning down from minY + 3, so
        // with minY 64 and grass at 63 the column starts at 64.
        int effectiveMinY = minY - 12;
        if (build) {
            class_2338.class_2339 pos = new class_2338.class_2339();
            // Scan from 3 blocks above floor to 12 blocks below floor
            for (int y = minY + 3; y >= minY - 12; y--) {
                class_2680 existing = world.method_8320(pos.method_10103(x, y, z));
                // Stop on solid terrain; barrier and replaceable blocks are skipped.
                if (!existing.method_26215() &&
                    !existing.method_27852(class_2246.field_10499) && // not barrier
                    !existing.method_45474()) {                                      // not replaceable
                    effectiveMinY = y + 1;
                    break;
                }
            }
        }
        for (int y = effectiveMinY; y <= maxY; y++) {
            setWallBlock(world, x, y, z, state, build);
        }
    }

    /**
     * Places one wall block.
     * When build=true  → places {@code state} (barrier) only into air or replaceable blocks.
     * When build=false → removes barrier back to air.
     */
    private static void setWallBlock(class_3218 world, int x, int y, int z,
                                     class_2680 state, boolean build) {
        // Building writes only into air or replaceable blocks and never overwrites terrain.
        // Removal turns any barrier in these positions back to air, whether or not building placed
        // it.
        class_2338 p = new class_2338(x, y, z);
        class_2680 current = world.method_8320(p);
        if (build) {
            if (current.method_26215() || current.method_45474()) {
                world.method_8652(p, state, 2);
            }

        } else {
            if (current.method_27852(class_2246.field_10499))
                world.method_8652(p, state, 2);
        }
    }

    private static void clearSpawnPlatform(class_3222 player, class_3218 world) {
        // The slot and wait timer are dropped even without a world. The cage is cleared as its
        // centre, its roof and all eight neighbours at both side levels, which covers the four
        // side barriers queuePlayer placed.
        Integer slot = arenaSlots.remove(player.method_5667());
        queueWaitTicks.remove(player.method_5667());
        if (slot == null || world == null) return;
        int offsetX = slot * 5;
        class_2338 basePos = new class_2338(offsetX, 199, 0);
        
        // Remove the full barrier cage
        class_2680 air = class_2246.field_10124.method_9564();
        world.method_8501(basePos, air);
        world.method_8501(basePos.method_10069(0, 3, 0), air);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (dx == 0 && dz == 0) continue;
                world.method_8501(basePos.method_10069(dx, 1, dz), air);
                world.method_8501(basePos.method_10069(dx, 2, dz), air);
            }
        }
    }

    // Crystal arena build function
    private static void buildCrystalArena(class_3218 world, int x, int z, int floorY) {
        buildKitArena(world, x, z, floorY, "Crystal");
    }

    /**
     * Fills the ground below the arena with dirt and stone layers (only into
     * air, replaceable or fluid blocks) with a barrier layer at the bottom.
     * Crystal and Cart use a deeper, wider fill.
     */
    private static void buildKitArena(class_3218 world, int centerX, int centerZ, int floorY, String kit) {
        // The ground fill starts two blocks below the arena floor and works downward;
        // setIfNotSolid keeps existing solid terrain.
        int fillTopY = (floorY - 2);
        
        class_2680 DIRT = class_2246.field_10566.method_9564();
        class_2680 STONE = class_2246.field_10340.method_9564();
        class_2680 COBBLESTONE = class_2246.field_10445.method_9564();
        class_2680 BARRIER = class_2246.field_10499.method_9564();
        
        class_2338.class_2339 pos = new class_2338.class_2339();
        
        if (kit.equalsIgnoreCase("Crystal") || kit.equalsIgnoreCase("Cart")) {
            // Crystal and Cart example with floorY 100, over a 101×101 square: old barriers from y
            // 98 down to 87 become air, dirt fills 98 to 92, stone fills 91 to 61, and a barrier
            // layer goes at 60.
            int hw = 50; int dirtDepth = 7;
            int clearDepth = 11; int stoneDepth = 31;
            for (int x = centerX - hw; x <= centerX + hw; x++) {
                for (int z = centerZ - hw; z <= centerZ + hw; z++) {
                    for (int y = fillTopY; y >= fillTopY - clearDepth; y--) {
                        class_2680 block = world.method_8320(pos.method_10103(x, y, z));
                        if (block.method_27852(class_2246.field_10499)) world.method_8652(pos, class_2246.field_10124.method_9564(), 2);
                    }
                    for (int y = 0; y < dirtDepth; y++) setIfNotSolid(world, pos.method_10103(x, fillTopY - y, z), DIRT);
                    for (int y = dirtDepth; y < (dirtDepth + stoneDepth); y++) setIfNotSolid(world, pos.method_10103(x, fillTopY - y, z), STONE);
                    world.method_8652(pos.method_10103(x, fillTopY - (dirtDepth + stoneDepth), z), BARRIER, 2);
                }
            }
        } else {
            int hw = arenaHalfWidth(kit);
            // Remove old barrier in the 9 layers below, then fill dirt, stone, cobblestone and a barrier base.
            for (int x = centerX - hw; x <= centerX + hw; x++) {
                for (int z = centerZ - hw; z <= centerZ + hw; z++) {
                    for (int y = fillTopY; y >= fillTopY - 8; y--) {
                        if (world.method_8320(pos.method_10103(x, y, z)).method_27852(class_2246.field_10499))
                            world.method_8652(pos, class_2246.field_10124.method_9564(), 2);
                    }
                    for (int y = 0; y < 3; y++) setIfNotSolid(world, pos.method_10103(x, fillTopY - y, z), DIRT);
                    for (int y = 3; y < 8; y++) setIfNotSolid(world, pos.method_10103(x, fillTopY - y, z), STONE);
                    setIfNotSolid(world, pos.method_10103(x, fillTopY - 8, z), COBBLESTONE);
                    world.method_8652(pos.method_10103(x, fillTopY - 9, z), BARRIER, 2);
                }
            }
        }
    }

    /**
     * Fills only one-block air gaps directly below a solid block at floorY - 1, over a (2·hw + 1)²
     * square; hw 45 covers 91×91 columns. Deeper holes are left as they are.
     */
    private static void buildPlatform(class_3218 world, int cx, int cz, int floorY, int hw) {
        class_2680 STONE = class_2246.field_10340.method_9564();
        class_2338.class_2339 supportPos = new class_2338.class_2339();
        class_2338.class_2339 fillPos = new class_2338.class_2339();
        for (int x = cx - hw; x <= cx + hw; x++) {
            for (int z = cz - hw; z <= cz + hw; z++) {
                // Fill air under a solid block just below floor level with stone
                supportPos.method_10103(x, floorY - 1, z);
                fillPos.method_10103(x, floorY - 2, z);
                if (world.method_8320(supportPos).method_26212(world, supportPos) && world.method_8320(fillPos).method_26215()) {
                    world.method_8652(fillPos, STONE, 2);
                }
            }
        }
    }

    /** Sets the block only where the current one is air, replaceable or holds fluid. */
    private static void setIfNotSolid(class_3218 world, class_2338 pos, class_2680 state) {
        // Blocks holding fluid count as not solid here, so fluids under the arena are replaced
        // too.
        class_2680 existing = world.method_8320(pos);
        if (existing.method_26215() || existing.method_45474() || !existing.method_26227().method_15769()) world.method_8652(pos, state, 2);
    }

    // ── Send a player back to the router with a reason ────────────────────
    private static void sendReturnMessage(class_3222 player, String reason, String kitName) {
        // The reason comes first, then a routing line, then a [MCPVPR-RETURN] marker with the kit
        // name, sent through the player's connection.
        class_5250 msg = class_2561.method_43470(reason)
                .method_27692(class_124.field_1075)
                .method_10852(class_2561.method_43470("\n\nRouting...").method_27692(class_124.field_1080))
                .method_10852(class_2561.method_43470(" [MCPVPR-RETURN] " + kitName).method_27692(class_124.field_1074));
        player.field_13987.method_52396(msg);
    }

    /**
     * Per-match state, changed only by the outer class's static methods. In a 1v1, p1 and p2 are
     * the duelists. In team matches they are the first member of each team, team1 and team2 hold
     * everyone, and p1Score and p2Score are the team scores.
     */
    public static class Match {
        public class_3222 p1, p2;
        public int p1Score = 0, p2Score = 0;
        /**
         * Countdown ticks left; startRound resets it to 100, five seconds.
         */
        public int roundTicks    = 100;
        public int elapsedTicks  = 0;
        public boolean fighting  = false;
        public boolean finished  = false;
        /**
         * Ticks tickMatches waits after finished is set before teardown; 100 is about five
         * seconds.
         */
        public int finishDelay   = 100;
        /**
         * Set when the match is decided; endRankedMatch and endTeamMatch read them to build
         * results.
         */
        public class_3222 roundWinner = null;
        public class_3222 roundLoser  = null;
        public Arena arena;
        public String kitName;
        public SidebarScoreboard sidebar;
        public boolean p2p = false; // hosted peer-to-peer match
        /**
         * True for hosted matches on UNRANKED_KITS: the shell stands in for arena walls, and no
         * arena is re-pasted at the end.
         */
        public boolean excludedMode = false;
        public MatchRecorder recorder = null; // per-match recorder (null if it could not start)
        public class_3222 host = null;      // set for p2p matches
        public class_3222 guest = null;     // p2p guest
        public PingEqualizer.DelayHandler delayHandler = null; // delay handler for ping equalisation
        public boolean friendly = false; // friendly (no ELO) match, read from MatchTracker at match start
        public boolean disconnectWin = false; // win awarded because the opponent disconnected
        // Party/team match fields (all default to inactive for normal 1v1 duels)
        public boolean teamMatch = false;
        public String  label     = null;
        public final List<class_3222> team1 = new ArrayList<>();
        public final List<class_3222> team2 = new ArrayList<>();
        /**
         * UUIDs knocked out of the current round in team matches; startRound clears it.
         */
        public final Set<java.util.UUID> eliminated = new HashSet<>();
        // Face Off: ban phase, pick phase, then the picked kits are played in order.
        public boolean faceOff = false;
        // Win-condition stats captured at declareWinner.
        public float  hpPercent        = 0f;
        /**
         * Count of class_1802.field_8288 items on the winner for Crystal, Mace, Spear and SMP; -1
         * otherwise.
         */
        public int    itemStatA        = -1;
        public float  maceDurabilityPct = -1f; // avg armour durability % at win (Mace/Spear)
        public int    netheritePotions  = -1;  // healing pots left in inventory
        /**
         * SMP counts class_1802.field_8287 items and Cart counts class_1802.field_8069 items, in
         * both cases including those inside containers.
         */
        public int    smpItemCount      = -1;
        public int    cartItemCount     = -1;
        public BlockSnapshot terrainSnapshot = null; // terrain snapshot for restore
        public int faceOffPhase = 0; // 0=battle, 1=banning, 2=picking (sent as payload)
        public boolean suddenDeath = false; // one round decides the match
        // Only the first identical pick plays the kit twice; afterwards it is sudden death.
        public boolean allowPickRetry = true;
        public String ban1, ban2, pick1, pick2;  // current ban/pick phase locks (null until chosen)
        public final Set<String> bannedKits = new HashSet<>(); // banned for the whole match
        public final Set<String> pickedKits = new HashSet<>(); // picked kits, excluded from later picks
        public final ArrayDeque<String> roundQueue = new ArrayDeque<>(); // kits for upcoming rounds

        public Match(class_3222 p1, class_3222 p2, Arena arena, String kitName) {
            this.p1 = p1; this.p2 = p2; this.arena = arena; this.kitName = kitName;
        }
    }

    /**
     * A per-match sidebar kept on its own scoreboard object and shown only to the two players
     * through packets, so nothing is registered on the server's scoreboard.
     */
    public static class SidebarScoreboard {
        private final String objectiveName;
        private final class_269 scoreboard;
        private final class_266 objective;
        private final class_3222 host;
        private final class_3222 guest;
        private Map<String, Integer> lines = new HashMap<>();

        public SidebarScoreboard(class_3222 host, class_3222 guest, String objectiveName) {
            this.host = host;
            this.guest = guest;
            this.objectiveName = objectiveName;
            this.scoreboard = new class_269();

            this.objective = new class_266(
                scoreboard,
                objectiveName,
                class_274.field_1468,
                class_2561.method_43470("Duels").method_27695(new class_124[]{class_124.field_1065, class_124.field_1067}),
                class_274.class_275.field_1472,
                true,
                null
            );

            // Creates the objective on the clients with mode 0 and places it in the sidebar slot;
            // hideSidebar later sends mode 1 for the same objective.
            this.sendToPlayers(new class_2751(this.objective, 0));
            this.sendToPlayers(new class_2736(class_8646.field_45157, this.objective));
        }

        /**
         * Sends a score reset for each line that vanished and an update only for lines that are
         * new or moved to another row, then keeps a copy of the map for the next diff. Lines are
         * keyed by text, so "14s" becoming "13s" is one removal plus one addition.
         */
        public void updateLines(Map<String, Integer> newLines) {
            // Remove old lines that are no longer present
            for (String oldLine : lines.keySet()) {
                if (!newLines.containsKey(oldLine)) {
                    this.sendToPlayers(new class_9006(oldLine, objectiveName));
                }
            }

            // Add or update new lines
            for (var entry : newLines.entrySet()) {
                String line = entry.getKey();
                int score = entry.getValue();

                // lines.get(line) unboxes to int for the comparison, so equal scores compare by
                // value.
                if (!lines.containsKey(line) || lines.get(line) != score) {
                    this.sendToPlayers(new class_2757(
                        line,
                        objectiveName,
                        score,
                        Optional.empty(),
                        Optional.empty()
                    ));
                }
            }

            this.lines = new HashMap<>(newLines);
        }

        public void hideSidebar() {
            this.sendToPlayers(new class_2751(this.objective, 1));
        }

        /**
         * Disconnected players are skipped, so the sidebar can keep running after either player
         * leaves.
         */
        private void sendToPlayers(class_2596<?> packet) {
            if (!host.method_14239()) {
                host.field_13987.method_14364(packet);
            }
            if (!guest.method_14239()) {
                guest.field_13987.method_14364(packet);
            }
        }
    }
}
