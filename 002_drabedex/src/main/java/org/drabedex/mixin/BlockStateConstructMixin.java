/*
 * Makes construct blocks unbreakable by hand: at the start of every block state's destroy-progress
 * query it asks ConstructMatter whether the position is a construct and, if so, returns zero at
 * once.
 */
package org.drabedex.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;

import org.drabedex.power.lantern.ConstructMatter;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * A construct block reports zero destroy progress, so no player can mine it.
 */
@Mixin(BlockBehaviour.BlockStateBase.class)
public class BlockStateConstructMixin {

    @Inject(method = "getDestroyProgress", at = @At("HEAD"), cancellable = true)
    private void hero$constructsDoNotMine(Player player, BlockGetter world, BlockPos pos,
                                          CallbackInfoReturnable<Float> cir) {
        // Only a full Level can be checked; queries made through any other BlockGetter fall
        // through to normal progress.
        if (world instanceof Level level && ConstructMatter.isConstruct(level, pos)) {
            cir.setReturnValue(0.0F);
        }
    }
}
