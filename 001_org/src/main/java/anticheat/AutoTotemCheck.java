package anticheat;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1802;
import net.minecraft.class_3222;

public class AutoTotemCheck {

    // A totem back in the offhand within MAX_REFILL_TICKS of the recorded
    // depletion counts as a flag.
    private static final int MAX_REFILL_TICKS = 6;
    private static final int FLAG_LIMIT = 3;

    private static final Map<UUID, Integer> offhandEmptiedTick = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> flagCounts = new ConcurrentHashMap<>();

    /**
     * Records the server tick at which the player's offhand totem was used up.
     */
    public static void recordOffhandDepletion(class_3222 player, int serverTick) {
        offhandEmptiedTick.put(player.method_5667(), serverTick);
    }

    /**
     * Returns true once the player has refilled the offhand with a totem
     * impossibly fast FLAG_LIMIT times.
     */
    public static boolean checkAutoTotem(class_3222 player, int serverTick) {
        UUID uuid = player.method_5667();
        Integer emptiedTick = offhandEmptiedTick.get(uuid);

        if (emptiedTick == null) return false;

        // For example, depletion at tick 100 and a check at tick 106 gives elapsed 6, which still
        // qualifies; tick 107 does not.
        int elapsed = serverTick - emptiedTick;
        if (elapsed > MAX_REFILL_TICKS) {
            // Too late to be a totem pop — this is a normal inventory action
            offhandEmptiedTick.remove(uuid);
            return false;
        }

        // Verify the offhand actually contains a totem (not some other item arriving fast)
        if (!player.method_6079().method_31574(class_1802.field_8288)) return false;

        // The record is consumed, so one depletion can produce at most one flag.
        offhandEmptiedTick.remove(uuid);

        // Unlike the other checks, a slow refill does not clear flagCounts, so flags here persist
        // until a reset.
        int flags = flagCounts.merge(uuid, 1, Integer::sum);
        System.out.printf("[MCPVPR|AntiCheat] AutoTotem flag #%d on %s — offhand refilled in %d tick(s)%n",
                flags, player.method_5477().getString(), elapsed);

        if (flags >= FLAG_LIMIT) {
            reset(uuid);
            return true;
        }
        return false;
    }

    public static void reset(UUID uuid) {
        offhandEmptiedTick.remove(uuid);
        flagCounts.remove(uuid);
    }
}
