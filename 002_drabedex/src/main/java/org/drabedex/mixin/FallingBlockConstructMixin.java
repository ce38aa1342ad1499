/*
 * Keeps construct tracking in step with gravity blocks: when FallingBlockEntity.fall is about to
 * turn a block into an entity, the position is first handed to Constructs.releaseAt.
 */
package org.drabedex.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.drabedex.power.lantern.Constructs;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Before a block turns into a falling block entity, any construct placed
 * at that position is released.
 */
@Mixin(FallingBlockEntity.class)
public class FallingBlockConstructMixin {

    @Inject(method = "fall", at = @At("HEAD"))
    private static void hero$releaseConstruct(Level level, BlockPos pos, BlockState state,
                                              CallbackInfoReturnable<FallingBlockEntity> info) {
        // Called for every falling block, with no check made here, and before the block leaves its
        // position.
        Constructs.releaseAt(level, pos);
    }
}
