package org.drabedex.mixin;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.drabedex.power.web.WebPin;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * A pinned living entity does not move: its motion and fall distance are
 * cleared and its travel is cancelled.
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntityPinMixin {

    @Inject(method = "travel", at = @At("HEAD"), cancellable = true)
    private void hero$pinnedGoesNowhere(Vec3 movementInput, CallbackInfo ci) {
        // Only pinned entities are stopped; others travel normally.
        LivingEntity self = (LivingEntity) (Object) this;
        if (!WebPin.isPinned(self)) return;
        // Motion is zeroed so that knockback or momentum cannot build up while the entity is held.
        self.setDeltaMovement(Vec3.ZERO);
        // Fall distance is cleared so that being held in mid-air builds no fall damage for the
        // moment of release.
        self.fallDistance = 0;
        // Cancelling skips all movement for this tick, including gravity.
        ci.cancel();
    }
}
