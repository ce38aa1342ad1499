package org.drabedex.power.lantern;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.drabedex.equipment.HeroAttachments;
import org.drabedex.equipment.HeroEquipment;
import org.drabedex.equipment.HeroSlot;
import org.drabedex.item.GreenLanternRingItem;

/**
 * The will blast: a bolt, or the heavier wave, loosed from the ring hand towards the point
 * the player is aiming at.
 *
 * <p>Server-authoritative: it spawns a {@link WillBoltEntity}, and the {@code WILL_ARM}
 * attachment it sets drives the raised-arm pose.</p>
 */
public final class WillBlast {

    /** How far the aim is traced before it falls back to the far point, in blocks. */
    private static final double RANGE = 48.0;

    /** Ring charge spent to loose a bolt. */
    private static final int BOLT_COST = 80;

    /** Ring charge spent to loose the wave — three bolts' worth. */
    private static final int WAVE_COST = 240;

    /** Ticks the arm stays raised after loosing. */
    public static final int FOLLOW_THROUGH = 8;

    // Emission point offsets from the eye, in blocks: sideways towards the ring hand,
    // down, and ahead along the look.
    private static final double HAND_SIDE = 0.3;
    private static final double HAND_DROP = 0.22;
    private static final double HAND_AHEAD = 0.62;

    private WillBlast() {
    }

    /** Loose a bolt towards the point the player is aiming at. */
    public static void bolt(ServerPlayer player) {
        fire(player, false);
    }

    /** Loose the wave: one heavier bolt, emitted a little further ahead. */
    public static void wave(ServerPlayer player) {
        fire(player, true);
    }

    /** Raise the will arm and hold it up until it is cancelled or a shot replaces it. */
    public static void charge(ServerPlayer player) {
        player.setAttached(HeroAttachments.WILL_ARM, Long.MAX_VALUE);
    }

    /** Lower the will arm, if it is held up by {@link #charge}. */
    public static void cancel(ServerPlayer player) {
        long until = player.getAttachedOrCreate(HeroAttachments.WILL_ARM);
        // Only the held charge value is cleared; a follow-through deadline from a shot is left to
        // expire on its own.
        if (until == Long.MAX_VALUE) player.setAttached(HeroAttachments.WILL_ARM, -1L);
    }

    /** Whether the will arm is up: held by {@link #charge}, or still following through a shot. */
    public static boolean arm(Player player) {
        long until = player.getAttachedOrCreate(HeroAttachments.WILL_ARM);
        // Long.MAX_VALUE marks a held charge; any other value is the game time the follow-through
        // ends, and -1 is already past.
        return until == Long.MAX_VALUE || player.level().getGameTime() < until;
    }

    /** Ticks since the last shot (0 on the loosing tick), or {@code -1} when no shot is
     * following through. */
    public static float sinceShot(Player player, float partialTick) {
        long until = player.getAttachedOrCreate(HeroAttachments.WILL_ARM);
        if (until < 0L || until == Long.MAX_VALUE) return -1.0f;
        // Elapsed since the loose began (the window ends FOLLOW_THROUGH ticks after it).
        float since = player.level().getGameTime() - (until - FOLLOW_THROUGH) + partialTick;
        return since > FOLLOW_THROUGH ? -1.0f : since;
    }

    private static void fire(ServerPlayer player, boolean heavy) {
        // The arm is raised before the charge check, so the pose plays even when the shot fails
        // for lack of charge; this also ends any held charge.
        player.setAttached(HeroAttachments.WILL_ARM, player.level().getGameTime() + FOLLOW_THROUGH);
        if (!(player.level() instanceof ServerLevel level) || !RingCharge.spend(player, heavy ? WAVE_COST : BOLT_COST)) {
            return;
        }
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getViewVector(1.0F);

        // Where it is aimed: the first block along the look within RANGE, else the far point.
        Vec3 far = eye.add(look.scale(RANGE));
        BlockHitResult hit = level.clip(new ClipContext(eye, far,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        Vec3 target = hit.getType() == HitResult.Type.BLOCK ? hit.getLocation() : far;

        // Build a frame around the look to place the ring hand.
        Vec3 side = look.cross(new Vec3(0, 1, 0));
        if (side.lengthSqr() < 1.0e-4) side = new Vec3(1, 0, 0);
        side = side.normalize();
        Vec3 up = side.cross(look).normalize();
        double sides = ringOnLeft(player) ? -1 : 1;
        // The wave is emitted a little further ahead than the bolt.
        Vec3 from = eye.add(side.scale(HAND_SIDE * sides))
                .add(up.scale(-HAND_DROP))
                .add(look.scale(heavy ? HAND_AHEAD + 0.6 : HAND_AHEAD));
        Vec3 direction = target.subtract(from);
        // A target closer than a block to the hand (e.g. aiming at an adjacent wall) would give an
        // unstable direction, so the bolt follows the look instead.
        if (direction.lengthSqr() < 1.0) direction = look;

        WillBoltEntity bolt = new WillBoltEntity(level, player, from, heavy);
        bolt.shoot(direction.x, direction.y, direction.z, 4.0F, 0.0F);
        level.addFreshEntity(bolt);

        // Beacon activate + deactivate, pitched up; the wave sounds lower and louder.
        float pitch = heavy ? 0.7f : 1.0f;
        level.playSound(null, player.blockPosition(), SoundEvents.BEACON_ACTIVATE,
                SoundSource.PLAYERS, heavy ? 1.6f : 1.0f, 2.0f * pitch);
        level.playSound(null, player.blockPosition(), SoundEvents.BEACON_DEACTIVATE,
                SoundSource.PLAYERS, 0.36f, 2.0f * pitch);
    }

    private static boolean ringOnLeft(ServerPlayer player) {
        HeroEquipment equipment = player.getAttachedOrCreate(HeroAttachments.EQUIPMENT);
        // The ring counts as on the left only when the right hand has none and the left does; with
        // no ring or both, it fires from the right.
        return !(equipment.get(HeroSlot.RIGHT_HAND).getItem() instanceof GreenLanternRingItem)
                && equipment.get(HeroSlot.LEFT_HAND).getItem() instanceof GreenLanternRingItem;
    }
}
