// Stand-in for Minecraft's SubmitNodeCollector: receives what is to be drawn; here nothing is drawn, but geometry callbacks run
// against a consumer that drops the vertices.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.rendertype.RenderType;

public interface SubmitNodeCollector {
    SubmitNodeCollector NOWHERE = new SubmitNodeCollector() {};

    default void submitCustomGeometry(PoseStack poseStack, RenderType type, CustomGeometryRenderer renderer) {
        renderer.render(poseStack.last(), VertexConsumer.NOWHERE);
    }

    @FunctionalInterface
    interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer buffer);
    }
}
