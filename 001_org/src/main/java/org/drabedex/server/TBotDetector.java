/*
 * Keeps, for each UUID from method_5667, a rolling list of attack timestamps and checks whether
 * the gaps between them are unusually even. recordAttack adds the current time, then computes the
 * mean and standard deviation of the gaps once enough exist. A spread of at most 2 ms adds to a
 * per-UUID streak and prints a log line, while a wider spread clears the streak. recordAttack
 * returns false on every path. clearPlayer removes both map entries for a UUID.
 */
package org.drabedex.server;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3222;

public class TBotDetector {

	/**
	 * The trim below keeps WINDOW + 1 timestamps, so at most 40 intervals.
	 */
	private static final int WINDOW = 40;
	private static final int MIN_SAMPLES = 35;

	private static final double SUSPICIOUS_STD_DEV_MS = 2.0;

	private static final Map<UUID, Deque<Long>> history = new ConcurrentHashMap<>();
	private static final Map<UUID, Integer> suspicionStreak = new ConcurrentHashMap<>();


	public static boolean recordAttack(class_3222 attacker) {
		UUID id        = attacker.method_5667();
		long now       = System.currentTimeMillis();
		Deque<Long> times = history.computeIfAbsent(id, k -> new ArrayDeque<>());

		times.addLast(now);
		while (times.size() > WINDOW + 1) times.pollFirst();

		// Nothing is computed until 36 timestamps exist, giving at least 35 intervals.
		if (times.size() < MIN_SAMPLES + 1) return false;

		List<Double> intervals = new ArrayList<>(times.size() - 1);
		Long prev = null;
		for (long t : times) {
			if (prev != null) intervals.add((double) (t - prev));
			prev = t;
		}

		double mean   = mean(intervals);
		double stdDev = stdDev(intervals, mean);

		// Example: gaps of 500, 502 and 498 ms give a standard deviation of about 1.63, which is
		// under 2.0, so the streak grows.
		if (stdDev > SUSPICIOUS_STD_DEV_MS) {
			suspicionStreak.remove(id); // reset streak
			return false;
		}

		// Suspiciously regular attack timing is only logged, never acted on
		int streak = suspicionStreak.merge(id, 1, Integer::sum);
		System.out.printf(
				"[MCPVPR|AntiCheat] T-bot suspect %s \u2014 stdDev=%.2fms mean=%.0fms (streak %d, log only)%n",
				attacker.method_5477().getString(), stdDev, mean, streak);
		return false;
	}

	public static void clearPlayer(UUID uuid) {
		history.remove(uuid);
		suspicionStreak.remove(uuid);
	}


	private static double mean(List<Double> v) {
		return v.stream().mapToDouble(d -> d).average().orElse(0);
	}

	private static double stdDev(List<Double> v, double mean) {
		// Divides by the count rather than count minus one, so this is the population variance.
		double var = v.stream().mapToDouble(d -> (d - mean) * (d - mean)).average().orElse(0);
		return Math.sqrt(var);
	}
}
