/*
 * Draws a flying web net as a flat radial web facing its direction of travel, with a cone of
 * strands trailing behind it. extractRenderState copies the net's heading as yaw and pitch in
 * degrees, a 0 to 1 spread taken from the net's age, and its entity id as a seed. submit reads
 * only that state. It turns the pose to the heading, grows the web radius and the cone length with
 * spread, and passes both shapes to WebNetGeometry in one translucent custom-geometry submission.
 */
package org.drabedex.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.drabedex.power.web.WebNetEntity;

public class WebNetEntityRenderer extends EntityRenderer<WebNetEntity, WebNetRenderState> {

    private static final float RADIUS = 1.6f;

    private static final float START_RADIUS = 0.35f;

    private static final float SPREAD_TICKS = 5f;

    private static final float CONE_LENGTH = 2.4f;

    private static final float ALPHA = 0.9f;

    public WebNetEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public WebNetRenderState createRenderState() {
        return new WebNetRenderState();
    }

    @Override
    public void extractRenderState(WebNetEntity net, WebNetRenderState state, float tickProgress) {
        super.extractRenderState(net, state, tickProgress);
        Vec3 heading = net.travelDirection();
        // atan2(x, z) measures yaw from +Z toward +X, so a heading of (1, 0, 0) gives 90 degrees.
        state.travelYaw = (float) (Mth.atan2(heading.x, heading.z) * 180d / Math.PI);
        state.travelPitch = (float) (Math.asin(Mth.clamp(heading.y, -1d, 1d)) * 180d / Math.PI);
        // Opens from 0 to 1 over the first few ticks of flight
        state.spread = Mth.clamp((net.tickCount + tickProgress) / SPREAD_TICKS, 0f, 1f);
        // Seeding with the entity id keeps each net's ragged spoke lengths the same from frame to
        // frame.
        state.seed = net.getId();
    }

    @Override
    public void submit(WebNetRenderState state, PoseStack matrices, SubmitNodeCollector collector, CameraRenderState cameraState) {
        matrices.pushPose();
        matrices.mulPose(Axis.YP.rotationDegrees(state.travelYaw));
        // A positive X rotation tips +Z downward, so pitch is negated to make an upward heading
        // tilt the web's +Z normal up.
        matrices.mulPose(Axis.XP.rotationDegrees(-state.travelPitch));
        // At spread 0 the radius is 0.35 and the cone length is 0. At spread 0.5, reached 2.5
        // ticks into flight, the radius is 0.975 and the cone length is 1.2.
        float radius = Mth.lerp(state.spread, START_RADIUS, RADIUS);
        float cone = CONE_LENGTH * state.spread;
        int light = state.lightCoords;
        collector.submitCustomGeometry(matrices,
                RenderTypes.entityTranslucent(WebNetGeometry.TEXTURE),
                (entry, buffer) -> {
                    WebNetGeometry.web(entry, buffer, light, radius, ALPHA, state.seed);
                    // This skips the cone only while it is still nearly zero length, right at the
                    // start of flight.
                    if (cone > 0.01f) {
                        WebNetGeometry.cone(entry, buffer, light, radius, cone, ALPHA * 0.7f, state.seed);
                    }
                });
        matrices.popPose();
        // Calling super after popPose lets the base renderer's own submissions use the unrotated
        // pose.
        super.submit(state, matrices, collector, cameraState);
    }
}
