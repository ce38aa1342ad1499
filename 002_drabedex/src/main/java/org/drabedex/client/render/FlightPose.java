package org.drabedex.client.render;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.player.Player;

import org.drabedex.equipment.HeroAttachments;

/**
 * The arm and leg pose for a character beginning to fly.
 * <p>
 * At takeoff the arms gather out and back, hold briefly, then swing forward into the cruise pose;
 * after the takeoff the pose blends between hover and cruise by speed, with a slow sway on top.
 * The limbs are set directly on the model parts.
 * <p>
 * How long flight has been going is measured from the flying flag: the game tick at which each
 * player was first seen flying is kept here and dropped once they stop.
 */
public final class FlightPose {
    /** Ticks the takeoff swing lasts; also sets the glide fade. */
    public static final float TAKEOFF = 7f;

    /** Tick by which the arms reach the gathered pose. */
    private static final float GATHER_AT = 2.5f;

    /** The wide ready pose held on the runway. */
    private static final float GATHER_X = -0.8f;

    /**
     * Negative Z is mirrored on the left arm in apply, so both arms spread outward.
     */
    private static final float GATHER_Z = -0.5f;

    /** Tick where the forward swing begins. */
    private static final float RELEASE_AT = 3.5f;

    /** Arm angles at cruise. */
    private static final float FLIGHT_X = 0.42f;

    private static final float FLIGHT_Z = 0.22f;

    private static final float HOVER_ARM_X = 0f;

    private static final float HOVER_ARM_Z = 0.15f;

    /** Leg splay while hovering; clears by cruise. */
    private static final float HOVER_LEG_Z = 0.06f;

    /**
     * Speed at which the post-takeoff arm and leg blend reaches cruise.
     */
    private static final float FLYING_AT = 0.35f;

    /** Ground speed where the glide is fully in. */
    private static final float GLIDE_AT = 0.55f;

    /** Ground speed where the glide begins to fade in. */
    private static final float GLIDE_FROM = 0.26f;

    /** Peak hover lean, in degrees. */
    private static final float HOVER_LEAN = 7f;

    /** Rate of the hover lean's sway against {@code age}. */
    private static final float LEAN_RATE = 0.055f;

    /**
     * Sway amplitude in radians; the two rates differ so pitch and roll drift out of phase.
     */
    private static final float SWAY = 0.05f;
    private static final float SWAY_ROLL_RATE = 0.09f;
    private static final float SWAY_PITCH_RATE = 0.067f;

    /** Game tick at which each player entered flight. */
    private static final Map<UUID, Long> STARTED = new HashMap<>();

    private FlightPose() {}

    /**
     * Ticks of flight for this player, or -1 when not flying. If the game time runs backwards
     * (for example on a level change), the start is reset to now.
     */
    public static float elapsed(Player player, float partialTick) {
        // The flying flag is read from the attachment, created when missing.
        boolean flying = player.getAttachedOrCreate(HeroAttachments.FLYING);
        UUID id = player.getUUID();
        if (!flying) {
            STARTED.remove(id);
            return -1f;
        }
        long now = player.level().getGameTime();
        // The first flying call records now; later calls keep the original start.
        Long began = STARTED.putIfAbsent(id, now);
        long start = began == null ? now : began;
        // Game time going backwards, e.g. on a level change, would give negative ticks and read as
        // not flying.
        if (now < start) {
            STARTED.put(id, now);
            start = now;
        }
        return (now - start) + partialTick;
    }

    /**
     * How much the cruise pose has taken over: 0 when not flying and until the swing is released,
     * rising to 1 once the swing closes and the speed is up. Fades in across GLIDE_FROM..GLIDE_AT
     * and across the end of the swing, as one factor.
     */
    public static float glide(float groundSpeed, float ticks) {
        if (ticks < 0f) return 0f;
        // Between 3.5 and 7 ticks release eases from 0 to 1, so the glide cannot appear before the
        // swing.
        float released = ticks <= RELEASE_AT ? 0f : ease((ticks - RELEASE_AT) / (TAKEOFF - RELEASE_AT));
        // May fall outside 0..1; ease clamps it, so below 0.26 glide is 0 and above 0.55 it is 1.
        float travelling = (groundSpeed - GLIDE_FROM) / (GLIDE_AT - GLIDE_FROM);
        return ease(travelling) * released;
    }

    /**
     * The side-to-side lean of the hover, in degrees, swaying with {@code age} and blended out as
     * the glide takes over. Zero when not flying or when the glide is nearly full.
     */
    public static float hoverLean(float ticks, float age, float glide) {
        // Above 0.99 the blended lean is negligible, so the sine work is skipped.
        if (ticks < 0f || glide >= 0.99f) return 0f;
        // Two sines at rates 1 and 1.7 summed with weights 0.7/0.3 stay within ±1 and avoid a
        // plain periodic swing.
        float sway = (float) (Math.sin(age * LEAN_RATE) * 0.7 + Math.sin(age * LEAN_RATE * 1.7) * 0.3);
        return HOVER_LEAN * sway * (1f - glide);
    }

    /**
     * Clears all start ticks, so every player restarts the takeoff next time they fly.
     */
    public static void forget() {
        STARTED.clear();
    }

    /**
     * Set both arms and both legs for this point in the takeoff: out to the sides, then swept
     * forward, eased, then the cruise pose held with a slow idle sway. Assigns every angle rather
     * than adding to existing poses.
     */
    public static void apply(
            ModelPart rightArm, ModelPart leftArm, ModelPart rightLeg, ModelPart leftLeg, float ticks, float speed) {
        // Negative ticks mean not flying; the model's own pose is left untouched.
        if (ticks < 0f) return;

        float armX;
        float armZ;
        // Phases: gather 0–2.5, hold 2.5–3.5, swing forward 3.5–7, then a hover/cruise blend by
        // speed.
        if (ticks < GATHER_AT) {
            float t = ease(ticks / GATHER_AT);
            armX = lerp(0f, GATHER_X, t);
            armZ = lerp(0f, GATHER_Z, t);
        } else if (ticks < RELEASE_AT) {
            armX = GATHER_X;
            armZ = GATHER_Z;
        } else if (ticks < TAKEOFF) {
            float t = ease((ticks - RELEASE_AT) / (TAKEOFF - RELEASE_AT));
            armX = lerp(GATHER_X, FLIGHT_X, t);
            armZ = lerp(GATHER_Z, FLIGHT_Z, t);
        } else {
            float travelling = ease(speed / FLYING_AT);
            armX = lerp(HOVER_ARM_X, FLIGHT_X, travelling);
            armZ = lerp(HOVER_ARM_Z, FLIGHT_Z, travelling);
        }

        // Sway only once the takeoff is over. Each axis breathes on its own slow rhythm, so the
        // arms don't bob in lockstep.
        float swayPitch = 0f;
        float swayRoll = 0f;
        // Strictly after TAKEOFF, so held starts at 0 and the sway enters from zero without a
        // jump.
        if (ticks > TAKEOFF) {
            float held = ticks - TAKEOFF;
            swayPitch = (float) Math.sin(held * SWAY_PITCH_RATE) * SWAY;
            swayRoll = (float) Math.sin(held * SWAY_ROLL_RATE) * SWAY;
        }

        rightArm.xRot = armX + swayPitch;
        // Pitch sway is opposite on each arm and roll sways the same way, so the two arms never
        // move in lockstep.
        leftArm.xRot = armX - swayPitch;
        rightArm.zRot = (float) armZ + swayRoll;
        leftArm.zRot = (float) -armZ - swayRoll;
        rightArm.yRot = 0f;
        leftArm.yRot = 0f;

        // No leg splay during the takeoff; afterwards it is 0.06 at rest and clears at speed 0.35.
        float legZ = ticks < TAKEOFF ? 0f : lerp(HOVER_LEG_Z, 0f, ease(speed / FLYING_AT)); // splay clears by cruise
        rightLeg.xRot = 0f;
        leftLeg.xRot = 0f;
        rightLeg.yRot = 0f;
        leftLeg.yRot = 0f;
        rightLeg.zRot = (float) legZ;
        leftLeg.zRot = (float) -legZ;
    }

    /** The smoothstep these movements ease with, clamped to 0..1. */
    private static float ease(float t) {
        // Clamping first lets callers pass ratios outside 0..1.
        float c = Math.max(0f, Math.min(1f, t));
        return c * c * (3f - 2f * c);
    }

    /** Linear blend between {@code from} and {@code to} by {@code t}. */
    private static float lerp(float from, float to, float t) {
        return from + (to - from) * t;
    }
}
