package org.drabedex.client.render;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.drabedex.client.power.SpiderSenseClient;

/** Draws the player's spider-sense on the HUD in first person as a fan of wavy strokes around the screen centre, one fan per threat, pointing towards it. */
public final class SpiderSenseHud {
    private static final int STROKES = 5;
    /** How wide the fan spreads, degrees. */
    private static final float FAN_SPREAD = 46f;
    /** Distance from the centre to where the strokes start, as a fraction of the screen height. */
    private static final float RADIUS = 0.26f;
    /** Stroke length, as a fraction of the screen height. */
    private static final float LENGTH = 0.075f;
    private static final float THICKNESS = 3f;
    private static final int COLOUR = 0xFFE8B12A;
    private static final float FADE_TICKS = 12f;

    private SpiderSenseHud() {}

    public static void render(GuiGraphicsExtractor context, DeltaTracker tracker) {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null || SpiderSenseClient.warnings().isEmpty()) return;
        // Third person is drawn by the feature renderer, so the HUD draws only in first person.
        if (!client.options.getCameraType().isFirstPerson()) return;

        int width = context.guiWidth();
        int height = context.guiHeight();
        // In first person the camera looks along the player's yaw.
        float cameraYaw = client.player.getYRot();
        Vec3 eye = client.player.getEyePosition();

        for (var warning : SpiderSenseClient.warnings()) {
            float bearing = bearingTo(eye, warning.source(), cameraYaw);
            // Unlike the third-person fan, the HUD fan reaches full opacity, at 12 ticks.
            float alpha = Math.min(warning.ticks()[0] / FADE_TICKS, 1f);
            fan(context, width, height, bearing, alpha, warning.source().getId());
        }
    }

    /** Bearing of the threat from the camera, relative to where the camera looks. */
    private static float bearingTo(Vec3 eye, Entity source, float cameraYaw) {
        Vec3 to = source.position().subtract(eye);
        float worldYaw = (float) -Math.toDegrees(Math.atan2(to.x, to.z));
        return Mth.wrapDegrees(worldYaw - cameraYaw);
    }

    private static void fan(GuiGraphicsExtractor context, int width, int height, float bearing, float alpha, int sourceId) {
        // Both sizes scale with GUI height. For example, a height of 240 gives a radius of 62.4
        // and a length of 18.
        float radius = height * RADIUS;
        float length = height * LENGTH;
        // Alpha goes into the top byte. Alpha 1 gives 255, i.e. 0xFFE8B12A.
        int colour = (Math.round(alpha * 255f) << 24) | 0xE8B12A;
        for (int stroke = 0; stroke < STROKES; stroke++) {
            // With 46° the strokes sit at -23, -11.5, 0, 11.5 and 23 degrees around the bearing.
            float spread = (((float) stroke / (STROKES - 1)) - 0.5f) * FAN_SPREAD;
            float angle = bearing + spread;
            context.pose().pushMatrix();
            context.pose().translate(width * 0.5f, height * 0.5f);
            context.pose().rotate((float) Math.toRadians(angle));
            // The ribbon runs along -y, so after rotating, each stroke points outward from the
            // centre, starting at radius.
            context.pose().translate(0, -radius);
            // Same seed formula as the third-person fan, so each threat keeps its pattern in both
            // views.
            stroke(context, length, colour, sourceId * 7 + stroke);
            context.pose().popMatrix();
        }
    }

    /** The stroke is a series of short segments laid along the ribbon's centreline, each stretched to span the gap to the next and rotated to point along it. */
    private static void stroke(GuiGraphicsExtractor context, float length, int colour, int seed) {
        float[] x = new float[SpiderSenseSquiggle.VERTICES];
        float[] y = new float[SpiderSenseSquiggle.VERTICES];
        // THICKNESS is halved because ribbon takes a half-thickness; the stroke is 3 px wide at
        // its middle.
        SpiderSenseSquiggle.ribbon(seed, SpiderSenseSquiggle.phase(), length, THICKNESS / 2, x, y);
        for (int s = 0; s < SpiderSenseSquiggle.POINTS - 1; s++) {
            int a = s * 2, b = (s + 1) * 2;
            // The midpoint of each edge pair lies on the centreline.
            float ax = (x[a] + x[a + 1]) * 0.5f, ay = (y[a] + y[a + 1]) * 0.5f;
            float bx = (x[b] + x[b + 1]) * 0.5f, by = (y[b] + y[b + 1]) * 0.5f;
            float dx = bx - ax, dy = by - ay;
            float gap = (float) Math.sqrt(dx * dx + dy * dy);
            // A zero-length gap has no direction for atan2 and would scale the fill to nothing.
            if (gap < 1e-5f) continue;
            /** The segment's thickness is the average of the ribbon's width at both ends. */
            float leftAcross = (float) Math.hypot(x[a + 1] - x[a], y[a + 1] - y[a]);
            float rightAcross = (float) Math.hypot(x[b + 1] - x[b], y[b + 1] - y[b]);
            float width = (leftAcross + rightAcross) * 0.5f;
            context.pose().pushMatrix();
            context.pose().translate(ax, ay);
            context.pose().rotate((float) Math.atan2(dy, dx));
            /** Slightly over-long so neighbouring segments overlap where the stroke bends. */
            context.pose().scale(gap * 1.05f, width);
            // Shifting by half a unit centres the 1×1 fill on the centreline across its width.
            context.pose().translate(0, -0.5f);
            context.fill(0, 0, 1, 1, colour);
            context.pose().popMatrix();
        }
    }
}
