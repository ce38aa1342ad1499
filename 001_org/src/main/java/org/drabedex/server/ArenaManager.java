/*
 * Holds fixed arena coordinates for duels and turns a kit name plus an arena id into a centre and
 * two spawn positions. A case-insensitive kit match picks the large or small arena table and
 * places the players 10 or 5 blocks either side of the centre on x. A separate list of two-point
 * definitions with facing yaws is sampled at random, and block-breaking kits are kept off its
 * first entry. All state is static and built once at class load.
 */
package org.drabedex.server;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.class_2338;

public class ArenaManager {
    public static class Arena {
        public final int cx, cy, cz;
        public Arena(int cx, int cy, int cz) { this.cx = cx; this.cy = cy; this.cz = cz; }
    }

    /** Defines a 1v1 arena template — two spawn points with orientation. */
    public static class P2PArenaDef {
        public final double p1x, p1y, p1z;
        public final float yaw1;  
        public final double p2x, p2y, p2z;
        public final float yaw2;  

        public P2PArenaDef(double p1x, double p1y, double p1z, float yaw1,
                           double p2x, double p2y, double p2z, float yaw2) {
            this.p1x = p1x; this.p1y = p1y; this.p1z = p1z; this.yaw1 = yaw1;
            this.p2x = p2x; this.p2y = p2y; this.p2z = p2z; this.yaw2 = yaw2;
        }
    }

    /**
     * Each entry puts the two players 28 blocks apart on x with yaws of -90 and 90, so they face
     * each other.
     */
    private static final List<P2PArenaDef> INJECTED_P2P_ARENAS = Arrays.asList(
            new P2PArenaDef(24.5, 3, -1068.5,  -90f,  52.5, 3, -1068.5,  90f),   
            new P2PArenaDef(19.5, 0, -786.5,   -90f,  47.5, 0, -786.5,   90f),   
            new P2PArenaDef(247.5, -8, -802.5, -90f,  275.5, -8, -802.5, 90f)    
    );
    private static final Random RANDOM = new Random();
    private static final int RED_SAND_ARENA_INDEX = 0;

    /** Kits where blocks need to be broken or placed. */
    private static boolean isBlockInteractiveKit(String kit) {
        // A null kit counts as non-interactive, so it falls through to the unrestricted pick.
        return kit != null && (kit.equalsIgnoreCase("Crystal")
                || kit.equalsIgnoreCase("Cart")
                || kit.equalsIgnoreCase("UHC")
                || kit.equalsIgnoreCase("DiamondSMP"));
    }

    /** Returns a random injected arena out of all of them. */
    public static P2PArenaDef getRandomInjectedArena() {
        return INJECTED_P2P_ARENAS.get(RANDOM.nextInt(INJECTED_P2P_ARENAS.size()));
    }

    /** Returns a kit-aware random arena: block-kits never get index 0. */
    public static P2PArenaDef getRandomInjectedArena(String kit) {
        if (isBlockInteractiveKit(kit)) {
            // Offset by 1 so we never pick index 0
            int idx = RANDOM.nextInt(INJECTED_P2P_ARENAS.size() - 1);
            if (idx >= 0) idx++; // shift past index 0
            return INJECTED_P2P_ARENAS.get(idx);
        }
        return getRandomInjectedArena();
    }

    private static final Map<Integer, Arena> LARGE_ARENAS = new HashMap<>();
    private static final Map<Integer, Arena> SMALL_ARENAS = new HashMap<>();
    private static final Arena P2P_ARENA = new Arena(0, -60, 0);

    static {
        LARGE_ARENAS.put(1, new Arena(8, 6, 7));
        LARGE_ARENAS.put(2, new Arena(31, -54, -956));
        LARGE_ARENAS.put(3, new Arena(121, 5, -1952));
        LARGE_ARENAS.put(4, new Arena(609, 129, -2189));
        LARGE_ARENAS.put(5, new Arena(413, -24, -2670));
        LARGE_ARENAS.put(6, new Arena(139, 2, -3139));
        LARGE_ARENAS.put(7, new Arena(131, -31, -2388));
        LARGE_ARENAS.put(8, new Arena(-581, 48, -2643));
        LARGE_ARENAS.put(9, new Arena(-625, 53, -3418));
        LARGE_ARENAS.put(10, new Arena(-1213, 52, -3647));

        SMALL_ARENAS.put(1, new Arena(-605, 0, -29));
    }

    /**
     * Unlike isBlockInteractiveKit, this calls equalsIgnoreCase on kit directly, so a null kit
     * throws NullPointerException here and in every spawn or centre method below.
     */
    public static boolean isLargeArenaKit(String kit) {
        return kit.equalsIgnoreCase("Crystal") || kit.equalsIgnoreCase("SMP") ||
                kit.equalsIgnoreCase("Mace") || kit.equalsIgnoreCase("DiamondSMP") ||
                kit.equalsIgnoreCase("Cart");
    }

    public static Arena getP2PArenaCenter() {
        return P2P_ARENA;
    }

    /**
     * Uses the fixed centre (0, -60, 0): a large kit spawns at (-10, -60, 0), any other kit at
     * (-5, -60, 0).
     */
    public static class_2338 getP2PPlayer1Spawn(String kit) {
        int xOffset = isLargeArenaKit(kit) ? -10 : -5;
        return new class_2338(P2P_ARENA.cx + xOffset, P2P_ARENA.cy, P2P_ARENA.cz);
    }

    public static class_2338 getP2PPlayer2Spawn(String kit) {
        int xOffset = isLargeArenaKit(kit) ? 10 : 5;
        return new class_2338(P2P_ARENA.cx + xOffset, P2P_ARENA.cy, P2P_ARENA.cz);
    }

    public static Arena getArenaCenter(String kit, int arenaId) {
        if (isLargeArenaKit(kit)) {
            // An id missing from the table returns arena 1; the small table holds only id 1, so
            // every small-kit id resolves to (-605, 0, -29).
            return LARGE_ARENAS.getOrDefault(arenaId, LARGE_ARENAS.get(1));
        } else {
            return SMALL_ARENAS.getOrDefault(arenaId, SMALL_ARENAS.get(1));
        }
    }

    /**
     * Example: kit "Mace" with arena 2 centres on (31, -54, -956), so player 1 spawns at (21, -54,
     * -956) and player 2 at (41, -54, -956).
     */
    public static class_2338 getPlayer1Spawn(String kit, int arenaId) {
        Arena arena = getArenaCenter(kit, arenaId);
        int xOffset = isLargeArenaKit(kit) ? -10 : -5; 
        return new class_2338(arena.cx + xOffset, arena.cy, arena.cz);
    }

    public static class_2338 getPlayer2Spawn(String kit, int arenaId) {
        Arena arena = getArenaCenter(kit, arenaId);
        int xOffset = isLargeArenaKit(kit) ? 10 : 5; 
        return new class_2338(arena.cx + xOffset, arena.cy, arena.cz);
    }

    public static int getMaxLargeArenas() { return LARGE_ARENAS.size(); }
    public static int getMaxSmallArenas() { return SMALL_ARENAS.size(); }
}
