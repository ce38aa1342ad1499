/*
 * Wraps method_3228 of class_759 in a matched pair of hooks. At HEAD it pushes a matrix on the
 * stack it receives. When the low-shield feature is on and the stack holds class_1802.field_8255,
 * it also moves that matrix down by 0.28. At RETURN it pops the matrix again.
 */
package org.drabedex.mixin;

import net.minecraft.class_11659;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_4587;
import net.minecraft.class_742;
import net.minecraft.class_759;

import org.drabedex.client.FeatureManager;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_759.class)
public class LowShieldMixin {

    @Inject(method = "method_3228", at = @At("HEAD"))
    private void mcpvpr$lowerShield(class_742 player, float tickDelta, float pitch, class_1268 hand, float swingProgress, class_1799 stack, float equipProgress, class_4587 matrices, class_11659 queue, int light, CallbackInfo ci) {
        // Push a matrix so the shield offset is undone at RETURN
        matrices.method_22903();
        if (FeatureManager.isLowShield() && stack != null && stack.method_31574(class_1802.field_8255)) {
            // Only Y changes, so the item sits lower without moving sideways or in depth.
            matrices.method_46416(0.0f, -0.28f, 0.0f);
        }
    }

    @Inject(method = "method_3228", at = @At("RETURN"))
    private void mcpvpr$restoreShieldMatrix(class_742 player, float tickDelta, float pitch, class_1268 hand, float swingProgress, class_1799 stack, float equipProgress, class_4587 matrices, class_11659 queue, int light, CallbackInfo ci) {
        // The push at HEAD has no condition, so this pop is needed on every return to keep the
        // stack depth balanced, even when no offset was applied.
        matrices.method_22909();
    }
}
