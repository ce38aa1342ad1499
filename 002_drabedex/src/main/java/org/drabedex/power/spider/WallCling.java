package org.drabedex.power.spider;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Wall crawling: finds a wall beside the player and turns movement input into
 * motion along its face, pressing lightly into it so he stays against it.
 */
public final class WallCling {
  /** How far past his box face the grip reaches to find a block. */
  public static final double REACH = 0.22;

  /** Speed per unit of input along the wall, blocks per tick. */
  public static final double CLIMB_SPEED = 0.16;

  /** How strongly he is pressed into the wall each tick (scaled by 0.1). */
  public static final double ADHESION = 0.35;

  private WallCling() {}

  /** The side he is pressed to, or null if none. Tries the side he faces first,
   *  then the other horizontals. */
  @Nullable
  public static Direction findWall(Player player) {
    // The facing side wins when several sides touch walls.
    Direction facing = player.getDirection();
    if (isWallAt(player, facing)) return facing;
    for (Direction side : Direction.Plane.HORIZONTAL) {
      if (side != facing && isWallAt(player, side)) return side;
    }
    return null;
  }

  /** Whether the grip box, pushed a little toward {@code side}, collides with
   *  anything. */
  private static boolean isWallAt(Player player, Direction side) {
    // Shallow in height so a step or a ceiling does not read as a wall.
    AABB grip = player.getBoundingBox().deflate(0, 0.06, 0)
        .expandTowards(side.getStepX() * REACH, 0, side.getStepZ() * REACH);
    return !player.level().noCollision(player, grip);
  }

  /** The per-tick motion along the face: move sideways along it from the strafe
   *  input, rise with the forward input, and press lightly into the wall. */
  public static Vec3 climb(Direction wall, float forward, float strafe) {
    // The wall's tangent — perpendicular to its normal in the ground plane.
    double tx = -wall.getStepZ();
    double tz =  wall.getStepX();
    return new Vec3(tx * strafe * CLIMB_SPEED, forward * CLIMB_SPEED,
        tz * strafe * CLIMB_SPEED)
        // Press into the face for the grip.
        .add(wall.getStepX() * ADHESION * 0.1, 0, wall.getStepZ() * ADHESION * 0.1);
  }
}
