// Stand-in for Minecraft's ItemStackRenderState: the layers an item draws with.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;
import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.world.item.ItemDisplayContext;

public class ItemStackRenderState {
    private LayerRenderState[] layers = {new LayerRenderState()};
    private int activeLayerCount;
    private ItemDisplayContext displayContext = ItemDisplayContext.NONE;

    public void clear() { activeLayerCount = 0; }
    public boolean isEmpty() { return activeLayerCount == 0; }
    public ItemDisplayContext displayContext() { return displayContext; }
    public void setDisplayContext(ItemDisplayContext context) { this.displayContext = context; }

    /**
     * Draws nothing here; Minecraft submits each active layer.
     */
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, int overlay, int outline) {}

    /** One layer of an item's look. */
    public class LayerRenderState {
        private final List<BakedQuad> quads = new ArrayList<>();
        private IntList tintLayers = new IntArrayList();
    }
}
