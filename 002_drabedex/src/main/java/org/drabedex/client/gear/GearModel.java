package org.drabedex.client.gear;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.PartPose;

/**
 * Renders one piece of gear on a wearer's arm. A model is one mesh holding
 * every part, toggling visibility from the runtime worn data, so all parts
 * draw in a single call.
 *
 * @see WebShooterModel
 */
public interface GearModel {
    /**
     * Draws the piece following the pose of the arm it is worn on. The bits of
     * {@code wornData} choose which parts show.
     */
    void render(PartPose rightArmPose, PartPose leftArmPose, int wornData, PoseStack matrices, VertexConsumer vertices,
                int light, int overlay);
}
