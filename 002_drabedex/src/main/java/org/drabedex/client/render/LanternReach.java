package org.drabedex.client.render;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.HitResult;

import org.joml.Vector3f;
import org.drabedex.equipment.HeroAttachments;
import org.drabedex.network.LanternReachPayload;
import org.drabedex.network.OathHoldPayload;
import org.drabedex.power.lantern.OathSessions;
import org.drabedex.power.lantern.RingCharge;

/**
 * Reaching with a held lantern: tracks whether the local player reaches
 * (use key held, a ring worn on the free arm, nothing targeted), eases
 * each player's reach progress per tick, and aims both arms from it.
 */
public final class LanternReach {

	private LanternReach() {}

	/** Per-tick progress steps: rising over twelve ticks, falling over eight. */
	private static final float STEP_IN = 1f / 12f;
	private static final float STEP_OUT = 1f / 8f;
	/** The lamp finishes its motion by this share of the reach. */
	private static final float LAMP_SPAN = 0.65f;
	/** The ring hand starts its motion at this share of the reach. */
	private static final float HAND_FROM = 0.3f;

	/** Carrying arm's pitch at full reach, radians. */
	private static final float CHARGE_PITCH = -1.75f;
	/** Carrying arm's inward yaw at full reach, radians. */
	private static final float CHARGE_INWARD = 0.75f;
	/** The emblem's offset from the carrying fist. */
	private static final Vector3f EMBLEM_HELD = new Vector3f(0f, -6.88f, -2.51f);
	/**
	 * Forward nudge along z added to the emblem point, so the ring meets the emblem's face.
	 */
	private static final float TOUCH = 0.30f;
	/** The ring's position in a right arm's local frame. */
	private static final Vector3f RING_ON_RIGHT = new Vector3f(-1.3f, 9.6f, -0.8f);

	/**
	 * Public lead time in ticks for other code to use; nothing in this class reads it.
	 */
	public static final int LOCK_LEAD = 3;

	private static boolean reaching;
	/** Whether the reach is held open by the chat screen. */
	private static boolean typing;

	public static boolean reaching() {
		return reaching;
	}

	/** Which hand carries the lamp, or null if neither is the battery. */
	public static net.minecraft.world.entity.HumanoidArm carryingArm(Player player) {
		if (CarryPose.isBattery(player.getMainHandItem())) {
			return player.getMainArm();
		}
		if (CarryPose.isBattery(player.getOffhandItem())) {
			return player.getMainArm().getOpposite();
		}
		return null;
	}

	/** Whether the given arm is the ring arm and is raised this frame. */
	public static boolean drawsHand(Player player,
			net.minecraft.world.entity.HumanoidArm side, float partialTick) {
		// Reads the eased progress, so the ring arm still counts as raised while the reach falls
		// back.
		return side == ringArm(player,
				carryingArm(player)) && LanternReach.hand(
				LanternReach.progress(player.getId(), partialTick)) > 0;
	}

	/**
	 * The arm wearing the ring, or null when no lantern is carried, no
	 * ring is worn, or the ring sits on the carrying arm.
	 */
	private static net.minecraft.world.entity.HumanoidArm ringArm(
			Player player, net.minecraft.world.entity.HumanoidArm carrying) {
		if (carrying == null || RingCharge.worn(player).isEmpty()) {
			return null;
		}
		var ring = RingArm.onLeft(player)
				? net.minecraft.world.entity.HumanoidArm.LEFT
				: net.minecraft.world.entity.HumanoidArm.RIGHT;
		return ring == carrying ? null : ring;
	}

	/** Per entity: last tick's and this tick's progress, 0 resting, 1 raised. */
	private static final java.util.Map<Integer, float[]> PROGRESS = new java.util.HashMap<>();
	/** Per entity: the progress last used by update. */
	private static final java.util.Map<Integer, Float> CAPTURED = new java.util.HashMap<>();

	public static void initialize() {
		ClientTickEvents.END_CLIENT_TICK.register(LanternReach::tick);
		// while reaching, block use fails on the client
		net.fabricmc.fabric.api.event.player.UseBlockCallback.EVENT.register((
				blockPlayer, level, hand, hit) -> {
			// The server side always passes; only the client's use is blocked while reaching.
			if (!level.isClientSide()) return net.minecraft.world.InteractionResult.PASS;
			return reaching ? net.minecraft.world.InteractionResult.FAIL
					: net.minecraft.world.InteractionResult.PASS;
		});
	}

	private static void tick(Minecraft client) {
		LocalPlayer player = client.player;
		// With no player or level every per-entity map and flag is reset, so a new world starts at
		// rest.
		if (player == null || client.level == null) {
			PROGRESS.clear();
			CAPTURED.clear();
			reaching = false;
			typing = false;
			return;
		}

		// Any open screen counts as the key released.
		boolean keyHeld = client.options.keyUse.isDown() && client.gui.screen() == null;
		var wearing = ringArm(player, carryingArm(player));
		// once chat opens during a reach, the reach holds until the
		// chat screen closes
		boolean desired;
		if (typing) {
			desired = wearing != null
					&& client.gui.screen() instanceof net.minecraft.client.gui.screens.ChatScreen;
			if (!desired) {
				typing = false;
			}
		} else if (reaching) {
			// Once started, a reach is kept even if the crosshair finds a target.
			desired = keyHeld && wearing != null;
		} else {
			// A reach only starts with nothing targeted, so using a block or entity keeps its
			// usual meaning.
			desired = keyHeld && wearing != null
					&& (client.hitResult == null
					|| client.hitResult.getType() == HitResult.Type.MISS);
		}
		// Checked after the key test has already failed, since the chat screen itself makes
		// keyHeld false.
		if (reaching && !desired && wearing != null
				&& client.gui.screen()
				instanceof net.minecraft.client.gui.screens.ChatScreen) {
			// chat opened mid-reach: keep reaching and switch the oath to typing
			typing = true;
			org.drabedex.client.power.OathVoice.typing();
			desired = true;
		}
		if (desired != reaching) {
			reaching = desired;
			// Sent only when the state flips, not every tick.
			ClientPlayNetworking.send(new LanternReachPayload(desired));
			// finish is called only on release; if it reports false the server hold is dropped,
			// with ZERO as a filler position.
			if (!desired && !org.drabedex.client.power.OathVoice.finish()) {
				// the oath did not finish on its own: release the hold
				ClientPlayNetworking.send(
						new OathHoldPayload(false, net.minecraft.core.BlockPos.ZERO));
			}
		}

		java.util.Map<Integer, float[]> next = new java.util.HashMap<>();
		for (Player subject : client.level.players()) {
			boolean want = subject == player
					? reaching
					: Boolean.TRUE.equals(subject.getAttached(HeroAttachments.REACHING_LANTERN));
			// A new entity starts from {0, 0}; the array is changed in place and carried into the
			// new map.
			float[] eased = PROGRESS.getOrDefault(subject.getId(), new float[2]);
			eased[0] = eased[1]; // shift last tick's value, then step toward the target
			// From rest, full reach takes 12 ticks rising and 8 falling.
			eased[1] = Mth.clamp(eased[1] + (want ? STEP_IN : -STEP_OUT), 0, 1);
			// the moment the rising reach passes three quarters
			float settled = 0.75f;
			// Fires once per rise: 0.75 is crossed between step 8 (0.667) and step 9 (0.75). It
			// never fires while falling.
			if (eased[0] < settled && eased[1] >= settled && want) {
				OathSessions.touched(
						client.level, subject.getX(),
						subject.getY() + 1.1, subject.getZ());
			}
			// Entries that are fully at rest are dropped; leaving players fall out too, since only
			// current players are copied.
			if (eased[0] > 0 || eased[1] > 0) {
				next.put(subject.getId(), eased);
			}
		}
		PROGRESS.clear();
		PROGRESS.putAll(next);
	}

	/** Reach progress in [0, 1], interpolated between the last two ticks. */
	public static float progress(int entityId, float partialTick) {
		float[] eased = PROGRESS.get(entityId);
		if (eased == null) {
			return 0;
		}
		return Mth.lerp(partialTick, eased[0], eased[1]);
	}

	/** The lamp's eased motion, complete at LAMP_SPAN. */
	public static float lamp(float charge) {
		return smoother(charge / LAMP_SPAN);
	}

	/** The ring hand's eased motion, starting at HAND_FROM. */
	public static float hand(float charge) {
		// With HAND_FROM 0.3: 0.3 gives 0, 0.65 gives 0.5 before easing, 1 gives 1.
		return smoother((charge - HAND_FROM) / (1f - HAND_FROM));
	}

	/** 6t⁵−15t⁴+10t³: zero rate at both ends. */
	private static float smoother(float x) {
		float t = Mth.clamp(x, 0, 1);
		// Horner form of 6t⁵−15t⁴+10t³; 0.5 maps to 0.5.
		return t * t * t * (t * (t * 6 - 15) + 10);
	}

	/** This entity's progress as last used by update. */
	public static float captured(int entityId) {
		return CAPTURED.getOrDefault(entityId, 0f);
	}

	/**
	 * Aims both arms from the reach: the carrying arm brings the lantern
	 * up and inward, the ring arm reaches to the emblem.
	 */
	public static void update(Player player, HeroWornRenderState context,
			float partialTick) {
		float t = progress(player.getId(), partialTick);
		// Stored before the early exit so captured reflects this frame; cleared again at rest so
		// the map holds only live entries.
		CAPTURED.put(player.getId(), t);
		if (t <= 0) {
			CAPTURED.remove(player.getId());
			return;
		}
		var carrying = carryingArm(player);
		var ring = ringArm(player, carrying);
		if (ring == null) {
			return;
		}
		boolean carrySide = carrying == net.minecraft.world.entity.HumanoidArm.LEFT;
		boolean ringSide = ring == net.minecraft.world.entity.HumanoidArm.LEFT;
		// Leaves the arms alone if another pose has already taken either one.
		if (RingArm.taken(context, carrySide)
				|| RingArm.taken(context, ringSide)) {
			return;
		}
		float tl = lamp(t);
		float th = hand(t);
		// mirror sign for the carrying side
		float carrySign = carrySide ? -1 : 1;
		float carryPitch = Mth.lerp(tl, -1.2f, CHARGE_PITCH);
		float carryYaw = Mth.lerp(tl, carrySign * 0.15f, -carrySign * CHARGE_INWARD);
		context.hero$setWebArmAim(carrySide, carryPitch, carryYaw);
		// the fist's position from the carrying arm's turn
		var carryTurn = new org.joml.Quaternionf().rotationZYX(0, carryYaw, carryPitch);
		// Fist = the turned arm vector (±1, 9, 0) plus the shoulder pivot (∓5, 2, 0), all in model
		// units.
		Vector3f fist = carryTurn.transform(new Vector3f(-carrySign * 1, 9, 0)).add(-5 * carrySign, 2, 0);
		// the emblem's offset, flipped and turned along with the lamp
		float crest = turn(tl);
		Vector3f emblem = new org.joml.Quaternionf()
				.rotationZ((float) Math.PI)
				.rotateY(crest)
				.transform(new Vector3f(EMBLEM_HELD));
		// The 2 up matches the shoulder's height of 2 in aimRing.
		Vector3f point = fist.add(0, 2, 0).add(emblem).add(0, 0, TOUCH);
		// the ring arm eases onto the solved aim
		float ringSign = ringSide ? -1 : 1;
		float[] aim = aimRing(point, ringSign);
		context.hero$setWebArmAim(ringSide,
				Mth.lerp(th, 0f, aim[0]), Mth.lerp(th, 0f, aim[1]));
	}

	/**
	 * Solves the ring arm's pitch and yaw so the ring, not the hand,
	 * lands on the point, refining the aim over four passes.
	 */
	private static float[] aimRing(Vector3f point, float ringSign) {
		final Vector3f shoulder = new Vector3f(-5 * ringSign, 2, 0);
		// the ring's offset, mirrored for the left arm
		final Vector3f extent = new Vector3f(ringSign * RING_ON_RIGHT.x,
				RING_ON_RIGHT.y, RING_ON_RIGHT.z);
		Vector3f target = new Vector3f(point);
		float zRot = 0, yRot = 0;
		for (int pass = 0; pass < 4; pass++) {
			Vector3f direction = new Vector3f(target).sub(shoulder).normalize();
			// Pitch from vertical: a direction straight up gives 0, level gives −π/2.
			zRot = (float) -Math.acos(
					Mth.clamp(direction.y, -1, 1));
			float horizontal = Mth.sin(zRot);
			// Near straight up or down the yaw is undefined, so it is held at 0.
			yRot = Math.abs(horizontal) < 1e-4f
					? 0
					: (float) Math.atan2(direction.x / horizontal, direction.z / horizontal);
			Vector3f seat = new org.joml.Quaternionf().rotationZYX(0, yRot, zRot)
					.transform(new Vector3f(extent)).add(shoulder);
			// Each pass moves the aim target by how far the ring missed the point, so the ring
			// converges on it.
			target.add(new Vector3f(point).sub(seat));
		}
		return new float[] {zRot, yRot};
	}

	/** The emblem's turn through the reach: half a lap at full reach. */
	public static float turn(float t) {
		return (float) Math.PI * t;
	}
}
