package org.drabedex.power.spider;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

/**
 * Spider-sense dodging: a fast projectile aimed at a nearby player whose
 * spider-sense is on is slowed to a crawl along its own line. His own shots pass.
 */
public final class SpiderSenseDodge {
  /** How near the player a projectile must be for the dodge to act on it. */
  public static final double REACH = 7.0;

  /** The speed a dodged shot is left going — slow, but still present and visible. */
  private static final double SLOWED_SPEED = 0.85;

  /** Shots slower than this are left alone. */
  private static final double MIN_SPEED = 0.9;
  /** Trajectory alignment (cos of the angle between its flight and the line to him)
   *  to count as aimed: 0.90 ≈ within ~26°. */
  private static final double AIM_TOLERANCE = 0.90;

  private SpiderSenseDodge() {}

  /** Bleed the speed off a flying shot aimed at the nearest sense-equipped player
   *  in reach. */
  public static void slow(Projectile proj) {
    Vec3 vel = proj.getDeltaMovement();
    double speed = vel.length();
    // Slower shots are ignored; the cutoff sits just above the slowed speed, so a dodged shot is
    // not slowed again.
    if (speed < MIN_SPEED) return;

    // The nearest player to the shot within reach.
    Player self =
        proj.level().getNearestPlayer(proj, REACH);
    // Only the nearest player is considered; a shot aimed at someone farther while another player
    // is nearer is not slowed.
    if (self == null || !isThreatTo(proj, self)) return;

    // Must be aimed at him: flying toward the wearer, not past or away.
    Vec3 toSelf = self.position().add(0, self.getBbHeight() * 0.5, 0)
        .subtract(proj.position());
    // A shot already inside his centre has no direction to compare.
    if (toSelf.lengthSqr() < 1.0e-6) return;
    if (vel.normalize().dot(toSelf.normalize()) < AIM_TOLERANCE) return;

    // Bleed it to a near-stop along the same line.
    proj.setDeltaMovement(vel.scale(SLOWED_SPEED / speed));
    proj.hurtMarked = true;
  }

  /** Is this shot one to dodge: not his own, and his spider-sense is on? */
  private static boolean isThreatTo(Projectile proj,
      Player self) {
    Entity owner = proj.getOwner();
    // Shots with no owner count as threats too.
    return owner != self && SpiderSense.isEnabled(self);
  }

}
