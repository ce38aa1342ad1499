package org.drabedex.server;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3532;

/**
 * Detects aim-snapping: the yaw changes by a large amount in a single server tick
 * AND the crosshair is within a small aim error of the attacked entity.
 *
 * Algorithm:
 *   Every tick the player's current yaw is recorded.
 *   When a player attacks, we compare their current yaw to the recorded yaw.
 *   If |yaw_delta| >= SNAP_YAW_DEG AND the dot product of their look vector against
 *   the direction to the target entity is at least AIM_DOT_MIN, it's a snap-lock.
 *
 * A suspicion streak of FLAGS_TO_ACTION consecutive snaps triggers a flag.
 */
public class AimSnapDetector {

    // Minimum yaw change in a single tick to be suspicious (degrees)
    private static final float SNAP_YAW_DEG = 100.0f;

    // The look vector must be within this dot product of the target direction
    // cos(8°) ≈ 0.99 — within 8° of perfect crosshair track
    private static final double AIM_DOT_MIN = Math.cos(Math.toRadians(8.0));

    // How many consecutive suspicious hits before flagging
    private static final int FLAGS_TO_ACTION = 5;

    // Previous-tick yaw per player
    private static final Map<UUID, Float> previousYaw = new ConcurrentHashMap<>();

    // Consecutive suspicious hits per player
    private static final Map<UUID, Integer> suspicionStreak = new ConcurrentHashMap<>();

    // ---- Records the player's current yaw ------------------

    public static void recordTick(class_3222 player) {
        // Overwritten every tick, so checkAttack compares against the yaw from the most recent
        // recordTick call only.
        previousYaw.put(player.method_5667(), player.method_36454());
    }

    // ---- Returns true once the streak reaches FLAGS_TO_ACTION ------------------------------

    public static boolean checkAttack(class_3222 attacker, class_1297 target) {
        // No recorded yaw yet (first tick, or after clearPlayer) means no delta can be measured,
        // so the attack is never flagged.
        Float prevYaw = previousYaw.get(attacker.method_5667());
        if (prevYaw == null)
            return false;

        // 1. Yaw delta sanity check
        float yawDelta = Math.abs(class_3532.method_15393(attacker.method_36454() - prevYaw));
        // Any non-snap attack breaks the streak, so FLAGS_TO_ACTION counts strictly consecutive
        // snaps.
        if (yawDelta < SNAP_YAW_DEG) {
            suspicionStreak.remove(attacker.method_5667());
            return false;
        }

        // 2. Aim accuracy check — is the crosshair close to the target?
        class_243 lookDir = attacker.method_5828(1.0f);
        class_243 toTarget = new class_243(
                target.method_23317(),
                target.method_23318() + target.method_17682() * 0.5,
                target.method_23321()).method_1020(attacker.method_33571()).method_1029();

        // Both vectors are unit length, so the dot product is the cosine of the aim error; 1.0
        // means dead centre.
        double dot = lookDir.method_1026(toTarget);
        if (dot < AIM_DOT_MIN) {
            suspicionStreak.remove(attacker.method_5667());
            return false;
        }

        // Both checks passed — snap suspicion
        int s = suspicionStreak.merge(attacker.method_5667(), 1, Integer::sum);
        // The dot is clamped to [-1, 1] before acos because rounding can push it slightly past 1
        // and acos would return NaN.
        System.out.printf(
                "[MCPVPR|AntiCheat] AimSnap flag #%d on %s — yawΔ=%.1f° aimErr=%.1f°%n",
                s, attacker.method_5477().getString(), yawDelta,
                Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, dot)))));

        if (s >= FLAGS_TO_ACTION) {
            // Clearing also drops the recorded yaw, so the next attack returns false until
            // recordTick runs again.
            clearPlayer(attacker.method_5667());
            return true;
        }
        return false;
    }

    /**
     * Removes all state for the player; safe to call for a UUID that has none.
     */
    public static void clearPlayer(UUID uuid) {
        previousYaw.remove(uuid);
        suspicionStreak.remove(uuid);
    }
}
