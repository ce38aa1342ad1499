package org.drabedex.client.render;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import it.unimi.dsi.fastutil.longs.LongSets;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;

import org.drabedex.equipment.HeroAttachments;
import org.drabedex.power.lantern.PlacedConstruct;

/**
 * Which blocks of the loaded level belong to constructs, kept as sets of packed
 * positions for the renderer to query. Shell positions are kept apart from the
 * other construct blocks.
 */
public final class ConstructBlockTint {
    // Swapped whole each tick, so a render never reads a set mid-change - and an
    // empty one costs a single call to discover.
    private static volatile LongSet positions = LongSets.emptySet();
    /**
     * Shells are refreshed every tick without a change check, because they only feed the
     * renderer's own draw and mark no sections.
     */
    private static volatile LongSet shellPositions = LongSets.emptySet();
    /**
     * Empty means no dimension seen yet, so the first tick in any level always counts as a change.
     */
    private static String lastDimension = "";

    private ConstructBlockTint() {
    }

    public static void initialize() {
        ClientTickEvents.END_CLIENT_TICK.register(ConstructBlockTint::tick);
    }

    /** The positions of construct shells in the current dimension. */
    public static LongSet shells() {
        return shellPositions;
    }

    /**
     * Whether this block belongs to a construct in the current dimension. Shells
     * are not counted here.
     */
    public static boolean isConstruct(BlockPos pos) {
        LongSet current = positions;

        // The empty check skips packing the position when no construct is placed, the common case.
        return !current.isEmpty() && current.contains(pos.asLong());
    }

    /**
     * Recompute which positions belong to constructs, and mark the sections of
     * each one that entered or left the set for a rebuild.
     */
    private static void tick(Minecraft client) {
        ClientLevel level = client.level;

        if (level == null) {
            forget();

            return;
        }

        String dimension = PlacedConstruct.idOf(level);
        LongSet nextShells = new LongOpenHashSet();
        LongSet next = positionsOf(level, dimension, nextShells);
        LongSet previous = positions;

        // Shells are published before the early return, so they follow every tick even when the
        // plain set is unchanged.
        shellPositions = nextShells;

        // Also compares the dimension, since the same packed positions in a new dimension still
        // need their sections rebuilt.
        if (dimension.equals(lastDimension) && next.equals(previous)) {
            return;
        }

        // Only the cells that changed are marked for rebuild.
        LongSet changed = new LongOpenHashSet();

        for (long pos : next) {
            if (!previous.contains(pos)) {
                changed.add(pos);
            }
        }

        for (long pos : previous) {
            if (!next.contains(pos)) {
                changed.add(pos);
            }
        }

        // The new set is published before the sections are marked, so a rebuild triggered here
        // already reads the new membership.
        positions = next;
        lastDimension = dimension;

        for (long changedPos : changed) {
            BlockPos pos = BlockPos.of(changedPos);

            // Shifting by 4 turns block coordinates into 16-block section coordinates, flooring
            // negatives: x = -1 gives section -1. Neighbours are included because a changed block
            // can alter faces drawn in the section beside it.
            level.setSectionDirtyWithNeighbors(pos.getX() >> 4, pos.getY() >> 4, pos.getZ() >> 4);
        }
    }

    /**
     * The placed construct blocks of every player in this dimension, as the
     * attachment remembers them. Shells are added to {@code shells} instead of
     * the returned set.
     */
    private static LongSet positionsOf(ClientLevel level, String dimension, LongSet shells) {
        LongSet set = new LongOpenHashSet();

        for (AbstractClientPlayer player : level.players()) {
            // Every player in the level is read, not just the local one, so other players'
            // constructs are tinted too. A position shared by two players is stored once.
            for (PlacedConstruct construct : player.getAttachedOrCreate(HeroAttachments.PLACED)) {
                if (!construct.dimension().equals(dimension)) {
                    continue;
                }

                if (construct.shell()) {
                    shells.add(construct.pos());
                } else {
                    set.add(construct.pos());
                }
            }
        }

        return set;
    }

    private static void forget() {
        // Only swaps when non-empty, so an idle menu tick writes nothing to the volatile field.
        if (!positions.isEmpty()) {
            positions = LongSets.emptySet();
        }

        shellPositions = LongSets.emptySet();
        lastDimension = "";
    }
}
