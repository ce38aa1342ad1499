/*
 * Each frame copies the tornado's radius, a height of 1.35 times that radius, a spin angle and the
 * entity id into the render state. It then queues a translucent cobweb funnel built by
 * WebTornadoGeometry. The spin is pushed as a Y rotation before the geometry is queued, so the
 * strands are laid out in local space and the whole funnel turns as one. The id seeds the strand
 * jitter, so the shape holds still between frames.
 */
package org.drabedex.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;

import org.drabedex.power.web.WebTornadoEntity;

/** Draws the web tornado as a spinning funnel of cobweb strands sized by the entity's radius. */
public class WebTornadoEntityRenderer extends EntityRenderer<WebTornadoEntity, WebTornadoRenderState> {
    /** Spin in degrees per tick. */
    private static final float SPIN = 9.0f;
    /**
     * Base strand opacity; the geometry fades it further toward the top.
     */
    private static final float ALPHA = 0.80f;

    public WebTornadoEntityRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public WebTornadoRenderState createRenderState() {
        return new WebTornadoRenderState();
    }

    @Override
    protected boolean affectedByCulling(WebTornadoEntity entity) {
        return false;
    }

    @Override
    public void extractRenderState(WebTornadoEntity entity, WebTornadoRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.radius = entity.radius();
        // For example, a radius of 2.0 gives a funnel 2.7 tall.
        state.height = state.radius * 1.35f;
        // Adding the partial tick keeps the spin smooth between ticks: tick 10 at partial 0.5
        // gives 94.5 degrees.
        state.spin = (entity.tickCount + partialTick) * SPIN;
        state.seed = entity.getId();
    }

    @Override
    public void submit(WebTornadoRenderState state, PoseStack matrices, SubmitNodeCollector queue,
            CameraRenderState cameraState) {
        // A radius of 0.05 or less draws no funnel.
        if (state.radius > 0.05f) {
            matrices.pushPose();
            matrices.mulPose(Axis.YP.rotationDegrees(state.spin));
            int light = state.lightCoords;
            queue.submitCustomGeometry(matrices, RenderTypes.entityTranslucent(WebStrands.TEXTURE),
                    (entry, buffer) -> WebTornadoGeometry.funnel(entry, buffer, light, state.radius, state.height,
                            ALPHA, state.seed));
            matrices.popPose();
        }
        // This runs whether or not the funnel was drawn.
        super.submit(state, matrices, queue, cameraState);
    }
}
