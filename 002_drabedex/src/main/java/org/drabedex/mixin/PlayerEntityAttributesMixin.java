/*
 * Registers the two hero attributes on the player attribute supplier. As a result, every player
 * entity carries resistance and strength instances for HeroAttributes to read.
 */
package org.drabedex.mixin;

import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.player.Player;

import org.drabedex.power.HeroAttributes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Adds the hero resistance and strength attributes to every player.
 */
@Mixin(Player.class)
public abstract class PlayerEntityAttributesMixin {

    @Inject(method = "createAttributes", at = @At("RETURN"))
    private static void hero$addResistance(CallbackInfoReturnable<AttributeSupplier.Builder> cir) {
        // Runs after vanilla has built the supplier; without it, these attributes would not be
        // found on a player.
        cir.getReturnValue().add(HeroAttributes.RESISTANCE).add(HeroAttributes.STRENGTH);
    }
}
