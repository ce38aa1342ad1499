package org.drabedex.client.render;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side pendulum for the carried power-battery: the lantern hangs
 * from an approximate hand point and swings with the hand's acceleration
 * and the bearer's walk. Purely cosmetic — the state is kept locally per
 * player and nothing is synchronized.
 */
public final class LanternSwing {

	/** Gravity normalized to the rig's units (blocks per tick²). */
	private static final double G = 0.0245;
	/** Effective pendulum length. */
	private static final double L = 0.3046875;
	/** Damping on the angular velocity. */
	private static final double DAMPING = 0.18;
	/** Fraction of hand acceleration that slings the lantern. */
	private static final double RESPONSE = 0.35;
	/** Strength of the walk-cycle sway. */
	private static final double STRIDE = 0.0012;
	/**
	 * The clamp also zeroes the velocity, so the lantern stops at the limit instead of bouncing.
	 */
	private static final double LIMIT = 0.45; // rad, keep it a lantern not Tarzan

	private static final class State {
		Vec3 hand;
		Vec3 handPrev;
		double pitch, roll, pitchVel, rollVel;
		/** Previous tick's angles. */
		double pitchO, rollO;
		/** This frame's interpolated angles, set by capture. */
		float renderPitch, renderRoll;
	}

	private static final Map<Integer, State> STATES = new HashMap<>();

	private LanternSwing() {}

	public static void register() {
		ClientTickEvents.END_CLIENT_TICK.register(client -> tick(client.level));
	}

	private static void tick(ClientLevel level) {
		if (level == null) {
			STATES.clear();
			return;
		}
		var next = new HashMap<Integer, State>();
		for (var player : level.players()) {
			var arm = carryingArm(player);
			if (arm == null) continue;
			// A player holding the battery for the first time gets a fresh state, reseeded on its
			// first step; players who stop carrying drop out.
			State state = STATES.getOrDefault(player.getId(), new State());
			step(player, arm, state);
			next.put(player.getId(), state);
		}
		STATES.clear();
		STATES.putAll(next);
	}

	/** Which arm carries the battery, or null if neither hand holds it. */
	public static net.minecraft.world.entity.HumanoidArm carryingArm(
			net.minecraft.client.player.AbstractClientPlayer player) {
		if (CarryPose.isBattery(player.getMainHandItem())) {
			return player.getMainArm();
		}
		if (CarryPose.isBattery(player.getOffhandItem())) {
			return player.getMainArm().getOpposite();
		}
		return null;
	}

	private static void step(
			net.minecraft.client.player.AbstractClientPlayer player,
			net.minecraft.world.entity.HumanoidArm arm, State state) {
		double bodyYaw = Math.toRadians(player.yBodyRot);
		// The body's facing direction and its right side on the ground plane, from body yaw, not
		// head yaw.
		Vec3 forward = new Vec3(-Math.sin(bodyYaw), 0, Math.cos(bodyYaw));
		Vec3 right = new Vec3(-Math.cos(bodyYaw), 0, -Math.sin(bodyYaw));
		double side = arm == net.minecraft.world.entity.HumanoidArm.RIGHT ? 1 : -1;
		Vec3 hand = player.position()
				.add(0, 1.1, 0)
				.add(forward.scale(0.55))
				.add(right.scale(0.35 * side));

		// shift last tick's angles — before any push this tick adds
		state.pitchO = state.pitch;
		state.rollO = state.roll;

		if (state.hand == null || state.handPrev == null
				|| hand.distanceToSqr(state.hand) > 4) { // teleport: reseed
			state.handPrev = hand;
			state.hand = hand;
			return;
		}

		// Second difference, hand − 2·last + before, gives the acceleration per tick².
		Vec3 acceleration = hand.subtract(state.hand.scale(2)).add(state.handPrev);
		state.handPrev = state.hand;
		state.hand = hand;

		double accelForward = acceleration.dot(forward) * RESPONSE;
		double accelRight = acceleration.dot(right) * RESPONSE;
		// Upward hand acceleration adds weight; falling never takes effective gravity below a
		// fifth of G.
		double gravityEffective = Math.max(G * 0.2, G + acceleration.y);

		// Gait sync: the lantern also sways with the walk cycle.
		float animSpeed = player.walkAnimation.position();
		float animForce = Math.min(1f, player.walkAnimation.speed());
		// 0.6662 is the walk cycle's leg rate; the forward sway runs at twice that.
		accelRight += STRIDE * animForce * Mth.sin(animSpeed * 0.6662f);
		accelForward += STRIDE * 0.5f * animForce * Mth.cos(animSpeed * 1.3324f);

		// sub-stepped explicit integration of the pendulum
		int substeps = 4;
		// A quarter-tick step keeps the explicit integration stable with L ≈ 0.30.
		double dt = 1.0 / substeps;
		for (int i = 0; i < substeps; i++) {
			double pitchAccel = -(gravityEffective / L) * Math.sin(state.pitch)
					- (accelForward / L) * Math.cos(state.pitch)
					- DAMPING * state.pitchVel;
			double rollAccel = -(gravityEffective / L) * Math.sin(state.roll)
					- (accelRight / L) * Math.cos(state.roll)
					- DAMPING * state.rollVel;
			state.pitchVel += pitchAccel * dt;
			state.rollVel += rollAccel * dt;
			state.pitch += state.pitchVel * dt;
			state.roll += state.rollVel * dt;
			if (Math.abs(state.pitch) > LIMIT) {
				state.pitch = Math.copySign(LIMIT, state.pitch);
				state.pitchVel = 0;
			}
			if (Math.abs(state.roll) > LIMIT) {
				state.roll = Math.copySign(LIMIT, state.roll);
				state.rollVel = 0;
			}
		}
	}

	/**
	 * Stores this frame's pitch and roll, interpolated between the last
	 * two ticks, for {@link #pitch(int)} and {@link #roll(int)}.
	 */
	public static void capture(
			net.minecraft.client.player.AbstractClientPlayer player,
			float partialTick) {
		var state = STATES.get(player.getId());
		if (state != null) {
			// Run once per frame before pitch(int) and roll(int); those return the last capture, 0
			// for players who do not carry the battery.
			state.renderPitch = (float) Mth.lerp(partialTick, state.pitchO, state.pitch);
			state.renderRoll = (float) Mth.lerp(partialTick, state.rollO, state.roll);
		}
	}

	/** This frame's pendulum pitch, as last captured. */
	public static float pitch(int entityId) {
		var state = STATES.get(entityId);
		return state == null ? 0f : state.renderPitch;
	}

	/**
	 * The roll counterpart of pitch(int): 0 when no state exists.
	 */
	public static float roll(int entityId) {
		var state = STATES.get(entityId);
		return state == null ? 0f : state.renderRoll;
	}

	/**
	 * Interpolates directly, without needing a capture first.
	 */
	public static float pitch(net.minecraft.client.player.AbstractClientPlayer player, float partialTick) {
		var state = STATES.get(player.getId());
		return state == null ? 0 : (float) Mth.lerp(partialTick, state.pitchO, state.pitch);
	}

	public static float roll(net.minecraft.client.player.AbstractClientPlayer player, float partialTick) {
		var state = STATES.get(player.getId());
		return state == null ? 0 : (float) Mth.lerp(partialTick, state.rollO, state.roll);
	}
}
