package org.drabedex.client.render;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/**
 * The web-hang pose: both arms raised overhead and both legs held together, blended over the
 * current pose of the limbs.
 */
public final class HangPose {
    /** Arm pitch while hanging (2.85 rad is about 163 degrees, nearly straight up). */
    private static final float ARM_HANG = 2.85F;
    /** Arm roll splaying each arm out to its own side. */
    private static final float ARM_SPREAD = 0.22F;
    /** Leg pitch while hanging. */
    private static final float LEG_PITCH = 0.12F;
    /** Leg roll bringing the feet together. */
    private static final float LEG_TOGETHER = 0.06F;

    private HangPose() {
    }

    /**
     * Blends both arms and both legs toward the hang pose by {@code amount} (0 none, 1 full).
     * Does nothing for amounts of 0.01 or less.
     */
    public static void apply(
        final ModelPart rightArm,
        final ModelPart leftArm,
        final ModelPart rightLeg,
        final ModelPart leftLeg,
        final float amount
    ) {
        // Near-zero amounts are skipped so the limbs keep their own pose without needless lerps.
        if (amount <= 0.01F) {
            return;
        }
        arm(rightArm, amount, false);
        arm(leftArm, amount, true);
        leg(rightLeg, amount, false);
        leg(leftLeg, amount, true);
    }

    private static void arm(final ModelPart arm, final float amount, final boolean left) {
        arm.xRot = Mth.lerp(amount, arm.xRot, ARM_HANG);
        arm.yRot = Mth.lerp(amount, arm.yRot, 0.0F);
        // The sign flips per side so each arm splays out away from the body; left is positive,
        // right negative.
        arm.zRot = Mth.lerp(amount, arm.zRot, left ? ARM_SPREAD : -ARM_SPREAD);
    }

    private static void leg(final ModelPart leg, final float amount, final boolean left) {
        leg.xRot = Mth.lerp(amount, leg.xRot, LEG_PITCH);
        leg.yRot = Mth.lerp(amount, leg.yRot, 0.0F);
        // Opposite roll to the arms, tilting the legs inward so the feet meet.
        leg.zRot = Mth.lerp(amount, leg.zRot, left ? -LEG_TOGETHER : LEG_TOGETHER);
    }
}
