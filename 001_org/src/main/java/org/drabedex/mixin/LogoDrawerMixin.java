/*
 * Cancels method_48210 of class_8020 at its head on every call, ignoring all its arguments, so
 * none of its body ever runs.
 */
package org.drabedex.mixin;

import net.minecraft.class_332;
import net.minecraft.class_8020;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Suppresses the title-screen logo by cancelling the logo drawer's draw call.
 */
@Mixin(class_8020.class)
public class LogoDrawerMixin {
    @Inject(method = "method_48210", at = @At("HEAD"), cancellable = true)
    private void hideLogo(class_332 context, int screenWidth, float alpha, int y, CallbackInfo ci) {
        ci.cancel();
    }
}
