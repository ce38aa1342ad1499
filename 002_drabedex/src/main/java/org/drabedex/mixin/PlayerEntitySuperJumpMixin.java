/*
 * Cancels fall damage for players landing from a super jump. On the server, causeFallDamage asks
 * SuperJump whether the player landed from a leap and, if so, returns false before any damage is
 * dealt.
 */
package org.drabedex.mixin;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;

import org.drabedex.power.spider.SuperJump;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Landing from a super jump leap causes no fall damage.
 */
@Mixin(Player.class)
public abstract class PlayerEntitySuperJumpMixin {

    @Inject(method = "causeFallDamage", at = @At("HEAD"), cancellable = true)
    private void hero$leapIsNotAFall(double fallDistance, float damageMultiplier, DamageSource source,
                                     CallbackInfoReturnable<Boolean> cir) {
        Player self = (Player) (Object) this;
        // On the client the normal path runs; damage is decided by the server.
        if (self.level().isClientSide()) return;
        if (!SuperJump.landedFromLeap(self)) return;
        cir.setReturnValue(false);
    }
}
