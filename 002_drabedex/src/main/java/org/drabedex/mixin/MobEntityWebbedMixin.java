/*
 * Stops mobs with webbed arms from hitting: Mob.doHurtTarget answers false at its head, so the
 * melee hit does not go through.
 */
package org.drabedex.mixin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

import org.drabedex.power.web.WebPart;
import org.drabedex.power.web.WebbedMobs;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * A mob whose arms are webbed cannot land a melee attack.
 */
@Mixin(Mob.class)
public abstract class MobEntityWebbedMixin {

    @Inject(method = "doHurtTarget", at = @At("HEAD"), cancellable = true)
    private void hero$armsAreStuck(ServerLevel world, Entity target, CallbackInfoReturnable<Boolean> cir) {
        // Cancelling here also skips the attack's follow-up, not only the damage that the
        // hurt-side check would refuse.
        if (WebbedMobs.isWebbed((Mob) (Object) this, WebPart.ARMS)) {
            cir.setReturnValue(false);
        }
    }
}
