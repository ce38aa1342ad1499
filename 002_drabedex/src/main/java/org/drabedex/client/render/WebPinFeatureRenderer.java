/*
 * Draws a web behind a living entity that is pinned to a wall, as a render layer on its model. The
 * pin facing is read from the render state when the state implements PinnedRenderState. Nothing is
 * drawn when the facing is -1 or missing, when the entity is invisible, or when the facing is up
 * or down. Otherwise the pose is turned toward the wall and shifted by amounts scaled to the
 * bounding box. WebNetGeometry.web then draws a web sized to the entity.
 */
package org.drabedex.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.Direction;

public class WebPinFeatureRenderer<S extends LivingEntityRenderState, M extends EntityModel<S>> extends RenderLayer<S, M> {

    private static final float ORIGIN_HEIGHT = 1.501f;

    private static final float CENTRE = 0.55f;

    private static final float BEHIND = 0.06f;

    private static final float SPAN = 0.8f;

    private static final float MIN_RADIUS = 0.9f;

    private static final float ALPHA = 0.85f;

    public WebPinFeatureRenderer(RenderLayerParent<S, M> context) {
        super(context);
    }

    @Override
    public void submit(PoseStack matrices, SubmitNodeCollector collector, int light, S state,
                       float limbAngle, float limbDistance) {
        // A state that does not implement PinnedRenderState is treated like an unpinned one, with
        // facing -1.
        int facing = state instanceof PinnedRenderState pinned
                ? pinned.hero$getPinFacing() : -1;
        if (facing == -1 || state.isInvisible) {
            return;
        }
        // facing is a 3D data value index as from3DDataValue expects. Only the four horizontal
        // values get past the next check.
        Direction wall = Direction.from3DDataValue(facing);
        if (!wall.getAxis().isHorizontal()) {
            return;
        }

        matrices.pushPose();
        // Rotating by body yaw minus the wall's yaw cancels the body's turn, so the web follows
        // the wall rather than the way the entity faces.
        matrices.mulPose(Axis.YP.rotationDegrees(state.bodyRot - wall.toYRot()));

        // For a box 1.8 tall and 0.6 wide, the web is placed at height 1.501 - 0.99 = 0.511 and
        // depth 0.3 + 0.06 = 0.36.
        matrices.translate(0f, ORIGIN_HEIGHT - state.boundingBoxHeight * CENTRE,
                state.boundingBoxWidth * 0.5f + BEHIND);

        // The radius is 0.8 of the larger box side, with a floor of 0.9. A box 1.8 tall gives
        // 1.44, and a 0.5 block box gives 0.9.
        float radius = Math.max(Math.max(state.boundingBoxHeight,
                state.boundingBoxWidth) * SPAN, MIN_RADIUS);
        // The seed comes from facing * 31 + 7, so every entity pinned on the same side gets the
        // same web outline.
        collector.submitCustomGeometry(matrices,
                RenderTypes.entityTranslucent(WebNetGeometry.TEXTURE),
                (entry, buffer) -> WebNetGeometry.web(entry, buffer, light, radius, ALPHA,
                        facing * 31 + 7));
        matrices.popPose();
    }
}
