/*
 * Hooks two methods of class_312. One reports each mouse-button press to ClickTracker while no
 * screen is open. The other multiplies the two deltas passed to class_746.method_5872 by the
 * factors MouseManager returns.
 */
package org.drabedex.mixin;

import net.minecraft.class_11910;
import net.minecraft.class_310;
import net.minecraft.class_312;

import org.drabedex.client.ClickTracker;
import org.drabedex.client.MouseManager;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_312.class)
public class MouseButtonMixin {

    private static final int GLFW_PRESS = 1;

    // Record in-game mouse button presses in the ClickTracker.
    // Observe-only hook — no input blocking.
    @Inject(method = "method_1601", at = @At("HEAD"))
    private void mcpvpr$trackClick(long window, class_11910 input, int action, CallbackInfo ci) {
        // Any other action value, such as GLFW's release code 0, returns here unrecorded.
        if (action != GLFW_PRESS) return;
        class_310 client = class_310.method_1551();
        // Presses are dropped while field_1755 holds a screen or field_1724 is null.
        if (client == null || client.field_1755 != null || client.field_1724 == null) return;
        ClickTracker.recordPress(input.comp_4801());
    }

    // The cursor's movement turns the player at the mouse settings' horizontal and vertical sensitivity.
    @ModifyArg(method = "method_1606", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_746;method_5872(DD)V"), index = 0)
    private double mcpvpr$scaleHorizontal(double dx) {
        // Argument index 0 is the horizontal delta. A factor of 0.5 turns a delta of 10 into 5,
        // and a factor of 1 leaves it unchanged.
        return dx * MouseManager.getHorizontal();
    }

    @ModifyArg(method = "method_1606", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_746;method_5872(DD)V"), index = 1)
    private double mcpvpr$scaleVertical(double dy) {
        // Index 1 is the vertical delta, so the two axes can be scaled independently.
        return dy * MouseManager.getVertical();
    }
}
