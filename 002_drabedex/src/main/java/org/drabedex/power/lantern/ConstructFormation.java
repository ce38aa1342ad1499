package org.drabedex.power.lantern;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Growing, rather than arriving.
 *
 * <p>The cells of a stroke are placed a few at a time, in the order given, over
 * {@link #TICKS} ticks, so a construct reads as something growing.</p>
 *
 * <p>Formations live here, keyed by the owner's UUID, not on the player; they
 * run until finished or cancelled.</p>
 */
public final class ConstructFormation {
    private ConstructFormation() {}

    /** Ticks spent forming. Under half a second. */
    public static final int TICKS = 8;

    /** One cell of a stroke: where it goes and what it becomes. */
    private record Step(BlockPos pos, BlockState state) {}

    /** A stroke still growing. */
    private static final class Job {
        private final ServerLevel level;
        private final UUID owner;
        private final int slot;
        private final List<Step> steps;
        private int placed;

        private Job(ServerLevel level, UUID owner, int slot, List<Step> steps) {
            this.level = level;
            this.owner = owner;
            this.slot = slot;
            this.steps = steps;
        }

        /** Cells to place this tick. Always at least one. */
        private int perTick() {
            // Ceiling division spreads the stroke over TICKS ticks; 20 cells place 3 per tick,
            // finishing in 7 ticks.
            return Math.max(1, (steps.size() + TICKS - 1) / TICKS);
        }
    }

    /**
     * A plain shared list with no locking, only correct when used from a single server thread.
     */
    private static final List<Job> JOBS = new ArrayList<>();

    /**
     * Begin growing a stroke.
     *
     * <p>A slot that is already growing is cancelled first. Stacking two strokes
     * on one slot would interleave them.</p>
     */
    public static void begin(ServerLevel level, ServerPlayer player, int slot, List<BlockPos> ordered, List<BlockState> states) {
        List<Step> steps = new ArrayList<>(ordered.size());
        for (int i = 0; i < ordered.size(); i++) {
            steps.add(new Step(ordered.get(i), states.get(i)));
        }
        // An empty stroke leaves any growth already running on that slot untouched.
        if (steps.isEmpty()) {
            return;
        }
        // Cancelling first keeps one job per owner and slot, so the new stroke starts from its
        // first cell.
        cancel(player, slot);
        JOBS.add(new Job(level, player.getUUID(), slot, steps));
    }

    /**
     * Forget one slot's growth, leaving the blocks already placed.
     */
    public static void cancel(ServerPlayer player, int slot) {
        UUID owner = player.getUUID();
        JOBS.removeIf(job -> job.slot == slot && job.owner.equals(owner));
    }

    /**
     * Forget everything a player is growing, leaving the blocks already placed.
     */
    public static void cancelAll(ServerPlayer player) {
        UUID owner = player.getUUID();
        JOBS.removeIf(job -> job.owner.equals(owner));
    }

    /** Advances every growing stroke by one tick. */
    public static void tick() {
        if (JOBS.isEmpty()) {
            return;
        }

        Iterator<Job> jobs = JOBS.iterator();
        while (jobs.hasNext()) {
            Job job = jobs.next();
            if (advance(job)) {
                // A finished job is removed through the iterator so the list can change while
                // being walked.
                jobs.remove();
            }
        }
    }

    /** Place the next batch of cells. True when the stroke is complete. */
    private static boolean advance(Job job) {
        int end = Math.min(job.steps.size(), job.placed + job.perTick());
        List<BlockPos> lit = new ArrayList<>(end - job.placed);

        while (job.placed < end) {
            Step step = job.steps.get(job.placed);
            // Skipped rather than overwritten: something had a reason to be
            // in that cell while the growth was running.
            if (job.level.getBlockState(step.pos()).canBeReplaced()) {
                job.level.setBlockAndUpdate(step.pos(), step.state());
                lit.add(step.pos());
            }
            // A skipped cell still counts as placed, so a blocked stroke finishes on schedule with
            // fewer blocks.
            job.placed++;
        }

        if (!lit.isEmpty()) {
            Constructs.dissolve(job.level, lit);
        }
        return job.placed >= job.steps.size();
    }
}
