/*
 * Adjusts the value method_5476 returns for a class_1657 once that method finishes. If the profile
 * name matches the local session name, or MatchTracker's opponent name, ignoring case, and stats
 * exist for that side, the result becomes MatchTracker.formatNametag of the name and those stats.
 * Otherwise the original value is kept.
 */
package org.drabedex.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_310;

import org.drabedex.client.MatchTracker;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1657.class)
public abstract class PlayerEntityMixin {
    @Inject(method = "method_5476", at = @At("RETURN"), cancellable = true)
    private void onGetDisplayName(CallbackInfoReturnable<class_2561> cir) {
        class_1657 self = (class_1657) (Object) this;
        // A missing profile or session leaves the returned value untouched.
        if (self.method_7334() == null) return;
        String name = self.method_7334().name();
        class_310 client = class_310.method_1551();
        if (client == null || client.method_1548() == null) return;

        if (name.equalsIgnoreCase(client.method_1548().method_1676())) {
            if (MatchTracker.getCurrentStats() != null) {
                cir.setReturnValue(MatchTracker.formatNametag(name, MatchTracker.getCurrentStats()));
            }
        } else if (MatchTracker.getOpponentName() != null && name.equalsIgnoreCase(MatchTracker.getOpponentName())) {
            if (MatchTracker.getOpponentStats() != null) {
                cir.setReturnValue(MatchTracker.formatNametag(name, MatchTracker.getOpponentStats()));
            }
        }
    }
}
