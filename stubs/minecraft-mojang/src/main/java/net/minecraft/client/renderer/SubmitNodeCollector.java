// Stand-in for Minecraft's SubmitNodeCollector: receives what is to be drawn; here nothing is drawn, but geometry callbacks run
// against a consumer that drops the vertices.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.world.item.ItemDisplayContext;
import org.jetbrains.annotations.Nullable;

public interface SubmitNodeCollector {
    SubmitNodeCollector NOWHERE = new SubmitNodeCollector() {};

    default void submitCustomGeometry(PoseStack poseStack, RenderType type, CustomGeometryRenderer renderer) {
        renderer.render(poseStack.last(), VertexConsumer.NOWHERE);
    }

    default <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, RenderType type, int light, int overlay, int color, @Nullable TextureAtlasSprite sprite, int outline, @Nullable Object crumbling) {}
    default void submitModelPart(ModelPart part, PoseStack poseStack, RenderType type, int light, int overlay, @Nullable TextureAtlasSprite sprite) {}
    default void submitModelPart(ModelPart part, PoseStack poseStack, RenderType type, int light, int overlay, @Nullable TextureAtlasSprite sprite, int color, @Nullable Object crumbling) {}
    default void submitItem(PoseStack poseStack, ItemDisplayContext context, int light, int overlay, int outline, int[] tints, List<BakedQuad> quads, RenderType type, ItemStackRenderState.FoilType foil) {}

    @FunctionalInterface
    interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer buffer);
    }
}
