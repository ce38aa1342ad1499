/*
 * Flags a player whose yaw jumped at least 100 degrees since the last recorded yaw and whose look
 * then lands within 8 degrees of a target's mid-height. recordYaw must store a baseline before
 * checkAimSnap can return anything but false, and checkAimSnap never updates that baseline itself.
 * Flags count consecutive qualifying hits in a per-UUID map, and any hit that fails either test
 * clears the count.
 */
package anticheat;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3532;

public class AimSnapCheck {

    private static final float SNAP_YAW_THRESHOLD = 100f;
    /**
     * Cosine of 8 degrees, about 0.990; a larger dot product means a smaller angle to the target.
     */
    private static final double AIM_ERROR_COS_LIMIT = Math.cos(Math.toRadians(8.0));
    private static final int FLAG_LIMIT = 5;

    private static final Map<UUID, Float> lastYaw = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> flagCounts = new ConcurrentHashMap<>();

    public static void recordYaw(class_3222 player) {
        lastYaw.put(player.method_5667(), player.method_36454());
    }

    public static boolean checkAimSnap(class_3222 attacker, class_1297 target) {
        UUID uuid = attacker.method_5667();
        Float prevYaw = lastYaw.get(uuid);
        if (prevYaw == null) return false;

        // Example: a baseline of 10 and a current yaw of 150 give 140, which passes the 100-degree
        // threshold.
        float yawDelta = Math.abs(class_3532.method_15393(attacker.method_36454() - prevYaw));
        if (yawDelta < SNAP_YAW_THRESHOLD) {
            flagCounts.remove(uuid);
            return false;
        }

        class_243 look = attacker.method_5828(1f);
        class_243 targetCenter = new class_243(target.method_23317(), target.method_23318() + target.method_17682() * 0.5, target.method_23321());
        class_243 toTarget = targetCenter.method_1020(attacker.method_33571()).method_1029();
        double cos = look.method_1026(toTarget);

        // Only snaps that end within 8 degrees of the target's center count.
        if (cos < AIM_ERROR_COS_LIMIT) {
            flagCounts.remove(uuid);
            return false;
        }

        // The fifth consecutive flag returns true and clears both the count and the stored yaw
        // through reset.
        int flags = flagCounts.merge(uuid, 1, Integer::sum);
        System.out.printf("[MCPVPR|AntiCheat] AimSnap flag #%d on %s — yawΔ=%.1f° aimErr=%.1f°%n",
                flags, attacker.method_5477().getString(), yawDelta, Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cos)))));

        if (flags >= FLAG_LIMIT) {
            reset(uuid);
            return true;
        }
        return false;
    }

    public static void reset(UUID uuid) {
        lastYaw.remove(uuid);
        flagCounts.remove(uuid);
    }
}
