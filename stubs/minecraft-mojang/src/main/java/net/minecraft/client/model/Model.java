// Stand-in for Minecraft's Model: a tree of parts.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import net.minecraft.client.model.geom.ModelPart;

public abstract class Model<S> {
    protected final ModelPart root;

    protected Model(ModelPart root) {
        this.root = root;
    }

    public ModelPart root() { return root; }
    public List<ModelPart> allParts() { return root.getAllParts(); }
    public void setupAnim(S state) { root.resetPose(); }
    /**
     * Draws nothing in this stub, since ModelPart.render is empty.
     */
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int light, int overlay) { root.render(poseStack, buffer, light, overlay); }
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int light, int overlay, int color) { root.render(poseStack, buffer, light, overlay, color); }
}
