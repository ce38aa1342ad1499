package org.drabedex.power.lantern;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.drabedex.equipment.HeroAttachments;

/**
 * What the constructs a player has left behind go on to do, on their own.
 *
 * <p>A construct may fall, swing out at whoever walks past, throw what it meets
 * away, or remove itself. A player with no placed constructs costs one list
 * check per tick.</p>
 *
 * <p>Each behaviour is looked at on its own tick interval, because they run at
 * different rates. Swinging and launching are slower, because a hit that lands
 * on every single tick is not a hazard, it is a trap door.</p>
 */
public final class ConstructActions {
    private ConstructActions() {}

    /** How often gravity is looked at, in ticks. A falling construct drops up to ten blocks a second. */
    private static final int FALL_INTERVAL = 2;

    /**
     * How often the strikes are looked at, in ticks.
     *
     * <p>Under twice a second, which reads as a swing and not as a buzz saw.</p>
     */
    private static final int STRIKE_INTERVAL = 12;

    /**
     * How often the fading is looked at, in ticks.
     *
     * <p>Five times a second: a construct that waits for one of its blocks to be
     * touched must answer within a heartbeat of you reaching it.</p>
     */
    private static final int DISSOLVE_INTERVAL = 4;

    private static final int TICKS_PER_SECOND = 20;

    /**
     * How far past a block's faces an entity counts as having touched it.
     */
    private static final double TOUCH_REACH = 0.9;

    /** The speed a launching block throws with, in blocks per tick. */
    private static final double LAUNCH_POWER = 1.35;

    /** Upward speed added on top of every throw. */
    private static final double LAUNCH_LIFT = 0.55;

    /** Three hearts per swing. */
    private static final float STRIKE_DAMAGE = 6.0F;

    /** How far past a block's faces a strike reaches. */
    private static final double STRIKE_REACH = 0.5;

    public static void tick(ServerPlayer player, int tick) {
        List<PlacedConstruct> placed = player.getAttachedOrCreate(HeroAttachments.PLACED);
        // An empty list leaves before any level check or scan, the only cost for a player with no
        // constructs.
        if (placed.isEmpty()) {
            return;
        }

        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }

        // Swing and launch run on the same tick, so a construct carrying both hurts and throws in
        // one pass.
        if (tick % STRIKE_INTERVAL == 0) {
            strike(player, level, placed, ConstructBehaviour.SWING);
            strike(player, level, placed, ConstructBehaviour.LAUNCH);
        }

        // Falls run before fading so a construct that both falls and dissolves is removed from
        // where it now stands.
        if (tick % FALL_INTERVAL == 0) {
            fall(player, level, placed);
        }

        if (tick % DISSOLVE_INTERVAL == 0) {
            // Read again: a fall this tick may have moved blocks.
            vanish(player, level, player.getAttachedOrCreate(HeroAttachments.PLACED));
        }
    }

    // ===== Triggers =====

    /**
     * Whether this construct's rule lets it act yet.
     *
     * <p>Read from the {@linkplain PlacedConstruct#trigger trigger} of the
     * construct's first block: always, after a delay since it was built, or once
     * something touches it.</p>
     */
    private static boolean armed(ServerLevel level, List<PlacedConstruct> group, ServerPlayer owner) {
        // The group is never empty here, because byConstruct only creates a list when it adds a
        // block to it.
        PlacedConstruct first = group.get(0);
        return switch (first.trigger()) {
            case ALWAYS -> true;
            // The delay is widened to long before multiplying; 30 seconds needs 600 ticks since
            // the construct was born.
            case AFTER -> level.getGameTime() - first.born() >= first.delaySeconds() * (long) TICKS_PER_SECOND;
            case TOUCHED -> touched(level, group, owner);
        };
    }

    /**
     * Whether a living entity other than the owner is near any block of this
     * construct.
     */
    private static boolean touched(ServerLevel level, List<PlacedConstruct> group, ServerPlayer owner) {
        for (PlacedConstruct block : group) {
            // Inflating by 0.9 reaches almost a full block past each face, so standing beside the
            // construct counts.
            AABB reach = new AABB(block.blockPos()).inflate(TOUCH_REACH);
            for (LivingEntity near : level.getEntitiesOfClass(LivingEntity.class, reach)) {
                if (near != owner) {
                    return true;
                }
            }
        }
        return false;
    }

    // ===== Constructs =====

    /**
     * Group every cell that will perform this action by the construct it belongs
     * to, keeping only those in this player's current level.
     *
     * <p>A gravity construct built in the Overworld must not be cut loose by a
     * tick that happens to be in the Nether: there would be no level to fall
     * into and the wrong blocks would be taken from this one.</p>
     */
    private static Map<Integer, List<PlacedConstruct>> byConstruct(List<PlacedConstruct> placed, String dimension, ConstructBehaviour behaviour) {
        Map<Integer, List<PlacedConstruct>> groups = new HashMap<>();
        for (PlacedConstruct block : placed) {
            if (block.does(behaviour) && block.dimension().equals(dimension)) {
                // Blocks are grouped by slot, so every cell built from one slot acts as one
                // construct.
                groups.computeIfAbsent(block.slot(), slot -> new ArrayList<>()).add(block);
            }
        }
        return groups;
    }

    // ===== Gravity =====

    /**
     * Drop every falling construct that has somewhere to fall to.
     *
     * <p>A construct falls as a body or not at all. The {@code PLACED} list is
     * updated with the new positions, so the fallen blocks are still tracked.</p>
     */
    private static void fall(ServerPlayer player, ServerLevel level, List<PlacedConstruct> placed) {
        Map<Integer, List<PlacedConstruct>> groups = byConstruct(placed, PlacedConstruct.idOf(level), ConstructBehaviour.GRAVITY);
        if (groups.isEmpty()) {
            return;
        }

        // Changes go to a copy, and the attachment is replaced only if something moved, so an idle
        // tick writes nothing.
        List<PlacedConstruct> moved = new ArrayList<>(placed);
        boolean any = false;

        for (List<PlacedConstruct> group : groups.values()) {
            if (!armed(level, group, player)) {
                continue;
            }
            if (drop(level, group, moved)) {
                any = true;
            }
        }

        if (any) {
            player.setAttached(HeroAttachments.PLACED, List.copyOf(moved));
        }
    }

    /**
     * Lower one construct a block, if every spot below it is free.
     *
     * <p>Checked against the whole construct first: one blocked corner holds the
     * entire body still, rather than tearing it.</p>
     */
    private static boolean drop(ServerLevel level, List<PlacedConstruct> group, List<PlacedConstruct> all) {
        List<BlockPos> from = new ArrayList<>(group.size());
        for (PlacedConstruct block : group) {
            from.add(BlockPos.of(block.pos()));
        }

        for (BlockPos pos : from) {
            BlockPos below = pos.below();
            // A cell resting on another cell of the same construct needs no free space, because
            // that cell moves down too.
            if (from.contains(below)) {
                continue;
            }
            // One blocked spot returns before any block is touched, so nothing has moved.
            if (!level.getBlockState(below).canBeReplaced() || level.isOutsideBuildHeight(below)) {
                return false;
            }
        }

        // Lift every cell before setting any of them down: the space below a
        // cell may be another cell of this construct, which must be saved
        // before it is overwritten.
        List<BlockPos> order = new ArrayList<>(from);
        // Sorted top first so every state is read while still in place; the later sort sets lower
        // cells first.
        order.sort((a, b) -> Integer.compare(b.getY(), a.getY()));

        Map<BlockPos, BlockState> carried = new HashMap<>();
        for (BlockPos pos : order) {
            carried.put(pos, level.getBlockState(pos));
        }
        for (BlockPos pos : order) {
            level.removeBlock(pos, false);
        }

        order.sort((a, b) -> Integer.compare(a.getY(), b.getY()));
        for (BlockPos pos : order) {
            // Cells are set bottom up, so a cell placed into a lower cell's old spot is not
            // cleared by a later removal.
            level.setBlockAndUpdate(pos.below(), carried.get(pos));
        }

        for (PlacedConstruct block : group) {
            // indexOf relies on record equality; a cell already replaced in the list is skipped.
            int at = all.indexOf(block);
            if (at >= 0) {
                all.set(at, block.movedTo(BlockPos.of(block.pos()).below()));
            }
        }
        return true;
    }

    // ===== Swing and launch =====

    /**
     * Hurt, or throw back, whatever stands inside an active construct.
     *
     * <p>A swinging construct deals one strike to each victim; a launching one
     * throws each victim away from it. Each action is scanned separately.</p>
     */
    private static void strike(ServerPlayer player, ServerLevel level, List<PlacedConstruct> placed, ConstructBehaviour action) {
        Map<Integer, List<PlacedConstruct>> groups = byConstruct(placed, PlacedConstruct.idOf(level), action);

        for (List<PlacedConstruct> group : groups.values()) {
            if (!armed(level, group, player)) {
                continue;
            }
            // Gathered before anything is hurt: one swing answers one reach, not
            // one strike per cell of the construct it struck with.
            List<LivingEntity> hit = new ArrayList<>();
            for (PlacedConstruct block : group) {
                BlockPos pos = BlockPos.of(block.pos());
                AABB reach = new AABB(pos).inflate(STRIKE_REACH);
                for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class, reach)) {
                    // The owner is never struck, and an entity inside the reach of several cells
                    // is counted once.
                    if (victim != player && !hit.contains(victim)) {
                        hit.add(victim);
                    }
                }
            }

            if (hit.isEmpty()) {
                continue;
            }

            // The first cell stands for the whole construct, both as the throw origin and as the
            // sound source.
            BlockPos at = BlockPos.of(group.get(0).pos());
            for (LivingEntity victim : hit) {
                if (action == ConstructBehaviour.SWING) {
                    victim.hurtServer(level, level.damageSources().playerAttack(player), STRIKE_DAMAGE);
                } else {
                    throwAway(victim, at);
                }
            }

            level.playSound(null, at,
                    action == ConstructBehaviour.SWING ? SoundEvents.PLAYER_ATTACK_SWEEP : SoundEvents.WIND_CHARGE_BURST.value(),
                    SoundSource.PLAYERS, 0.7F, 1.4F);
        }
    }

    /**
     * Throw something out and up, away from the construct that took it.
     *
     * <p>The direction comes from where it stood relative to the block; a victim
     * with no horizontal offset is thrown straight up. Some lift is always
     * added.</p>
     */
    private static void throwAway(LivingEntity victim, BlockPos from) {
        Vec3 away = victim.position().subtract(Vec3.atCenterOf(from));
        // Under 0.01 blocks horizontally, the victim is thrown straight up rather than along a
        // direction that normalizing would not give reliably.
        if (away.horizontalDistanceSqr() < 1.0E-4) {
            away = new Vec3(0.0, 1.0, 0.0);
        }
        away = away.normalize();

        victim.setDeltaMovement(
                away.x * LAUNCH_POWER,
                Math.max(away.y, 0.0) * LAUNCH_POWER + LAUNCH_LIFT,
                away.z * LAUNCH_POWER);
        // Marks the velocity change so it is sent to the client.
        victim.hurtMarked = true;
    }

    // ===== Fade =====

    /**
     * Remove any fading construct whose rule has been satisfied.
     *
     * <p>The blocks become air and are dropped from the player's list. Blocks in
     * unloaded chunks are left standing and stay on the list.</p>
     */
    private static void vanish(ServerPlayer player, ServerLevel level, List<PlacedConstruct> placed) {
        Map<Integer, List<PlacedConstruct>> groups = byConstruct(placed, PlacedConstruct.idOf(level), ConstructBehaviour.DISSOLVE);
        if (groups.isEmpty()) {
            return;
        }

        List<PlacedConstruct> gone = new ArrayList<>();
        List<BlockPos> dusted = new ArrayList<>();

        for (List<PlacedConstruct> group : groups.values()) {
            if (!armed(level, group, player)) {
                continue;
            }
            for (PlacedConstruct block : group) {
                BlockPos pos = block.blockPos();
                // An unloaded cell stays listed so a later pass can remove it once its chunk
                // loads.
                if (level.isLoaded(pos)) {
                    level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
                    dusted.add(pos);
                    gone.add(block);
                }
            }
        }

        if (gone.isEmpty()) {
            return;
        }

        List<PlacedConstruct> kept = new ArrayList<>(placed);
        // removeAll matches by equality, so only blocks actually turned to air leave the list.
        kept.removeAll(gone);
        player.setAttached(HeroAttachments.PLACED, List.copyOf(kept));

        Constructs.dissolve(level, dusted);
    }
}
