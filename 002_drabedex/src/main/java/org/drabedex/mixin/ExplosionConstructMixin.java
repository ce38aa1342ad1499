/*
 * Shields construct blocks from explosions by injecting into the block resistance lookup of the
 * base damage calculator and its entity-based and simple subclasses. The override therefore holds
 * whichever of these calculators an explosion uses.
 */
package org.drabedex.mixin;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.EntityBasedExplosionDamageCalculator;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.SimpleExplosionDamageCalculator;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

import org.drabedex.power.lantern.ConstructMatter;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * A construct block reports a high blast resistance to every explosion
 * damage calculator, so explosions do not destroy it.
 */
@Mixin({ExplosionDamageCalculator.class, EntityBasedExplosionDamageCalculator.class, SimpleExplosionDamageCalculator.class})
public class ExplosionConstructMixin {

    @Inject(method = "getBlockExplosionResistance", at = @At("HEAD"), cancellable = true)
    private void hero$constructsResistBlasts(Explosion explosion, BlockGetter world, BlockPos pos,
                                             BlockState state, FluidState fluid,
                                             CallbackInfoReturnable<Optional<Float>> cir) {
        // As with destroy progress, only a real Level is checked; other BlockGetter views keep
        // their normal resistance.
        if (world instanceof Level level && ConstructMatter.isConstruct(level, pos)) {
            // The fixed value of 16 replaces whatever the calculator would have computed from the
            // block and fluid states, so the block's own resistance no longer matters.
            cir.setReturnValue(Optional.of(16.0F));
        }
    }
}
