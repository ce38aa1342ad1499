/*
 * Forces method_29554 of class_5362 to return false whenever the block state is
 * class_2246.field_10499, regardless of explosion, power or position. For every other state, the
 * original method computes the result.
 */
package org.drabedex.mixin;

import net.minecraft.class_1922;
import net.minecraft.class_1927;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_5362;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_5362.class)
public class ExplosionBehaviorMixin {
    @Inject(method = "method_29554", at = @At("HEAD"), cancellable = true)
    private void protectArenaBarriers(class_1927 explosion, class_1922 world, class_2338 pos, class_2680 state, float power, CallbackInfoReturnable<Boolean> cir) {
        if (state.method_27852(class_2246.field_10499)) {
            // The value is set at the head, so the original logic never evaluates these states.
            cir.setReturnValue(false);
        }
    }
}
