package org.drabedex.mixin.client;

import net.minecraft.client.renderer.item.ItemStackRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Read access to the layer array and active count, used when tinting constructs.
 */
@Mixin(ItemStackRenderState.class)
public interface ItemStackRenderStateAccessor {
    /** The array may be longer than the active count; only the active layers are in use. */
    @Accessor("layers")
    ItemStackRenderState.LayerRenderState[] hero$layers();

    /**
     * Layers at or beyond this index are unused and should not be read.
     */
    @Accessor("activeLayerCount")
    int hero$activeLayerCount();
}
