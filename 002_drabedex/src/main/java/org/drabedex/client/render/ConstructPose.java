package org.drabedex.client.render;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.drabedex.power.lantern.DrillConstruct;
import org.drabedex.power.lantern.GiantMace;
import org.drabedex.power.lantern.GiantSword;
import org.drabedex.power.lantern.GiantTnt;
import org.drabedex.power.lantern.WillBlast;

/**
 * Points the ring arm at the construct currently in use.
 *
 * <p>Path: a short list of "is it in use, and if so where is it" tests, one per
 * construct; {@link RingArm#aimAt} does the actual pointing.
 */
public final class ConstructPose {
    private ConstructPose() {
    }

    /**
     * Where the construct the player is currently using stands, or {@code null}
     * when none is in use.
     */
    public static Vec3 inUse(Player player) {
        // The mace is checked first and only counts once its phase has left zero; the first match
        // in this order wins.
        if (GiantMace.out(player) && GiantMace.phase(player) != 0) {
            return GiantMace.position(player);
        }

        if (DrillConstruct.drilling(player)) {
            return DrillConstruct.centre(player, 1.0F);
        }

        if (GiantSword.swinging(player)) {
            // A point along the blade's first vector, three blocks out from
            // chest height.
            Vec3[] blade = GiantSword.blade(player.getYRot(), player.getXRot(), GiantSword.swingTime(player, 1.0F));

            // 1.3 blocks above the feet stands for chest height.
            return player.position().add(0.0, 1.3, 0.0).add(blade[0].scale(3.0));
        }

        if (GiantTnt.armed(player)) {
            return GiantTnt.position(player).add(0.0, 1.5, 0.0);
        }

        if (WillBlast.arm(player)) {
            // Twelve blocks out along the look.
            return player.getEyePosition().add(player.getViewVector(1.0F).scale(12.0));
        }

        return null;
    }

    /**
     * Aims the ring arm at the construct in use, unless none is in use or that
     * arm is already taken.
     */
    public static void update(Player player, HeroWornRenderState state) {
        Vec3 target = inUse(player);

        if (target == null) {
            return;
        }

        boolean leftHand = RingArm.onLeft(player);

        // An arm already posed by something else is left alone.
        if (RingArm.taken(state, leftHand)) {
            return;
        }

        RingArm.aimAt(player, state, leftHand, target);
    }
}
