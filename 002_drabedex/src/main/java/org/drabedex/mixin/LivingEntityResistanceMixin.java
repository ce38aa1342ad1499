package org.drabedex.mixin;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.drabedex.power.HeroAttributes;
import org.drabedex.power.spider.SpiderPowers;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * A player's resistance scales down the damage left after magic absorption,
 * so armour, effects and enchantments have already been applied.
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntityResistanceMixin {

    /**
     * This hooks RETURN so that it scales the amount after armour, effects and enchantments have
     * been applied.
     */
    @Inject(method = "getDamageAfterMagicAbsorb", at = @At("RETURN"), cancellable = true)
    private void hero$resistDamage(DamageSource source, float amount, CallbackInfoReturnable<Float> cir) {
        // Only players carry the resistance attribute.
        if (!((Object) this instanceof Player player)) return;
        // Damage types that always apply keep their full amount.
        if (hero$bypassesToughness(source)) return;

        double resistance = HeroAttributes.resistanceOf(player);
        // Zero or negative resistance leaves the damage as it is.
        if (resistance <= 0.0) return;

        // The damage is multiplied by one minus the resistance, for example 10 damage with
        // resistance 0.25 becomes 7.5.
        cir.setReturnValue((float) (cir.getReturnValue() * (1.0 - resistance)));
    }

    /**
     * Starvation, drowning, the void, /kill and anything that bypasses
     * invulnerability are not reduced by resistance.
     */
    private static boolean hero$bypassesToughness(DamageSource source) {
        return source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)
                || source.is(DamageTypes.STARVE)
                || source.is(DamageTypes.DROWN)
                || source.is(DamageTypes.FELL_OUT_OF_WORLD)
                || source.is(DamageTypes.GENERIC_KILL);
    }

    /**
     * Ticks the spider powers for every player on the server.
     */
    @Inject(method = "tick", at = @At("TAIL"))
    private void hero$keepResistanceCurrent(CallbackInfo ci) {
        // Spider powers run once per server tick, after the entity's own tick has finished.
        if ((Object) this instanceof Player player && !player.level().isClientSide()) {
            SpiderPowers.tick(player);
        }
    }
}
