package org.drabedex.power.lantern;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.drabedex.block.HeroBlocks;
import org.drabedex.equipment.HeroAttachments;

/**
 * The bubble: a hollow shell of construct light raised around the player.
 *
 * <p>Toggled on and off; raising it charges for every block placed, lowering
 * it removes the loaded blocks it placed.</p>
 */
public final class ConstructBubble {

    private ConstructBubble() {}

    /**
     * The whole bubble in one {@link PlacedConstruct#slot()}, so lowering it takes
     * out exactly the blocks raising it put in and nothing belonging to the rest
     * of that player's constructs.
     */
    public static final int SLOT = 64;

    /** Radius of the shell, in blocks. */
    private static final double RADIUS = 2.6;

    /** How far above the player the centre sits, so the shell clears a standing head. */
    private static final int LIFT = 1;

    public static boolean up(ServerPlayer player) {
        for (PlacedConstruct block : player.getAttachedOrCreate(HeroAttachments.PLACED)) {
            // Any listed block in the bubble slot, even one in another dimension or an unloaded
            // chunk, counts as raised.
            if (block.slot() == SLOT) {
                return true;
            }
        }
        return false;
    }

    public static void toggle(ServerPlayer player) {
        if (up(player)) {
            lower(player);
        } else {
            raise(player);
        }
    }

    private static void raise(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }
        BlockPos centre = player.blockPosition().above(LIFT);
        // An empty shell, where every cell is blocked or outside build height, places nothing and
        // charges nothing.
        List<BlockPos> skin = shell(level, centre);
        if (skin.isEmpty()) {
            return;
        }

        List<PlacedConstruct> placed = player.getAttachedOrCreate(HeroAttachments.PLACED);
        // Charged after the shell is measured so the cost is exactly the blocks that will be
        // placed.
        if (!Constructs.chargeForBuild(player, skin.size())) {
            return;
        }

        BlockState state = HeroBlocks.CONSTRUCT_LIGHT.defaultBlockState();
        List<PlacedConstruct> grown = new ArrayList<>(placed);
        for (BlockPos pos : skin) {
            level.setBlockAndUpdate(pos, state);
            // The bubble always uses the same slot, so it can be found and lowered as one unit.
            grown.add(PlacedConstruct.of(level, pos, SLOT, true, 0, level.getGameTime()));
        }
        player.setAttached(HeroAttachments.PLACED, List.copyOf(grown));
        level.playSound(null, centre, SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 0.5F, 1.9F);
    }

    private static void lower(ServerPlayer player) {
        List<PlacedConstruct> placed = player.getAttachedOrCreate(HeroAttachments.PLACED);
        List<PlacedConstruct> kept = new ArrayList<>();
        List<BlockPos> gone = new ArrayList<>();

        ServerLevel level = player.level() instanceof ServerLevel server ? server : null;
        for (PlacedConstruct block : placed) {
            // Blocks in another dimension, or with no server level, are kept untouched rather than
            // removed from a level they are not in.
            if (block.slot() != SLOT || level == null || !block.dimension().equals(PlacedConstruct.idOf(level))) {
                kept.add(block);
                continue;
            }
            BlockPos pos = block.blockPos();
            if (level.isLoaded(pos)) {
                level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
                gone.add(pos);
            } else {
                kept.add(block);
            }
        }
        player.setAttached(HeroAttachments.PLACED, List.copyOf(kept));
        Constructs.dissolve(level, gone);
    }

    /** Hollow shell of replaceable cells within {@link #RADIUS} of {@code centre}. */
    private static List<BlockPos> shell(ServerLevel level, BlockPos centre) {
        // With radius 2.6 the scan covers -3..3 on each axis, a 7x7x7 cube.
        int reach = (int) Math.ceil(RADIUS);
        List<BlockPos> out = new ArrayList<>();
        double squared = RADIUS * RADIUS;
        for (int x = -reach; x <= reach; x++) {
            for (int y = -reach; y <= reach; y++) {
                for (int z = -reach; z <= reach; z++) {
                    double distance = x * x + y * y + z * z;
                    if (distance > squared) {
                        continue;
                    }
                    // A cell whose outward neighbour on every axis is still
                    // inside the sphere is interior; only the skin is kept.
                    boolean inner = (Math.abs(x) + 1) * (Math.abs(x) + 1) + y * y + z * z <= squared
                            && x * x + (Math.abs(y) + 1) * (Math.abs(y) + 1) + z * z <= squared
                            && x * x + y * y + (Math.abs(z) + 1) * (Math.abs(z) + 1) <= squared;
                    if (inner) {
                        continue;
                    }
                    BlockPos pos = centre.offset(x, y, z);
                    // Occupied cells are left out, so the bubble may have gaps where terrain
                    // stands.
                    if (!level.isOutsideBuildHeight(pos) && level.getBlockState(pos).canBeReplaced()) {
                        out.add(pos);
                    }
                }
            }
        }
        return out;
    }

}
