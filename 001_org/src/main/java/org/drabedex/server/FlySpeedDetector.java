package org.drabedex.server;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1294;
import net.minecraft.class_3222;

/**
 * Detects fly / speed hacks by tracking per-player movement deltas.
 *
 * Algorithm overview
 * ------------------
 * Each check we read how far the player moved since the previous check.
 * We penalise two separate impossibilities:
 *
 *  1. FLY — sustained upward movement for more than FLY_ASCEND_TICKS without
 *     being on the ground or fall-flying. Crystal kit is exempt.
 *
 *  2. SPEED — horizontal movement speed that exceeds the allowed maximum
 *     (higher with Speed II, higher still for the Crystal kit). Not checked
 *     while fall-flying.
 *
 * Both checks are skipped during a grace window after damage or a
 * teleport-sized movement.
 *
 * A suspicion streak of FLAGS_TO_ACTION consecutive bad ticks is required
 * before action is triggered.
 */
public class FlySpeedDetector {

    // How many consecutive ticks of upward movement before it becomes suspicious.
    private static final int  FLY_ASCEND_TICKS = 9;
    private static final int FLY_ASCEND_TICKS_MACE    = 14;   // higher limit for the Mace kit
    // Minimum upward movement per tick before counting ascent (filters sub-pixel noise)
    private static final double FLY_ASCEND_MIN_DELTA = 0.05;

    // Maximum allowed horizontal speed in blocks/tick.
    private static final double SPEED_MAX_BASE   = 0.40;
    // Limit with Speed II or higher
    private static final double SPEED_MAX_SPEED2 = 0.55;
    private static final double SPEED_MAX_CRYSTAL= 1.20;

    // Grace window after taking damage (ticks) to stop KB-spike false positives
    private static final int DAMAGE_GRACE_TICKS = 6;
    // Grace window after a teleport-sized movement
    private static final int TELEPORT_GRACE_TICKS = 4;
    private static final double TELEPORT_DELTA = 4.0; // block/tick threshold for a "teleport" event

    // Consecutive bad-tick count required to trigger action
    private static final int FLAGS_TO_ACTION = 3;

    // Per-player state
    private static final Map<UUID, Double> prevX  = new ConcurrentHashMap<>();
    private static final Map<UUID, Double> prevY  = new ConcurrentHashMap<>();
    private static final Map<UUID, Double> prevZ  = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> ascendingTicks = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> graceTicks     = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> suspicionStreak= new ConcurrentHashMap<>();

    /**
     * @return true if the player should be cancelled/reset (confirmed hack)
     */
    public static boolean checkPlayer(class_3222 player, String kit) {
        UUID id = player.method_5667();

        double curX = player.method_23317();
        double curY = player.method_23318();
        double curZ = player.method_23321();

        // put returns the previous value, so the position is always stored before any early
        // return, and the next delta is measured from this check even during grace.
        Double lastX = prevX.put(id, curX);
        Double lastY = prevY.put(id, curY);
        Double lastZ = prevZ.put(id, curZ);

        // First tick — no delta to compute
        if (lastX == null) return false;

        // --- Grace period tick-down ---
        int grace = graceTicks.getOrDefault(id, 0);
        // During grace the ascent count is reset and both checks are skipped. The streak is left
        // as it was.
        if (grace > 0) {
            graceTicks.put(id, grace - 1);
            ascendingTicks.put(id, 0);
            return false;
        }

        double dx = curX - lastX;
        double dy = curY - lastY;
        double dz = curZ - lastZ;
        double horizSpeed = Math.sqrt(dx * dx + dz * dz);

        // If the player teleported (e.g., portal / ender pearl), flush state and skip
        if (horizSpeed > TELEPORT_DELTA || Math.abs(dy) > TELEPORT_DELTA) {
            ascendingTicks.put(id, 0);
            graceTicks.put(id, TELEPORT_GRACE_TICKS);
            suspicionStreak.remove(id);
            return false;
        }

        // --- Kit/state flags ---
        boolean isMace    = kit.equalsIgnoreCase("Mace");
        boolean isCrystal = kit.equalsIgnoreCase("Crystal");
        boolean isFallFlying = player.method_6128();
        boolean isOnGround   = player.method_24828();

        // --- FLY CHECK ---
        // Crystal kit is exempt from the fly check
        boolean suspicious = false;
        String   flagReason = "";

        // Only ascent of more than 0.05 per check counts. Any level, falling, grounded, gliding,
        // climbing, in-water or levitating check resets the counter, so the ascent must be unbroken.
        boolean isClimbing   = player.method_6101();
        boolean isInWater    = player.method_5799();
        boolean isLevitating = player.method_6059(class_1294.field_5902);
        if (!isCrystal && !isOnGround && !isFallFlying && !isClimbing && !isInWater && !isLevitating
                && dy > FLY_ASCEND_MIN_DELTA) {
            int ticks = ascendingTicks.merge(id, 1, Integer::sum);
            int threshold = isMace ? FLY_ASCEND_TICKS_MACE : FLY_ASCEND_TICKS;
            // The flag fires on the check after the threshold: the 10th ascending check normally,
            // or the 15th for Mace.
            if (ticks > threshold) {
                suspicious = true;
                flagReason = "fly(" + ticks + "t ascending)";
            }
        } else {
            ascendingTicks.put(id, 0);
        }

        // --- SPEED CHECK ---
        if (!suspicious && !isFallFlying) {
            // method_5578 is zero-based, so a value of 1 or more means level II or higher.
            boolean hasSpeedII = player.method_6059(class_1294.field_5904)
                    && player.method_6112(class_1294.field_5904).method_5578() >= 1;
            // The Crystal limit takes priority even when Speed II is present.
            double maxSpeed = isCrystal ? SPEED_MAX_CRYSTAL
                    : hasSpeedII ? SPEED_MAX_SPEED2
                    : SPEED_MAX_BASE;

            if (horizSpeed > maxSpeed) {
                suspicious = true;
                flagReason = String.format("speed(%.3f>%.3f)", horizSpeed, maxSpeed);
            }
        }

        // --- Streak logic ---
        if (!suspicious) {
            suspicionStreak.remove(id);
            return false;
        }

        int s = suspicionStreak.merge(id, 1, Integer::sum);
        System.out.printf("[MCPVPR|AntiCheat] FlySpeed flag #%d on %s — %s%n", s, player.method_5477().getString(), flagReason);

        if (s >= FLAGS_TO_ACTION) {
            clearPlayer(id);
            return true;
        }
        return false;
    }

    /**
     * Called when a player takes damage; inserts a grace window to prevent
     * KB-spike false positives.
     */
    public static void onPlayerDamaged(UUID uuid) {
        // This overwrites any grace already running rather than extending it.
        graceTicks.put(uuid, DAMAGE_GRACE_TICKS);
    }

    /**
     * After a clear, the next checkPlayer call only records the position and returns false.
     */
    public static void clearPlayer(UUID uuid) {
        prevX.remove(uuid);
        prevY.remove(uuid);
        prevZ.remove(uuid);
        ascendingTicks.remove(uuid);
        graceTicks.remove(uuid);
        suspicionStreak.remove(uuid);
    }
}
