package org.drabedex.power.lantern;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.drabedex.Hero;
import org.drabedex.block.HeroBlocks;
import org.drabedex.equipment.HeroAttachments;
import org.drabedex.network.OathListeningPayload;
import org.drabedex.sound.HeroSounds;

/**
 * The game's half of charging a ring at a battery: who is listening, and what has been said.
 *
 * <p>The server holds the session, the client holds the microphone. A session ends when the oath is
 * judged, when the wearer lets go of the button, when they move out of reach of the battery or into
 * another world, when the battery is gone, or when the deadline passes.
 */
public final class OathSessions {
    /** How long the oath can go unsaid before the lamp gives up, five minutes. */
    private static final int TIMEOUT = 20 * 60 * 5;
    /** Attempts at the wrong words before the lamp goes quiet for a while. */
    private static final int MAX_ATTEMPTS = 3;
    /** Silence after too many wrong answers, in ticks. */
    private static final int COOLDOWN = 200;

    /** How close the wearer must be to the battery to begin. */
    private static final double TOUCH_RANGE = 0.9;

    /**
     * How far the wearer may drift from the battery once started. Wider than the touch, so the
     * session does not flicker at the edge.
     */
    private static final double HOLD_RANGE = 1.15;
    /** Height above the wearer's feet that reach is measured from. */
    private static final double SHOULDER = 1.35;

    /**
     * One charging attempt; the deadline is an absolute game tick, not a count down.
     */
    private static final class Session {
        /** Null when charging from a carried battery. */
        private final BlockPos battery;
        /** Which world the session was begun in. */
        private final String dimension;
        private long deadline;

        private Session(BlockPos battery, String dimension, long deadline) {
            this.battery = battery;
            this.dimension = dimension;
            this.deadline = deadline;
        }
    }

    /** Who is being listened to, and for where. */
    private static final Map<UUID, Session> ACTIVE = new HashMap<>();
    /** Silence, by player. */
    private static final Map<UUID, Long> COOLING = new HashMap<>();
    /** Wrong answers given, by player. */
    private static final Map<UUID, Integer> STRIKES = new HashMap<>();

    private OathSessions() {}

    public static boolean listening(ServerPlayer player) {
        return ACTIVE.containsKey(player.getUUID());
    }

    /** The wearer let go of the button. */
    public static void release(ServerPlayer player) {
        // Ends quietly; no message, since letting go before the oath is judged is not an error.
        if (ACTIVE.containsKey(player.getUUID())) end(player, null);
    }

    private static void end(ServerPlayer player, String message) {
        ACTIVE.remove(player.getUUID());
        listen(player, false);
        // Long.MIN_VALUE marks no battery being charged at; set even for carried sessions, where
        // it is already unset.
        player.setAttached(HeroAttachments.CHARGING_AT, Long.MIN_VALUE);
        if (message != null) say(player, message, ChatFormatting.DARK_GREEN);
    }

    // ----------------------------------------------------------- starting one

    /** Begin with a battery held in either hand rather than placed in the world. */
    public static boolean beginCarried(ServerPlayer player) {
        if (!carrying(player)) return false;
        return begin(player, null);
    }

    /** Whether either hand holds a battery. */
    private static boolean carrying(ServerPlayer player) {
        return player.getMainHandItem().is(HeroBlocks.POWER_BATTERY.asItem()) ||
            player.getOffhandItem().is(HeroBlocks.POWER_BATTERY.asItem());
    }

    /**
     * Begin a charge at a placed battery, or, with a null battery, at the one being carried. A placed
     * battery must be within touching range.
     */
    public static boolean begin(ServerPlayer player, BlockPos battery) {
        long now = player.level().getGameTime();
        Long cooling = COOLING.get(player.getUUID());
        // A cooldown is held until its tick passes; the entry is never removed, only outlived.
        if (cooling != null && cooling > now) {
            say(player, "The battery is silent. Wait.", ChatFormatting.DARK_GREEN);
            return false;
        }

        if (RingCharge.worn(player).isEmpty()) {
            say(player, "You are not wearing a ring.", ChatFormatting.DARK_GREEN);
            return false;
        }
        if (!OathText.configured()) {
            Hero.LOGGER.error("[Hero] The battery has no oath: hero/oath.txt in the jar is empty.");
            say(player, "The battery has no oath to hear.", ChatFormatting.RED);
            return false;
        }
        // Checked before range so a full ring is reported even from afar.
        if (RingCharge.charge(RingCharge.worn(player)) >= RingCharge.capacity(player)) {
            say(player, "The ring is already full.", ChatFormatting.GREEN);
            return false;
        }

        // A carried battery (null) skips the range check entirely.
        if (battery != null && reach(player, battery) > TOUCH_RANGE) {
            say(player, "Stand against the battery.", ChatFormatting.DARK_GREEN);
            return false;
        }

        // The position is copied immutable because a mutable BlockPos passed in could change under
        // the session.
        ACTIVE.put(player.getUUID(), new Session(
            battery == null ? null : battery.immutable(), PlacedConstruct.idOf(player.level()),
            now + TIMEOUT));
        if (battery != null) {
            // Only placed batteries record where charging happens.
            player.setAttached(HeroAttachments.CHARGING_AT, battery.asLong());
            touched(player.level(), battery.getX() + 0.5, battery.getY() + 0.6, battery.getZ() + 0.5);
        }
        listen(player, true);
        say(player, "Speak the oath, then let go.", ChatFormatting.GREEN);
        return true;
    }

    /**
     * Judge what was heard. The session ends either way, because the wearer has come to the end of
     * what they had to say, even when what they said was wrong.
     */
    public static boolean recite(ServerPlayer player, String spoken) {
        Session session = ACTIVE.get(player.getUUID());
        if (session == null) return false;

        if (OathText.matches(spoken)) {
            end(player, null);
            STRIKES.remove(player.getUUID());
            RingCharge.fill(player);
            // The lamp answers as well as the ring: a flash at it and at the wearer.
            light(player, session.battery);
            say(player, "The ring is charged.", ChatFormatting.GREEN);
            return true;
        }

        // The session is ended before judging strikes, so every recital, right or wrong, closes
        // it.
        end(player, null);
        if (spoken.isBlank()) {
            // Saying nothing is not saying the wrong thing, so no strike is counted.
            say(player, "The ring heard nothing.", ChatFormatting.DARK_GREEN);
            return true;
        }
        // Strikes outlive sessions, adding up across attempts until the oath is right or the
        // cooldown starts; with MAX_ATTEMPTS 3, two wrong answers report "1 left".
        int strikes = STRIKES.merge(player.getUUID(), 1, Integer::sum);
        if (strikes >= MAX_ATTEMPTS) {
            // The count restarts after a cooldown, giving another three tries.
            STRIKES.remove(player.getUUID());
            COOLING.put(player.getUUID(), player.level().getGameTime() + COOLDOWN);
            say(player, "The words were wrong. The battery goes quiet.", ChatFormatting.RED);
        } else {
            say(player, "Not the words. " + (MAX_ATTEMPTS - strikes) + " left.",
                ChatFormatting.RED);
        }
        return true;
    }

    // ---------------------------------------------------------------- ending

    public static void tick(MinecraftServer server) {
        if (ACTIVE.isEmpty()) return;
        // Sessions are removed here directly, not through end, so each branch sends the listen-off
        // packet and clears the charging mark itself.
        ACTIVE.entrySet().removeIf(entry -> {
            ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            // A player who has left is dropped silently; nothing can be sent to them.
            if (player == null) return true;
            Session session = entry.getValue();
            if (session.battery == null) {
                // A carried battery: kept only while it is still held, in the same world.
                if (!carrying(player) || !session.dimension.equals(PlacedConstruct.idOf(player.level()))) {
                    listen(player, false);
                    say(player, "The lamp is gone.", ChatFormatting.DARK_GREEN);
                    return true;
                }
                if (player.level().getGameTime() >= session.deadline) {
                    listen(player, false);
                    say(player, "The battery stops listening.", ChatFormatting.DARK_GREEN);
                    return true;
                }
                return false;
            }
            // Out of reach of the battery, or in another world altogether.
            boolean unreachable = !session.dimension.equals(PlacedConstruct.idOf(player.level()))
                || reach(player, session.battery) > HOLD_RANGE;
            // The block is only checked when in reach, so a battery in another world is never
            // looked up in the wrong level.
            if (!unreachable && !player.level().getBlockState(session.battery).is(HeroBlocks.POWER_BATTERY)) {
                listen(player, false);
                player.setAttached(HeroAttachments.CHARGING_AT, Long.MIN_VALUE);
                say(player, "The lamp is gone.", ChatFormatting.DARK_GREEN);
                return true;
            }
            // Stepping away ends the session.
            if (unreachable) {
                listen(player, false);
                player.setAttached(HeroAttachments.CHARGING_AT, Long.MIN_VALUE);
                say(player, "You step away, and the ring leaves the lamp.", ChatFormatting.DARK_GREEN);
                return true;
            }
            if (player.level().getGameTime() >= session.deadline) {
                listen(player, false);
                player.setAttached(HeroAttachments.CHARGING_AT, Long.MIN_VALUE);
                say(player, "The battery stops listening.", ChatFormatting.DARK_GREEN);
                return true;
            }
            return false;
        });
    }

    /** Forget everything. */
    public static void clear() {
        ACTIVE.clear();
        COOLING.clear();
        STRIKES.clear();
    }

    // --------------------------------------------------------------- helpers

    /** How far the block is from this wearer's shoulders. */
    private static double reach(ServerPlayer player, BlockPos battery) {
        // Reach is measured from the nearest point of the battery's cube to a point 1.35 above the
        // feet, so standing flush against its side gives 0.
        Vec3 shoulder = player.position().add(0, SHOULDER, 0);
        Vec3 nearest = new Vec3(
            Mth.clamp(shoulder.x, battery.getX(), battery.getX() + 1),
            Mth.clamp(shoulder.y, battery.getY(), battery.getY() + 1),
            Mth.clamp(shoulder.z, battery.getZ(), battery.getZ() + 1));
        return shoulder.distanceTo(nearest);
    }

    /** The received charge, shown at breath and battery alike so the wearer knows both heard. */
    private static void light(ServerPlayer player, BlockPos placed) {
        if (!(player.level() instanceof ServerLevel level)) return;
        Vec3 lamp = placed == null
            ? player.position().add(player.getLookAngle().multiply(0.4, 0, 0.4)).add(0, 0.2, 0)
            : new Vec3(placed.getX() + 0.5, placed.getY() + 0.5, placed.getZ() + 0.5);
        // Sound plays at the block containing the flash point, which for a carried battery is just
        // ahead of the wearer.
        BlockPos battery = BlockPos.containing(lamp);
        ChargeFlare.light(player, level.getGameTime());
        level.sendParticles(new DustParticleOptions(0x5CFFA8, 1.4f),
            lamp.x, lamp.y + 0.5, lamp.z, 80, 0.45, 0.6, 0.45, 0.0);
        level.sendParticles(new DustParticleOptions(0x5CFFA8, 1.1f),
            player.getX(), player.getY() + 1.0, player.getZ(), 60, 0.45, 0.75, 0.45, 0.0);
        level.playSound(null, battery, SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 0.7f, 1.5f);
    }

    private static void listen(ServerPlayer player, boolean on) {
        ServerPlayNetworking.send(player, new OathListeningPayload(
            on, on ? TIMEOUT : 0, on ? OathText.phrase() : ""));
    }

    /** The press of a ring against the battery: played locally on the client, broadcast on the server. */
    public static void touched(Level level, double x, double y, double z) {
        if (level.isClientSide()) {
            level.playLocalSound(x, y, z, HeroSounds.RING_PRESS, SoundSource.PLAYERS, 1f, 1f, false);
        } else {
            level.playSound(null, x, y, z, HeroSounds.RING_PRESS, SoundSource.PLAYERS, 1f, 1f);
        }
    }

    private static void say(ServerPlayer player, String message, ChatFormatting colour) {
        // true sends it to the action bar rather than the chat log.
        player.sendSystemMessage(Component.literal(message).withStyle(colour), true);
    }
}
