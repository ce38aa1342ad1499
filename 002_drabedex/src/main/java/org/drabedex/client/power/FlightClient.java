/*
 * Runs client-side free flight for players with the lantern power, driven once per client tick. A
 * jump double-tap toggles a local flying flag through set, which reports every change to the
 * server with FlightPayload. The flag also drops when the power is gone, when Flight.flying stops
 * reporting flight after once confirming it, or on landing after the takeoff grace. While flying,
 * gravity and friction are switched off and steer rewrites the velocity from the movement keys,
 * sending crash and sonic-boom payloads at high speed. All state is static, shared by these
 * methods and reset on disconnect.
 */
package org.drabedex.client.power;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;

import org.drabedex.client.render.BodyRoll;
import org.drabedex.client.render.FlightPose;
import org.drabedex.network.CrashPayload;
import org.drabedex.network.FlightPayload;
import org.drabedex.network.SonicBoomPayload;
import org.drabedex.power.lantern.Constructs;
import org.drabedex.power.lantern.Flight;

public final class FlightClient {

    /**
     * Target speeds in blocks per tick: cruising with forward held, sprinting with forward and
     * sprint held, and the slow sneaking drift.
     */
    private static final double CRUISE = 0.55;
    private static final double SPRINT = 2.6;
    private static final double DRIFT = 0.15;

    /**
     * Fraction of the gap to the wanted speed closed each tick: boosting toward SPRINT spools
     * slower, stopping or sneaking brakes faster, and speeds under HOVER count as standing still.
     */
    private static final double SPOOL = 0.20;
    private static final double BOOST_SPOOL = 0.07;
    private static final double BRAKE = 0.45;
    private static final double STEER = 0.14;
    private static final double HOVER = 0.02;

    /**
     * Passed to setDiscardFriction while flying so vanilla drag does not eat into the velocity
     * steer sets.
     */
    private static final boolean OWN_THE_DRAG = true;

    /**
     * Tick windows: a second jump press within DOUBLE_TAP ticks toggles flight, ground contact is
     * ignored for TAKEOFF_GRACE ticks, and for TAKEOFF_CLIMB ticks an idle flyer keeps rising.
     */
    private static final int DOUBLE_TAP = 7;
    private static final int TAKEOFF_GRACE = 15;
    private static final int TAKEOFF_CLIMB = 10;
    private static final double TAKEOFF_LIFT = 0.42;

    /**
     * A boom is sent once speed reaches BOOM_AT and again only after speed falls to BOOM_REARM or
     * below; BOOM_AT sits below SPRINT, so sustained sprinting reaches it.
     */
    private static final double BOOM_AT = 2.444;
    private static final double BOOM_REARM = 1.5750000000000002;
    private static final int CRASH_COOLDOWN = 6;

    private static boolean flying;
    /**
     * Starts at the cooldown so the first crash can be sent at once.
     */
    private static int sinceCrash = CRASH_COOLDOWN;
    /**
     * Speed set on the previous flying tick, before any collision this tick cut it down.
     */
    private static double lastSpeed;
    private static boolean jumpWasDown;
    private static boolean boomArmed = true;
    /**
     * Ticks since the last jump press, capped at 99; starting at 99 keeps the first press from
     * counting as a double tap.
     */
    private static int sinceTap = 99;
    private static int sinceTakeoff;
    /**
     * True only while this class has switched gravity off, so restoreGravity never re-enables
     * gravity it did not remove.
     */
    private static boolean gravityTakenAway;
    /**
     * Set once Flight.flying reports the player flying; until then a false report does not end
     * local flight.
     */
    private static boolean confirmed;

    private FlightClient() {
    }

    /**
     * On disconnect the flags and the pose and roll render state are cleared without sending
     * anything.
     */
    public static void initialize() {
        ClientTickEvents.END_CLIENT_TICK.register(FlightClient::tick);
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            flying = false;
            confirmed = false;
            FlightPose.forget();
            BodyRoll.forget();
        });
    }

    public static boolean flying() {
        return flying;
    }

    /**
     * Order matters: the toggle is read first, then the power and confirmation checks may end
     * flight, then landing, and only a still-flying player reaches steer.
     */
    private static void tick(Minecraft client) {
        LocalPlayer player = client.player;
        if (player == null) {
            flying = false;
            return;
        }
        boolean allowed = Constructs.hasPower(player);

        // Only the press edge counts, so holding jump is one tap; presses 5 ticks apart toggle, 8
        // ticks apart do not.
        boolean jumpDown = client.options.keyJump.isDown();
        if (jumpDown && !jumpWasDown) {
            if (sinceTap <= DOUBLE_TAP && allowed) {
                set(player, !flying);
            }
            sinceTap = 0;
        } else if (sinceTap < 99) {
            sinceTap++;
        }
        jumpWasDown = jumpDown;

        if (flying && !allowed) {
            set(player, false);
        }

        if (Flight.flying(player)) {
            confirmed = true;
        } else if (flying && confirmed) {
            set(player, false);
        }

        if (!flying) {
            restoreGravity(player);
            return;
        }

        // The grace keeps the launch, while the player may still stand on the ground, from reading
        // as a landing.
        if (sinceTakeoff > TAKEOFF_GRACE && player.onGround()) {
            set(player, false);
            restoreGravity(player);
            return;
        }

        sinceTakeoff++;
        if (!gravityTakenAway) {
            player.setNoGravity(true);
            gravityTakenAway = true;
        }

        steer(client, player);
    }

    /**
     * Picks a wanted speed and aim from the keys, eases speed toward it, turns the heading toward
     * the aim, then replaces the velocity with heading times speed.
     */
    private static void steer(Minecraft client, LocalPlayer player) {
        player.setDiscardFriction(OWN_THE_DRAG);

        Vec3 look = player.getLookAngle();
        Vec3 velocity = player.getDeltaMovement();
        double speed = velocity.length();
        boolean sneak = client.options.keyShift.isDown();
        boolean forward = client.options.keyUp.isDown();
        boolean back = client.options.keyDown.isDown();
        boolean left = client.options.keyLeft.isDown();
        boolean right = client.options.keyRight.isDown();
        Vec3 drift = sneak ? drift(look, forward, back, left, right) : Vec3.ZERO;

        double wanted;
        Vec3 aim;
        if (sneak) {
            // Sneaking with direction keys drifts slowly that way; sneaking with none brakes to a
            // hover.
            wanted = drift.lengthSqr() > 1.0e-8 ? DRIFT : 0.0;
            aim = drift.lengthSqr() > 1.0e-8 ? drift.normalize() : look;
        } else if (back) {
            wanted = 0.0;
            aim = look;
        } else if (forward) {
            wanted = client.options.keySprint.isDown() ? SPRINT : CRUISE;
            aim = look;
        } else {
            wanted = 0.0;
            aim = look;
        }

        // Right after takeoff, keep climbing straight up unless the player asks for speed.
        if (sinceTakeoff <= TAKEOFF_CLIMB && wanted <= 0.0) {
            wanted = 0.3;
            aim = new Vec3(0.0, 1.0, 0.0);
        }

        boolean stopping = wanted <= 0.0;

        Vec3 heading;
        // Sneaking, hovering and the takeoff climb snap straight to the aim; otherwise the heading
        // turns gradually.
        if (sneak || speed <= HOVER || sinceTakeoff <= TAKEOFF_CLIMB) {
            heading = aim;
        } else {
            // Turn gradually: blend the current direction of travel toward the aim.
            Vec3 aimed = velocity.normalize().scale(1.0 - STEER).add(aim.scale(STEER));
            // Each tick keeps 86% of the travel direction and adds 14% of the aim; if these nearly
            // cancel, as when aiming straight back, the aim is used directly.
            heading = aimed.lengthSqr() > 1.0e-8 ? aimed.normalize() : aim;
        }
        // From rest toward CRUISE, now = 0.55 × 0.20 = 0.11; from 0.55 toward SPRINT, 0.55 + 2.05
        // × 0.07 ≈ 0.69; braking from 1.0 gives 0.55. Speed approaches the target without passing
        // it.
        double rate = stopping || sneak
                ? BRAKE
                : wanted == SPRINT && speed < wanted ? BOOST_SPOOL : SPOOL;
        double now = speed + (wanted - speed) * rate;
        if (now < HOVER) {
            now = 0.0;
        }

        // The larger of this and last tick's speed is used because a collision has already cut
        // this tick's measured velocity; crashes are sent at most once per CRASH_COOLDOWN ticks.
        if (Math.max(now, lastSpeed) >= BOOM_AT && (player.horizontalCollision || player.verticalCollision)
                && sinceCrash >= CRASH_COOLDOWN) {
            ClientPlayNetworking.send(CrashPayload.INSTANCE);
            sinceCrash = 0;
        } else if (sinceCrash < CRASH_COOLDOWN) {
            sinceCrash++;
        }

        // The gap between the two thresholds stops a speed hovering near BOOM_AT from sending a
        // boom every tick.
        if (boomArmed && now >= BOOM_AT) {
            ClientPlayNetworking.send(SonicBoomPayload.INSTANCE);
            boomArmed = false;
        } else if (!boomArmed && now <= BOOM_REARM) {
            boomArmed = true;
        }

        player.setDeltaMovement(heading.scale(now));
        lastSpeed = now;
        // Clearing fall distance each flying tick means a flight ending high up carries no
        // accumulated fall.
        player.fallDistance = 0.0;
    }

    /**
     * Adds look for forward, its negation for back and a horizontal perpendicular for right and
     * left; the sum is not normalized and opposite keys cancel to zero.
     */
    private static Vec3 drift(Vec3 look, boolean forward, boolean back, boolean left, boolean right) {
        // A quarter turn of look's horizontal part gives the sideways axis; looking straight up or
        // down leaves it empty, so the x axis is used.
        Vec3 sideways = new Vec3(-look.z, 0.0, look.x);
        if (sideways.lengthSqr() < 1.0e-8) {
            sideways = new Vec3(1.0, 0.0, 0.0);
        }
        sideways = sideways.normalize();

        Vec3 wanted = Vec3.ZERO;
        if (forward) {
            wanted = wanted.add(look);
        }
        if (back) {
            wanted = wanted.subtract(look);
        }
        if (right) {
            wanted = wanted.add(sideways);
        }
        if (left) {
            wanted = wanted.subtract(sideways);
        }
        return wanted;
    }

    /**
     * Returns early when nothing changes, so the payload goes only on real changes.
     */
    private static void set(LocalPlayer player, boolean now) {
        if (flying == now) {
            return;
        }
        flying = now;
        // Takeoff resets the climb, speed and boom state, adds the TAKEOFF_LIFT kick, and
        // confirmation must be earned again.
        if (now) {
            confirmed = false;
            sinceTakeoff = 0;
            lastSpeed = 0.0;
            boomArmed = true;
            player.setDeltaMovement(player.getDeltaMovement().add(0.0, TAKEOFF_LIFT, 0.0));
        } else {
            restoreGravity(player);
        }
        ClientPlayNetworking.send(new FlightPayload(now));
    }

    /**
     * Friction always comes back; gravity only when gravityTakenAway says this class removed it.
     */
    private static void restoreGravity(LocalPlayer player) {
        player.setDiscardFriction(false);
        if (gravityTakenAway) {
            player.setNoGravity(false);
            gravityTakenAway = false;
        }
    }
}
