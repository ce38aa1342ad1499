package org.drabedex.mixin;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.drabedex.power.lantern.Flight;
import org.drabedex.power.web.WebRopes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Keeps the server's movement checks from treating web launches, web lines
 * and flight as cheating.
 */
@Mixin(ServerGamePacketListenerImpl.class)
public abstract class ServerPlayNetworkHandlerMixin {

    @Shadow public ServerPlayer player;

    @Shadow private boolean clientIsFloating;
    @Shadow private int aboveGroundTickCount;

    @Inject(method = "shouldCheckPlayerMovement", at = @At("HEAD"), cancellable = true)
    private void hero$launchIsNotSpeedHacking(boolean gliding, CallbackInfoReturnable<Boolean> cir) {
        // The player can be null while the connection is being set up.
        if (player == null) return;
        // Movement is checked normally unless the player launched from a web recently.
        if (!WebRopes.recentlyLaunched(player)) return;
        // False turns off the too-fast-movement check for this player while the launch is recent.
        cir.setReturnValue(false);
    }

    /**
     * A floating player who is flying, attached to a web rope or near a web
     * line has the floating state and its tick count reset, so the
     * anti-flight check does not kick them.
     */
    @Inject(method = "tick", at = @At("HEAD"))
    private void hero$webbedIsNotFlying(CallbackInfo ci) {
        // There is nothing to reset unless the client reports floating.
        if (!clientIsFloating || player == null) return;

        // Both rope lookups run, one with false and one with true, so a match on either one
        // counts.
        if (Flight.flying(player)
                || WebRopes.find(player, false) != null
                || WebRopes.find(player, true) != null
                || WebRopes.nearAnyLine(player)) {
            // Both fields are reset together so the floating tick count starts again from zero and
            // never reaches the kick limit.
            clientIsFloating = false;
            aboveGroundTickCount = 0;
        }
    }
}
