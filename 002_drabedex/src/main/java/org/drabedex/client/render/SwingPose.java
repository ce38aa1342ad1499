package org.drabedex.client.render;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/** Blends the arms and legs towards a fixed swinging pose by the given amount; arms held in a web pose are left alone. */
public final class SwingPose {
    /** Arm pitch the swing pulls towards, radians. */
    private static final float ARM_DRAG = 0.45f;
    private static final float ARM_CLEARANCE = 0.1f;
    private static final float LEG_DRAG = 0.4f;
    private static final float LEG_STAGGER = 0.12f;

    private SwingPose() {}

    public static void apply(ModelPart rightArm, ModelPart leftArm, ModelPart rightLeg, ModelPart leftLeg,
                             float attackTime, boolean keepRightWebPose, boolean keepLeftWebPose) {
        // attackTime is the blend weight, where 1 snaps fully to the pose. Values up to 0.01 leave
        // the limbs untouched.
        if (attackTime <= 0.01f) return;
        if (!keepRightWebPose) arm(rightArm, attackTime, false);
        if (!keepLeftWebPose) arm(leftArm, attackTime, true);
        // The legs pull to 0.52 and 0.28 rad, so they never match.
        leg(rightLeg, attackTime, LEG_DRAG + LEG_STAGGER);
        leg(leftLeg, attackTime, LEG_DRAG - LEG_STAGGER);
    }

    private static void arm(ModelPart arm, float attackTime, boolean left) {
        arm.xRot = Mth.lerp(attackTime, arm.xRot, ARM_DRAG);
        arm.yRot = Mth.lerp(attackTime, arm.yRot, 0f);
        // Mirrored signs tilt the two arms to opposite sides.
        arm.zRot = Mth.lerp(attackTime, arm.zRot, left ? ARM_CLEARANCE : -ARM_CLEARANCE);
    }

    private static void leg(ModelPart leg, float attackTime, float drag) {
        leg.xRot = Mth.lerp(attackTime, leg.xRot, drag);
        leg.yRot = Mth.lerp(attackTime, leg.yRot, 0f);
        leg.zRot = Mth.lerp(attackTime, leg.zRot, 0f);
    }
}
