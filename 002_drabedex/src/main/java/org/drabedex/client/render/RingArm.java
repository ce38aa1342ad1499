package org.drabedex.client.render;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.drabedex.equipment.HeroAttachments;
import org.drabedex.equipment.HeroEquipment;
import org.drabedex.equipment.HeroSlot;
import org.drabedex.item.GreenLanternRingItem;

public final class RingArm {
    /** Shoulder height above the feet, in blocks. */
    public static final double SHOULDER = 1.35;

    private RingArm() {}

    /** Whether the ring is worn on the left hand; a ring on the right hand takes precedence. */
    public static boolean onLeft(Player player) {
        HeroEquipment equipment = player.getAttachedOrCreate(HeroAttachments.EQUIPMENT);
        // The right hand is checked first, so a ring on both hands counts as the right arm.
        if (equipment.get(HeroSlot.RIGHT_HAND).getItem() instanceof GreenLanternRingItem) return false;
        return equipment.get(HeroSlot.LEFT_HAND).getItem() instanceof GreenLanternRingItem;
    }

    /** The shoulder point used for aiming; both arms share one height. */
    public static Vec3 shoulder(Player player) {
        return player.position().add(0, SHOULDER, 0);
    }

    /** Whether an aim pose has been set for that arm. */
    public static boolean taken(HeroWornRenderState ring, boolean left) {
        // NaN pitch is the marker for an arm with no aim pose.
        return !Float.isNaN(ring.hero$getWebArmPitch(left));
    }

    /** Aims one arm from the shoulder at a world point, working in the body's frame with its tilt undone. Returns false, leaving the pose untouched, when the target is at the shoulder. */
    public static boolean aimAt(Player player, HeroWornRenderState ring, boolean left, Vec3 target) {
        Vec3 span = target.subtract(shoulder(player));
        // A target within 0.01 blocks of the shoulder (squared length 1.0E-4) has no usable
        // direction to normalize.
        if (span.lengthSqr() < 1.0E-4) return false;
        Vec3 local = untilt(toBodyFrame(span.normalize(), player.yBodyRot), bodyTilt(player, ring));
        // The clamp keeps asin defined when rounding pushes y slightly past ±1.
        float pitch = (float) -Math.asin(Mth.clamp(local.y, -1.0, 1.0));
        float yaw = (float) -Math.atan2(local.x, local.z);
        // -HALF_PI turns a level aim into an arm raised from hanging to pointing straight out.
        ring.hero$setWebArmAim(left, -Mth.HALF_PI + pitch, yaw);
        return true;
    }

    /** How far the body is tilted about X right now, degrees: the glide pitch minus the hover lean. */
    public static float bodyTilt(Player player, HeroWornRenderState ring) {
        // For example, a glide of 1 with a level look (XRot 0) gives 90; looking straight up (XRot
        // -90) gives 0. With a glide of 0, only the negated lean remains.
        return ring.hero$getFlightGlide() * (90 + player.getXRot()) - ring.hero$getHoverLean();
    }

    /** Undoes the body's X tilt; near-zero tilts are skipped. */
    private static Vec3 untilt(Vec3 v, float rotDeg) {
        // Below 0.01 degrees the rotation is skipped as negligible.
        if (Math.abs(rotDeg) < 0.01F) return v;
        double r = Math.toRadians(rotDeg);
        double c = Math.cos(r), s = Math.sin(r);
        return new Vec3(v.x, v.y * c + v.z * s, -v.y * s + v.z * c);
    }

    /** Rotates a world-space direction (Y up) into the player's horizontal body frame by undoing the body yaw. */
    public static Vec3 toBodyFrame(Vec3 world, float bodyYaw) {
        double r = Math.toRadians(bodyYaw);
        double sin = Math.sin(r), cos = Math.cos(r);
        return new Vec3(world.x * cos + world.z * sin, world.y, -world.x * sin + world.z * cos);
    }
}
