package org.drabedex.power.web;

import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.drabedex.equipment.HeroAttachments;

/**
 * Holding a target in place with web: a target driven into a wall sticks to it,
 * and a target can also be suspended at a given point.
 */
public final class WebPin {

    /** Default hold on a wall — thirty seconds. */
    public static final int HOLD_TICKS = 20 * 30;

    /** Hold for the breaker. */
    public static final int BREAKER_HOLD_TICKS = 20 * 10;

    // The wall is found by casting this far past the edge of the target's box.
    private static final double WALL_REACH = 0.40;

    /** Gap left between the webbed target and the wall face, so they do not overlap. */
    private static final double STAND_OFF = 0.08;

    /** Lift applied above the target's feet when it is pinned to a wall. */
    private static final double LIFT = 0.35;

    private WebPin() {
    }

    /** The live pin on this target, or {@code null} if it is not held. */
    @Nullable
    public static PinnedState get(LivingEntity target) {
        PinnedState state = target.getAttached(HeroAttachments.PINNED);
        // An expired state still stored is treated as absent here; it is only removed by tick or
        // free.
        return state == null || state.isExpired() ? null : state;
    }

    public static boolean isPinned(LivingEntity target) {
        return get(target) != null;
    }

    /**
     * Try to cling {@code target} to the wall in the direction it is heading.
     * Arrests the target's motion and holds it at once.
     *
     * @return {@code false} if there is no wall within reach (nothing to stick to).
     */
    public static boolean tryPin(LivingEntity target, Vec3 velocity, int ticks) {
        BlockHitResult hit = wallBehind(target, velocity);
        if (hit == null) {
            return false;
        }
        Direction face = hit.getDirection();
        Vec3 pos = restingPlace(target, hit.getLocation(), face);
        // The state is stored before snapTo so a tick on this target already sees the pin.
        target.setAttached(HeroAttachments.PINNED, new PinnedState(pos, face, ticks));

        // Square it up to the wall at once — yaw facing it, nothing moving.
        target.snapTo(pos.x, pos.y, pos.z, face.toYRot(), 0.0F);
        target.setYBodyRot(face.toYRot());
        target.setYHeadRot(face.toYRot());
        stopDead(target);

        if (target.level() instanceof ServerLevel server) {
            server.playSound(null, target.blockPosition(), SoundEvents.WOOL_PLACE,
                    SoundSource.NEUTRAL, 1.0F, 0.7F);
        }
        return true;
    }

    /**
     * The wall along the target's horizontal heading, or {@code null} if there is
     * none within reach. The ray runs from half the body's height, not the feet.
     */
    @Nullable
    private static BlockHitResult wallBehind(LivingEntity target, Vec3 velocity) {
        Vec3 dir = new Vec3(velocity.x, 0.0, velocity.z);
        // Purely vertical or near-zero motion gives no heading, so there is no wall to find.
        if (dir.lengthSqr() < 1.0E-6) {
            return null;
        }
        dir = dir.normalize();

        Level level = target.level();
        Vec3 eye = target.position().add(0.0, target.getBbHeight() * 0.5, 0.0);
        // The far end runs past the target's half-width by WALL_REACH.
        Vec3 end = eye.add(dir.scale(target.getBbWidth() * 0.5 + WALL_REACH));
        BlockHitResult hit = level.clip(new ClipContext(
                eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, target));
        // Floors and ceilings are rejected; only a side face can hold a target.
        if (hit.getType() != HitResult.Type.BLOCK || !hit.getDirection().getAxis().isHorizontal()) {
            return null;
        }
        return hit;
    }

    /**
     * Where the target's feet come to rest: against the block's face (not inside
     * it), lifted slightly above where it was.
     */
    private static Vec3 restingPlace(LivingEntity target, Vec3 blockHit, Direction face) {
        // Half-width plus STAND_OFF keeps the box just clear of the face: a 0.6-wide target ends
        // 0.38 from it.
        double standOff = target.getBbWidth() * 0.5 + STAND_OFF;
        double x = target.getX();
        double z = target.getZ();
        if (face.getAxis() == Direction.Axis.X) {
            // The face's step points away from the block, so adding it moves the target out of the
            // wall.
            x = blockHit.x + face.getStepX() * standOff;
        } else {
            z = blockHit.z + face.getStepZ() * standOff;
        }
        return new Vec3(x, target.getY() + LIFT, z);
    }

    /**
     * Suspend {@code target} at {@code pos}. Arrests all motion and holds it there
     * unless it would be set inside a block, in which case it hangs where it stands.
     */
    public static void suspend(LivingEntity target, Vec3 pos, int ticks) {
        // A suspend point that would overlap a block falls back to the current position instead of
        // burying the target.
        Vec3 place = fits(target, pos) ? pos : target.position();
        // No wall, no facing.
        target.setAttached(HeroAttachments.PINNED, new PinnedState(place, ticks));
        target.snapTo(place.x, place.y, place.z, target.getYRot(), target.getXRot());
        stopDead(target);
    }

    /** Whether the target's box could stand at {@code pos} without overlapping a block. */
    private static boolean fits(LivingEntity target, Vec3 pos) {
        return target.level().noCollision(target, target.getDimensions(target.getPose()).makeBoundingBox(pos));
    }

    /**
     * Ages the hold, stops the target's motion and, for a non-player, keeps it at
     * the pinned position. Frees the target once the hold has expired.
     */
    public static void tick(LivingEntity target) {
        PinnedState state = target.getAttached(HeroAttachments.PINNED);
        if (state == null) {
            return;
        }
        // An expired pin is freed here, so the sound plays once and the attachment is cleared.
        if (state.isExpired()) {
            free(target);
            return;
        }
        // The state is replaced each tick with an aged copy rather than changed in place.
        target.setAttached(HeroAttachments.PINNED, state.ticked());
        stopDead(target);

        // Players are only stopped, not moved; their position stays with their own movement.
        if (!(target instanceof Player)) {
            // Reposition only the mobs, never a player.
            Vec3 pos = state.pos();
            target.setPos(pos.x, pos.y, pos.z);
            if (state.hasWall()) {
                target.setYBodyRot(state.yaw());
                target.setYHeadRot(state.yaw());
            }
        }

        // A held breaker sheds cobweb particles every few ticks.
        if (target.level() instanceof ServerLevel server && WebbedMobs.isBreaker(target)
                && target.tickCount % 6 == 0) {
            server.sendParticles(ParticleTypes.ITEM_COBWEB, target.getX(), target.getY(0.6), target.getZ(),
                    4, 0.35, 0.4, 0.35, 0.02);
        }
    }

    /** Let the target fall. */
    public static void free(LivingEntity target) {
        // Without a pin there is nothing to free, so no break sound is played.
        if (target.getAttached(HeroAttachments.PINNED) == null) {
            return;
        }
        target.removeAttached(HeroAttachments.PINNED);
        if (target.level() instanceof ServerLevel server) {
            server.playSound(null, target.blockPosition(), SoundEvents.WOOL_BREAK,
                    SoundSource.NEUTRAL, 0.7F, 0.9F);
        }
    }

    /** Kill motion outright: the mob is being held, not launched. */
    private static void stopDead(LivingEntity target) {
        target.setDeltaMovement(Vec3.ZERO);
        // hurtMarked makes the zeroed velocity get sent to the client.
        target.hurtMarked = true;
        // Fall distance is cleared so a target freed after being held does not take the damage of
        // the fall that was stopped.
        target.fallDistance = 0.0F;
    }
}
