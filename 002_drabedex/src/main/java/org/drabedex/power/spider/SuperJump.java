package org.drabedex.power.spider;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.player.Player;

/**
 * The super leap: tracks which players are mid-leap so their landing can be
 * handled (see {@link Impact}).
 */
public final class SuperJump {
  /** Upward launch speed of a leap, in blocks per tick. */
  public static final double IMPULSE = 1.4;

  /** Ticks between leaps, so it reads as repeated leaps and not free levitation. */
  public static final int COOLDOWN = 10;

  /** Players currently in a leap, keyed by entity id. */
  private static final Map<Integer, Boolean> LEAPING = new HashMap<>();

  private SuperJump() {}

  /** Mark this player as having leapt. */
  public static void mark(Player player) {
    LEAPING.put(player.getId(), Boolean.TRUE);
  }

  /** Consume the player's leap mark and report whether there was one. False if
   *  they were not leaping. */
  public static boolean landedFromLeap(Player player) {
    // Removing the mark means a landing is reported once per leap.
    return LEAPING.remove(player.getId()) != null;
  }

  /** Whether this player is mid-leap. */
  public static boolean isLeaping(Player player) {
    return LEAPING.containsKey(player.getId());
  }
}
