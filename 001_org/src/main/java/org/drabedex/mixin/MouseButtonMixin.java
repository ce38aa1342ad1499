package org.drabedex.mixin;

import net.minecraft.class_11910;
import net.minecraft.class_310;
import net.minecraft.class_312;

import org.drabedex.client.ClickTracker;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_312.class)
public class MouseButtonMixin {

    private static final int GLFW_PRESS = 1;

    // Record in-game mouse button presses in the ClickTracker.
    // Observe-only hook — no input blocking.
    @Inject(method = "method_1601", at = @At("HEAD"))
    private void mcpvpr$trackClick(long window, class_11910 input, int action, CallbackInfo ci) {
        // Counts presses only; releases and repeats are ignored.
        if (action != GLFW_PRESS) return;
        class_310 client = class_310.method_1551();
        // Skips clicks made while a screen is open or with no player in the world, so menu clicks
        // are not recorded.
        if (client == null || client.field_1755 != null || client.field_1724 == null) return;
        ClickTracker.recordPress(input.comp_4801());
    }
}
