/*
 * Flags an attacker whose hit distance exceeds their reach plus a fixed tolerance, counting
 * consecutive out-of-range hits per player UUID in a concurrent map. An in-range hit resets the
 * count, and the third consecutive flag clears it and returns true so the caller can act.
 */
package anticheat;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_12392;
import net.minecraft.class_1297;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_9334;

public class ReachDetector {

    private static final float TOLERANCE        = 1.5f;
    private static final int   FLAGS_TO_ACTION  = 3;    

    private static final Map<UUID, Integer> suspicionStreak = new ConcurrentHashMap<>();

    public static boolean checkReach(class_3222 attacker, class_1297 target) {
        float maxReach = getMaxReach(attacker);

        double maxAllowed = maxReach + TOLERANCE;
        double distSq = attacker.method_5858(target);

        // Squared distances are compared, so no square root is needed; with reach 3.0, maxAllowed
        // is 4.5 and the limit 20.25, so a hit at 5 blocks (25) flags.
        if (distSq <= maxAllowed * maxAllowed) {
            suspicionStreak.remove(attacker.method_5667());
            return false;
        }

        int streak = suspicionStreak.merge(attacker.method_5667(), 1, Integer::sum);
        System.out.printf(
            "[MCPVPR|AntiCheat] Reach flag #%d on %s — dist=%.2f maxAllowed=%.2f%n",
            streak, attacker.method_5477().getString(), Math.sqrt(distSq), maxAllowed
        );

        // Clearing here means another action needs three fresh flags.
        if (streak >= FLAGS_TO_ACTION) {
            clearFlags(attacker.method_5667());
            return true;
        }
        return false;
    }

    private static float getMaxReach(class_3222 player) {
        // A component on the main-hand item overrides the attribute and contributes the sum of its
        // two values.
        class_12392 comp = player.method_6047().method_58694(class_9334.field_64680);
        if (comp != null) {
            return comp.comp_5261() + comp.comp_5262();
        }

        return (float) player.method_45325(class_5134.field_47759);
    }

    public static void clearFlags(UUID uuid) {
        suspicionStreak.remove(uuid);
    }
}
