package org.drabedex.mixin;

import net.minecraft.class_310;
import net.minecraft.class_437;

import org.drabedex.client.MatchTracker;
import org.drabedex.client.VersusScreen;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_310.class)
public class MinecraftClientMixin {

    @Inject(method = "method_1507", at = @At("HEAD"), cancellable = true)
    private void mcpvpr$onSetScreen(class_437 screen, CallbackInfo ci) {
        // Keep the versus screen open while a ranked match is pending
        if (class_310.method_1551().field_1755 instanceof VersusScreen && screen == null) {
            // Only a null screen, meaning a close, is blocked while a match is pending. Switching
            // to another screen still goes through.
            if (MatchTracker.isRankedMatchPending()) {
                // Cancel the player from closing it!
                ci.cancel();
            }
        }
    }
}
