package org.drabedex.mixin.client;

import net.minecraft.class_310;
import net.minecraft.class_746;

import org.jetbrains.annotations.Nullable;
import org.drabedex.client.power.WebRopeController;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Left-click pulls along a web rope; when it does, the normal attack is skipped. */
@Mixin(class_310.class)
public abstract class MinecraftClientMixin {
    @Shadow @Nullable public class_746 field_1724;

    /**
     * Runs at HEAD so a successful pull replaces the attack for this click.
     */
    @Inject(method = "doAttack", at = @At("HEAD"), cancellable = true)
    private void hero$pullAlongWeb(CallbackInfoReturnable<Boolean> cir) {
        if (field_1724 != null && WebRopeController.pull(field_1724)) {
            // Returning false reports no attack happened, and cancelling skips vanilla attack
            // logic.
            cir.setReturnValue(false);
        }
    }
}
