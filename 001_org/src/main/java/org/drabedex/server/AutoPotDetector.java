package org.drabedex.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3222;

/**
 * Detects auto-potion throwing — i.e., when a player throws potions faster
 * than MAX_THROWS_PER_SECOND.
 *
 * Detection:
 *   Track the timestamp of every potion throw per player.
 *   If more than MAX_THROWS_PER_SECOND throws fall into the rolling WINDOW_MS
 *   window, suspicion is recorded; FLAGS_TO_ACTION consecutive suspicious
 *   throws flag the player.
 */
public class AutoPotDetector {

    // Maximum allowed throw rate per second.
    private static final int MAX_THROWS_PER_SECOND = 5;
    private static final long WINDOW_MS            = 1000L;

    // How many throws must exceed the limit before flagging
    private static final int FLAGS_TO_ACTION = 3;

    // Per-player: list of recent throw timestamps (ms)
    private static final Map<UUID, List<Long>> throwTimes    = new ConcurrentHashMap<>();

    // Consecutive suspicious windows per player
    private static final Map<UUID, Integer>    suspicionStreak = new ConcurrentHashMap<>();

    /**
     * @param thrower The player throwing the potion
     * @return true if this throw should be cancelled (confirmed auto-pot)
     */
    public static boolean recordThrow(class_3222 thrower) {
        UUID id = thrower.method_5667();
        long  now = System.currentTimeMillis();

        List<Long> times = throwTimes.computeIfAbsent(id, k -> new ArrayList<>());
        times.add(now);
        // Entries older than WINDOW_MS are pruned after adding, so the list never holds more than
        // one window of throws. A throw exactly 1000 ms old still counts.
        times.removeIf(t -> now - t > WINDOW_MS);

        // Six or more throws within one second are suspicious; each further fast throw extends the
        // streak, while any slower throw resets it.
        if (times.size() <= MAX_THROWS_PER_SECOND) {
            suspicionStreak.remove(id);
            return false;
        }

        int s = suspicionStreak.merge(id, 1, Integer::sum);
        System.out.printf(
                "[MCPVPR|AntiCheat] AutoPot flag #%d on %s — %d throws in last 1s%n",
                s, thrower.method_5477().getString(), times.size());

        if (s >= FLAGS_TO_ACTION) {
            // Clearing drops the timestamps too, so detection restarts from an empty window.
            clearPlayer(id);
            return true;
        }
        return false;
    }

    public static void clearPlayer(UUID uuid) {
        throwTimes.remove(uuid);
        suspicionStreak.remove(uuid);
    }
}
