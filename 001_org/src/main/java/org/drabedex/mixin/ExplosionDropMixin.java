/*
 * Before method_61732 of class_9892 handles its list of class_2338 positions, passes the world
 * from method_64504 and a copy of that list to MatchManager.restoreBlocks. This happens only when
 * method_55111().method_61723() returns true, and the original method always continues.
 */
package org.drabedex.mixin;

import anticheat.MatchManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_9892;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_9892.class)
public class ExplosionDropMixin {

    @Inject(method = "method_61732", at = @At("HEAD"))
    private void recordCraterForReplay(List<class_2338> list, CallbackInfo ci) {
        class_9892 self = (class_9892)(Object)this;
        if (!self.method_55111().method_61723()) return;
        var world = self.method_64504();
        // The copy keeps later changes to the original list out of what MatchManager receives.
        MatchManager.restoreBlocks(world, new ArrayList<>(list));
    }
}
