// Stand-in for Minecraft's AvatarRenderer: renders players.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.entity.ClientAvatarEntity;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Avatar;

public class AvatarRenderer<AvatarlikeEntity extends Avatar & ClientAvatarEntity> extends LivingEntityRenderer<AvatarlikeEntity, AvatarRenderState, PlayerModel> {
    public AvatarRenderer(EntityRendererProvider.Context context, boolean slim) {
        // Adds no layers, unlike Minecraft's, which adds armour, held items, cape and others.
        super(context, new PlayerModel(context.bakeLayer(slim ? ModelLayers.PLAYER_SLIM : ModelLayers.PLAYER), slim), 0.5F);
    }

    @Override public AvatarRenderState createRenderState() { return new AvatarRenderState(); }

    @Override
    public void extractRenderState(AvatarlikeEntity avatar, AvatarRenderState state, float partialTick) {
        super.extractRenderState(avatar, state, partialTick);
        // Only the id is copied here; Minecraft also fills skin, cape and pose fields.
        state.id = avatar.getId();
    }

    @Override
    protected void setupRotations(AvatarRenderState state, PoseStack poseStack, float bodyRot, float scale) {
        super.setupRotations(state, poseStack, bodyRot, scale);
    }

    public void renderRightHand(PoseStack poseStack, SubmitNodeCollector collector, int light, Identifier skinTexture, boolean sleeve) {
        renderHand(poseStack, collector, light, skinTexture, model.rightArm, sleeve);
    }

    public void renderLeftHand(PoseStack poseStack, SubmitNodeCollector collector, int light, Identifier skinTexture, boolean sleeve) {
        renderHand(poseStack, collector, light, skinTexture, model.leftArm, sleeve);
    }

    /**
     * Empty here, so first-person arms draw nothing.
     */
    private void renderHand(PoseStack poseStack, SubmitNodeCollector collector, int light, Identifier skinTexture, ModelPart arm, boolean sleeve) {}
}
