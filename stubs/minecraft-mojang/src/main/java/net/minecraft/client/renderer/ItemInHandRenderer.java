// Stand-in for Minecraft's ItemInHandRenderer: draws the first-person hands (nothing, here).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemInHandRenderer {
    private final EntityRenderDispatcher entityRenderDispatcher;

    public ItemInHandRenderer(EntityRenderDispatcher entityRenderDispatcher) {
        this.entityRenderDispatcher = entityRenderDispatcher;
    }

    /**
     * Empty here, so no held item is drawn; Minecraft's ItemInHandRenderer resolves the item's
     * model and submits it.
     */
    public void renderItem(LivingEntity entity, ItemStack stack, ItemDisplayContext context, PoseStack poseStack, SubmitNodeCollector collector, int light) {}

    private void submitArmWithItem(AbstractClientPlayer player, float frameInterpolation, float pitch, InteractionHand hand, float swingProgress,
                                   ItemStack stack, float equipProgress, PoseStack poseStack, SubmitNodeCollector collector, int light) {}
}
