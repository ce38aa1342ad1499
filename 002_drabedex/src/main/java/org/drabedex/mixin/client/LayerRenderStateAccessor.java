package org.drabedex.mixin.client;

import it.unimi.dsi.fastutil.ints.IntList;

import java.util.List;

import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.resources.model.geometry.BakedQuad;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Access to a layer's quads and tint layers, used by the construct tint. */
@Mixin(ItemStackRenderState.LayerRenderState.class)
public interface LayerRenderStateAccessor {
    /**
     * The quad list of the layer itself is returned, not a copy made here.
     */
    @Accessor("quads")
    List<BakedQuad> hero$quads();

    /**
     * Replaces the layer's tint layer list with the given one.
     */
    @Accessor("tintLayers")
    void hero$setTintLayers(IntList tintLayers);
}
