/*
 * Wraps method_23070 of class_4603 between a method_22903 call at its head and a method_22909 call
 * at its return. While FireManager is enabled, the drawing is shifted vertically by
 * FireManager.getOffset(), and the fourth argument of the inner method_22915 call is scaled by
 * FireManager.getOpacity().
 */
package org.drabedex.mixin;

import net.minecraft.class_1058;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4603;

import org.drabedex.client.FireManager;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_4603.class)
public class FireOverlayMixin {
    @Inject(method = "method_23070", at = @At("HEAD"))
    private static void mcpvpr$lowerFire(class_4587 matrices, class_4597 vertexConsumers, class_1058 sprite, CallbackInfo ci) {
        // method_22903 runs even when the feature is off, keeping it paired with the unconditional
        // method_22909 call at return.
        matrices.method_22903();
        if (FireManager.isEnabled()) matrices.method_46416(0, FireManager.getOffset(), 0);
    }
    @Inject(method = "method_23070", at = @At("RETURN"))
    private static void mcpvpr$restoreMatrix(class_4587 matrices, class_4597 vertexConsumers, class_1058 sprite, CallbackInfo ci) {
        matrices.method_22909();
    }
    @ModifyArg(method = "method_23070", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_4588;method_22915(FFFF)Lnet/minecraft/class_4588;"), index = 3)
    private static float mcpvpr$fireAlpha(float alpha) {
        // For example, alpha 1.0 with opacity 0.5 becomes 0.5; when disabled, the value passes
        // through unchanged.
        return FireManager.isEnabled() ? alpha * FireManager.getOpacity() : alpha;
    }
}
