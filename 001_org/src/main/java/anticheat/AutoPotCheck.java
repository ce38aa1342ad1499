/*
 * Counts a player's potion throws in a sliding one-second window and reports repeated bursts. Each
 * call logs one throw; more than five throws still inside the window is a flag, three consecutive
 * flagged throws return true and clear the player's state, and any throw within the limit clears
 * the flag count.
 */
package anticheat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3222;

public class AutoPotCheck {

    // Rolling 1-second window of throw times per player; more than MAX_THROWS
    // throws inside the window counts as a flag.
    private static final int MAX_THROWS = 5;
    private static final long WINDOW_MS = 1_000L;
    private static final int FLAG_LIMIT = 3;

    private static final Map<UUID, List<Long>> throwTimes = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> flagCounts = new ConcurrentHashMap<>();

    public static boolean checkAutoPot(class_3222 player) {
        UUID uuid = player.method_5667();
        long now = System.currentTimeMillis();
        List<Long> times = throwTimes.computeIfAbsent(uuid, k -> new ArrayList<>());

        times.add(now);
        // Timestamps exactly 1000 ms old are kept; only older ones drop, so the sixth throw within
        // that span flags.
        times.removeIf(t -> now - t > WINDOW_MS);

        if (times.size() <= MAX_THROWS) {
            flagCounts.remove(uuid);
            return false;
        }

        int flags = flagCounts.merge(uuid, 1, Integer::sum);
        System.out.printf("[MCPVPR|AntiCheat] AutoPot flag #%d on %s — %d throws in last 1s%n",
                flags, player.method_5477().getString(), times.size());

        if (flags >= FLAG_LIMIT) {
            reset(uuid);
            return true;
        }
        return false;
    }

    public static void reset(UUID uuid) {
        throwTimes.remove(uuid);
        flagCounts.remove(uuid);
    }
}
