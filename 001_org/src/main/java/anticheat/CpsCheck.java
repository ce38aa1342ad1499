/*
 * Counts a player's hits in a sliding one-second window: a hit that leaves more than 22 timestamps
 * in the window is a flag, three consecutive flagged hits return true and clear the player's
 * state, and a hit within the limit clears the flag count.
 */
package anticheat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3222;

public class CpsCheck {

    private static final int MAX_CLICKS = 22;
    private static final long WINDOW_MS = 1_000L;
    private static final int FLAG_LIMIT = 3;

    private static final Map<UUID, List<Long>> clickTimes = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> flagCounts = new ConcurrentHashMap<>();

    public static boolean checkCps(class_3222 attacker) {
        UUID uuid = attacker.method_5667();
        long now = System.currentTimeMillis();
        List<Long> times = clickTimes.computeIfAbsent(uuid, k -> new ArrayList<>());

        times.add(now);
        // Example: the 23rd hit within 1000 ms is the first to flag; timestamps exactly 1000 ms
        // old still count.
        times.removeIf(t -> now - t > WINDOW_MS);

        if (times.size() <= MAX_CLICKS) {
            flagCounts.remove(uuid);
            return false;
        }

        int flags = flagCounts.merge(uuid, 1, Integer::sum);
        System.out.printf("[MCPVPR|AntiCheat] CPS flag #%d on %s — %d hits in last 1s%n",
                flags, attacker.method_5477().getString(), times.size());

        if (flags >= FLAG_LIMIT) {
            reset(uuid);
            return true;
        }
        return false;
    }

    public static void reset(UUID uuid) {
        clickTimes.remove(uuid);
        flagCounts.remove(uuid);
    }
}
