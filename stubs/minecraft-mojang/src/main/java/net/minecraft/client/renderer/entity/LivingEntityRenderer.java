// Stand-in for Minecraft's LivingEntityRenderer: a living entity's model and layers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState, M extends EntityModel<? super S>>
        extends EntityRenderer<T, S> implements RenderLayerParent<S, M> {
    protected M model;
    protected final List<RenderLayer<S, M>> layers = new ArrayList<>();

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public final boolean addLayer(RenderLayer<S, M> layer) { return layers.add(layer); }
    public List<RenderLayer<S, M>> layers() { return layers; }
    @Override public M getModel() { return model; }

    @Override
    public void extractRenderState(T entity, S state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.bodyRot = entity.yBodyRot;
        state.yRot = entity.getYRot();
        state.xRot = entity.getXRot(); 
        state.scale = entity.getScale();
        state.deathTime = entity.deathTime;
        state.isCrouching = entity.isCrouching();
    }

    protected void setupRotations(S state, PoseStack poseStack, float bodyRot, float scale) {
        // Turns only by body yaw; Minecraft's version also tips dying entities over and handles
        // sleeping ones.
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - bodyRot));
    }

    protected void scale(S state, PoseStack poseStack) {}
}
