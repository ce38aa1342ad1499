/*
 * While MatchTracker reports a match, cancels every toast passed to class_374.method_1999 except
 * class_370 instances, and cancels method_71815 outright. Outside a match both calls proceed
 * unchanged.
 */
package org.drabedex.mixin;

import net.minecraft.class_368;
import net.minecraft.class_370;
import net.minecraft.class_374;

import org.drabedex.client.MatchTracker;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_374.class)
public class ToastMuteMixin {

    @Inject(method = "method_1999", at = @At("HEAD"), cancellable = true)
    private void mcpvpr$muteDuringMatch(class_368 toast, CallbackInfo ci) {
        if (!MatchTracker.isInMatch()) return;
        // class_370 toasts still pass during a match.
        if (toast instanceof class_370) return;
        ci.cancel();
    }

    @Inject(method = "method_71815", at = @At("HEAD"), cancellable = true)
    private void mcpvpr$muteMusicToast(CallbackInfo ci) {
        if (MatchTracker.isInMatch()) ci.cancel();
    }
}
