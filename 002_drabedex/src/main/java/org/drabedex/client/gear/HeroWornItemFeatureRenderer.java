/*
 * Draws items worn in the two hand slots as small item models on the player's finger in
 * third-person rendering. submit runs only for visible states that carry worn data, and calls
 * submitHand for the right hand, then the left. Each call looks up the worn id in the item
 * registry and resolves its model into this instance's scratch state. It then moves to the hand,
 * then to the finger, and queues the model plus the glow overlay. onFinger is public so that
 * first-person rendering places the ring the same way.
 */
package org.drabedex.client.gear;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.drabedex.client.render.HeroWornRenderState;
import org.drabedex.equipment.HeroEquipmentItem;
import org.drabedex.equipment.HeroSlot;

/**
 * Renders items worn on the player's hand slots, such as the Green Lantern
 * ring, as item models on the finger.
 */
public class HeroWornItemFeatureRenderer extends RenderLayer<AvatarRenderState, PlayerModel> {
    /**
     * Overwritten by each submitHand call, right hand first.
     */
    private final ItemStackRenderState scratch = new ItemStackRenderState();

    public HeroWornItemFeatureRenderer(RenderLayerParent<AvatarRenderState, PlayerModel> context) {
        super(context);
    }

    @Override
    public void submit(PoseStack matrices, SubmitNodeCollector collector, int light,
                       AvatarRenderState state, float limbAngle, float limbDistance) {
        if (state.isInvisible || !(state instanceof HeroWornRenderState worn)) {
            return;
        }

        submitHand(worn, HeroSlot.RIGHT_HAND, HumanoidArm.RIGHT, matrices, collector, light, state);
        submitHand(worn, HeroSlot.LEFT_HAND, HumanoidArm.LEFT, matrices, collector, light, state);
    }

    private void submitHand(HeroWornRenderState worn, HeroSlot slot, HumanoidArm arm, PoseStack matrices,
                            SubmitNodeCollector collector, int light, AvatarRenderState state) {
        // The worn id is read as an item registry id here; a null id draws nothing for this hand.
        Identifier itemId = worn.hero$getWorn(slot);

        if (itemId == null) {
            return;
        }

        Item item = BuiltInRegistries.ITEM.getValue(itemId);

        if (!(item instanceof HeroEquipmentItem equipment) || !equipment.rendersWornAsItemModel()) {
            return;
        }

        // Only the id is known, so a fresh one-item stack of that item is resolved.
        Minecraft.getInstance().getItemModelResolver()
                .updateForTopItem(scratch, new ItemStack(item), ItemDisplayContext.NONE, null, null, 0);

        if (scratch.isEmpty()) {
            return;
        }

        matrices.pushPose();
        getParentModel().translateToHand(state, arm, matrices);
        onFinger(matrices, arm);

        // The owner is looked up by the state's entity id; with no level or no match it is null,
        // RingGlow.lit then returns false, and no halo is drawn.
        Entity owner = Minecraft.getInstance().level == null
                ? null : Minecraft.getInstance().level.getEntity(state.id);

        scratch.submit(matrices, collector, RingGlow.light(owner, light), OverlayTexture.NO_OVERLAY, state.outlineColor);
        RingGlow.halo(owner, new ItemStack(item), matrices, collector);
        matrices.popPose();
    }

    // Finger placement, in model pixels unless scaled by PX.
    private static final float ARM_CENTRE_X = -1.0F;

    private static final float HAND_Y = 9.6F;

    private static final float FINGER_OUT = 0.3F;

    private static final float FINGER_Z = -0.8F;

    private static final float RING_SCALE = 0.14F;

    private static final float RING_OFFSET = -0.2F;

    /**
     * One model pixel is 1/16 of a pose unit.
     */
    private static final float PX = 0.0625F;

    /**
     * Poses the ring on the finger, shared with first-person view.
     */
    public static void onFinger(PoseStack matrices, HumanoidArm arm) {
        float side = arm == HumanoidArm.RIGHT ? 1.0F : -1.0F;

        // Worked for the right arm: x = (-1.0 - 0.3) * 0.0625 = -0.08125, y = 9.6 * 0.0625 = 0.6,
        // z = -0.8 * 0.0625 = -0.05; the left arm flips x to +0.08125.
        matrices.translate(side * (ARM_CENTRE_X - FINGER_OUT) * PX, HAND_Y * PX, FINGER_Z * PX);
        matrices.scale(RING_SCALE, RING_SCALE, RING_SCALE);
        // This comes after the scale, so the -0.0125 offset shrinks to -0.00175 in the arm's
        // units.
        matrices.translate(0.0F, RING_OFFSET * PX, 0.0F);
    }
}
