/*
 * Holds fixed arena coordinates and spawn pairs used to place arenas and players. Spawn pairs are
 * picked at random, with some modes barred from the first pair. Arena positions are looked up by
 * kit and slot: kits classed as large read a ten-entry table, all others a one-entry table, and
 * unknown slots fall back to slot 1 of that table. Left and right spawns sit on either side of an
 * arena position along X, 10 blocks away for large kits and 5 for others.
 */
package anticheat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2338;

public class ArenaRegistry {

    /**
     * Each entry pairs a start point and yaw with an end point and yaw, facing opposite ways (-90
     * and 90).
     */
    private static final java.util.List<ArenaSpawn> SPAWNS = java.util.Arrays.asList(
        new ArenaSpawn(24.5, 3.0, -1068.5, -90.0F, 52.5, 3.0, -1068.5, 90.0F),
        new ArenaSpawn(19.5, 0.0, -786.5,  -90.0F, 47.5, 0.0, -786.5,  90.0F),
        new ArenaSpawn(247.5, -8.0, -802.5, -90.0F, 275.5, -8.0, -802.5, 90.0F)
    );

    private static final java.util.Random RANDOM = new java.util.Random();

    public static ArenaSpawn randomSpawn() {
        return SPAWNS.get(RANDOM.nextInt(SPAWNS.size()));
    }

    private static final Map<Integer, ArenaPos> LARGE_ARENAS = new HashMap<>();
    private static final Map<Integer, ArenaPos> SMALL_ARENAS = new HashMap<>();
    /**
     * Anchor for the slot-independent spawn methods and for placement that does not use a slot.
     */
    private static final ArenaPos CENTER = new ArenaPos(0, -60, 0);
    private static final int DEFAULT_INDEX = 0;

    static {
        LARGE_ARENAS.put(1,  new ArenaPos(8,    6,    7));
        LARGE_ARENAS.put(2,  new ArenaPos(31,   -54,  -956));
        LARGE_ARENAS.put(3,  new ArenaPos(121,  5,    -1952));
        LARGE_ARENAS.put(4,  new ArenaPos(609,  129,  -2189));
        LARGE_ARENAS.put(5,  new ArenaPos(413,  -24,  -2670));
        LARGE_ARENAS.put(6,  new ArenaPos(139,  2,    -3139));
        LARGE_ARENAS.put(7,  new ArenaPos(131,  -31,  -2388));
        LARGE_ARENAS.put(8,  new ArenaPos(-581, 48,   -2643));
        LARGE_ARENAS.put(9,  new ArenaPos(-625, 53,   -3418));
        LARGE_ARENAS.put(10, new ArenaPos(-1213, 52,  -3647));

        SMALL_ARENAS.put(1, new ArenaPos(-605, 0, -29));
    }

    public static class ArenaPos {
        public final int posX, posY, posZ;
        public ArenaPos(int posX, int posY, int posZ) { this.posX = posX; this.posY = posY; this.posZ = posZ; }
    }

    public static class ArenaSpawn {
        public final double startX, startY, startZ; public final float startYaw;
        public final double endX, endY, endZ; public final float endYaw;
        public ArenaSpawn(double startX, double startY, double startZ, float startYaw,
                          double endX, double endY, double endZ, float endYaw) {
            this.startX = startX; this.startY = startY; this.startZ = startZ; this.startYaw = startYaw;
            this.endX = endX; this.endY = endY; this.endZ = endZ; this.endYaw = endYaw;
        }
    }

    /**
     * A null mode is not excluded, so randomSpawnFor(null) picks from all spawns.
     */
    private static boolean isExcludedMode(String mode) {
        return mode != null && (mode.equalsIgnoreCase("Crystal") || mode.equalsIgnoreCase("Cart") || mode.equalsIgnoreCase("UHC") || mode.equalsIgnoreCase("DiamondSMP"));
    }

    public static ArenaSpawn randomSpawnFor(String mode) {
        if (isExcludedMode(mode)) {
            // Picks any spawn except the first one.
            int idx = RANDOM.nextInt(SPAWNS.size() - 1);
            if (idx >= 0) idx++;
            return SPAWNS.get(idx);
        }
        return randomSpawn();
    }

    public static ArenaPos getArenaLayout(String kit, int arenaIndex) {
        if (isLargeArena(kit)) {
            // Example: small index 5 is absent, so the lookup falls back to slot 1, (-605, 0,
            // -29).
            return LARGE_ARENAS.getOrDefault(arenaIndex, LARGE_ARENAS.get(DEFAULT_INDEX + 1));
        } else {
            return SMALL_ARENAS.getOrDefault(arenaIndex, SMALL_ARENAS.get(DEFAULT_INDEX + 1));
        }
    }

    public static ArenaPos getCenter() { return CENTER; }

    /**
     * Comparison ignores case; kits such as Sword or UHC count as small.
     */
    public static boolean isLargeArena(String kit) {
        return kit.equalsIgnoreCase("Crystal") || kit.equalsIgnoreCase("SMP") ||
               kit.equalsIgnoreCase("Mace") || kit.equalsIgnoreCase("DiamondSMP") ||
               kit.equalsIgnoreCase("Cart");
    }

    public static class_2338 getLeftSpawn(String kit, int arenaIndex) {
        ArenaPos arena = getArenaLayout(kit, arenaIndex);
        // Example: a large kit at slot 2, (31, -54, -956), gives left (21, -54, -956) and right
        // (41, -54, -956).
        int xOffset = isLargeArena(kit) ? -10 : -5;
        return new class_2338(arena.posX + xOffset, arena.posY, arena.posZ);
    }

    public static class_2338 getLeftSpawnPos(String kit) {
        int xOffset = isLargeArena(kit) ? -10 : -5;
        // Uses the fixed center rather than a slot, so a small kit gives (-5, -60, 0).
        return new class_2338(CENTER.posX + xOffset, CENTER.posY, CENTER.posZ);
    }

    public static class_2338 getRightSpawn(String kit, int arenaIndex) {
        ArenaPos arena = getArenaLayout(kit, arenaIndex);
        int xOffset = isLargeArena(kit) ? 10 : 5;
        return new class_2338(arena.posX + xOffset, arena.posY, arena.posZ);
    }

    public static class_2338 getRightSpawnPos(String kit) {
        int xOffset = isLargeArena(kit) ? 10 : 5;
        return new class_2338(CENTER.posX + xOffset, CENTER.posY, CENTER.posZ);
    }

    public static int getLargeArenaCount() { return LARGE_ARENAS.size(); }
    public static int getSmallArenaCount() { return SMALL_ARENAS.size(); }
}
