/*
 * Before method_6005 on class_1309 runs, forwards the strength, x and z values to
 * KnockbackDetector.recordKnockback. This applies only to class_3222 entities that
 * MatchManager.isInMatch reports as in a match. Nothing is cancelled, so the original method
 * always runs.
 */
package org.drabedex.mixin;

import anticheat.KnockbackDetector;
import anticheat.MatchManager;

import net.minecraft.class_1309;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1309.class)
public class LivingEntityKnockbackMixin {

    @Inject(method = "method_6005", at = @At("HEAD"))
    private void onTakeKnockback(double strength, double x, double z, CallbackInfo ci) {
        if ((Object)this instanceof class_3222 player) {
            if (!MatchManager.isInMatch(player)) return;
            KnockbackDetector.recordKnockback(player, strength, x, z);
        }
    }
}
