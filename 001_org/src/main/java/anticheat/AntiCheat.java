/*
 * Watches each player's click timing for machine-like regularity and only logs suspects.
 * checkClicks stamps the current time into a per-player rolling window, derives the gaps between
 * stamps and compares their standard deviation with a fixed bound, then bumps or clears a
 * per-player streak; reset drops both entries for one player. Both maps are static and keyed by
 * UUID, so state persists until reset is called.
 */
package anticheat;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3222;

/**
 * Lightweight anti-cheat checks for MCPVPRanked.
 */
public class AntiCheat {

    /**
     * The deque keeps WINDOW_SIZE + 1 stamps, which gives 40 intervals.
     */
    private static final int WINDOW_SIZE = 40;
    private static final int MIN_SAMPLES = 35;
    private static final double MAX_STD_DEV = 2.0;

    private static final Map<UUID, Deque<Long>> clickTimes = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> streaks = new ConcurrentHashMap<>();

    /**
     * Records a click and logs the player when the recent click intervals are
     * nearly constant. Log only: always returns false.
     */
    public static boolean checkClicks(class_3222 player) {
        UUID uuid = player.method_5667();
        long nowMs = System.currentTimeMillis();

        Deque<Long> times = clickTimes.computeIfAbsent(uuid, k -> new ArrayDeque<>());
        times.addLast(nowMs);

        while (times.size() > WINDOW_SIZE + 1) {
            times.pollFirst();
        }

        // Judging needs 36 stamps (35 intervals), so a player's first 35 clicks only fill the
        // window.
        if (times.size() < MIN_SAMPLES + 1) return false;

        List<Double> intervals = new ArrayList<>(times.size() - 1);
        Long prev = null;
        for (long t : times) {
            if (prev != null) intervals.add((double) (t - prev));
            prev = t;
        }

        double mean = mean(intervals);
        double stdDev = stdDev(intervals, mean);

        // A spread of 2 ms or less counts as suspect: gaps of 50, 51 and 49 ms have mean 50 and
        // standard deviation about 0.82.
        if (stdDev <= MAX_STD_DEV) {
            int streak = streaks.merge(uuid, 1, Integer::sum);
            System.out.printf("[MCPVPR|AntiCheat] T-bot suspect %s — stdDev=%.2fms mean=%.0fms (streak %d, log only)%n",
                    player.method_5477().getString(), stdDev, mean, streak);
        } else {
            // One irregular window breaks the streak, so the streak counts consecutive suspect
            // clicks.
            streaks.remove(uuid);
        }

        return false;
    }

    public static void reset(UUID uuid) {
        clickTimes.remove(uuid);
        streaks.remove(uuid);
    }

    private static double mean(List<Double> values) {
        return values.stream().mapToDouble(v -> v).average().orElse(0.0);
    }

    private static double stdDev(List<Double> values, double mean) {
        double variance = values.stream()
                .mapToDouble(v -> (v - mean) * (v - mean)).average().orElse(0.0);
        return Math.sqrt(variance);
    }
}
