// Stand-in for Minecraft's EntityRendererProvider: makes an entity's renderer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context context);

    /** What a renderer is made with. */
    class Context {
        private final EntityRenderDispatcher dispatcher;
        private final ItemModelResolver itemModelResolver;
        private final Font font;

        public Context(EntityRenderDispatcher dispatcher, ItemModelResolver itemModelResolver, Font font) {
            this.dispatcher = dispatcher;
            this.itemModelResolver = itemModelResolver;
            this.font = font;
        }

        public EntityRenderDispatcher getEntityRenderDispatcher() { return dispatcher; }
        public ItemModelResolver getItemModelResolver() { return itemModelResolver; }
        /**
         * Bakes through ModelLayers directly; Minecraft's Context bakes from its loaded model set.
         */
        public ModelPart bakeLayer(ModelLayerLocation layer) { return ModelLayers.bake(layer); }
    }
}
