package org.drabedex.power.spider;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

/**
 * Damage for striking a surface too fast.
 *
 * <p>A crash only hurts once it is going past a safe speed, and then it hurts in
 * proportion to how far past it is.</p>
 */
public final class Impact {
  /** The speed (blocks per tick) the body survives without injury. */
  public static final double THRESHOLD = 0.85;

  /** Damage per block-per-tick past the threshold. */
  public static final double DAMAGE_PER_SPEED = 4.5;

  private Impact() {}

  /** The damage a crash at {@code speed} deals, zero when survivable or under one point. */
  public static float damageFor(double speed) {
    // Worked: a crash at 1.5 is 0.65 over, 0.65 × 4.5 = 2.925 damage.
    double over = speed - THRESHOLD;
    if (over <= 0) return 0;
    float damage = (float) (over * DAMAGE_PER_SPEED);
    // Under one point rounds to none, so small overspeeds just past 0.85 (below about 1.07) do
    // nothing.
    return damage < 1f ? 0 : damage;
  }

  /** Apply the crash damage to {@code player} for a hit at {@code speed}. Does
   *  nothing for a survivable one; deals the overspeed damage otherwise. */
  public static void crash(Player player, double speed) {
    float damage = damageFor(speed);
    if (damage <= 0) return;
    // Damage is dealt only on the server; a client call does nothing.
    if (player.level() instanceof ServerLevel server) {
      player.hurtServer(server, server.damageSources().flyIntoWall(), damage);
    }
  }
}
