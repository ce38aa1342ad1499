package org.drabedex.mixin;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.class_2960;
import net.minecraft.class_329;
import net.minecraft.class_332;

import org.drabedex.client.CrosshairManager;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Replaces the vanilla sprite crosshair with CrosshairManager's own crosshair
 * when CrosshairManager.isEnabled().
 */
@Mixin(class_329.class)
public class CrosshairMixin {

    /**
     * Redirects the first {@code method_52706} sprite draw in {@code method_1736}, drawing
     * the vanilla sprite unchanged when the custom crosshair is disabled.
     */
    @Redirect(method = "method_1736",
              at = @At(value = "INVOKE", ordinal = 0,
                       target = "Lnet/minecraft/class_332;method_52706(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/class_2960;IIII)V"))
    private void mcpvpr$drawCustomCrosshair(class_332 ctx,
                                            RenderPipeline pipeline,
                                            class_2960 spriteId,
                                            int x, int y,
                                            int width, int height) {
        // The vanilla draw is forwarded unchanged, so the disabled path behaves as if this
        // redirect were absent.
        if (!CrosshairManager.isEnabled()) {
            ctx.method_52706(pipeline, spriteId, x, y, width, height);
            return;
        }

        // x/y are the top-left of the vanilla crosshair sprite; hand its center to our render.
        int cx = x + width / 2;
        // Integer halving; for example a 15px sprite at x=100 gives cx=107.
        int cy = y + height / 2;
        CrosshairManager.render(ctx, cx, cy);
    }
}
