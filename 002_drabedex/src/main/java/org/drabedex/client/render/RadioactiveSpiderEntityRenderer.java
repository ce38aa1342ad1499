/*
 * Renders the radioactive spider with the stock spider model and one fixed texture. The drawn
 * model and its ground shadow are both shrunk by the same 0.16 factor, so the shadow stays matched
 * to the body.
 */
package org.drabedex.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.SpiderRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;

import org.drabedex.entity.RadioactiveSpiderEntity;

/** A normal spider model with its own texture, drawn (and shadowed) at 16 % size by scaling after super.scale(). */
public class RadioactiveSpiderEntityRenderer extends SpiderRenderer<RadioactiveSpiderEntity> {
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("hero", "textures/entity/radioactive_spider.png");
    /**
     * The radius is multiplied rather than assigned, so the parent's radius stays the base: a
     * radius of 1.0 would become 0.16.
     */
    public RadioactiveSpiderEntityRenderer(EntityRendererProvider.Context ctx) { super(ctx); this.shadowRadius *= 0.16F; }
    public Identifier getTextureLocation(LivingEntityRenderState state) { return TEXTURE; }
    @Override protected void scale(LivingEntityRenderState state, PoseStack matrices) {
        // The parent scale runs first, so the 0.16 factor stacks on whatever scaling the spider
        // renderer already applies instead of replacing it.
        super.scale(state, matrices);
        matrices.scale(0.16F, 0.16F, 0.16F);
    }
}
