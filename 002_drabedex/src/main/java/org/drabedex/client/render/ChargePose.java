package org.drabedex.client.render;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.drabedex.equipment.HeroAttachments;

/**
 * While the player's charging position is set ({@code Long.MIN_VALUE} otherwise), aims
 * the ring arm at the battery being charged from, unless that arm is already taken.
 */
public final class ChargePose {
    private ChargePose() {
    }

    public static void update(final Player player, final HeroWornRenderState state) {
        // Long.MIN_VALUE is the unset marker; any other value is a packed block position.
        final long packed = player.getAttachedOrCreate(HeroAttachments.CHARGING_AT);
        if (packed == Long.MIN_VALUE) {
            return;
        }
        final boolean leftHand = RingArm.onLeft(player);
        if (RingArm.taken(state, leftHand)) {
            return; // another pose already owns the ring arm
        }
        final BlockPos pos = BlockPos.of(packed);
        final Vec3 shoulder = RingArm.shoulder(player);
        // Aim at the point of the battery block nearest the shoulder, not its centre.
        final Vec3 aim = new Vec3(
                Mth.clamp(shoulder.x, pos.getX(), pos.getX() + 1.0),
                Mth.clamp(shoulder.y, pos.getY(), pos.getY() + 1.0),
                Mth.clamp(shoulder.z, pos.getZ(), pos.getZ() + 1.0));
        RingArm.aimAt(player, state, leftHand, aim);
    }
}
