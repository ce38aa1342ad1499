/*
 * Draws the item worn in the local player's hand slot on the arm shown in first-person view. The
 * caller passes the arm part being drawn. submit matches that part to a side and reads that side's
 * hand slot from the player's equipment attachment. It then resolves the item model into the
 * shared SCRATCH state, places it with the same finger pose used in third person, and adds the
 * glow overlay from RingGlow. SCRATCH is static and is overwritten on each call.
 */
package org.drabedex.client.gear;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.drabedex.equipment.HeroAttachments;
import org.drabedex.equipment.HeroEquipment;
import org.drabedex.equipment.HeroEquipmentItem;
import org.drabedex.equipment.HeroSlot;

/**
 * Renders the item worn on a hand slot, such as the Green Lantern ring, on the
 * first-person arm, reusing {@link HeroWornItemFeatureRenderer}'s finger
 * placement.
 */
public final class FirstPersonRing {
    /** Render state reused across calls. */
    private static final ItemStackRenderState SCRATCH = new ItemStackRenderState();

    private FirstPersonRing() {
    }

    public static void submit(PlayerModel model, ModelPart arm, PoseStack matrices,
                              SubmitNodeCollector collector, int light) {
        LocalPlayer player = Minecraft.getInstance().player;

        if (player == null) {
            return;
        }

        HumanoidArm side;

        // Parts are compared by reference, so only the model's own right or left arm instance is
        // accepted; any other part returns below.
        if (arm == model.rightArm) {
            side = HumanoidArm.RIGHT;
        }
        else if (arm == model.leftArm) {
            side = HumanoidArm.LEFT;
        }
        else {
            return;
        }

        // The right arm reads RIGHT_HAND and the left arm reads LEFT_HAND.
        ItemStack worn = player.getAttachedOrCreate(HeroAttachments.EQUIPMENT)
                .get(side == HumanoidArm.RIGHT ? HeroSlot.RIGHT_HAND : HeroSlot.LEFT_HAND);

        if (worn.isEmpty() || !(worn.getItem() instanceof HeroEquipmentItem eq) || !eq.rendersWornAsItemModel()) {
            return;
        }

        Minecraft.getInstance().getItemModelResolver()
                .updateForTopItem(SCRATCH, worn, ItemDisplayContext.NONE, null, null, 0);

        if (SCRATCH.isEmpty()) {
            return;
        }

        // The push and pop keep the arm and finger transforms out of the caller's later draws.
        matrices.pushPose();
        // The arm transform goes first, so the finger offsets apply in the arm's local space.
        arm.translateAndRotate(matrices);
        HeroWornItemFeatureRenderer.onFinger(matrices, side);
        SCRATCH.submit(matrices, collector, RingGlow.light(player, light), OverlayTexture.NO_OVERLAY, 0);
        RingGlow.halo(player, worn, matrices, collector);
        matrices.popPose();
    }
}
