/*
 * Counts presses per mouse button over the last second. recordPress appends a timestamp and
 * prunes. getCps prunes again before returning the count, so a button left idle reads zero. Each
 * queue is locked on itself during both calls.
 */
package org.drabedex.client;

import java.util.ArrayDeque;
import java.util.Deque;

/** Tracks left/right clicks-per-second over a 1 second window. */
public class ClickTracker {
    private static final Deque<Long> leftClicks = new ArrayDeque<>();
    private static final Deque<Long> rightClicks = new ArrayDeque<>();
    private static final long WINDOW_MS = 1000;
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    private static Deque<Long> queue(int button) {
        // Any value other than RIGHT selects the left queue; only recordPress rejects other
        // values.
        return button == RIGHT ? rightClicks : leftClicks;
    }

    public static void recordPress(int button) {
        if (button != LEFT && button != RIGHT) return;
        Deque<Long> q = queue(button);
        synchronized (q) {
            long now = System.currentTimeMillis();
            q.addLast(now);
            prune(q);
        }
    }

    public static int getCps(int button) {
        Deque<Long> q = queue(button);
        synchronized (q) {
            prune(q);
            return q.size();
        }
    }

    private static void prune(Deque<Long> q) {
        long cutoff = System.currentTimeMillis() - WINDOW_MS;
        // Timestamps arrive in order, so the loop stops at the first press still inside the
        // window.
        while (!q.isEmpty() && q.peekFirst() < cutoff) {
            q.removeFirst();
        }
    }
}
