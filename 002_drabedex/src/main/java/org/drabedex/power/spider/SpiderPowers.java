package org.drabedex.power.spider;

import net.minecraft.world.entity.player.Player;

import org.drabedex.equipment.HeroAttachments;
import org.drabedex.power.HeroAttributes;
import org.drabedex.power.ResistanceTier;
import org.drabedex.power.StrengthTier;

/**
 * The one switch for the spider powers. Everywhere the powers care whether the
 * wearer was bitten reads through {@link #has}. While bitten, the body is pegged
 * to the bite's resistance and strength tiers each tick.
 */
public final class SpiderPowers {
  private SpiderPowers() {}

  /** True once the wearer has been bitten, gating every spider power. */
  public static boolean has(Player player) {
    // A missing attachment reads as not bitten.
    return player.getAttachedOrElse(HeroAttachments.BITTEN, false);
  }

  /** The resistance the bite holds — C while bitten, F otherwise. */
  public static ResistanceTier toughness(Player player) {
    return has(player) ? ResistanceTier.C : ResistanceTier.F;
  }

  /** The strength the bite holds — B while bitten, F otherwise. */
  public static StrengthTier strength(Player player) {
    return has(player) ? StrengthTier.B : StrengthTier.F;
  }

  /** Per-tick upkeep: peg the body to the bite's tiers. */
  public static void tick(Player player) {
    // Applied every tick, so losing the bite drops the body back to tier F on the next tick.
    HeroAttributes.apply(player, toughness(player));
    HeroAttributes.applyStrength(player, strength(player));
  }
}
