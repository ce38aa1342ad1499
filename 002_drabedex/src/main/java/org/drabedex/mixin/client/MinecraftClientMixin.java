/*
 * Hooks the client's attack start so a left-click is first offered to the web rope controller.
 */
package org.drabedex.mixin.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

import org.jetbrains.annotations.Nullable;
import org.drabedex.client.power.WebRopeController;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Left-click pulls along a web rope; when it does, the normal attack is skipped. */
@Mixin(Minecraft.class)
public abstract class MinecraftClientMixin {
    /**
     * Bound to the client's local player field, which may be null, hence the check below.
     */
    @Shadow @Nullable public LocalPlayer player;

    @Inject(method = "startAttack", at = @At("HEAD"), cancellable = true)
    private void hero$pullAlongWeb(CallbackInfoReturnable<Boolean> cir) {
        if (player != null && WebRopeController.pull(player)) {
            // Returning false at HEAD cancels startAttack, so the vanilla attack is skipped only
            // when the rope pull reports success.
            cir.setReturnValue(false);
        }
    }
}
