/*
 * Cancels method_7488 on a class_1684 when it reports a block hit on class_2246.field_10499, but
 * only if the owner from method_24921 is a class_3222 that MatchManager.isInMatch reports as in a
 * match. In that case method_31472 is called on the entity before the original method is skipped;
 * non-block hits and other blocks proceed normally.
 */
package org.drabedex.mixin;

import anticheat.MatchManager;

import net.minecraft.class_1684;
import net.minecraft.class_2246;
import net.minecraft.class_239;
import net.minecraft.class_3222;
import net.minecraft.class_3965;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1684.class)
public abstract class EnderPearlBarrierMixin {

    @Inject(method = "method_7488", at = @At("HEAD"), cancellable = true)
    private void cancelOnBarrier(class_239 hitResult, CallbackInfo ci) {
        class_1684 self = (class_1684)(Object)this;
        if (hitResult instanceof class_3965 bhr) {
            if (!self.method_73183().method_8320(bhr.method_17777()).method_27852(class_2246.field_10499)) return;
            if (self.method_24921() instanceof class_3222 player) {
                if (MatchManager.isInMatch(player)) {
                    self.method_31472();
                    ci.cancel();
                }
            }
        }
    }
}
