package org.drabedex.client.render;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

/**
 * The pinned pose: whether a render state is pinned, and the splayed
 * limb angles it takes.
 */
public final class PinPose {

	private PinPose() {}

	public static boolean isPinned(LivingEntityRenderState state) {
		return state instanceof PinnedRenderState pinned && pinned.hero$isPinned();
	}

	/** Spreads arms and legs out into the pinned pose. */
	public static void spread(
			net.minecraft.client.model.geom.ModelPart rightArm,
			net.minecraft.client.model.geom.ModelPart leftArm,
			net.minecraft.client.model.geom.ModelPart rightLeg,
			net.minecraft.client.model.geom.ModelPart leftLeg) {
		// The right limbs take the negative zRot.
		rightArm.xRot = ARM_BACK;
		rightArm.yRot = 0;
		rightArm.zRot = -ARM_SPREAD;
		leftArm.xRot = ARM_BACK;
		leftArm.yRot = 0;
		leftArm.zRot = ARM_SPREAD;
		rightLeg.xRot = 0;
		rightLeg.yRot = 0;
		rightLeg.zRot = -LEG_SPREAD;
		leftLeg.xRot = 0;
		leftLeg.yRot = 0;
		leftLeg.zRot = LEG_SPREAD;
	}

	/** Limb angles of the pinned pose, radians. */
	private static final float ARM_SPREAD = 1.15f;
	private static final float ARM_BACK = -0.25f;
	private static final float LEG_SPREAD = 0.42f;
}
