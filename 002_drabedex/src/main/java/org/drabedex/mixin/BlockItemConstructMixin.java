/*
 * Hooks block placement so that a block placed from a construct stack is remembered. After
 * BlockItem.placeBlock returns, the injected method checks that placement succeeded, that the
 * placer is a server-side player and that the held stack carries a construct slot. It then hands
 * the player, level, clicked position and slot to Constructs.recordPlacement.
 */
package org.drabedex.mixin;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;

import org.drabedex.item.HeroComponents;
import org.drabedex.power.lantern.Constructs;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * When a player successfully places a block from a construct stack, the
 * placed position is recorded against the construct slot the stack carries.
 */
@Mixin(BlockItem.class)
public abstract class BlockItemConstructMixin {

    @Inject(method = "placeBlock", at = @At("RETURN"))
    private void hero$rememberConstructBlock(BlockPlaceContext context,
                                             BlockState state,
                                             CallbackInfoReturnable<Boolean> info) {
        // A false or null return means nothing was placed, so there is nothing to record.
        if (!Boolean.TRUE.equals(info.getReturnValue())) {
            return;
        }
        // Placements with no player, or made on the client, are skipped.
        if (!(context.getPlayer() instanceof ServerPlayer player)) {
            return;
        }
        Integer slot = context.getItemInHand().get(HeroComponents.CONSTRUCT_SLOT);
        if (slot == null) {
            return;
        }
        Constructs.recordPlacement(player, context.getLevel(), context.getClickedPos(), slot);
    }
}
