/*
 * Takes over first-person arm drawing in three cases, checked in order at the head of
 * submitArmWithItem. An empty hand that LanternReach draws is skipped, and an empty hand that
 * FirstPersonAim claims is drawn by CarryPose.aimArm. A battery on a visible player is drawn by
 * CarryPose.firstPerson. Each of these cases cancels the vanilla drawing, while anything else
 * falls through to it.
 */
package org.drabedex.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import org.drabedex.client.render.CarryPose;
import org.drabedex.client.render.FirstPersonAim;
import org.drabedex.client.render.LanternReach;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * First-person arm drawing: hides the hand the lantern reach draws, poses an
 * aiming empty hand, and carries a held battery with its own pose.
 */
@Mixin(ItemInHandRenderer.class)
public abstract class ItemInHandRendererMixin {
    @Shadow @Final private EntityRenderDispatcher entityRenderDispatcher;

    @Inject(method = "submitArmWithItem", at = @At("HEAD"), cancellable = true)
    private void hero$carryBattery(AbstractClientPlayer player, float frameInterpolation, float pitch, InteractionHand hand, float swingProgress, ItemStack stack, float equipProgress, PoseStack poses, SubmitNodeCollector submitNodeCollector, int light, CallbackInfo ci) {
        // Maps the hand to a side: the main hand is the main arm, and the off hand is the other
        // one. For a left-handed player, MAIN_HAND gives LEFT and OFF_HAND gives RIGHT.
        boolean right = hand == InteractionHand.MAIN_HAND ? player.getMainArm() == HumanoidArm.RIGHT : player.getMainArm() == HumanoidArm.LEFT;
        HumanoidArm arm = right ? HumanoidArm.RIGHT : HumanoidArm.LEFT;

        // Lantern reach is checked before aiming, so it wins when both want the same empty hand.
        if (stack.isEmpty() && LanternReach.drawsHand(player, arm, frameInterpolation)) {
            ci.cancel(); // the lantern reach draws this hand itself
            return;
        }

        if (stack.isEmpty() && FirstPersonAim.drawsHand(player, hand, frameInterpolation)) {
            CarryPose.aimArm(entityRenderDispatcher.getPlayerRenderer(player), player, arm,
                    FirstPersonAim.up(frameInterpolation), FirstPersonAim.punch(player, frameInterpolation),
                    poses, submitNodeCollector, light);
            ci.cancel();
            return;
        }

        if (!CarryPose.isBattery(stack)) return;
        // An invisible player's battery is left to vanilla.
        if (player.isInvisible()) return;

        CarryPose.firstPerson((ItemInHandRenderer) (Object) this, entityRenderDispatcher.getPlayerRenderer(player),
                player, frameInterpolation, pitch, arm, swingProgress, stack, equipProgress, poses, submitNodeCollector, light);
        ci.cancel();
    }
}
