package org.drabedex.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3222;

/**
 * Detects autoclicker left-click spam.
 *
 * Strategy:
 *   Rolling 1-second window of timestamps per player. If the number of attacks
 *   in the last second > MAX_ATTACKS_PER_SECOND, flag suspicion.
 *   FLAGS_TO_ACTION consecutive suspicious windows trigger action.
 */
public class CpsRateDetector {

    private static final int  MAX_ATTACKS_PER_SECOND = 22;
    private static final long WINDOW_MS              = 1_000L;
    private static final int  FLAGS_TO_ACTION        = 3;

    // Per-player: list of attack timestamps within the rolling window
    private static final Map<UUID, List<Long>> attackTimes    = new ConcurrentHashMap<>();

    // Consecutive suspicious windows per player
    private static final Map<UUID, Integer>    suspicionStreak = new ConcurrentHashMap<>();

    /**
     * Records one attack by the player.
     *
     * @return true if the hit should be suppressed (confirmed cheater)
     */
    public static boolean recordAttack(class_3222 attacker) {
        UUID id      = attacker.method_5667();
        long now     = System.currentTimeMillis();

        List<Long> times = attackTimes.computeIfAbsent(id, k -> new ArrayList<>());
        times.add(now);
        // Remove timestamps older than the window
        times.removeIf(t -> now - t > WINDOW_MS);

        // Up to 22 hits in the window pass. The 23rd and each later hit within one second extends
        // the streak; three in a row return true.
        if (times.size() <= MAX_ATTACKS_PER_SECOND) {
            suspicionStreak.remove(id);
            return false;
        }

        int s = suspicionStreak.merge(id, 1, Integer::sum);
        System.out.printf(
                "[MCPVPR|AntiCheat] CPS flag #%d on %s — %d hits in last 1s%n",
                s, attacker.method_5477().getString(), times.size());

        if (s >= FLAGS_TO_ACTION) {
            clearPlayer(id);
            return true;
        }
        return false;
    }

    public static void clearPlayer(UUID uuid) {
        // Drops the timestamps as well as the streak, so the next attack starts a fresh window.
        attackTimes.remove(uuid);
        suspicionStreak.remove(uuid);
    }
}
