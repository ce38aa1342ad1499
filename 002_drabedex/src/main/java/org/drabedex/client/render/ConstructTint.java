package org.drabedex.client.render;

import it.unimi.dsi.fastutil.ints.IntList;

import java.util.List;

import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;

import org.drabedex.mixin.client.ItemStackRenderStateAccessor;
import org.drabedex.mixin.client.LayerRenderStateAccessor;

/**
 * Gives a Lantern construct item its translucent green glass.
 * <p>
 * Every active layer of the render state has its quads rebuilt as translucent, full-bright quads
 * on tint index 0, drawn with the translucent sheet matching their sprite's atlas, and the layer's
 * tint is set to a single translucent green.
 */
public final class ConstructTint {
    /** 0xB05CFFA8 — a translucent green. */
    private static final int GLASS = 0xB05CFFA8;

    /** The single green every layer is painted. */
    private static final IntList GREEN = IntList.of(GLASS);

    /** The tint index every quad is given, pointing at {@link #GREEN}. */
    private static final int TINT_INDEX = 0;

    /** Light emission given to every quad. */
    private static final int FULL_BRIGHT = 0xF;

    private ConstructTint() {}

    public static void apply(ItemStackRenderState state) {
        ItemStackRenderStateAccessor access = (ItemStackRenderStateAccessor) state;
        // The layers array may be longer than the active count; bounding by both avoids touching
        // stale or out-of-range slots.
        int count = access.hero$activeLayerCount();
        ItemStackRenderState.LayerRenderState[] layers = access.hero$layers();
        for (int i = 0; i < count && i < layers.length; i++) {
            tint(layers[i]);
        }
    }

    private static void tint(ItemStackRenderState.LayerRenderState layer) {
        LayerRenderStateAccessor access = (LayerRenderStateAccessor) layer;
        // The list is replaced in place, so it must be mutable; position and UV data are copied
        // unchanged.
        List<BakedQuad> quads = access.hero$quads();
        for (int i = 0; i < quads.size(); i++) {
            BakedQuad quad = quads.get(i);
            BakedQuad.MaterialInfo material = quad.materialInfo();
            // Only the material changes: translucent layer, a sheet matching the atlas, tint index
            // 0 and full light emission, keeping the sprite and shade.
            quads.set(
                    i,
                    new BakedQuad(
                            quad.position0(),
                            quad.position1(),
                            quad.position2(),
                            quad.position3(),
                            quad.packedUV(0),
                            quad.packedUV(1),
                            quad.packedUV(2),
                            quad.packedUV(3),
                            quad.direction(),
                            new BakedQuad.MaterialInfo(
                                    material.sprite(),
                                    ChunkSectionLayer.TRANSLUCENT,
                                    translucentSheet(material.sprite()),
                                    TINT_INDEX,
                                    material.shade(),
                                    FULL_BRIGHT)));
        }
        // One colour list shared by every layer; tint index 0 in each quad selects its only entry.
        access.hero$setTintLayers(GREEN);
    }

    /** The translucent Sheets variant that matches the sprite's atlas. */
    private static RenderType translucentSheet(TextureAtlasSprite sprite) {
        // Block-atlas sprites need the block item sheet, all others the item sheet; the wrong
        // sheet would bind a different atlas.
        return sprite.atlasLocation().equals(TextureAtlas.LOCATION_BLOCKS)
                ? Sheets.translucentBlockItemSheet()
                : Sheets.translucentItemSheet();
    }
}
