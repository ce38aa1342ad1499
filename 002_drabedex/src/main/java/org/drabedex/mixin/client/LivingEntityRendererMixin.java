/*
 * Runs after a living entity's render state is extracted and copies onto it whether the entity is
 * webbed, which parts, and whether and which way it is pinned, so later rendering code can read
 * them.
 */
package org.drabedex.mixin.client;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;

import org.drabedex.client.render.PinnedRenderState;
import org.drabedex.client.render.WebbedRenderState;
import org.drabedex.power.web.PinnedState;
import org.drabedex.power.web.WebPin;
import org.drabedex.power.web.WebbedMobs;
import org.drabedex.power.web.WebbedState;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Copies each entity's webbed parts and pin state onto its render state. */
@Mixin(LivingEntityRenderer.class)
public class LivingEntityRendererMixin {
    /**
     * Injected at TAIL, after vanilla extraction has filled the state; both fields are written on
     * each call, so no stale value carries over.
     */
    @Inject(method = "extractRenderState(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/client/renderer/entity/state/LivingEntityRenderState;F)V", at = @At("TAIL"))
    private void hero$captureWebbing(LivingEntity entity, LivingEntityRenderState state, float tickDelta, CallbackInfo ci) {
        // With no webbed record the parts are set to zero rather than left unchanged.
        WebbedState webbed = WebbedMobs.get(entity);
        ((WebbedRenderState) state).hero$setWebbedParts(webbed == null ? 0 : webbed.parts());

        PinnedState pinned = WebPin.get(entity);
        PinnedRenderState held = (PinnedRenderState) state;
        held.hero$setPinned(pinned != null);
        // An unpinned entity gets -1 as its facing; otherwise the pin's own facing is copied.
        held.hero$setPinFacing(pinned == null ? -1 : pinned.facing());
    }
}
