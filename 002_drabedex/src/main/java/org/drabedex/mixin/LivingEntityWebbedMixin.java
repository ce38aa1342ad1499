/*
 * Applies web effects to living entities. On a server-side hurt, damage whose causing entity is a
 * living attacker with webbed arms is refused, unless it is an explosion. Every server tick then
 * advances the entity's webbing and pin state.
 */
package org.drabedex.mixin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.drabedex.power.web.WebPart;
import org.drabedex.power.web.WebPin;
import org.drabedex.power.web.WebbedMobs;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * A living attacker whose arms are webbed deals no damage, and webbing and
 * pins are ticked on the server.
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntityWebbedMixin {

    @Inject(method = "hurtServer", at = @At("HEAD"), cancellable = true)
    private void hero$webbedArmsCannotHarm(ServerLevel world, DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        // getEntity is the responsible entity rather than a projectile, so arrows shot by a webbed
        // archer are refused too.
        if (!(source.getEntity() instanceof LivingEntity attacker)) return;
        // explosions are not blocked by webbed arms
        if (source.is(DamageTypeTags.IS_EXPLOSION)) return;
        if (!WebbedMobs.isWebbed(attacker, WebPart.ARMS)) return;
        // Returning false cancels hurtServer before any damage is applied, so the target takes
        // nothing.
        cir.setReturnValue(false);
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void hero$tickWebbing(CallbackInfo ci) {
        LivingEntity self = (LivingEntity) (Object) this;
        // Ticking runs on the server only, with webbing advanced before the pin.
        if (self.level().isClientSide()) return;
        WebbedMobs.tick(self);
        WebPin.tick(self);
    }
}
