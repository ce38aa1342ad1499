package org.drabedex.mixin;

import anticheat.MatchManager;

import net.minecraft.class_1269;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_2338;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Reports server-side block placements by players to MatchManager, and tracks
 * the placed positions for players in a hit-delay kit.
 */
@Mixin(class_1747.class)
public class BlockItemPlaceMixin {

    /**
     * At RETURN the outcome is known, so only placements that actually succeeded are reported.
     */
    @Inject(method = "method_7712", at = @At("RETURN"))
    private void onBlockPlace(class_1750 context, CallbackInfoReturnable<class_1269> cir) {
        if (!cir.getReturnValue().method_23665()) return; // placement didn't happen
        // Client-side calls are skipped; only the server world records placements.
        if (context.method_8045().method_8608()) return;

        // Non-player placers, or a null player, fail this check.
        if (!(context.method_8036() instanceof class_3222 sp)) return;
        class_2338 pos = context.method_8037();

        // Report every placement with the placed block state, in a match or not.
        MatchManager.onBlockPlaced(sp, pos, context.method_8045().method_8320(pos));

        // Only players in a hit-delay kit get their placements tracked.
        if (!MatchManager.isInHitDelayKit(sp)) return;

        // Tracked by UUID, so the record outlasts a change to the player entity object.
        MatchManager.trackPlacedBlock(sp.method_5667(), pos);
    }
}
