package org.drabedex.client.render;

import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_3532;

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

	public static void update(class_1657 player, HeroWornRenderState state) {
		aim(player, state, false);
		aim(player, state, true);
	}

	private static void aim(class_1657 player, HeroWornRenderState state, boolean leftHand) {
		// Each arm has its own rope; with none, a NaN pitch marks the arm as free.
		WebRopeEntity rope = WebRopes.find(player, leftHand);
		if (rope == null) {
			state.hero$setWebArmAim(leftHand, Float.NaN, 0.0F);
			return;
		}

		class_243 shoulder = player.method_19538().method_1031(0.0, SHOULDER_HEIGHT, 0.0);
		class_243 toAnchor = rope.getAnchorPos().method_1020(shoulder);
		// An anchor right at the shoulder has no direction, so it is treated as having no rope.
		if (toAnchor.method_1027() < 1.0e-6) {
			state.hero$setWebArmAim(leftHand, Float.NaN, 0.0F);
			return;
		}
		toAnchor = toAnchor.method_1029();

		// A quarter turn is added so the arm, which hangs down at zero pitch,
		// points along the rope.
		float pitch = (float) -Math.asin(class_3532.method_15350(toAnchor.field_1351, -1.0, 1.0));
		float yaw = (float) -Math.atan2(toAnchor.field_1352, toAnchor.field_1350);
		// 0.017453292 is pi/180, turning the body yaw from degrees into radians.
		float bodyYaw = player.field_6283 * 0.017453292F;

		// The yaw goes back to degrees (57.295776 = 180/pi) so it can be wrapped to -180..180,
		// then into radians relative to the body.
		state.hero$setWebArmAim(leftHand, -(float) Math.PI / 2.0F + pitch, class_3532.method_15393((yaw - bodyYaw) * 57.295776F) * 0.017453292F);
	}
}
