package anticheat;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_3222;

/**
 * Flags hits on a target the attacker is not looking at: the angle between the look direction and
 * the target's centre is wider than MAX_ANGLE_DEG. Four such hits in a row return true and clear
 * the player's state; a hit in view breaks the streak.
 */
public class KillAuraDetector {

    private static final double MAX_ANGLE_DEG = 75.0;
    /**
     * Compared against a dot product of unit vectors, so a cosine below cos(75°) ≈ 0.259 means the
     * target is outside the cone.
     */
    private static final double VIEW_COS_LIMIT = Math.cos(Math.toRadians(MAX_ANGLE_DEG));
    private static final int FLAG_LIMIT = 4;

    private static final Map<UUID, Integer> flagCounts = new ConcurrentHashMap<>();

    public static boolean checkKillAuraHit(class_3222 attacker, class_1297 target) {
        UUID uuid = attacker.method_5667();

        class_243 look = attacker.method_5828(1f);
        class_243 targetCenter = new class_243(target.method_23317(), target.method_23318() + target.method_17682() * 0.5, target.method_23321());
        // Normalised so that its dot product with the look vector gives the cosine of the angle
        // between them.
        class_243 toTarget = targetCenter.method_1020(attacker.method_33571()).method_1029();
        double cos = look.method_1026(toTarget);

        if (cos >= VIEW_COS_LIMIT) {
            flagCounts.remove(uuid);
            return false;
        }

        // Counts persist per player until an in-view hit or clearFlags, so the four hits may be
        // spread over any length of time.
        int flags = flagCounts.merge(uuid, 1, Integer::sum);
        // The cosine is clamped to [-1, 1] before acos because rounding can push it just outside
        // that range, and acos would then log NaN.
        System.out.printf("[MCPVPR|AntiCheat] KillAura flag #%d on %s — hit %.1f° off view%n",
                flags, attacker.method_5477().getString(), Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cos)))));

        if (flags >= FLAG_LIMIT) {
            clearFlags(uuid);
            return true;
        }
        return false;
    }

    public static void clearFlags(UUID uuid) {
        flagCounts.remove(uuid);
    }
}
