/*
 * Adjusts third-person held-item drawing for batteries. The hook runs just before the item's
 * submit call, so transforms pushed onto the pose stack here apply to the item drawn right after.
 * CarryPose.hang positions the item using the swing angles and reach state keyed by the render
 * state's entity id. The lantern glow is then submitted with the same pose stack.
 */
package org.drabedex.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.drabedex.client.render.CarryPose;
import org.drabedex.client.render.LanternGlow;
import org.drabedex.client.render.LanternReach;
import org.drabedex.client.render.LanternSwing;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * In third person, a held battery hangs from the hand with the lantern's swing
 * and reach, and the held lantern glow is submitted with it.
 */
@Mixin(ItemInHandLayer.class)
public abstract class ItemInHandLayerMixin {

    @Inject(method = "submitArmWithItem",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/item/ItemStackRenderState;submit(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;III)V"))
    private void hero$hangBattery(ArmedEntityRenderState state, ItemStackRenderState itemState, ItemStack stack, HumanoidArm arm,
                                  PoseStack poses, SubmitNodeCollector submitNodeCollector, int light, CallbackInfo ci) {
        if (!CarryPose.isBattery(stack)) return;
        // Hanging needs the humanoid arms, so any other parent model leaves the item to vanilla.
        if (!(((RenderLayer) (Object) this).getParentModel() instanceof HumanoidModel<?> model)) return;
        // Only avatar states carry an entity id; other states use -1 for the swing and reach
        // lookups.
        int id = state instanceof AvatarRenderState avatar ? avatar.id : -1;
        CarryPose.hang(model, arm, poses, LanternSwing.pitch(id), LanternSwing.roll(id), LanternReach.captured(id));

        Minecraft client = Minecraft.getInstance();
        // The glow needs the Player itself, so it is skipped when no level is loaded or the id
        // does not resolve to a player.
        if (client.level != null && client.level.getEntity(id) instanceof Player player) {
            // The display context is picked from the arm: the right arm gives
            // THIRD_PERSON_RIGHT_HAND, otherwise the left-hand context is used.
            LanternGlow.submitHeld(player,
                    arm == HumanoidArm.RIGHT ? ItemDisplayContext.THIRD_PERSON_RIGHT_HAND : ItemDisplayContext.THIRD_PERSON_LEFT_HAND,
                    poses, submitNodeCollector);
        }
    }
}
