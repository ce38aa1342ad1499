package org.drabedex.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Vector3f;

/** Funnel geometry for the web tornado, built from the origin upward. */
public final class WebTornadoGeometry {
    /** Strand count and segments per strand, and how the strands curl, flare and vary in
     *  thickness, reach and wander. */
    private static final int STRANDS = 56, SEGMENTS = 10;
    /**
     * FLARE below 1 widens the funnel quickly near the base and more slowly toward the lip.
     */
    private static final float TWIST = 0.85f, FLARE = 0.62f, STRAND = 0.022f, THICKNESS_VARIANCE = 0.55f, REACH_VARIANCE = 0.28f, WANDER = 0.13f;

    private WebTornadoGeometry() {
    }

    /** A swirling funnel of connected cobweb strands. */
    public static void funnel(PoseStack.Pose entry, VertexConsumer buffer, int light, float radius, float height, float a,
            int seed) {
        for (int strand = 0; strand < STRANDS; strand++) {
            strand(entry, buffer, light, radius, height, a, seed, strand);
        }
    }

    private static void strand(PoseStack.Pose entry, VertexConsumer buffer, int light, float radius, float height, float a,
            int seed, int index) {
        // Strands start evenly around the circle, each shifted by up to 0.35 radians.
        float start = index * 6.2831855f / STRANDS + WebStrands.ragged(seed, index) * 0.35f;
        // reach runs from 0.72 to 1, so some strands stop below the top.
        float reach = 1.0f - REACH_VARIANCE * Math.abs(WebStrands.ragged(seed, index + 977)); // not all reach the lip
        float thickness = STRAND * (1.0f - THICKNESS_VARIANCE * Math.abs(WebStrands.ragged(seed, index + 1861)));
        // Every strand starts at the origin, the funnel's point.
        Vector3f previous = new Vector3f(0.0f, 0.0f, 0.0f);
        for (int i = 1; i <= SEGMENTS; i++) {
            float t = (float) i / SEGMENTS * reach;
            Vector3f point = pointOn(radius, height, start, t, seed, index);
            // Fades toward the top.
            WebStrands.crossed(entry, buffer, light, previous, point, thickness, a * (1.0f - 0.45f * t));
            previous = point;
        }
    }

    /** One point along a strand, in local space. */
    private static Vector3f pointOn(float radius, float height, float start, float t, int seed, int index) {
        float spread = radius * (float) Math.pow(t, FLARE);
        double angle = start + t * TWIST * Math.PI * 2.0;
        // Wander is resampled in 64 steps over t, with a separate stream per strand.
        double wander = WANDER * spread * WebStrands.ragged(seed, index * 31 + (int) (t * 64.0f));
        return new Vector3f(
                (float) ((spread + wander) * Math.cos(angle)),
                height * t,
                (float) ((spread + wander) * Math.sin(angle)));
    }
}
