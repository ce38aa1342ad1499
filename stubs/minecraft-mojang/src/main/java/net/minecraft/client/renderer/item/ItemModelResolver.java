// Stand-in for Minecraft's ItemModelResolver: fills an item's render state (with no models here, it stays empty).
package net.minecraft.client.renderer.item;

import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class ItemModelResolver {
    public void updateForTopItem(ItemStackRenderState state, ItemStack stack, ItemDisplayContext context, @Nullable Level level, @Nullable ItemOwner owner, int seed) {
        state.clear();
        state.setDisplayContext(context);
        appendItemLayers(state, stack, context, level, owner, seed);
    }

    /**
     * Adds no layers here, so the state stays empty; Minecraft adds the item's model layers.
     */
    public void appendItemLayers(ItemStackRenderState state, ItemStack stack, ItemDisplayContext context, @Nullable Level level, @Nullable ItemOwner owner, int seed) {}
}
