/*
 * Writes web-shaped strand geometry into a vertex consumer in the pose's local space, with the web
 * lying in the XY plane around the origin. web draws eight straight spokes from the centre, then
 * three rings of chords that sag inward between neighbouring spokes. cone draws strands that run
 * from the rim to an apex on -Z and bulge outward on the way. Both methods lengthen each spoke by
 * WebStrands.ragged for the same seed and index, so cone strands start at the web's spoke tips
 * when the radius and seed match. rim places spoke i at i/8 of a full turn.
 */
package org.drabedex.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.resources.Identifier;

import org.joml.Vector3f;

public final class WebNetGeometry {

    public static final Identifier TEXTURE = WebStrands.TEXTURE;

    private static final int SPOKES = 8;

    private static final int RINGS = 3;

    private static final int CHORD_STEPS = 4;

    private static final float SAG = 0.18f;

    private static final float STRAND = 0.028f;

    private static final float SPOKE_STRAND = 0.042f;

    private static final float RAGGEDNESS = 0.13f;

    private static final int CONE_STRANDS = 8;

    private static final int CONE_SEGMENTS = 6;

    private static final float CONE_BELLY = 0.22f;

    private WebNetGeometry() {}

    public static void web(PoseStack.Pose entry, VertexConsumer buffer, int light,
                           float radius, float alpha, int seed) {
        // Reach is computed once per spoke so that the spokes and every ring share the same
        // lengths, and each ring chord therefore lands on its spokes.
        float[] reach = new float[SPOKES];
        for (int i = 0; i < SPOKES; i++) {
            // A ragged value of 0.5, for example, makes the spoke 6.5% longer than radius.
            reach[i] = radius * (1f + RAGGEDNESS * WebStrands.ragged(seed, i));
        }

        for (int i = 0; i < SPOKES; i++) {
            Vector3f rim = rim(i, reach[i], 1f);
            WebStrands.flat(entry, buffer, light,
                    new Vector3f(0f, 0f, 0f), rim, SPOKE_STRAND, alpha);
        }

        for (int ring = 1; ring <= RINGS; ring++) {
            // The fractions are 1/3, 2/3 and 1, so the outermost ring runs through the spoke tips.
            float fraction = ring / (float) RINGS;
            for (int i = 0; i < SPOKES; i++) {
                Vector3f from = rim(i, reach[i], fraction);
                // At i = 7 the angle of spoke i + 1 is a full turn, which matches spoke 0. The
                // reach index wraps with % SPOKES, so the last chord closes the ring onto spoke 0.
                Vector3f to = rim(i + 1, reach[(i + 1) % SPOKES], fraction);
                bowed(entry, buffer, light, from, to, alpha);
            }
        }
    }

    /**
     * Each chord is drawn as four short segments, and each segment starts where the previous one
     * ended, so the strand stays continuous.
     */
    private static void bowed(PoseStack.Pose entry, VertexConsumer buffer, int light,
                              Vector3f from, Vector3f to, float alpha) {
        Vector3f previous = from;
        for (int step = 1; step <= CHORD_STEPS; step++) {
            float t = step / (float) CHORD_STEPS;
            Vector3f point = new Vector3f(from).lerp(to, t);

            // Pull the middle of each chord toward the centre so it sags inward
            float pull = 1f - SAG * (4f * t * (1f - t));
            // 4t(1-t) is 0 at both ends and 1 at t = 0.5. The endpoints therefore stay on their
            // spokes, and the midpoint is scaled to 0.82 of its straight-line distance from the
            // web's axis. Only x and y are scaled.
            point.mul(pull, pull, 1f);
            WebStrands.flat(entry, buffer, light, previous, point, STRAND, alpha);
            previous = point;
        }
    }

    public static void cone(PoseStack.Pose entry, VertexConsumer buffer, int light,
                            float radius, float length, float alpha, int seed) {
        // The apex sits on the web's axis, length units along -Z.
        Vector3f throwPoint = new Vector3f(0f, 0f, -length);
        for (int i = 0; i < CONE_STRANDS; i++) {
            float reach = radius * (1f + RAGGEDNESS * WebStrands.ragged(seed, i));
            Vector3f rim = rim(i, reach, 1f);

            Vector3f previous = rim;
            for (int step = 1; step <= CONE_SEGMENTS; step++) {
                float t = step / (float) CONE_SEGMENTS;
                Vector3f point = new Vector3f(rim).lerp(throwPoint, t);

                // Push the middle of each strand outward so the cone bulges
                float belly = 1f + CONE_BELLY * (4f * t * (1f - t));
                // The bulge peaks at 1.22 at t = 0.5. At t = 1 the point is the apex with x and y
                // equal to 0, so scaling leaves it unchanged.
                point.mul(belly, belly, 1f);
                WebStrands.crossed(entry, buffer, light, previous, point, STRAND, alpha);
                previous = point;
            }
        }
    }

    /**
     * fraction scales the distance along the spoke. z is always 0, which keeps every rim point in
     * the web plane.
     */
    private static Vector3f rim(int spoke, float reach, float fraction) {
        double angle = spoke * (Math.PI * 2d) / SPOKES;
        return new Vector3f(
                (float) Math.cos(angle) * reach * fraction,
                (float) Math.sin(angle) * reach * fraction,
                0f);
    }
}
