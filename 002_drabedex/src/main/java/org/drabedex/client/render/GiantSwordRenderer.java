package org.drabedex.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.drabedex.item.HeroComponents;
import org.drabedex.item.HeroItems;
import org.drabedex.power.lantern.GiantSword;

/**
 * Draws the Giant Sword for any player who has one out: resting at their right side, or swept
 * along the blade direction given by {@link GiantSword#blade} during a swing.
 */
public final class GiantSwordRenderer {
    /** Offset from the grip to the centre of the scaled sword, in blocks. */
    private static final float GRIP = 2.1F;
    /** The sword item, built once and re-targeted at whoever needs drawing. */
    private static ItemStack sword;

    private GiantSwordRenderer() {
    }

    /** Registers the per-frame draw. */
    public static void initialize() {
        LevelRenderEvents.COLLECT_SUBMITS.register(GiantSwordRenderer::draw);
    }

    /** Submits the sword for everyone who has one out. */
    private static void draw(final LevelRenderContext context) {
        final Minecraft client = Minecraft.getInstance();
        if (client.level == null) {
            // Without a level there are no players to draw.
            return;
        }

        if (sword == null) {
            sword = new ItemStack(HeroItems.GIANT_SWORD_CONSTRUCT);
            sword.set(HeroComponents.CONSTRUCT_SLOT, 0);
        }

        final float tickDelta = client.getDeltaTracker().getGameTimeDeltaPartialTick(false);
        final Vec3 camera = context.levelState().cameraRenderState.pos;
        for (final Player player : client.level.players()) {
            if (GiantSword.out(player)) {
                submit(client, context, player, camera, tickDelta);
            }
        }
    }

    /**
     * One sword, resting when no swing is running ({@code swingTime} below zero), otherwise
     * oriented along the swinging blade.
     */
    private static void submit(
        final Minecraft client,
        final LevelRenderContext context,
        final Player player,
        final Vec3 camera,
        final float tickDelta
    ) {
        final float yaw = player.getViewYRot(tickDelta);
        // A negative value means no swing is running.
        final float swing = GiantSword.swingTime(player, tickDelta);

        final PoseStack matrices = new PoseStack();

        if (swing < 0.0F) {
            // Resting at the player's right side, relative to their yaw.
            final float radians = yaw * ((float) Math.PI / 180.0F);
            // For a yaw in degrees this points to the player's right; at yaw 0 it is (-1, 0, 0).
            final Vec3 rightSide = new Vec3(-Math.cos(radians), 0.0, -Math.sin(radians));
            final Vec3 grip = player.getPosition(tickDelta)
                .add(0.0, 1.8, 0.0)
                .add(rightSide.scale(2.2));

            matrices.translate(grip.x - camera.x, grip.y - camera.y, grip.z - camera.z);
            // Face along the player's yaw and stand the blade up above the grip.
            matrices.mulPose(Axis.YP.rotationDegrees(180.0F - yaw));
            matrices.translate(0.0F, GRIP, 0.0F);
            matrices.mulPose(Axis.ZP.rotationDegrees(45.0F));
        } else {
            // Swinging: build the rotation from the blade's axes, pivoting at chest height.
            final Vec3 chest = player.getPosition(tickDelta).add(0.0, 1.3, 0.0);
            final Vec3[] blade = GiantSword.blade(yaw, player.getViewXRot(tickDelta), swing);
            final Vector3f x = blade[0].toVector3f();
            final Vector3f z = blade[1].toVector3f();
            // z cross x completes a right-handed basis; Matrix3f takes these as columns, and
            // setFromNormalized expects them to be unit and orthogonal, as GiantSword.blade must
            // supply.
            final Vector3f y = new Vector3f(z).cross(x);

            matrices.translate(chest.x - camera.x, chest.y - camera.y, chest.z - camera.z);
            matrices.mulPose(new Quaternionf().setFromNormalized(new Matrix3f(x, y, z)));
            // Push the blade out along its axis and undo the item model's diagonal.
            matrices.translate(GRIP, 0.0F, 0.0F);
            matrices.mulPose(Axis.ZP.rotationDegrees(-45.0F));
        }

        // Applied after every translation so offsets like GRIP stay in blocks.
        matrices.scale(5.0F, 5.0F, 5.0F);

        final ItemStackRenderState state = new ItemStackRenderState();
        client.getItemModelResolver().updateForTopItem(
            state,
            sword,
            ItemDisplayContext.NONE,
            player.level(),
            player,
            0
        );
        // 15728880 is full light, so the sword ignores the local light level.
        state.submit(
            matrices,
            context.submitNodeCollector(),
            15728880,
            OverlayTexture.NO_OVERLAY,
            0
        );
    }
}
