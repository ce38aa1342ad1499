package org.drabedex.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

import org.drabedex.client.power.ConstructPlacement;
import org.drabedex.power.lantern.ConstructStructure;
import org.drabedex.power.lantern.StructureGrid;
import org.drabedex.power.lantern.StructurePlacement;

/**
 * The ghost of a structure being placed: its shell drawn translucent where it
 * would stand, at the player's current quarter-turn.
 *
 * <p>Path: {@link ConstructPlacement} holds the structure and its grid;
 * {@link StructurePlacement} gives the turn and origin, and
 * {@link ConstructShell#emit} builds the geometry, submitted with
 * RenderTypes.entityTranslucent.
 */
public final class ConstructGhost {
    // See-through, so the world shows behind the ghost.
    private static final float ALPHA = 0.72F;

    private ConstructGhost() {
    }

    public static void initialize() {
        LevelRenderEvents.COLLECT_SUBMITS.register(ConstructGhost::draw);
    }

    private static void draw(LevelRenderContext context) {
        ConstructStructure structure = ConstructPlacement.structure();
        StructureGrid grid = ConstructPlacement.grid();

        if (structure == null || grid == null) {
            return;
        }

        LocalPlayer player = Minecraft.getInstance().player;

        if (player == null) {
            return;
        }

        // The turn is computed once and passed to both the origin and the geometry, so the two
        // agree within a frame.
        int turns = StructurePlacement.quarterTurns(player);
        BlockPos origin = StructurePlacement.originFor(player, structure, turns);
        // Vertices are placed relative to the camera, since the submitted geometry is drawn in
        // camera space.
        Vec3 camera = context.levelState().cameraRenderState.pos;

        // Animation clock in seconds, taken from the level's day time.
        Minecraft client = Minecraft.getInstance();
        float partialTick = client.getDeltaTracker().getGameTimeDeltaPartialTick(false);
        // Without a level the clock stays at zero, showing the first frame. Game time is wrapped
        // at 24000 ticks so the float keeps its precision; at 20 ticks a second the clock runs 0
        // to 1200 seconds, then jumps back.
        float seconds = client.level == null
                ? 0.0F
                : ((client.level.getGameTime() % 24000L) + partialTick) / 20.0F;
        PoseStack matrices = new PoseStack();

        // A fresh pose stack holds only this translation; the grid's own coordinates start at the
        // origin block.
        matrices.translate(origin.getX() - camera.x, origin.getY() - camera.y, origin.getZ() - camera.z);
        context.submitNodeCollector().submitCustomGeometry(
                matrices,
                RenderTypes.entityTranslucent(ConstructShell.texture(seconds)),
                (entry, buffer) -> ConstructShell.emit(entry, buffer, grid, turns, ALPHA, seconds)
        );
    }
}
