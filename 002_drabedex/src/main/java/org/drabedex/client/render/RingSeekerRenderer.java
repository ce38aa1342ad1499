/*
 * Renders a seeker entity as the green lantern ring item. extractRenderState copies into State the
 * partial-tick age, the draw size, whether the seeker is in stage 3 or 4, and the yaw and pitch
 * towards the chosen entity's eye. When no chosen entity is found, the camera is used instead.
 * submit then reads only that State: it bobs and faces the target when still, and tumbles
 * otherwise.
 */
package org.drabedex.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.drabedex.item.HeroItems;
import org.drabedex.power.lantern.RingSeekerEntity;

/** Draws a seeker as the lantern ring item at full brightness: tumbling while it moves, and in its still stages bobbing while facing whoever chose it (or the camera). */
public class RingSeekerRenderer extends EntityRenderer<RingSeekerEntity, RingSeekerRenderer.State> {
    /**
     * Packed light handed to the item instead of the entity's own light coordinates.
     */
    private static final int FULL_BRIGHT = 0xF000F0;
    /**
     * Degrees of yaw per tick while tumbling; pitch turns at 0.45 of this, so after 20 ticks the
     * ring has turned 360 degrees in yaw and 162 in pitch.
     */
    private static final float SPIN = 18f;
    /**
     * Built on the first submit and then shared by every seeker drawn afterwards.
     */
    private static ItemStack ring;

    public static final class State extends EntityRenderState {
        float age;
        boolean still;
        float size;
        float faceYaw, facePitch;
    }

    public RingSeekerRenderer(EntityRendererProvider.Context ctx) { super(ctx); }

    @Override public State createRenderState() { return new State(); }

    @Override public void extractRenderState(RingSeekerEntity seeker, State state, float partialTick) {
        super.extractRenderState(seeker, state, partialTick);
        // Adding the partial tick keeps the bob and the tumble smooth between ticks.
        state.age = seeker.tickCount + partialTick;
        state.size = seeker.drawSize(partialTick);
        state.still = seeker.stage() == 3 || seeker.stage() == 4;
        Entity chosen = seeker.level().getEntity(seeker.chosenId());
        // If chosenId resolves to no entity in this level, the ring faces the camera.
        Vec3 eye = chosen != null ? chosen.getEyePosition(partialTick) : this.entityRenderDispatcher.camera.position();
        // The aim starts 0.15 above the seeker, the same height submit lifts the ring to, so the
        // angles are measured from where the ring is drawn.
        Vec3 toEye = eye.subtract(seeker.getPosition(partialTick).add(0, 0.15, 0));
        state.faceYaw = (float) Math.toDegrees(Math.atan2(toEye.x, toEye.z));
        // Elevation angle: a target level with the ring gives 0, and one straight above gives 90.
        state.facePitch = (float) Math.toDegrees(Math.atan2(toEye.y, Math.sqrt(toEye.x * toEye.x + toEye.z * toEye.z)));
    }

    @Override public void submit(State state, PoseStack matrices, SubmitNodeCollector collector, CameraRenderState cameraState) {
        if (ring == null) ring = new ItemStack(HeroItems.GREEN_LANTERN_RING);
        matrices.pushPose();
        matrices.translate(0, 0.15, 0);
        if (state.still) {
            // Bob of 0.06 blocks each way; a full cycle takes 2π/0.1, about 63 ticks.
            matrices.translate(0, Math.sin(state.age * 0.1) * 0.06, 0);
            matrices.mulPose(Axis.YP.rotationDegrees(state.faceYaw));
            // A level target tips the ring 90 degrees about X; a target straight above leaves it
            // untipped.
            matrices.mulPose(Axis.XP.rotationDegrees(90 - state.facePitch));
        } else {
            matrices.mulPose(Axis.YP.rotationDegrees(state.age * SPIN));
            matrices.mulPose(Axis.XP.rotationDegrees(state.age * SPIN * 0.45f));
        }
        // Scaling comes after the translations, so the lift and the bob are not shrunk with the
        // ring.
        matrices.scale(state.size, state.size, state.size);
        ItemStackRenderState item = new ItemStackRenderState();
        // A fresh item state is resolved for each submit, with no display context, no level or
        // entity and seed 0.
        Minecraft.getInstance().getItemModelResolver().updateForTopItem(item, ring, ItemDisplayContext.NONE, null, null, 0);
        item.submit(matrices, collector, FULL_BRIGHT, OverlayTexture.NO_OVERLAY, 0);
        matrices.popPose();
        // The parent is called after popPose, so it gets the pose stack back as it was passed in.
        super.submit(state, matrices, collector, cameraState);
    }
}
