package org.drabedex.client.render;

import net.minecraft.util.Mth;

/** Generates the wobbly lines the spider-sense is drawn with, from a per-stroke seed and a clock-driven phase so the strokes keep moving. */
public final class SpiderSenseSquiggle {
    /** Points along a stroke's centreline. */
    public static final int POINTS = 24;
    /** Each point becomes a left/right edge pair, so a stroke is a ribbon. */
    public static final int VERTICES = POINTS * 2;

    /** How many waves run the length of one stroke. */
    private static final float WAVES = 2.6f;
    /** How far the wave throws the centreline, as a fraction of the stroke's length. */
    private static final float AMPLITUDE = 0.22f;

    /** Length of one wave cycle, milliseconds. */
    private static final long PERIOD_MS = 1100L;

    private SpiderSenseSquiggle() {}

    /** 0-1, looping, from wall-clock time. */
    public static float phase() {
        // The phase wraps every 1100 ms and follows wall time, not ticks. For example, 2750 ms
        // gives 550 / 1100 = 0.5.
        return (System.currentTimeMillis() % PERIOD_MS) / (float) PERIOD_MS;
    }

    /** Fills the two arrays (VERTICES long) with one stroke starting at the origin. Points run base to tip; x is sideways and the stroke runs along negative y. */
    public static void ribbon(int seed, float phase, float length, float halfThickness, float[] outX, float[] outY) {
        for (int i = 0; i < POINTS; i++) {
            // t runs from 0 at the base to 1 at the tip. POINTS must exceed 1.
            float t = i / (float) (POINTS - 1);
            /** Sideways offset of this point, tapering to nothing at the base. */
            float offset = offset(t, seed, phase) * length;
            /** Widest in the middle, half as wide at both ends. */
            float halfWidth = halfThickness * thickness(t);
            float[] across = perpendicular(t, seed, phase, length);
            outX[i * 2] = offset - across[0] * halfWidth;
            // The base sits at y 0 and the tip at -length.
            outY[i * 2] = -t * length - across[1] * halfWidth;
            outX[i * 2 + 1] = offset + across[0] * halfWidth;
            outY[i * 2 + 1] = -t * length + across[1] * halfWidth;
        }
    }

    /** Unit vector across the stroke at a point, perpendicular to the local direction of the centreline. */
    private static float[] perpendicular(float t, int seed, float phase, float length) {
        // The step is half a point spacing, 0.5 / 23 ≈ 0.022, clamped at the ends to a one-sided
        // difference.
        float step = 0.5f / (POINTS - 1);
        float prev = Math.max(0, t - step), next = Math.min(1, t + step);
        float dx = (offset(next, seed, phase) - offset(prev, seed, phase)) * length;
        float dy = -(next - prev) * length;
        float mag = Mth.sqrt(dx * dx + dy * dy);
        // Since next exceeds prev, this fallback is reached only when length is near zero.
        if (mag < 1e-6f) return new float[] {1, 0};
        // The local direction (dx, dy) is turned a quarter turn to lie across the stroke.
        return new float[] {-dy / mag, dx / mag};
    }

    /** The sideways offset of a point along the centreline, as a fraction of the stroke's length - the wave, seeded per stroke and driven by the phase, tapering to nothing at the base. */
    public static float offset(float t, int seed, float phase) {
        float taper = t;
        // seed × 1.7 shifts each stroke's wave. At the tip the throw reaches ±0.22 of the length.
        return Mth.sin((t * WAVES + phase + seed * 1.7f) * Mth.TWO_PI) * AMPLITUDE * taper;
    }

    /** The stroke's relative width at a point along it: full in the middle, half at the ends. */
    public static float thickness(float t) {
        // t of 0.5 gives 1, and t of 0 or 1 gives 0.5.
        return 0.5f + 0.5f * Mth.sin(t * Mth.PI);
    }
}
