package org.drabedex.client.render;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.drabedex.power.lantern.Flight;

/**
 * The speed trail of a flying player: a ring of cloud, a gust and a sound when flight speeds up,
 * and a stream of wind off the head for as long as the player moves fast.
 */
public final class FlightTrail {
    /** Speed, in blocks per tick, from which the wind shows. */
    private static final double PUSHING = 0.7;

    /** Speed gained over the last tick that counts as speeding up and sets off a burst. */
    private static final double GAINING = 0.01;

    /** Particles in the burst ring. */
    private static final int BURST = 14;

    /** Particles in one tick of wind. */
    private static final int WIND = 4;

    /** How much of your own motion the wind keeps: trailing, not glued, so it streams behind. */
    private static final double CARRY = 0.9;

    /** Per player: {last speed, 1 if a burst has fired since reaching PUSHING}. */
    private static final Map<Integer, double[]> LAST = new HashMap<>();

    private FlightTrail() {}

    public static void initialize() {
        ClientTickEvents.END_CLIENT_TICK.register(FlightTrail::tick);
    }

    private static void tick(Minecraft mc) {
        ClientLevel level = mc.level;
        if (level == null) {
            LAST.clear();
            return;
        }
        if (mc.isPaused()) return;

        Map<Integer, double[]> next = new HashMap<>();
        for (Player player : level.players()) {
            if (!Flight.flying(player)) continue;

            // Tick deltas, not the speed stat: position delta is what moved you.
            Vec3 step = player.position().subtract(player.xo, player.yo, player.zo);
            // Measured from last tick's position, so it is in blocks per tick and includes any
            // external push.
            double speed = step.length();
            // A first sighting uses the current speed as the last one, so no burst fires merely on
            // appearing.
            double[] last = LAST.getOrDefault(player.getId(), new double[] {speed, 0.0});
            boolean burst = last[1] > 0.5;

            if (speed >= PUSHING) {
                // The floor guards the division, though speed is at least 0.7 here.
                Vec3 ahead = step.scale(1.0 / Math.max(speed, 1.0e-6));
                Vec3 head = player.getEyePosition().add(ahead.scale(0.5));
                // A burst needs a gain of more than 0.01 over last tick and fires at most once
                // until speed drops below PUSHING.
                if (!burst && speed > last[0] + GAINING) {
                    // Centred on the body.
                    burst(level, player.position().add(0, player.getBbHeight() * 0.5, 0), ahead.scale(-1), step);
                    burst = true;
                }
                wind(level, head, ahead, step);
            } else {
                // Dropping below PUSHING re-arms the burst.
                burst = false;
            }

            // Only flying players are kept, so landing or leaving clears their state and resets
            // the baseline.
            next.put(player.getId(), new double[] {speed, burst ? 1 : 0});
        }
        LAST.clear();
        LAST.putAll(next);
    }

    /** Two unit vectors spanning the plane across {@code axis}. */
    private static Vec3[] square(Vec3 axis) {
        Vec3 side = axis.cross(new Vec3(0, 1, 0));
        // An axis parallel to vertical gives a near-zero cross product, so X is used as the side
        // instead.
        if (side.lengthSqr() < 1.0e-6) side = new Vec3(1, 0, 0);
        side = side.normalize();
        // Both vectors are perpendicular to the axis, so cos/sin combinations trace a circle
        // across the motion.
        return new Vec3[] {side, side.cross(axis).normalize()};
    }

    /** The burst when flight speeds up: a ring of cloud flying out and back, a gust and a sound. */
    private static void burst(ClientLevel level, Vec3 at, Vec3 back, Vec3 step) {
        Vec3[] sq = square(back);
        for (int i = 0; i < BURST; ++i) {
            // 14 evenly spaced points, about 25.7 degrees apart.
            double a = i * Math.PI * 2 / BURST;
            Vec3 out = sq[0].scale(Math.cos(a)).add(sq[1].scale(Math.sin(a)));
            Vec3 p = at.add(out.scale(0.5));
            // Out, back, and with you: a ring that simply shrinks reads as nothing.
            Vec3 v = step.scale(0.6).add(back.scale(0.25)).add(out.scale(0.2));
            level.addParticle(ParticleTypes.CLOUD, p.x, p.y, p.z, v.x, v.y, v.z);
        }
        // The gust and the sound mark the burst; the burst flag keeps it to one until the speed
        // drops below PUSHING again.
        Vec3 g = at.add(back.scale(1.2));
        level.addParticle(ParticleTypes.GUST, g.x, g.y, g.z, 0, 0, 0);
        level.playLocalSound(
                at.x,
                at.y,
                at.z,
                SoundEvents.WIND_CHARGE_BURST.value(),
                SoundSource.PLAYERS,
                0.8f,
                0.75f,
                false);
    }

    /** One tick of wind, sprinkled on a ring around a point ahead of the head. */
    private static void wind(ClientLevel level, Vec3 head, Vec3 ahead, Vec3 step) {
        RandomSource random = level.getRandom();
        Vec3[] sq = square(ahead);
        for (int i = 0; i < WIND; ++i) {
            double a = random.nextDouble() * Math.PI * 2;
            Vec3 out = sq[0].scale(Math.cos(a)).add(sq[1].scale(Math.sin(a)));
            // Radius 0.35 to 0.55 around the point half a block ahead of the eyes.
            Vec3 p = head.add(out.scale(0.35 + random.nextDouble() * 0.2));
            // Carried along: the stream moves with you and stops when you do.
            Vec3 v = step.scale(CARRY).add(out.scale(0.08));
            level.addParticle(ParticleTypes.CLOUD, p.x, p.y, p.z, v.x, v.y, v.z);
        }
    }
}
