// Stand-in for Minecraft's SpiderRenderer: renders spiders with the spider model and texture.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.monster.spider.SpiderModel;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.monster.spider.Spider;

public class SpiderRenderer<T extends Spider> extends MobRenderer<T, LivingEntityRenderState, SpiderModel> {
    private static final Identifier SPIDER_LOCATION = Identifier.withDefaultNamespace("textures/entity/spider/spider.png");

    public SpiderRenderer(EntityRendererProvider.Context context) {
        this(context, ModelLayers.SPIDER);
    }

    public SpiderRenderer(EntityRendererProvider.Context context, ModelLayerLocation layer) {
        // Adds no eyes layer, unlike Minecraft's SpiderRenderer.
        super(context, new SpiderModel(context.bakeLayer(layer)), 0.8F);
    }

    public Identifier getTextureLocation(LivingEntityRenderState state) { return SPIDER_LOCATION; }
    @Override public LivingEntityRenderState createRenderState() { return new LivingEntityRenderState(); }
}
