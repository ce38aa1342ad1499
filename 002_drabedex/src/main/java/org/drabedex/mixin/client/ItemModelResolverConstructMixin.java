package org.drabedex.mixin.client;

import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.drabedex.client.render.ConstructTint;
import org.drabedex.power.lantern.Constructs;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Tints construct items once their model layers have been appended, so every
 * place that resolves the item model gets the tinted layers.
 */
@Mixin(ItemModelResolver.class)
public abstract class ItemModelResolverConstructMixin {
    /**
     * At RETURN every layer has been appended, so the tint reaches all of them.
     */
    @Inject(method = "appendItemLayers", at = @At("RETURN"))
    private void hero$tintConstruct(ItemStackRenderState state, ItemStack stack, ItemDisplayContext context, Level level, ItemOwner owner, int seed, CallbackInfo info) {
        if (Constructs.isConstruct(stack)) ConstructTint.apply(state);
    }
}
