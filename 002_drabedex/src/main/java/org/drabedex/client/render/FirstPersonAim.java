package org.drabedex.client.render;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;

import org.drabedex.power.lantern.RingCharge;
import org.drabedex.power.lantern.WillBlast;

/**
 * The shared state behind the ring arm's first-person pose.
 * <p>
 * {@code up} is advanced here once a client tick: towards 1 while the local player has a
 * construct pose in use, back towards 0 otherwise. Renderers interpolate it with the partial tick.
 */
public final class FirstPersonAim {
    /** The fraction of the raise travelled per tick. */
    private static final float SPEED = 0.34f;

    private static float up;
    private static float upBefore;

    private FirstPersonAim() {}

    public static void initialize() {
        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            upBefore = up;
            // Aiming means a construct pose is in use; with no local player the arm lowers.
            boolean aiming = mc.player != null && ConstructPose.inUse(mc.player) != null;
            // At 0.34 per tick a full raise takes three ticks, clamped to 0..1.
            up = Mth.clamp(up + (aiming ? SPEED : -SPEED), 0.0f, 1.0f);
        });
    }

    /** 0 = lowered, 1 = fully raised. Eased at the ends. */
    public static float up(float partialTick) {
        // upBefore is the previous tick's value, so interpolation spans exactly one tick.
        float t = Mth.lerp(partialTick, upBefore, up);
        // Smoothstep 3t² − 2t³: t = 0.5 stays 0.5, while both ends flatten.
        return t * t * (3.0f - 2.0f * t);
    }

    /**
     * The jab the arm makes after a blast: rises over the first 1.5 units after the shot, then
     * falls off quadratically to nothing at 8. Zero outside that window.
     */
    public static float punch(Player player, float partialTick) {
        float since = WillBlast.sinceShot(player, partialTick);
        // A negative time is treated as no shot.
        if (since < 0.0f || since > 8.0f) return 0.0f;
        float out = Math.min(1.0f, since / 1.5f);
        float back = 1.0f - since / 8.0f;
        // Peaks at since = 1.5: 1 × (1 − 0.1875)² ≈ 0.66.
        return out * back * back;
    }

    /** Which arm wears the ring, or null when there is no ring. */
    public static HumanoidArm ringSide(Player player) {
        if (RingCharge.worn(player).isEmpty()) return null;
        return RingArm.onLeft(player) ? HumanoidArm.LEFT : HumanoidArm.RIGHT;
    }

    /**
     * Whether the first-person hand for {@code hand} should be drawn: it must be the ringed,
     * empty hand, the arm must be at least partly raised, and the player must be visible.
     */
    public static boolean drawsHand(Player player, InteractionHand hand, float partialTick) {
        HumanoidArm ring = ringSide(player);
        if (ring == null || up(partialTick) <= 0.0f || player.isInvisible()) return false;
        // The off hand is on the side opposite the main arm.
        HumanoidArm side = hand == InteractionHand.MAIN_HAND ? player.getMainArm() : player.getMainArm().getOpposite();
        return side == ring && player.getItemInHand(hand).isEmpty();
    }
}
