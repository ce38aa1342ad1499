/*
 * After class_500's method_25426 finishes, adds a 100 by 20 "PvP Ranked" button at position 5, 5.
 * Clicking it opens a PvPMenuScreen that is given this screen.
 */
package org.drabedex.mixin;

import net.minecraft.class_2561;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_500;

import org.drabedex.client.PvPMenuScreen;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_500.class)
public abstract class MultiplayerScreenMixin extends class_437 {
    protected MultiplayerScreenMixin(class_2561 title) {
        super(title);
    }

    @Inject(method = "method_25426", at = @At("TAIL"))
    private void addRankedButton(CallbackInfo ci) {
        this.method_37063(class_4185.method_46430(class_2561.method_43470("PvP Ranked"), (btn) -> {
            // If field_22787 is null, the click does nothing instead of throwing.
            if (this.field_22787 != null) {
                this.field_22787.method_1507(new PvPMenuScreen(this));
            }
        })
        .method_46434(5, 5, 100, 20)
        .method_46431());
    }
}
