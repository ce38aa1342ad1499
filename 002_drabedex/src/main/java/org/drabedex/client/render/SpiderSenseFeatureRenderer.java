/*
 * Adds a layer to the player avatar that draws spider-sense fans in third person, only for an
 * avatar whose HeroWornRenderState reports it as self; first person is left to SpiderSenseHud.
 * Each warning gives one fan of five gold strokes. The fan is turned by the bearing from the
 * client player's eye to the source, measured against the body yaw. Its alpha is the warning's
 * first ticks entry over 12, capped at 0.9. Stroke shapes come from SpiderSenseSquiggle, seeded by
 * source id and stroke index and kept moving by its wall-clock phase.
 */
package org.drabedex.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.drabedex.client.power.SpiderSenseClient;

/** Draws the local player's spider-sense in third person as a fan of wavy strokes per threat, turned towards it, with alpha taken from the warning's ticks. */
public class SpiderSenseFeatureRenderer extends RenderLayer<AvatarRenderState, PlayerModel> {
    private static final int STROKES = 5;
    /**
     * Angle between the outermost strokes; with 5 strokes they sit at -27.5, -13.75, 0, 13.75 and
     * 27.5 degrees.
     */
    private static final float FAN_SPREAD = 55f;
    /**
     * Distance moved along each stroke's own negative Y before it is drawn, so the strokes start
     * this far out from the fan centre.
     */
    private static final float RADIUS = 0.42f;
    private static final float LENGTH = 0.34f;
    /**
     * Passed to ribbon as the half-thickness, so the ribbon is up to 0.044 wide.
     */
    private static final float THICKNESS = 0.022f;
    private static final float HEAD_HEIGHT = 1.62f;
    /** Height of the fan's centre; the fan is offset by its difference to HEAD_HEIGHT. */
    private static final float ORIGIN_HEIGHT = 1.501f;
    /**
     * The ticks value at which alpha reaches its cap; for example, 6 gives 6/12 × 0.9 = 0.45.
     */
    private static final float FADE_TICKS = 12f;

    public SpiderSenseFeatureRenderer(RenderLayerParent<AvatarRenderState, PlayerModel> renderer) { super(renderer); }

    @Override public void submit(PoseStack matrices, SubmitNodeCollector collector, int light, AvatarRenderState state, float limbAngle, float limbDistance) {
        var client = Minecraft.getInstance();
        // Nothing is drawn without a client player or warnings, or for an invisible avatar.
        if (client.player == null || state.isInvisible || SpiderSenseClient.warnings().isEmpty()) return;
        if (client.options.getCameraType().isFirstPerson() || !(state instanceof HeroWornRenderState hero) || !hero.hero$isSelf()) return;

        // A plain white texture on an emissive translucent type, so only the vertex colour and
        // alpha show.
        RenderType layer = RenderTypes.entityTranslucentEmissive(Identifier.withDefaultNamespace("textures/misc/white.png"));
        float bodyYaw = state.bodyRot;
        // The eye is read from the live client player, not from the render state, so no partial
        // tick is applied.
        Vec3 eye = client.player.getEyePosition();

        for (var warning : SpiderSenseClient.warnings()) {
            float bearing = bearingTo(eye, warning.source(), bodyYaw);
            float alpha = Math.min(warning.ticks()[0] / FADE_TICKS, 1f) * 0.9f;
            // The source's entity id seeds the strokes, so one threat's fan keeps the same shape
            // from frame to frame.
            fan(matrices, collector, layer, light, bearing, alpha, warning.source().getId());
        }
    }

    /** Bearing of the threat from the player's eye, relative to the body yaw. */
    private static float bearingTo(Vec3 eye, Entity source, float bodyYaw) {
        Vec3 to = source.position().subtract(eye);
        // A source on +X gives atan2(1, 0) = 90, so worldYaw is -90; with a body yaw of 0 the
        // bearing is -90.
        float worldYaw = (float) -Math.toDegrees(Math.atan2(to.x, to.z));
        // Wrapped to the -180 to 180 range, so a difference of 350 becomes -10.
        return Mth.wrapDegrees(worldYaw - bodyYaw);
    }

    private static void fan(PoseStack matrices, SubmitNodeCollector collector, RenderType layer, int light, float bearing, float alpha, int sourceId) {
        matrices.pushPose();
        // Moves the fan down by 1.62 - 1.501 = 0.119.
        matrices.translate(0, ORIGIN_HEIGHT - HEAD_HEIGHT, 0);
        for (int stroke = 0; stroke < STROKES; stroke++) {
            // Spreads the strokes evenly from -0.5 to 0.5 of FAN_SPREAD; stroke 0 gets -27.5
            // degrees.
            float spread = ((float) stroke / (STROKES - 1) - 0.5f) * FAN_SPREAD;
            matrices.pushPose();
            // The bearing is applied about Y first, then each stroke tilts about Z within that
            // turned plane.
            matrices.mulPose(Axis.YP.rotationDegrees(-bearing));
            matrices.mulPose(Axis.ZP.rotationDegrees(spread));
            matrices.translate(0, -RADIUS, 0);
            // Seven times the source id plus the stroke index gives the five strokes of one source
            // distinct seeds.
            int strokeSeed = sourceId * 7 + stroke;
            collector.submitCustomGeometry(matrices, layer, (pose, buffer) -> stroke(pose, buffer, light, alpha, strokeSeed));
            matrices.popPose();
        }
        matrices.popPose();
    }

    /** Each stroke is its own seed-jittered ribbon with a travelling wave, drawn as a strip of quads. */
    private static void stroke(PoseStack.Pose pose, VertexConsumer buffer, int light, float alpha, int seed) {
        float[] x = new float[SpiderSenseSquiggle.VERTICES];
        float[] y = new float[SpiderSenseSquiggle.VERTICES];
        // Fills x and y with left and right edge pairs, the left edge at even indices and the
        // right edge at odd ones.
        SpiderSenseSquiggle.ribbon(seed, SpiderSenseSquiggle.phase(), LENGTH, THICKNESS, x, y);
        // POINTS - 1 segments: 24 points give 23 quads.
        for (int s = 0; s < SpiderSenseSquiggle.POINTS - 1; s++) {
            int a = s * 2, b = (s + 1) * 2;
            vertex(pose, buffer, light, alpha, x[a], y[a]);
            vertex(pose, buffer, light, alpha, x[b], y[b]);
            // The order left a, left b, right b, right a walks each quad around its edge.
            vertex(pose, buffer, light, alpha, x[b + 1], y[b + 1]);
            vertex(pose, buffer, light, alpha, x[a + 1], y[a + 1]);
        }
    }

    private static void vertex(PoseStack.Pose pose, VertexConsumer buffer, int light, float alpha, float x, float y) {
        // A fixed gold colour with the fan's alpha; the centre UV samples the white texture, and
        // the normal faces +Z of the pose.
        buffer.addVertex(pose, x, y, 0).setColor(0.91f, 0.69f, 0.16f, alpha)
                .setUv(0.5f, 0.5f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, 0, 0, 1);
    }
}
