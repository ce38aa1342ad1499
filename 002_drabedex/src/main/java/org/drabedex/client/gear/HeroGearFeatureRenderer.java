package org.drabedex.client.gear;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.player.PlayerModelType;

import org.drabedex.client.render.HeroWornRenderState;
import org.drabedex.equipment.HeroSlot;

/**
 * Draws the custom-gear layer on the player model, the counterpart of
 * {@link HeroWornItemFeatureRenderer} for gear drawn with its own model.
 *
 * <p>For every accessory slot it resolves the gear from the render state,
 * builds (once) the model matching the wearer's arm model and queues the
 * geometry.</p>
 */
public class HeroGearFeatureRenderer extends RenderLayer<AvatarRenderState, PlayerModel> {
    public HeroGearFeatureRenderer(RenderLayerParent<AvatarRenderState, PlayerModel> context) {
        super(context);
    }

    @Override
    public void submit(PoseStack matrices, SubmitNodeCollector collector, int light, AvatarRenderState state,
                       float limbAngle, float limbDistance) {
        // Invisible players and render states without worn data draw no gear.
        if (state.isInvisible || !(state instanceof HeroWornRenderState worn)) {
            return;
        }

        // A missing skin counts as the wide arm model.
        boolean slim = state.skin != null && state.skin.model() == PlayerModelType.SLIM;

        for (HeroSlot slot : HeroSlot.values()) {
            // Only accessory slots carry modelled gear, and every other group is skipped.
            if (slot.getGroup() != HeroSlot.Group.ACCESSORY) {
                continue;
            }

            Gear gear = GearLoader.get(worn.hero$getWorn(slot));

            if (gear == null) {
                continue;
            }

            GearModel model = GearModels.get(gear.model(), slot, slim);

            if (model == null) {
                continue;
            }

            // The arm poses are captured now, while the parent model is posed for this player. The
            // deferred lambda runs later, after the shared model may have been reposed for another
            // entity.
            PartPose rightArm = getParentModel().rightArm.storePose();
            PartPose leftArm = getParentModel().leftArm.storePose();
            // This value is read outside the lambda for the same reason as the poses, so each
            // queued draw keeps its own value.
            int wornData = worn.hero$getWornData(slot);

            // The model is cached and shared, so render sets its pose and bay visibility on every
            // call rather than relying on state left over from an earlier draw.
            collector.submitCustomGeometry(matrices, RenderTypes.entityCutout(gear.texture()),
                    (pose, vertices) -> model.render(rightArm, leftArm, wornData, stackOf(pose), vertices, light, OverlayTexture.NO_OVERLAY));
        }
    }

    /**
     * Wraps a submitted pose in a fresh stack for the model to render with.
     */
    private static PoseStack stackOf(PoseStack.Pose pose) {
        // The pose given to the geometry callback is copied into a fresh stack so the model can
        // push and pop on it without touching the caller's stack.
        PoseStack stack = new PoseStack();
        stack.last().set(pose);
        return stack;
    }
}
