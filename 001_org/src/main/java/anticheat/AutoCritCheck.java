package anticheat;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2338;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3726;

/**
 * Flags hits made with a nonzero fall distance while a collision shape lies directly beneath the
 * feet. Five consecutive flags return true.
 */
public class AutoCritCheck {

    // Fall distance below which a hit is not checked.
    private static final float MIN_FALL_DISTANCE = 0.5f;

    // Probe 0.05 blocks below the player's feet.
    private static final double GROUND_PROBE_OFFSET = 0.05;

    private static final int FLAG_LIMIT = 5;

    private static final Map<UUID, Integer> flagCounts = new ConcurrentHashMap<>();

    /**
     * Returns true once the player has been flagged FLAG_LIMIT times for hitting
     * with a fall distance while standing on solid ground.
     */
    public static boolean checkAutoCrit(class_3222 attacker) {
        if (attacker.field_6017 < MIN_FALL_DISTANCE) {
            flagCounts.remove(attacker.method_5667());
            return false;
        }

        // Extra verification: check if the player is actually near solid ground.
        // If they're mid-air the fall distance is real. If they're on the ground
        // but have a high fall distance, it's a client-side fabrication.
        if (attacker.method_51469() instanceof class_3218 serverWorld) {
            class_2338 groundPos = new class_2338(
                (int) Math.floor(attacker.method_23317()),
                (int) Math.floor(attacker.method_23318() - GROUND_PROBE_OFFSET),
                (int) Math.floor(attacker.method_23321())
            );
            class_2680 blockBelow = serverWorld.method_8320(groundPos);
            // Uses the collision shape, so blocks without collision, such as grass, count as air.
            class_265 shapeBelow = blockBelow.method_26194(serverWorld, groundPos, class_3726.method_16194());

            if (shapeBelow.method_1110()) {
                // Nothing solid below: the player is really in the air.
                flagCounts.remove(attacker.method_5667());
                return false;
            }
        } else {
            // Outside a server world the check cannot probe blocks, so the hit passes without
            // changing the streak.
            return false;
        }

        UUID uuid = attacker.method_5667();
        int flags = flagCounts.merge(uuid, 1, Integer::sum);
        System.out.printf("[MCPVPR|AntiCheat] AutoCrit flag #%d on %s — fallDist=%.2f on solid ground%n",
                flags, attacker.method_5477().getString(), attacker.field_6017);

        if (flags >= FLAG_LIMIT) {
            reset(uuid);
            return true;
        }
        return false;
    }

    public static void reset(UUID uuid) {
        flagCounts.remove(uuid);
    }
}
