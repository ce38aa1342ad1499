/*
 * Computes each player's web-swinging pose every frame, writing body tilt and per-arm aim angles
 * into HeroWornRenderState and storing wrist positions in a static map keyed by entity id. update
 * is the entry point, and it takes one of three paths. While the player is marked hanging with a
 * rope, the arms are left unaimed and both wrists sit at one fixed point. With no attached rope,
 * tilt and aim are cleared and the map entry is removed. Otherwise the body leans and banks toward
 * the average rope direction, each arm aims at its anchor relative to the tilted torso, and each
 * wrist sits along its rope. wrist returns what the last update stored.
 */
package org.drabedex.client.render;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.drabedex.equipment.HeroAttachments;
import org.drabedex.power.web.WebRopeEntity;
import org.drabedex.power.web.WebRopes;

public final class WebPose {

    private static final double SHOULDER_HEIGHT = 1.376;

    private static final double SHOULDER_OFFSET = 0.3125;

    public static final float PIVOT_HEIGHT = 0.9f;

    public static final float BODY_ALIGNMENT = 1f;

    private static final double ARM_LENGTH = 0.6;

    private static final double SNEAK_DROP = 0.1875;

    /**
     * Slot 0 holds the right wrist and slot 1 the left. A slot is null when that hand had no
     * attached rope. This map is the only place entries are removed: the no-rope branch of update.
     */
    private static final Map<Integer, Vec3[]> WRISTS = new HashMap<>();

    @Nullable
    public static Vec3 wrist(Player player, boolean leftHand) {
        Vec3[] pair = WRISTS.get(player.getId());
        return pair == null ? null : pair[leftHand ? 1 : 0];
    }

    private static final float MAX_TILT = (float) Math.toRadians(70.0);

    private static final float EASING = 0.25f;

    private static final float LEAN_SIGN = -1f;

    private static final float BANK_SIGN = 1f;

    private WebPose() {}

    public static void update(Player player, HeroWornRenderState state) {
        WebRopeEntity right = attached(player, false);
        WebRopeEntity left = attached(player, true);

        // Both aims end up NaN on this path, because aimBoth is passed no ropes.
        if (player.getAttachedOrElse(HeroAttachments.HANGING, false) && (right != null || left != null)) {
            Vec3 grip = invertedFeet(player);

            WRISTS.put(player.getId(), new Vec3[]{grip, grip});
            state.hero$setWebTilt(0f);
            state.hero$setWebBodyTilt(null);
            aimBoth(player, state, grip, null, null, null);
            return;
        }

        boolean hanging = (right != null || left != null) && !player.onGround();
        // BodyRoll is given a target of 1 while a rope is attached and the player is off the
        // ground, and 0 otherwise. Its result gates the tilt and scales both lean and bank.
        float amount = BodyRoll.toward(player, BodyRoll.Channel.WEB_TILT, hanging ? 1f : 0f);
        state.hero$setWebTilt(amount);

        if (right == null && left == null) {
            WRISTS.remove(player.getId());
            state.hero$setWebBodyTilt(null);
            aimBoth(player, state, player.position().add(0, SHOULDER_HEIGHT, 0), null, null, null);
            return;
        }

        Vec3 chest = player.position().add(0, SHOULDER_HEIGHT, 0);
        // When two ropes pull in opposite directions, their directions cancel out, and average
        // falls back to the right rope's direction.
        Vec3 average = average(chest, right, left);
        Quaternionf body = null;
        if (average != null && amount > 0f) {
            Vec3 local = toBodyFrame(average, player.yBodyRot);
            // The angles are measured from up within the body frame. For example, an anchor ahead
            // and up at 45 degrees with amount 1 gives a lean of -0.785 rad. The floor on y keeps
            // the divisor positive, so an anchor below the shoulder gives about ±90 degrees, which
            // clamp then limits to 70.
            float lean = clamp((float) Math.atan2(local.z, Math.max(local.y, 0.0001)) * amount * LEAN_SIGN);
            float bank = clamp((float) -Math.atan2(local.x, Math.max(local.y, 0.0001)) * amount * BANK_SIGN);
            // Two opposite-signed rotations are built from the same angles. bodyRotation moves
            // points and directions inside this class, while matrixRotation is what the render
            // state receives.
            body = bodyRotation(lean, bank);
            state.hero$setWebBodyTilt(matrixRotation(lean, bank));
        } else {
            state.hero$setWebBodyTilt(null);
        }

        aimBoth(player, state, chest, right, left, body);

        // Wrists are placed after aiming and with the same body tilt, so each one lies along its
        // arm's direction.
        WRISTS.put(player.getId(), new Vec3[]{
                wristOf(player, right, false, body),
                wristOf(player, left, true, body)});
    }

    @Nullable
    private static Vec3 wristOf(Player player, WebRopeEntity rope, boolean leftHand, @Nullable Quaternionf body) {
        if (rope == null) {
            return null;
        }
        double yaw = Math.toRadians(player.yBodyRot);
        // At yaw 0 this vector is (-1, 0, 0).
        Vec3 toTheirRight = new Vec3(-Math.cos(yaw), 0, -Math.sin(yaw));

        double drop = player.isCrouching() ? SNEAK_DROP : 0.0;
        Vec3 pivot = player.position().add(0, PIVOT_HEIGHT - drop, 0);
        Vec3 shoulder = player.position().add(0, SHOULDER_HEIGHT - drop, 0)
                .add(toTheirRight.scale(leftHand ? -SHOULDER_OFFSET : SHOULDER_OFFSET));

        if (body != null) {
            // The shoulder is swung about the pivot, which sits 0.9 above the feet, so it follows
            // the tilted torso.
            shoulder = pivot.add(rotateAboutBody(shoulder.subtract(pivot), body, player.yBodyRot));
        }

        Vec3 along = direction(shoulder, rope);
        // The wrist sits 0.6 along the rope from the shoulder. It falls back to the shoulder when
        // the anchor is at the shoulder itself.
        return along == null ? shoulder : shoulder.add(along.scale(ARM_LENGTH));
    }

    private static Vec3 invertedFeet(Player player) {
        return player.position().add(0, 1.8f, 0);
    }

    private static Vec3 rotateAboutBody(Vec3 offset, Quaternionf body, float bodyYaw) {
        Vec3 local = toBodyFrame(offset, bodyYaw);
        Vector3f turned = new Vector3f((float) local.x, (float) local.y, (float) local.z);
        body.transform(turned);
        return fromBodyFrame(new Vec3(turned.x(), turned.y(), turned.z()), bodyYaw);
    }

    private static void aimBoth(Player player, HeroWornRenderState state, Vec3 shoulder,
                                WebRopeEntity right, WebRopeEntity left, @Nullable Quaternionf body) {

        // Both arms are reset to NaN first, so a hand with no usable rope shows no aim. aimHand
        // overwrites an arm only when a direction exists.
        state.hero$setWebArmAim(false, Float.NaN, 0f);
        state.hero$setWebArmAim(true, Float.NaN, 0f);
        aimHand(player, state, shoulder, right, false, body);
        aimHand(player, state, shoulder, left, true, body);
    }

    private static void aimHand(Player player, HeroWornRenderState state, Vec3 shoulder,
                                WebRopeEntity rope, boolean leftHand, @Nullable Quaternionf body) {
        Vec3 world = direction(shoulder, rope);
        if (world == null) {
            return;
        }

        Vec3 local = toBodyFrame(world, player.yBodyRot);
        Vector3f residual = new Vector3f((float) local.x, (float) local.y, (float) local.z);
        if (body != null) {
            // Undo the body tilt so the arm aim is relative to the tilted torso
            new Quaternionf(body).conjugate().transform(residual);
        }
        float pitch = (float) -Math.asin(Mth.clamp(residual.y(), -1f, 1f));
        // A horizontal residual gives -π/2, and one pointing straight up gives -π. The yaw is the
        // negated atan2 of x against z.
        state.hero$setWebArmAim(leftHand, -Mth.HALF_PI + pitch, (float) -Math.atan2(residual.x(), residual.z()));
    }

    private static Quaternionf matrixRotation(float lean, float bank) {
        return new Quaternionf().rotateX(BODY_ALIGNMENT * lean).rotateZ(-BODY_ALIGNMENT * bank);
    }

    private static Quaternionf bodyRotation(float lean, float bank) {

        return new Quaternionf().rotateX(-BODY_ALIGNMENT * lean).rotateZ(BODY_ALIGNMENT * bank);
    }

    /**
     * This rotates about Y by the body yaw, and fromBodyFrame is its exact inverse. At yaw 90,
     * world (1, 0, 0) becomes (0, 0, -1).
     */
    private static Vec3 toBodyFrame(Vec3 world, float bodyYaw) {
        double yaw = Math.toRadians(bodyYaw);
        double sin = Math.sin(yaw);
        double cos = Math.cos(yaw);
        return new Vec3(world.x * cos + world.z * sin,
                world.y,
                -world.x * sin + world.z * cos);
    }

    private static Vec3 fromBodyFrame(Vec3 local, float bodyYaw) {
        double yaw = Math.toRadians(bodyYaw);
        double sin = Math.sin(yaw);
        double cos = Math.cos(yaw);
        return new Vec3(local.x * cos - local.z * sin,
                local.y,
                local.x * sin + local.z * cos);
    }

    private static Vec3 average(Vec3 shoulder, WebRopeEntity right, WebRopeEntity left) {
        Vec3 rightDir = direction(shoulder, right);
        Vec3 leftDir = direction(shoulder, left);
        if (rightDir == null) {
            return leftDir;
        }
        if (leftDir == null) {
            return rightDir;
        }
        Vec3 sum = rightDir.add(leftDir);

        return sum.lengthSqr() < 1e-6 ? rightDir : sum.normalize();
    }

    private static Vec3 direction(Vec3 shoulder, WebRopeEntity rope) {
        if (rope == null) {
            return null;
        }
        Vec3 toAnchor = rope.getAnchorPos().subtract(shoulder);
        // This returns null when the anchor lies within 0.001 of the shoulder, since a direction
        // that close would be unstable.
        return toAnchor.lengthSqr() < 1e-6 ? null : toAnchor.normalize();
    }

    private static WebRopeEntity attached(Player player, boolean leftHand) {
        WebRopeEntity rope = WebRopes.find(player, leftHand);
        // A rope counts only once it is attached. Until then its hand is treated as having no
        // rope.
        return rope != null && rope.isAttached() ? rope : null;
    }

    private static float clamp(float radians) {
        // Tilt is limited to ±70 degrees, which is about ±1.22 rad.
        return Mth.clamp(radians, -MAX_TILT, MAX_TILT);
    }
}
