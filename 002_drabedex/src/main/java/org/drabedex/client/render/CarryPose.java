package org.drabedex.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.drabedex.block.HeroBlocks;
import org.drabedex.power.lantern.RingCharge;

/**
 * Poses for carrying a power battery: raised arms in third person, and the held
 * lantern with the arms that hold and reach for it in first person.
 */
public final class CarryPose {
    public static final float HOLD_PITCH = -1.2f;
    public static final float HOLD_YAW = 0.15f;
    /**
     * Fraction of the animated arm motion kept on top of the hold pose; 0.2 leaves a little
     * walking sway.
     */
    private static final float MOTION_KEEP = 0.2f;

    /** Inverse of the held-item frame rotation. */
    private static final Quaternionf HAND_FRAME_INV = new Quaternionf()
            .rotationX(-(float) Math.PI / 2f)
            .rotateY((float) Math.PI)
            .conjugate();

    /** Fist offset from the arm pivot, in pixels. */
    public static final float FIST_X = 1.0f;
    public static final float FIST_Y = 9.0f;

    /** Drop from the fist to the point the lantern hangs from, in blocks. */
    public static final float UNDER_FIST = 0.125f;

    private CarryPose() {
    }

    /**
     * Accepts null stacks, returning false.
     */
    public static boolean isBattery(final ItemStack stack) {
        return stack != null && stack.is(HeroBlocks.POWER_BATTERY.asItem());
    }

    /** Keep the vanilla item pose off arms holding a battery; holdUp poses them instead. */
    public static void relaxArms(final ArmedEntityRenderState state) {
        // Only the ITEM pose is replaced, so poses such as blocking or bow aiming stay untouched.
        if (state.rightArmPose == HumanoidModel.ArmPose.ITEM && isBattery(state.rightHandItemStack)) {
            state.rightArmPose = HumanoidModel.ArmPose.EMPTY;
        }
        if (state.leftArmPose == HumanoidModel.ArmPose.ITEM && isBattery(state.leftHandItemStack)) {
            state.leftArmPose = HumanoidModel.ArmPose.EMPTY;
        }
    }

    public static void holdUp(final ArmedEntityRenderState state, final ModelPart rightArm, final ModelPart leftArm) {
        if (isBattery(state.rightHandItemStack)) {
            // Replaces rather than adds to the rotation: the arm sits at the fixed pitch plus a
            // fifth of its animated swing.
            rightArm.xRot = HOLD_PITCH + rightArm.xRot * MOTION_KEEP;
            rightArm.yRot = HOLD_YAW + rightArm.yRot * MOTION_KEEP;
        }
        if (isBattery(state.leftHandItemStack)) {
            leftArm.xRot = HOLD_PITCH + leftArm.xRot * MOTION_KEEP;
            // The yaw sign is mirrored so both arms angle the same way relative to the body.
            leftArm.yRot = -HOLD_YAW + leftArm.yRot * MOTION_KEEP;
        }
    }

    /**
     * Moves the held-item frame from the hand to the point under the fist the lantern
     * hangs from, undoing the arm's rotation and applying the swing.
     */
    public static void hang(final HumanoidModel<?> model, final HumanoidArm side, final PoseStack frame,
                            final float swingPitch, final float swingRoll, final float reach) {
        final float sign = side == HumanoidArm.RIGHT ? 1f : -1f;
        final ModelPart arm = model.getArm(side);
        // Sign mirrors the offset for the left arm; the steps below must run in this order, as
        // each is applied in the frame left by the one before.
        frame.translate(-sign / 16f, -0.125f, 0.625f);
        frame.mulPose(HAND_FRAME_INV);
        // Pixel offsets are divided by 16 to give blocks; 9 pixels of arm length become 0.5625.
        frame.translate(-sign * FIST_X / 16f, 0.5625f, 0f);
        // undo the arm's own rotation so the lantern hangs level
        frame.mulPose(new Quaternionf().rotationZYX(arm.zRot, arm.yRot, arm.xRot).conjugate());
        frame.translate(0f, 0.125f, 0f);
        // the swing fades out as the lantern is raised
        final float held = LanternReach.lamp(reach);
        // At full reach still is 0, so no swing is applied and only the turn remains.
        final float still = 1f - held;
        frame.mulPose(Axis.XP.rotation(-swingPitch * still));
        frame.mulPose(Axis.ZP.rotation(swingRoll * still));
        // flip upright, then turn with the reach
        frame.mulPose(Axis.ZP.rotation((float) Math.PI));
        frame.mulPose(Axis.YP.rotation(LanternReach.turn(held)));
    }

    /**
     * Draws a held lantern in first person: the carrying arm at the fist, and, when the
     * ring hand is free, the ring arm reaching to the lantern's emblem.
     */
    public static void firstPerson(final ItemInHandRenderer itemRenderer,
                                   final AvatarRenderer<AbstractClientPlayer> renderer,
                                   final AbstractClientPlayer player, final float partialTick,
                                   final float pitchDeg, final HumanoidArm side, final float swing,
                                   final ItemStack stack, final float equip, final PoseStack pose,
                                   final SubmitNodeCollector collector, final int light) {
        final float sign = side == HumanoidArm.RIGHT ? 1f : -1f;
        final float progress = LanternReach.progress(player.getId(), partialTick);
        final float reach = LanternReach.lamp(progress);
        final float handIn = LanternReach.hand(progress);
        // The square root of swing progress drives the vanilla-style punch arc: at swing 0.25 the
        // root is 0.5, so the sideways term reaches its full 0.3.
        final float swingRoot = Mth.sqrt(swing);
        // the vanilla fist path, eased toward the raised position as the reach grows
        final Vector3f fist = new Vector3f(
                sign * (Mth.lerp(reach, FP_FIST_X, FP_REACH_FIST_X) - 0.3f * Mth.sin(swingRoot * (float) Math.PI)),
                Mth.lerp(reach, FP_FIST_Y, FP_REACH_FIST_Y) + 0.4f * Mth.sin(swingRoot * (float) (Math.PI * 2)) - 0.6f * equip,
                Mth.lerp(reach, FP_FIST_Z, FP_REACH_FIST_Z) - 0.4f * Mth.sin(swing * (float) Math.PI));

        // the carrying arm
        drawArm(renderer, player, side, fist, pose, collector, light);
        final HumanoidArm ringSide = side.getOpposite();
        // The ring arm reaches only when it is the hand opposite the lantern and a ring is
        // actually worn.
        final boolean ringFree = ringSide == (RingArm.onLeft(player) ? HumanoidArm.LEFT : HumanoidArm.RIGHT)
                && !RingCharge.worn(player).isEmpty();
        final float ringSign = ringSide == HumanoidArm.RIGHT ? 1f : -1f;
        // the lantern's swing fades out as it is raised
        final float still = 1f - reach;
        final float swingPitch = LanternSwing.pitch(player, partialTick) * still;
        final float swingRoll = LanternSwing.roll(player, partialTick) * still;
        // The quarter turn brings the emblem round toward the ring hand, in proportion to reach.
        final float turn = ringFree ? ringSign * (float) (Math.PI / 2) * reach : 0f;
        // the ring arm follows the emblem through the lantern's pitch, swing and turn
        if (handIn > 0f && ringFree) {
            final Quaternionf lamp = new Quaternionf().rotationX((float) Math.toRadians(pitchDeg));
            final Quaternionf hung = new Quaternionf().rotationX(swingPitch).rotateZ(swingRoll).rotateY(turn);
            final Vector3f emblem = lamp.transform(hung.transform(new Vector3f(FP_EMBLEM))
                    .add(0f, -0.125f, 0f)).add(fist);
            // stop just in front of the emblem's face
            final Vector3f face = lamp.transform(hung.transform(new Vector3f(0f, 0f, 1f)));
            final Vector3f target = emblem.add(face.mul(FP_TOUCH));
            // The empty main hand is already drawn by the vanilla renderer, so it is eased from
            // that rest pose to avoid a jump as the reach starts.
            if (ringSide == player.getMainArm() && player.getMainHandItem().isEmpty()) {
                // the empty main hand is already drawn at vanilla rest: ease from there onto the emblem
                final Vector3f[] origin = new Vector3f[1];
                final Quaternionf[] turnOf = new Quaternionf[1];
                armFrame(ringSide, target, origin, turnOf);
                final Matrix4f rest = vanillaRest(ringSide);
                final Vector3f from = rest.getTranslation(new Vector3f());
                // The rest matrix has unit scale, but the rotation is normalized before slerp so
                // the blend stays a pure rotation.
                final Quaternionf fromTurn = rest.getUnnormalizedRotation(new Quaternionf()).normalize();
                drawFrame(renderer, player, ringSide, from.lerp(origin[0], handIn),
                        fromTurn.slerp(turnOf[0], handIn), pose, collector, light);
            } else {
                // otherwise bring the arm in from off to its side
                final Vector3f away = new Vector3f(ringSign * FP_RING_AWAY.x, FP_RING_AWAY.y, FP_RING_AWAY.z);
                drawArm(renderer, player, ringSide, away.lerp(target, handIn), pose, collector, light);
            }
        }

        // the lantern itself, hung from the fist
        pose.pushPose();
        pose.translate(fist.x, fist.y, fist.z);
        pose.mulPose(Axis.XP.rotationDegrees(pitchDeg));
        pose.translate(0f, -0.125f, 0f);
        pose.mulPose(Axis.XP.rotation(swingPitch));
        pose.mulPose(Axis.ZP.rotation(swingRoll));
        pose.mulPose(Axis.YP.rotation(turn));
        final ItemDisplayContext held = side == HumanoidArm.RIGHT
                ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                : ItemDisplayContext.FIRST_PERSON_LEFT_HAND;
        itemRenderer.renderItem(player, stack, held, pose, collector, light);
        LanternGlow.submitHeld(player, held, pose, collector);
        pose.popPose();
    }

    /** Draws one arm with its fist at {@code fist}, reaching along {@link #FP_REACH}. */
    private static void drawArm(
            final AvatarRenderer<AbstractClientPlayer> renderer,
            final AbstractClientPlayer player, final HumanoidArm side, final Vector3f fist,
            final PoseStack pose, final SubmitNodeCollector collector, final int light) {
        final Vector3f[] origin = new Vector3f[1];
        final Quaternionf[] turn = new Quaternionf[1];
        armFrame(side, fist, origin, turn);
        drawFrame(renderer, player, side, origin[0], turn[0], pose, collector, light);
    }

    // direction the first-person arm points along, for the right arm; mirrored for the left
    private static final Vector3f FP_REACH = new Vector3f(-0.80f, 0.25f, -0.55f).normalize();
    // fist position with the lantern raised
    private static final float FP_REACH_FIST_X = 0.08f;
    private static final float FP_REACH_FIST_Y = 0.30f;
    private static final float FP_REACH_FIST_Z = -0.62f;
    private static final float FP_REACH_TURN = (float) (Math.PI / 2);
    // where the ring arm waits when not reaching
    private static final Vector3f FP_RING_AWAY = new Vector3f(0.75f, -0.45f, -0.60f);
    // the emblem's position in the lantern's frame
    private static final Vector3f FP_EMBLEM = new Vector3f(0f, -0.31f, 0.113f);
    // gap kept in front of the emblem's face
    private static final float FP_TOUCH = 0.02f;
    // fist position at rest
    private static final float FP_FIST_X = 0.52f;
    private static final float FP_FIST_Y = 0.12f;
    private static final float FP_FIST_Z = -0.80f;
    private static final float FP_AIM_PUNCH = 0.14f;

    // aiming fist position and arm direction, for the right arm
    private static final Vector3f FP_AIM_FIST = new Vector3f(0.30f, -0.22f, -0.62f);
    private static final Vector3f FP_AIM_REACH = new Vector3f(-0.30f, 0.18f, -0.94f).normalize();

    /** A copy of the aiming fist position. */
    public static Vector3f aimFist() {
        // Returns a copy so callers cannot change the shared constant.
        return new Vector3f(FP_AIM_FIST);
    }

    /** Eases an arm from vanilla rest to the aiming pose by {@code up}, pushed forward by {@code punch}. */
    public static void aimArm(
            final AvatarRenderer<AbstractClientPlayer> renderer,
            final AbstractClientPlayer player, final HumanoidArm side, final float up, final float punch,
            final PoseStack pose, final SubmitNodeCollector collector, final int light) {
        final float sign = side == HumanoidArm.RIGHT ? 1f : -1f;
        final Vector3f fist = new Vector3f(sign * FP_AIM_FIST.x, FP_AIM_FIST.y,
                FP_AIM_FIST.z - FP_AIM_PUNCH * punch);
        final Vector3f[] origin = new Vector3f[1];
        final Quaternionf[] turn = new Quaternionf[1];
        armFrame(side, fist, FP_AIM_REACH, origin, turn);
        final Matrix4f rest = vanillaRest(side);
        final Vector3f from = rest.getTranslation(new Vector3f());
        final Quaternionf fromTurn = rest.getUnnormalizedRotation(new Quaternionf()).normalize();
        // Position and rotation are eased separately, linear and spherical, by the same fraction.
        drawFrame(renderer, player, side, from.lerp(origin[0], up), fromTurn.slerp(turn[0], up),
                pose, collector, light);
    }

    /** Solves the arm's origin and rotation so its fist lands on {@code fist}, reaching along {@link #FP_REACH}. */
    private static void armFrame(final HumanoidArm side, final Vector3f fist,
                                 final Vector3f[] origin, final Quaternionf[] turn) {
        armFrame(side, fist, FP_REACH, origin, turn);
    }

    /** Solves the arm's origin and rotation so its fist lands on {@code fist}, reaching along {@code reach}. */
    private static void armFrame(final HumanoidArm side, final Vector3f fist,
                                 final Vector3f reach,
                                 final Vector3f[] origin, final Quaternionf[] turn) {
        final float sign = side == HumanoidArm.RIGHT ? 1f : -1f;
        // The X component is negated for the left arm to mirror the reach.
        final Vector3f along = new Vector3f(sign * reach.x, reach.y, reach.z);
        // Crossing with world up fails if the reach is vertical; every reach constant here has a
        // horizontal part.
        final Vector3f across = new Vector3f(along).cross(0f, 1f, 0f).normalize();
        final Vector3f sideAxis = new Vector3f(along).cross(across).normalize();
        // The columns give the arm's local X, Y along its length, and Z; Y matches the fist offset
        // along the arm below.
        final Matrix3f basis = new Matrix3f(sideAxis, along, across);
        final Vector3f fistLocal = new Vector3f(-sign * FIST_X / 16f, 0.5625f, 0f);
        // The origin is placed so the fist offset, rotated into the arm's frame, ends exactly on
        // the requested fist.
        origin[0] = new Vector3f(fist).sub(basis.transform(new Vector3f(fistLocal)));
        turn[0] = new Quaternionf().setFromNormalized(basis);
    }

    /** The vanilla first-person arm rest transform, rebuilt so arms can be eased away from it. */
    private static Matrix4f vanillaRest(final HumanoidArm side) {
        final float sign = side == HumanoidArm.RIGHT ? 1f : -1f;
        // This chain must match the hand renderer's own arm transforms step for step, or the eased
        // arm starts away from where vanilla drew it.
        return new Matrix4f()
                .translate(sign * 0.64f, -0.6f, -0.72f)
                .rotateY((float) Math.toRadians(sign * 45f))
                .translate(sign * -1f, 3.6f, 3.5f)
                .rotateZ((float) Math.toRadians(sign * 120f))
                .rotateX((float) Math.toRadians(200))
                .rotateY((float) Math.toRadians(sign * -135f))
                .translate(sign * 5.6f, 0f, 0f)
                .translate(-sign * 5f / 16f, 0.125f, 0f)
                .rotateZ(sign * 0.1f);
    }

    private static void drawFrame(
            final AvatarRenderer<AbstractClientPlayer> renderer,
            final AbstractClientPlayer player, final HumanoidArm side, final Vector3f origin,
            final Quaternionf turn, final PoseStack pose, final SubmitNodeCollector collector,
            final int light) {
        final float sign = side == HumanoidArm.RIGHT ? 1f : -1f;
        pose.pushPose();
        pose.translate(origin.x, origin.y, origin.z);
        pose.mulPose(turn);
        // cancel the tilt and offset the hand renderer applies to the arm
        pose.mulPose(Axis.ZP.rotation(-sign * 0.1f));
        pose.translate(sign * 5f / 16f, -0.125f, 0f);
        final Identifier skin = player.getSkin().body().texturePath();
        if (side == HumanoidArm.RIGHT) {
            renderer.renderRightHand(pose, collector, light, skin,
                    player.isModelPartShown(PlayerModelPart.RIGHT_SLEEVE));
        } else {
            renderer.renderLeftHand(pose, collector, light, skin,
                    player.isModelPartShown(PlayerModelPart.LEFT_SLEEVE));
        }
        pose.popPose();
    }
}
