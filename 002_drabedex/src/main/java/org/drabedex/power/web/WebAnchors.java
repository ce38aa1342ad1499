/*
 * Flings an entity, or a block turned into a falling-block entity, toward a player. Both yank
 * overloads build a unit heading from the thing being pulled to a point above the puller, using
 * straight up when the two nearly coincide. They then pass that heading and the distance to
 * yankVelocity, so farther targets fly faster and higher. PULLABLE and isPullable expose a block
 * tag check that neither overload consults.
 */
package org.drabedex.power.web;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class WebAnchors {

    public static final TagKey<Block> PULLABLE = TagKey.create(
            Registries.BLOCK, Identifier.fromNamespaceAndPath("hero", "web_pullable"));

    private static final double YANK_SPEED = 0.5;
    private static final double YANK_SPEED_PER_BLOCK = 0.12;
    private static final double MAX_YANK_SPEED = 2.0;
    private static final double YANK_LIFT = 0.42;
    private static final double YANK_LIFT_PER_BLOCK = 0.04;
    private static final double MAX_YANK_LIFT = 0.9;

    private WebAnchors() {
    }

    /**
     * Speed and lift grow linearly with distance until they hit their caps, at 12.5 blocks for
     * speed and 12 blocks for lift. For example, 10 blocks gives speed 0.5 + 1.2 = 1.7 and lift
     * 0.42 + 0.4 = 0.82, while 15 blocks gives the capped 2.0 and 0.9.
     */
    private static Vec3 yankVelocity(final Vec3 heading, final double distance) {
        final double speed = Math.min(YANK_SPEED + distance * YANK_SPEED_PER_BLOCK, MAX_YANK_SPEED);
        final double lift = Math.min(YANK_LIFT + distance * YANK_LIFT_PER_BLOCK, MAX_YANK_LIFT);

        return heading.scale(speed).add(0.0, lift, 0.0);
    }

    public static boolean isPullable(final BlockState state) {
        return state.is(PULLABLE);
    }

    public static void yank(final Entity target, final Player puller) {
        // Aims half a block above the puller's feet.
        final Vec3 toPuller = puller.position().add(0.0, 0.5, 0.0).subtract(target.position());
        final double distance = toPuller.length();
        final Vec3 heading = distance < 1.0E-4 ? new Vec3(0.0, 1.0, 0.0) : toPuller.scale(1.0 / distance);

        target.setDeltaMovement(yankVelocity(heading, distance));
        // Setting hurtMarked makes the server send the new motion to clients. Clearing
        // fallDistance drops any fall already built up before the yank.
        target.hurtMarked = true;
        target.fallDistance = 0.0;
    }

    public static boolean yank(final ServerLevel world, final BlockPos pos, final Player puller) {
        final BlockState state = world.getBlockState(pos);

        // Returns false without touching the world for air, or when the puller may not interact at
        // that position.
        if (state.isAir() || !world.mayInteract(puller, pos)) {
            return false;
        }

        final FallingBlockEntity block = FallingBlockEntity.fall(world, pos, state);
        // Aims one block above the puller's feet, measured from the block's center.
        final Vec3 toPuller = puller.position().add(0.0, 1.0, 0.0).subtract(Vec3.atCenterOf(pos));
        final double distance = toPuller.length();
        final Vec3 heading = distance < 1.0E-4 ? new Vec3(0.0, 1.0, 0.0) : toPuller.scale(1.0 / distance);

        block.setDeltaMovement(yankVelocity(heading, distance));
        block.hurtMarked = true;
        block.time = 1;

        return true;
    }
}
