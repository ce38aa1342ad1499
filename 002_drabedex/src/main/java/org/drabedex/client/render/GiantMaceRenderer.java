package org.drabedex.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.drabedex.item.HeroComponents;
import org.drabedex.item.HeroItems;
import org.drabedex.power.lantern.GiantMace;

/**
 * Draws the Giant Mace wherever someone has one out. While idle (phase 0) it floats upright
 * beside the player; in the other phases it moves to its target position and turns head down.
 * Position and tilt both ease toward their targets from frame to frame.
 */
public final class GiantMaceRenderer {
    /** Ease toward the target each frame: a lazy drift instead of a hard swap. */
    private static final double FOLLOW = 0.45;
    /**
     * Distance between the head and the centre of the scaled mace. Upright the centre sits this
     * far below the head; flipped it sits this far above.
     */
    private static final double HEAD_REACH = 2.0;
    /** The mace item, built once and re-targeted at whoever needs drawing. */
    private static ItemStack mace;
    /** Where each mace was drawn last frame, so it eases to the new spot instead of snapping. */
    private static final Map<Integer, double[]> DRAWN = new HashMap<>();

    private GiantMaceRenderer() {
    }

    /** Registers the per-frame draw. */
    public static void initialize() {
        LevelRenderEvents.COLLECT_SUBMITS.register(GiantMaceRenderer::draw);
    }

    /** Submits the mace for everyone who has one out. */
    private static void draw(final LevelRenderContext context) {
        final Minecraft client = Minecraft.getInstance();
        if (client.level == null) {
            // With no level the previous positions belong to a world that is gone; clearing them
            // makes the next summon snap instead of easing from a stale spot.
            DRAWN.clear();
            return;
        }

        // Built lazily on the first frame with a level, so the item registry is populated before
        // the stack is made.
        if (mace == null) {
            mace = new ItemStack(HeroItems.GIANT_MACE_CONSTRUCT);
            mace.set(HeroComponents.CONSTRUCT_SLOT, 0);
        }

        final float tickDelta = client.getDeltaTracker().getGameTimeDeltaPartialTick(false);
        final Vec3 camera = context.levelState().cameraRenderState.pos;
        final Map<Integer, double[]> next = new HashMap<>();

        for (final Player player : client.level.players()) {
            if (!GiantMace.out(player)) {
                continue;
            }

            final int phase = GiantMace.phase(player);
            final Vec3 want = phase == 0
                ? GiantMace.idle(player, tickDelta)
                : GiantMace.position(player);
            // Target tilt: 0 keeps the mace upright, 1 turns it head down; submit maps this to 0
            // or 180 degrees.
            final double down = phase == 0 ? 0.0 : 1.0;
            // Phase 2 follows almost twice as tightly, so the mace keeps up with fast movement in
            // that phase.
            final double follow = phase == 2 ? 0.85 : FOLLOW;

            final double[] was = DRAWN.get(player.getId());
            // A fresh summon snaps straight to its target rather than flying in from the origin.
            final double[] now = was == null
                ? new double[]{want.x, want.y, want.z, down}
                : new double[]{
                    was[0] + (want.x - was[0]) * follow,
                    was[1] + (want.y - was[1]) * follow,
                    was[2] + (want.z - was[2]) * follow,
                    was[3] + (down - was[3]) * 0.2};
            // Tilt eases at a fixed 0.2 per frame regardless of phase; from 0 to 1 it reaches 0.2,
            // 0.36, 0.49 over three frames.
            next.put(player.getId(), now);

            submit(client, context, player, new Vec3(now[0], now[1], now[2]), now[3], camera, tickDelta);
        }

        // Replacing the map with this frame's entries drops players who put the mace away, so
        // their next summon snaps again.
        DRAWN.clear();
        DRAWN.putAll(next);
    }

    /**
     * One mace with its head at {@code position}, tilted from upright ({@code down} 0) to head
     * down ({@code down} 1).
     */
    private static void submit(
        final Minecraft client,
        final LevelRenderContext context,
        final Player player,
        final Vec3 position,
        final double down,
        final Vec3 camera,
        final float tickDelta
    ) {
        final double pitch = down * 180.0;
        final double radians = Math.toRadians(pitch);
        // cos(0) is 1, so upright the centre sits HEAD_REACH below the head; cos(180) is -1, so
        // flipped it sits HEAD_REACH above.
        final Vec3 translation = position.subtract(0.0, Math.cos(radians) * HEAD_REACH, 0.0);

        final PoseStack matrices = new PoseStack();
        matrices.translate(
            translation.x - camera.x,
            translation.y - camera.y,
            translation.z - camera.z
        );
        // Face along the player's view yaw.
        matrices.mulPose(Axis.YP.rotationDegrees(180.0F - player.getViewYRot(tickDelta)));
        // The item model lies on a diagonal; the 45 degrees stands it straight, and the pitch then
        // flips it for head down.
        matrices.mulPose(Axis.ZP.rotationDegrees((float) (45.0 + pitch)));
        // Scale comes last so the translations above stay in blocks rather than scaled units.
        matrices.scale(5.0F, 5.0F, 5.0F);

        final ItemStackRenderState state = new ItemStackRenderState();
        client.getItemModelResolver().updateForTopItem(
            state,
            mace,
            ItemDisplayContext.NONE,
            player.level(),
            player,
            0
        );
        // 15728880 is full block and sky light, so the mace draws at full brightness in the dark.
        state.submit(
            matrices,
            context.submitNodeCollector(),
            15728880,
            OverlayTexture.NO_OVERLAY,
            0
        );
    }
}
