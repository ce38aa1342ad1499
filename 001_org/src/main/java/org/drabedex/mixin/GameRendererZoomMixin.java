package org.drabedex.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.minecraft.class_757;

import org.drabedex.client.ZoomManager;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Multiplies the FOV computed by the game renderer by the zoom multiplier.
 */
@Mixin(class_757.class)
public class GameRendererZoomMixin {
    /**
     * With a multiplier of 0.5, a 70 degree FOV becomes 35.
     */
    @ModifyReturnValue(method = "method_3196", at = @At("RETURN"))
    private float mcpvpr$applyZoom(float fov) {
        return fov * ZoomManager.fovMultiplier();
    }
}
