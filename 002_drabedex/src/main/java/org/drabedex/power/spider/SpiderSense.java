package org.drabedex.power.spider;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.drabedex.equipment.HeroAttachments;

/**
 * Spider-Sense: decides what counts as a threat. A thing holding a weapon is a
 * threat; a thing without one is not. The relevant surface is
 * {@link #isEnabled}, {@link #isThreatening} and {@link #isWatchable}.
 */
public final class SpiderSense {
  /** Summed attack-damage modifier a stack must exceed to count as a weapon. */
  private static final double THREAT_DAMAGE = 1.0;

  private SpiderSense() {}

  /** True only while the hero's powers are live and the spider-sense is switched on. */
  public static boolean isEnabled(Player player) {
    // The sense needs both the bite and its own switch; getAttachedOrCreate may create the switch
    // attachment.
    return SpiderPowers.has(player)
        && player.getAttachedOrCreate(HeroAttachments.SPIDER_SENSE);
  }

  /**
   * Is this held stack a weapon worth a warning? A ranged weapon, or an item whose
   * attack damage modifiers exceed {@link #THREAT_DAMAGE}. An empty hand and the
   * digging tools (pickaxes, shovels, hoes) are not weapons.
   */
  public static boolean isThreatening(ItemStack held) {
    if (held.isEmpty()) return false;
    // A pickaxe, shovel or hoe is not a weapon.
    if (held.is(net.minecraft.tags.ItemTags.PICKAXES)
        || held.is(net.minecraft.tags.ItemTags.SHOVELS)
        || held.is(net.minecraft.tags.ItemTags.HOES)) return false;
    // Any ranged weapon counts regardless of its damage modifiers.
    if ((Object) held.getItem() instanceof net.minecraft.world.item.ProjectileWeaponItem) {
      return true;
    }
    // Strictly greater than 1, so an item with exactly +1 attack damage is not a threat.
    return attackDamage(held) > THREAT_DAMAGE;
  }

  /** Summed ATTACK_DAMAGE modifier on a stack. */
  private static double attackDamage(ItemStack held) {
    net.minecraft.world.item.component.ItemAttributeModifiers mods =
        held.getOrDefault(net.minecraft.core.component.DataComponents.ATTRIBUTE_MODIFIERS,
            net.minecraft.world.item.component.ItemAttributeModifiers.EMPTY);
    double total = 0;
    for (net.minecraft.world.item.component.ItemAttributeModifiers.Entry entry : mods.modifiers()) {
      // Only attack-damage modifiers are summed, so negative ones lower the total.
      if (entry.attribute().equals(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE)) {
        total += entry.modifier().amount();
      }
    }
    return total;
  }

  /**
   * A living thing drawn for the warning: anything alive and not a spectator that
   * is not the wearer.
   */
  public static boolean isWatchable(net.minecraft.world.entity.LivingEntity entity, Player self) {
    return entity != self && entity.isAlive() && !entity.isSpectator();
  }
}
