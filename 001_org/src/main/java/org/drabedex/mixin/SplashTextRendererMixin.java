/*
 * Cancels method_51453 of class_8519 at its head on every call, with no condition. Its body never
 * runs, so nothing it would draw appears.
 */
package org.drabedex.mixin;

import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_8519;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_8519.class)
public class SplashTextRendererMixin {

    @Inject(method = "method_51453", at = @At("HEAD"), cancellable = true)
    private void removeSplashText(class_332 context, int screenWidth, class_327 textRenderer, float alpha, CallbackInfo ci) {
        ci.cancel();
    }
}
