package org.drabedex.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import it.unimi.dsi.fastutil.longs.LongSet;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/**
 * Draws the raised construct shells of the current dimension as animated energy.
 *
 * <p>Path: {@link ConstructBlockTint} keeps the shell positions each tick;
 * {@link ConstructShell#emitBlocks} builds the exposed faces around them, submitted with
 * RenderTypes.entityTranslucent in the level pass.
 */
public final class ConstructBlockRenderer {
    // Nearly solid: a raised shell is a wall, not a ghost.
    private static final float ALPHA = 0.88F;

    private ConstructBlockRenderer() {
    }

    public static void initialize() {
        // Once registered, draw runs on every level frame, so this is called once.
        LevelRenderEvents.COLLECT_SUBMITS.register(ConstructBlockRenderer::draw);
    }

    private static void draw(LevelRenderContext context) {
        LongSet shells = ConstructBlockTint.shells();

        if (shells.isEmpty()) {
            return;
        }

        Minecraft client = Minecraft.getInstance();

        // With no level there is nothing to draw into, even if shells were kept.
        if (client.level == null) {
            return;
        }

        // The same clock as the ghost, so shells and ghosts pulse together.
        float partialTick = client.getDeltaTracker().getGameTimeDeltaPartialTick(false);
        // Wrapping game time at 24000 ticks keeps the float precise. At 24010 ticks with a partial
        // tick of 0.5, seconds is 10.5 / 20 = 0.525. The pulse restarts every 1200 seconds.
        float seconds = ((client.level.getGameTime() % 24000L) + partialTick) / 20.0F;
        Vec3 camera = context.levelState().cameraRenderState.pos;
        // Vertices are built relative to the block the camera is in, keeping the floats small
        // however far from the world origin the shells stand.
        BlockPos anchor = BlockPos.containing(camera);
        PoseStack matrices = new PoseStack();

        // With the camera at x 100.3, the anchor is 100 and the shift is -0.3; emitBlocks then
        // builds around the anchor.
        matrices.translate(anchor.getX() - camera.x, anchor.getY() - camera.y, anchor.getZ() - camera.z);
        context.submitNodeCollector().submitCustomGeometry(
                matrices,
                RenderTypes.entityTranslucent(ConstructShell.texture(seconds)),
                (entry, buffer) -> ConstructShell.emitBlocks(entry, buffer, shells, anchor, ALPHA, seconds)
        );
    }
}
