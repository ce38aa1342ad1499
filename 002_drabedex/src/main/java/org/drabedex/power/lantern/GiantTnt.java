package org.drabedex.power.lantern;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.drabedex.equipment.HeroAttachments;

/**
 * A giant block of TNT drawn out by the ring. Holding the key lights the fuse and fixes the block
 * where it hovers; letting go puts the fuse out; a fuse that runs its full length blasts.
 */
public final class GiantTnt {
    /** How large the block is, in blocks. */
    public static final float SCALE = 3.0f;
    /** How far the aiming ray reaches from the wearer's eye. */
    public static final double RANGE = 40.0;
    /** Fuse length, in ticks. */
    public static final int FUSE = 60;
    /** Blast power. */
    private static final float POWER = 20.0f;
    /** Charge to draw the TNT out, and to light its fuse. */
    private static final int SUMMON_COST = 60;
    /**
     * Charge to light the fuse, drawn each time the key goes down on an unlit block, so relighting
     * after letting go pays again.
     */
    private static final int ARM_COST = 40;
    /** Charge the blast itself draws. */
    private static final int BLAST_COST = 200;

    /** Which wearers are holding the key, as last reported. */
    private static final Map<UUID, Boolean> HOLDING = new HashMap<>();

    private GiantTnt() {}

    // ---------------------------------------------------------------- state

    /** True while a TNT block is out. */
    public static boolean out(Player player) {
        return player.getAttachedOrCreate(HeroAttachments.TNT_SLOT) >= 0;
    }

    /**
     * False when nothing is out, even if the slot asked for is -1.
     */
    public static boolean outFrom(Player player, int slot) {
        return out(player) && player.getAttachedOrCreate(HeroAttachments.TNT_SLOT) == slot;
    }

    /** True once the fuse has been lit. */
    public static boolean armed(Player player) {
        // The lit time is only meaningful while a block is out; a stale value with nothing out
        // counts as unlit.
        return out(player) && player.getAttachedOrCreate(HeroAttachments.TNT_ARMED) >= 0;
    }

    /** How many ticks the fuse has burned, -1 while unlit. */
    public static float fuseTime(Player player, float partialTick) {
        long armed = player.getAttachedOrCreate(HeroAttachments.TNT_ARMED);
        return armed < 0 ? -1f : player.level().getGameTime() - armed + partialTick;
    }

    public static Vec3 position(Player player) {
        return player.getAttachedOrCreate(HeroAttachments.TNT_POS);
    }

    // ----------------------------------------------------------- where it goes

    /**
     * The point the block hovers at, found along the wearer's view up to {@link #RANGE} blocks out.
     * With nothing hit, a little below the ray's end; on a top face, the hit itself; under a ceiling,
     * the block's height lower; on a side, half the block's size out from the wall.
     */
    public static Vec3 aim(Player player, Level level, float partialTick) {
        Vec3 eye = player.getEyePosition(partialTick);
        Vec3 end = eye.add(player.getViewVector(partialTick).scale(RANGE));
        BlockHitResult hit = level.clip(new ClipContext(eye, end, ClipContext.Block.COLLIDER,
            ClipContext.Fluid.NONE, player));
        if (hit.getType() != HitResult.Type.BLOCK) {
            // Nothing hit: the end of the 40-block ray, dropped 1.5 so the block sits a little
            // under the crosshair.
            return end.subtract(0.0, 1.5, 0.0);
        }
        Vec3 at = hit.getLocation();
        return switch (hit.getDirection()) {
            case UP -> at;
            case DOWN -> at.subtract(0.0, SCALE, 0.0);
            // On a side face only X or Z steps are nonzero, so the block moves 1.5 out from the
            // wall along that axis and keeps the hit height.
            default -> at.add(hit.getDirection().getStepX() * SCALE / 2.0, 0.0,
                hit.getDirection().getStepZ() * SCALE / 2.0);
        };
    }

    // ---------------------------------------------------------------- ring

    /**
     * Puts the block away when it is out, returning whether it came from this slot. Otherwise draws
     * one out for charge, returning whether the ring could pay.
     */
    public static boolean toggle(ServerPlayer player, int slot) {
        if (out(player)) {
            // Read before clear resets the slot to -1.
            boolean ours = player.getAttachedOrCreate(HeroAttachments.TNT_SLOT) == slot;
            clear(player);
            player.level().playSound(null, player.blockPosition(), SoundEvents.BEACON_DEACTIVATE,
                SoundSource.PLAYERS, 0.5f, 1.4f);
            return ours;
        }
        if (!RingCharge.spend(player, SUMMON_COST)) return false;
        RingCharge.practise(player);
        player.setAttached(HeroAttachments.TNT_SLOT, slot);
        // A new block always starts unlit, even if a stale lit time was left behind.
        player.setAttached(HeroAttachments.TNT_ARMED, -1L);
        player.level().playSound(null, player.blockPosition(), SoundEvents.BEACON_ACTIVATE,
            SoundSource.PLAYERS, 0.8f, 1.2f);
        return true;
    }

    /** Put the block away, unlit, and forget the held key. */
    public static void clear(Player player) {
        // The lit time is reset too, so a block drawn out later never inherits an old fuse.
        if (out(player)) player.setAttached(HeroAttachments.TNT_SLOT, -1);
        if (player.getAttachedOrCreate(HeroAttachments.TNT_ARMED) >= 0) {
            player.setAttached(HeroAttachments.TNT_ARMED, -1L);
        }
        HOLDING.remove(player.getUUID());
    }

    /** The client's word for whether the key is down. */
    public static void input(ServerPlayer player, boolean holding) {
        // A report of holding with no block out is stored as false, so it cannot light a block
        // drawn out later.
        HOLDING.put(player.getUUID(), holding && out(player));
    }

    // ----------------------------------------------------------------- tick

    /**
     * Driven off the held key: down lights the fuse and fixes the block where it hovers; up puts the
     * fuse out; a full fuse blasts for 200 charge.
     */
    public static void tick(ServerPlayer player) {
        // Only the server side ticks the fuse; a client level, or no block out, does nothing.
        if (!out(player) || !(player.level() instanceof ServerLevel level)) return;
        // A missing entry counts as not holding, so a wearer who never reported a key is treated
        // as up.
        boolean holding = Boolean.TRUE.equals(HOLDING.get(player.getUUID()));
        long armed = player.getAttachedOrCreate(HeroAttachments.TNT_ARMED);

        if (armed < 0) {
            if (holding && RingCharge.spend(player, ARM_COST)) {
                Vec3 at = aim(player, level, 1.0f);
                player.setAttached(HeroAttachments.TNT_POS, at);
                player.setAttached(HeroAttachments.TNT_ARMED, level.getGameTime());
                level.playSound(null, at.x, at.y, at.z, SoundEvents.TNT_PRIMED, SoundSource.PLAYERS,
                    2.0f, 0.6f);
            }
            return;
        }

        // The fuse is burning and the block is not moving. Let it go out, or not, here.
        Vec3 at = position(player);
        if (!holding) {
            player.setAttached(HeroAttachments.TNT_ARMED, -1L);
            level.playSound(null, at.x, at.y, at.z, SoundEvents.FIRE_EXTINGUISH,
                SoundSource.PLAYERS, 1.2f, 0.8f);
            level.sendParticles(new DustParticleOptions(0x5CFFA8, 2.0f), at.x, at.y + 1.5, at.z,
                40, 1.5, 1.5, 1.5, 0.0);
            return;
        }
        // Game time minus the lit tick, so with FUSE at 60 the blast comes on the 60th tick after
        // lighting, about three seconds.
        if (level.getGameTime() - armed >= FUSE) {
            // The fuse is put out before paying, so a ring too low to pay for the blast leaves an
            // unlit block rather than retrying every tick.
            player.setAttached(HeroAttachments.TNT_ARMED, -1L);
            if (!RingCharge.spend(player, BLAST_COST)) return;
            level.explode(null, level.damageSources().explosion(null, player), null, at.x,
                at.y + SCALE / 2.0, at.z, POWER, false, Level.ExplosionInteraction.TNT);
            clear(player);
        }
    }
}
