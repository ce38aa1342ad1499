package org.drabedex.client.render;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraft.util.Mth;

import org.drabedex.power.web.WebRopeEntity;
import org.drabedex.power.web.WebRopes;

/**
 * Points a web arm along its rope toward the anchor. An arm without a rope gets
 * a NaN pitch.
 */
public final class WebArmAim {
	/**
	 * Height above the feet that the arm is aimed from.
	 */
	private static final double SHOULDER_HEIGHT = 1.4;

	private WebArmAim() {}

	public static void update(Player player, HeroWornRenderState state) {
		aim(player, state, false);
		aim(player, state, true);
	}

	private static void aim(Player player, HeroWornRenderState state, boolean leftHand) {
		// Each arm has its own rope; with none, a NaN pitch marks the arm as free.
		WebRopeEntity rope = WebRopes.find(player, leftHand);
		if (rope == null) {
			state.hero$setWebArmAim(leftHand, Float.NaN, 0.0F);
			return;
		}

		Vec3 shoulder = player.position().add(0.0, SHOULDER_HEIGHT, 0.0);
		Vec3 toAnchor = rope.getAnchorPos().subtract(shoulder);
		// An anchor right at the shoulder has no direction, so it is treated as having no rope.
		if (toAnchor.lengthSqr() < 1.0e-6) {
			state.hero$setWebArmAim(leftHand, Float.NaN, 0.0F);
			return;
		}
		toAnchor = toAnchor.normalize();

		// A quarter turn is added so the arm, which hangs down at zero pitch,
		// points along the rope.
		float pitch = (float) -Math.asin(Mth.clamp(toAnchor.y, -1.0, 1.0));
		float yaw = (float) -Math.atan2(toAnchor.x, toAnchor.z);
		// 0.017453292 is pi/180, turning the body yaw from degrees into radians.
		float bodyYaw = player.yBodyRot * 0.017453292F;

		// The yaw goes back to degrees (57.295776 = 180/pi) so it can be wrapped to -180..180,
		// then into radians relative to the body.
		state.hero$setWebArmAim(leftHand, -(float) Math.PI / 2.0F + pitch, Mth.wrapDegrees((yaw - bodyYaw) * 57.295776F) * 0.017453292F);
	}
}
