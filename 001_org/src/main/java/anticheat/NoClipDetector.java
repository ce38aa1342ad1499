package anticheat;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Flags players whose feet and head are both inside solid blocks. Every TICKS_PER_FLAG such ticks
 * in a row make one flag; three flags in a row return true and clear the state. A tick outside
 * solid blocks breaks the streak.
 */
public class NoClipDetector {

    private static final int TICKS_PER_FLAG = 10;
    private static final int FLAG_LIMIT = 3;

    private static final Map<UUID, Integer> insideTicks = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> flagCounts = new ConcurrentHashMap<>();

    /** Intended to be called once per tick. */
    public static boolean checkNoClip(class_3222 player) {
        UUID uuid = player.method_5667();
        class_3218 world = player.method_51469();
        class_2338 feet = player.method_24515();
        class_2338 head = feet.method_10069(0, 1, 0);

        // Both the feet block and the one above must pass the test; a solid block at only one
        // height resets the streak.
        boolean inside = world.method_8320(feet).method_26212(world, feet)
                && world.method_8320(head).method_26212(world, head);
        if (!inside) {
            insideTicks.remove(uuid);
            flagCounts.remove(uuid);
            return false;
        }

        // merge starts a new UUID at 1, so the tenth inside tick in a row is the first to reach
        // TICKS_PER_FLAG.
        int ticks = insideTicks.merge(uuid, 1, Integer::sum);
        if (ticks < TICKS_PER_FLAG) return false;
        // The tick count restarts after each flag, so three flags need 30 inside ticks in a row.
        insideTicks.remove(uuid);

        int flags = flagCounts.merge(uuid, 1, Integer::sum);
        System.out.printf("[MCPVPR|AntiCheat] NoClip flag #%d on %s — inside solid blocks at %s%n",
                flags, player.method_5477().getString(), feet);

        if (flags >= FLAG_LIMIT) {
            clearFlags(uuid);
            return true;
        }
        return false;
    }

    public static void clearFlags(UUID uuid) {
        insideTicks.remove(uuid);
        flagCounts.remove(uuid);
    }
}
