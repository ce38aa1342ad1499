/*
 * Stateless velocity maths for a player tethered to a web anchor, plus geometry for standing on
 * strung strands, with the tuning constants gathered here. Each method takes positions and
 * velocities as Vec3 and returns a new value. Per-tick state such as rest length, the swinging
 * flag, charge and momentum ticks therefore stays with the caller. constrain and launchImpulse
 * take a swinging flag of the kind shouldSwing computes, and launchImpulse takes the charge value
 * that charge accumulates.
 */
package org.drabedex.power.web;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class WebPhysics {

    public static final double MAX_RANGE = 48.0;
    public static final double STRETCH_LIMIT = 3.0;
    public static final double TRAVEL_SPEED = 6.0;

    public static final double WEB_GRAVITY = 0.05;
    public static final double WEB_DRAG = 0.99;
    public static final double BALL_SPEED = 1.5;
    public static final double NET_SPEED = 2.1;

    public static final double TUG_PER_BLOCK = 0.028;
    public static final double MAX_TUG = 0.11;
    public static final double STRETCH_DAMPING = 0.3;
    public static final double HARD_LIMIT_CORRECTION = 0.5;

    public static final double DRAW_LIMIT = 5.0;
    public static final double DRAW_STIFFNESS = 0.004;
    public static final double MAX_DRAW_TUG = 0.018;

    public static final double SWING_SPEED = 0.17;
    public static final double SWING_CORRECTION = 0.35;
    public static final double MAX_SWING_CORRECTION = 1.0;
    public static final double SWING_DRAG_RECOVERY = 1.09;
    public static final double SWING_STEER = 0.12;
    public static final double SWING_MAX_SPEED = 1.6;

    public static final double LAUNCH_POWER = 10.0;
    public static final int LAUNCH_GLIDE_TICKS = 60;

    public static final double LAUNCH_WEBS = 2.0;
    public static final double LAUNCH_LIFT = 0.75;
    public static final double LAUNCH_ANGLE_LIFT = 0.9;
    public static final int LAUNCH_GRACE_TICKS = 40;

    public static final double SWING_JUMP_BOOST = 0.42;
    public static final double SWING_JUMP_LIFT = 0.72;

    public static final int STRUNG_LIFETIME_TICKS = 2000;
    public static final double MAX_SPAN = 51.0;

    public static final double CLIMB_REACH = 0.90;
    public static final double CLIMB_MIN_STEEPNESS = 0.6;
    public static final double CLIMB_SPEED = 0.22;
    public static final double CLIMB_SLIDE = 0.12;
    public static final double CLIMB_DESCEND = 0.28;
    public static final double CLIMB_DRAG = 0.40;

    public static final double WEB_WALK_RADIUS = 0.45;
    public static final double WEB_THICKNESS = 0.08;
    public static final double WEB_BOUNCE = 0.65;
    public static final double WEB_BOUNCE_MIN = 0.15;
    public static final double WEB_STAND_TOLERANCE = 0.12;

    public static final double HAND_HEIGHT = 1.2;

    public static final double PULL_SPEED = 0.85;
    public static final double PULL_LIFT = 0.30;
    public static final double PULL_MAX_SPEED = 2.0;
    public static final int PULL_COOLDOWN = 5;
    public static final double PULL_FALL_ARREST = 1.0;

    public static final int MOMENTUM_CARRY_TICKS = 16;
    public static final double MOMENTUM_CARRY_GAIN = 1.0989;

    public static final double CHARGE_DECAY = 0.94;

    private WebPhysics() {
    }

    /**
     * toAnchor must be a unit vector. The velocity is split into a radial part along the web and a
     * tangential part, and the wish is projected onto the plane across the web. The tangential
     * direction is nudged toward that projection with weight SWING_STEER, then rescaled to its old
     * speed. Steering therefore turns the swing without adding speed, and the radial part is kept.
     * The velocity comes back unchanged when there is no wish, no tangential motion, or a wish
     * along the web.
     */
    public static Vec3 steerSwing(final Vec3 velocity, final Vec3 toAnchor, final Vec3 wish) {
        if (wish.lengthSqr() < 1.0E-6) {
            return velocity;
        }

        final double radial = velocity.dot(toAnchor);
        final Vec3 along = velocity.subtract(toAnchor.scale(radial));
        final double speed = along.length();

        if (speed < 1.0E-4) {
            return velocity;
        }

        final Vec3 across = wish.subtract(toAnchor.scale(wish.dot(toAnchor)));

        if (across.lengthSqr() < 1.0E-8) {
            return velocity;
        }

        final Vec3 turned = along.scale(1.0 / speed).add(across.normalize().scale(SWING_STEER))
                .normalize().scale(speed);

        return toAnchor.scale(radial).add(turned);
    }

    /**
     * For example, (0.6, -0.2, 0.8) has horizontal heading (0.6, 0, 0.8), so the result is (0.852,
     * 0.52, 1.136). A purely vertical velocity gets only the lift.
     */
    public static Vec3 swingJump(final Vec3 velocity) {
        final Vec3 heading = new Vec3(velocity.x, 0.0, velocity.z);
        Vec3 boosted = velocity;

        if (heading.lengthSqr() > 1.0E-6) {
            boosted = boosted.add(heading.normalize().scale(SWING_JUMP_BOOST));
        }

        return boosted.add(0.0, SWING_JUMP_LIFT, 0.0);
    }

    // Top of the strand from a to b at (x, z), or null when that point is not over the strand
    public static Double surfaceHeight(final double x, final double z, final Vec3 a, final Vec3 b) {
        // Works in the horizontal plane only: t is the clamped position of the nearest strand
        // point. For example, a = (0, 70, 0), b = (10, 72, 0) and (x, z) = (4, 0.3) give t = 0.4
        // and a sideways offset of 0.3, which is within 0.45. The height is then 70.8 + 0.08 =
        // 70.88. A strand with no horizontal run uses t = 0, which is end a.
        final double toStartX = a.x - x;
        final double toStartZ = a.z - z;
        final double runX = b.x - a.x;
        final double runZ = b.z - a.z;
        final double runSquared = runX * runX + runZ * runZ;
        final double t = runSquared < 1.0E-8
                ? 0.0
                : Mth.clamp(-(toStartX * runX + toStartZ * runZ) / runSquared, 0.0, 1.0);
        final double offX = x - (a.x + runX * t);
        final double offZ = z - (a.z + runZ * t);

        if (offX * offX + offZ * offZ
                > WEB_WALK_RADIUS * WEB_WALK_RADIUS) {
            return null;
        }

        return Mth.lerp(t, a.y, b.y) + WEB_THICKNESS;
    }

    public static double distanceToSegment(final Vec3 point, final Vec3 a, final Vec3 b) {
        final Vec3 along = b.subtract(a);
        final double lengthSquared = along.lengthSqr();

        // A zero-length segment would divide by zero, so its start point is used instead.
        if (lengthSquared < 1.0E-8) {
            return point.distanceTo(a);
        }

        final double t = Mth.clamp(point.subtract(a).dot(along) / lengthSquared, 0.0, 1.0);

        return point.distanceTo(a.add(along.scale(t)));
    }

    /**
     * With PULL_FALL_ARREST at 1.0, any downward speed becomes zero, while rising motion and
     * horizontal motion are left alone.
     */
    public static Vec3 arrestFall(final Vec3 velocity) {
        if (velocity.y >= 0.0) {
            return velocity;
        }

        return new Vec3(velocity.x, velocity.y * (1.0 - PULL_FALL_ARREST), velocity.z);
    }

    public static Vec3 pullImpulse(final Vec3 pos, final Vec3 velocity, final Vec3 anchor) {
        final Vec3 toAnchor = direction(pos, anchor);

        if (toAnchor == null) {
            return Vec3.ZERO;
        }

        // No impulse is added once the body already moves toward the anchor at PULL_MAX_SPEED or
        // more.
        if (velocity.dot(toAnchor) >= PULL_MAX_SPEED) {
            return Vec3.ZERO;
        }

        // Lift is full (0.30) for a level or downward anchor and fades to 0 for one straight
        // overhead. For example, toAnchor.y = 0.5 gives 0.15.
        final double lift = Math.max(0.0, PULL_LIFT * (1.0 - Math.max(toAnchor.y, 0.0)));

        return toAnchor.scale(PULL_SPEED).add(0.0, lift, 0.0);
    }

    public static Vec3 direction(final Vec3 from, final Vec3 anchor) {
        final Vec3 delta = anchor.subtract(from);
        final double length = delta.length();

        // Returns null within 1e-4 of the anchor, where no direction exists; callers treat that as
        // no effect.
        return length < 1.0E-4 ? null : delta.scale(1.0 / length);
    }

    public static boolean shouldSwing(final Vec3 pos, final Vec3 velocity, final Vec3 anchor,
            final double restLength, final boolean onGround, final boolean alreadySwinging) {
        if (onGround) {
            return false;
        }

        // Once swinging, the mode holds until the ground is touched, even if the web goes slack.
        if (alreadySwinging) {
            return true;
        }

        final Vec3 toAnchor = direction(pos, anchor);

        if (toAnchor == null) {
            return false;
        }

        if (anchor.subtract(pos).length() <= restLength) {
            return false;
        }

        final double radial = velocity.dot(toAnchor);
        final Vec3 along = velocity.subtract(toAnchor.scale(radial));

        // Entering a swing needs a taut web and tangential speed above SWING_SPEED; radial motion
        // alone never starts one.
        return along.length() > SWING_SPEED;
    }

    private static Vec3 recoverDrag(final Vec3 velocity) {
        final double horizontal = Math.sqrt(velocity.x * velocity.x + velocity.z * velocity.z);

        if (horizontal < 1.0E-4) {
            return velocity;
        }

        // Raises horizontal speed by 9%, but never above 1.6 unless it was already faster, and
        // never below its current value. For example, 1.0 becomes 1.09, 1.55 becomes 1.6, and 2.0
        // stays 2.0.
        final double recovered = Math.min(horizontal * SWING_DRAG_RECOVERY, Math.max(horizontal, SWING_MAX_SPEED));
        final double scale = recovered / horizontal;

        return new Vec3(velocity.x * scale, velocity.y, velocity.z * scale);
    }

    public static Vec3 carryMomentum(final Vec3 velocity, final int ticksLeft) {
        if (ticksLeft <= 0) {
            return velocity;
        }

        // The gain fades linearly from 1.0989 at 16 ticks to 1 at 0. For example, 8 ticks gives
        // 1.04945. Vertical speed is untouched.
        final double fade = ticksLeft / (double) MOMENTUM_CARRY_TICKS;
        final double gain = 1.0 + (MOMENTUM_CARRY_GAIN - 1.0) * fade;

        return new Vec3(velocity.x * gain, velocity.y, velocity.z * gain);
    }

    // Pulls velocity back toward the anchor once the web is stretched past its rest length
    public static Vec3 constrain(final Vec3 pos, Vec3 velocity, final Vec3 anchor,
            final double restLength, final boolean swinging, final boolean drawing, final boolean pullable) {
        // A slack web, at or within rest length, leaves velocity unchanged.
        final Vec3 toAnchor = direction(pos, anchor);

        if (toAnchor == null) {
            return velocity;
        }

        final double distance = anchor.subtract(pos).length();
        final double overstretch = distance - restLength;

        if (overstretch <= 0.0) {
            return velocity;
        }

        double approach = velocity.dot(toAnchor);

        // Swinging restores drag, cancels all outward radial motion, and pulls inward by 0.35 per
        // block of overstretch up to 1.0. The approach is recomputed because recoverDrag changes
        // the velocity.
        if (swinging) {
            velocity = recoverDrag(velocity);
            approach = velocity.dot(toAnchor);

            if (approach < 0.0) {
                velocity = velocity.subtract(toAnchor.scale(approach));
            }

            return velocity.add(toAnchor.scale(Math.min(overstretch * SWING_CORRECTION, MAX_SWING_CORRECTION)));
        }

        // While drawing, only a weak spring (at most 0.018) acts, and outward motion is kept so
        // the web can stretch and build charge.
        if (drawing) {
            return velocity.add(toAnchor.scale(Math.min(overstretch * DRAW_STIFFNESS, MAX_DRAW_TUG)));
        }

        // The tug caps at 0.11 from about 3.93 blocks of overstretch. Damping removes 30% of the
        // outward speed measured before the tug.
        velocity = velocity.add(toAnchor.scale(Math.min(overstretch * TUG_PER_BLOCK, MAX_TUG)));

        if (approach < 0.0) {
            velocity = velocity.subtract(toAnchor.scale(approach * STRETCH_DAMPING));
        }

        // Past 3 blocks of overstretch, and only for non-pullable anchors, any remaining outward
        // motion is cancelled and up to 0.5 inward is added. For example, 3.5 blocks gives a tug
        // of 0.098 and then a correction of 0.25.
        if (overstretch <= STRETCH_LIMIT || pullable) {
            return velocity;
        }

        final double remaining = velocity.dot(toAnchor);

        if (remaining < 0.0) {
            velocity = velocity.subtract(toAnchor.scale(remaining));
        }

        return velocity.add(toAnchor.scale(Math.min(overstretch - STRETCH_LIMIT, 1.0) * HARD_LIMIT_CORRECTION));
    }

    public static float charge(final float previous, final Vec3 pos, final Vec3 anchor, final double restLength) {
        final double overstretch = anchor.subtract(pos).length() - restLength;
        // Charge is the overstretch as a fraction of DRAW_LIMIT, clamped to 0 to 1. Taking the
        // maximum with the previous value times 0.94 makes it fade rather than drop. For example,
        // 1.0 with a slack web falls to about 0.5 after 11 calls.
        final float now = (float) Math.min(Math.max(overstretch, 0.0) / DRAW_LIMIT, 1.0);

        return Math.max(now, (float) (previous * CHARGE_DECAY));
    }

    public static Vec3 launchImpulse(final Vec3 pos, final Vec3 velocity, final Vec3 anchor,
            final double restLength, final float charge, final boolean swinging, final boolean crouching) {
        final Vec3 toAnchor = direction(pos, anchor);

        // Launch happens only while crouching, not swinging, and with positive charge.
        if (toAnchor == null || swinging || !crouching) {
            return Vec3.ZERO;
        }

        if (charge <= 0.0F) {
            return Vec3.ZERO;
        }

        // For example, charge 0.6 and toAnchor (0.6, 0.8, 0) give 0.6 × 10 / 2 = 3.0 along the
        // web, which is (1.8, 2.4, 0). The lift is 0.6 × (0.75 + 0.72) = 0.882, so the impulse is
        // (1.8, 3.282, 0).
        final double lift = charge * (LAUNCH_LIFT + LAUNCH_ANGLE_LIFT * Math.max(toAnchor.y, 0.0));

        return toAnchor.scale(charge * LAUNCH_POWER / LAUNCH_WEBS).add(0.0, lift, 0.0);
    }
}
