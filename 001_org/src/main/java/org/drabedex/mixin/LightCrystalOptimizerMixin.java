/*
 * Runs after method_2918 of class_636 completes. When FeatureManager.isCrystalOptimizer() is on
 * and the target is a class_1511, calls method_31472 on that target on the client. The target must
 * not already report method_31481, and the player must be non-null, not flagged by method_7325,
 * and have a class_5134.field_23721 value above zero.
 */
package org.drabedex.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_1511;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_5134;
import net.minecraft.class_636;

import org.drabedex.client.FeatureManager;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_636.class)
public class LightCrystalOptimizerMixin {
    @Inject(method = "method_2918", at = @At("TAIL"))
    private void mcpvpr$breakCrystalClientSide(class_1657 player, class_1297 target, CallbackInfo ci) {
        if (!FeatureManager.isCrystalOptimizer()) return;
        if (!(target instanceof class_1511)) return;
        if (target.method_31481() || player == null || player.method_7325()) return;
        if (player.method_45325(class_5134.field_23721) <= 0.0D) return;
        target.method_31472();
        class_310 client = class_310.method_1551();
        if (client != null && client.field_1773 != null && client.field_1687 != null) {
            // method_3190(1.0F) is called only when the client, field_1773 and field_1687 are all
            // present; the target has already been handled either way.
            client.field_1773.method_3190(1.0F);
        }
    }
}
