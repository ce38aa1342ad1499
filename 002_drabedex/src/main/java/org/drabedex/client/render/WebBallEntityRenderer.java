/*
 * Renders a web ball entity using only the base render state. The ball is lifted 0.2 blocks and
 * tumbles with its age. Two 0.4-block cobweb quads are submitted 90 degrees apart about Y, both
 * lit with the entity's packed light and tinted white at 0.95 alpha.
 */
package org.drabedex.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

import org.drabedex.power.web.WebBallEntity;

/** Draws a shot web ball as two crossed, slightly translucent cobweb quads spinning in flight. */
public class WebBallEntityRenderer extends EntityRenderer<WebBallEntity, EntityRenderState> {
    private static final Identifier TEXTURE = Identifier.withDefaultNamespace("textures/block/cobweb.png");
    private static final RenderType RENDER_TYPE = RenderTypes.entityTranslucent(TEXTURE);
    /**
     * Edge length of each quad, so its corners sit at ±0.2.
     */
    private static final float SIZE = 0.4f;
    /**
     * Degrees of yaw per tick; pitch turns at 0.7 of this, 9.8 degrees per tick.
     */
    private static final float SPIN = 14f;

    public WebBallEntityRenderer(EntityRendererProvider.Context ctx) { super(ctx); }

    @Override public EntityRenderState createRenderState() { return new EntityRenderState(); }

    @Override public void submit(EntityRenderState state, PoseStack matrices, SubmitNodeCollector collector, CameraRenderState cameraState) {
        matrices.pushPose();
        // Lifts the ball 0.2 so it spins about a point above the entity's position.
        matrices.translate(0, 0.2, 0);
        matrices.mulPose(Axis.YP.rotationDegrees(state.ageInTicks * SPIN));
        matrices.mulPose(Axis.XP.rotationDegrees(state.ageInTicks * SPIN * 0.7f));
        // One packed light value is sent unchanged to every vertex of both quads.
        int light = state.lightCoords;
        for (int axis = 0; axis < 2; axis++) {
            // The rotation builds on the pose stack, so the first pass adds nothing and the second
            // turns the next quad 90 degrees from the first.
            matrices.mulPose(Axis.YP.rotationDegrees(axis == 0 ? 0f : 90f));
            collector.submitCustomGeometry(matrices, RENDER_TYPE, (pose, buffer) -> quad(pose, buffer, light));
        }
        matrices.popPose();
        // The parent is called after popPose, so it gets the pose stack back as it was passed in.
        super.submit(state, matrices, collector, cameraState);
    }

    private static void quad(PoseStack.Pose pose, VertexConsumer buffer, int light) {
        float s = SIZE / 2;
        // The bottom corners take v = 1 and the top corners v = 0, so the texture's top row lands
        // at the top of the quad.
        vertex(pose, buffer, light, -s, -s, 0, 1);
        vertex(pose, buffer, light, s, -s, 1, 1);
        vertex(pose, buffer, light, s, s, 1, 0);
        vertex(pose, buffer, light, -s, s, 0, 0);
    }

    private static void vertex(PoseStack.Pose pose, VertexConsumer buffer, int light, float x, float y, float u, float v) {
        // A white tint keeps the cobweb texture's own colours; 0.95 alpha makes the quads slightly
        // see-through.
        buffer.addVertex(pose, x, y, 0).setColor(1f, 1f, 1f, 0.95f)
                .setUv(u, v).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, 0, 0, 1);
    }
}
