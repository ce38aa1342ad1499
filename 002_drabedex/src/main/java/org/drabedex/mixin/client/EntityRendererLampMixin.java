package org.drabedex.mixin.client;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

import org.drabedex.client.render.HeldLampGlow;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets the light of a held lamp raise the block light that entities are
 * rendered with, when it is brighter than the world's own.
 */
@Mixin(EntityRenderer.class)
public abstract class EntityRendererLampMixin {

    /**
     * Runs after vanilla has computed the light, so the lamp can only raise the value, never lower
     * it.
     */
    @Inject(method = "getBlockLightLevel", at = @At("RETURN"), cancellable = true)
    private void hero$heldLamp(Entity entity, BlockPos pos, CallbackInfoReturnable<Integer> cir) {
        int lamp = HeldLampGlow.at(pos);
        // The higher of the two levels wins; equal values leave the vanilla result.
        if (lamp > cir.getReturnValueI()) cir.setReturnValue(lamp);
    }
}
