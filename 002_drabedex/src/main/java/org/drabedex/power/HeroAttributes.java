package org.drabedex.power;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraft.world.entity.player.Player;

import org.drabedex.Hero;

/**
 * The mod's own attributes: a resistance value and a strength value, set
 * from the player's power tiers through transient modifiers.  Strength
 * also scales the player's attack damage.
 */
public final class HeroAttributes
{
    /**
     * Resistance is clamped to 0..1 by the ranged attribute.
     */
    public static final Holder<Attribute> RESISTANCE = register("resistance",
            new RangedAttribute("attribute.name.hero.resistance", 0.0, 0.0, 1.0));

    /**
     * Strength is clamped to 0..64.
     */
    public static final Holder<Attribute> STRENGTH = register("strength",
            new RangedAttribute("attribute.name.hero.strength", 0.0, 0.0, 64.0));

    // Stable ids: the power module owns these modifiers and overwrites them
    // by id, so repeated applications replace rather than stack.
    public static final Identifier POWER_RESISTANCE = Identifier.fromNamespaceAndPath("hero", "power_resistance");
    public static final Identifier POWER_STRENGTH = Identifier.fromNamespaceAndPath("hero", "power_strength");
    public static final Identifier STRENGTH_DAMAGE = Identifier.fromNamespaceAndPath("hero", "strength_damage");

    private HeroAttributes()
    {
    }

    /**
     * Set (or clear) the player's resistance modifier from its tier.
     */
    public static void apply(Player player, ResistanceTier tier)
    {
        set(player, RESISTANCE, POWER_RESISTANCE, tier.getReduction(),
                AttributeModifier.Operation.ADD_VALUE);
    }

    /**
     * Applies one modifier keyed by id; an amount of 0 or less removes it and adds nothing.
     */
    private static void set(Player player, Holder<Attribute> attribute, Identifier id, double amount,
                            AttributeModifier.Operation operation)
    {
        AttributeInstance instance = player.getAttribute(attribute);
        // Players without this attribute are left untouched.
        if (instance == null)
        {
            return;
        }

        // Avoid churning the modifier every tick when nothing changed.
        AttributeModifier current = instance.getModifier(id);
        // Exact double comparison is fine here because the amount comes straight from the same
        // tier value each call.
        if (current != null && current.amount() == amount)
        {
            return;
        }

        if (current != null)
        {
            // Remove before add, since adding a modifier with an id already present is not
            // allowed.
            instance.removeModifier(id);
        }

        if (amount > 0.0)
        {
            instance.addTransientModifier(new AttributeModifier(id, amount, operation));
        }
    }

    /**
     * Set (or clear) the player's strength modifier from its tier.
     */
    public static void applyStrength(Player player, StrengthTier tier)
    {
        // The raw number...
        set(player, STRENGTH, POWER_STRENGTH, tier.getBonus(),
                AttributeModifier.Operation.ADD_VALUE);

        // ...and the bite, as a multiplier on whatever the attack carries.
        set(player, Attributes.ATTACK_DAMAGE, STRENGTH_DAMAGE, strengthOf(player),
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
    }

    /**
     * The player's current total strength.
     */
    public static double strengthOf(Player player)
    {
        AttributeInstance instance = player.getAttribute(STRENGTH);
        // Missing attribute counts as zero strength, which also clears the damage modifier.
        return instance == null ? 0.0 : instance.getValue();
    }

    /**
     * The player's current total resistance.
     */
    public static double resistanceOf(Player player)
    {
        AttributeInstance instance = player.getAttribute(RESISTANCE);
        // Missing attribute counts as zero resistance.
        return instance == null ? 0.0 : instance.getValue();
    }

    private static Holder<Attribute> register(String path, Attribute attribute)
    {
        // Registration runs in the static initializers above, the first time this class loads.
        return Registry.registerForHolder(BuiltInRegistries.ATTRIBUTE,
                Identifier.fromNamespaceAndPath("hero", path), attribute);
    }

    /**
     * Loads the class from the common entrypoint so the attributes get
     * registered.
     */
    public static void initialize()
    {
        Hero.LOGGER.info("[Hero] Registered hero attributes.");
    }
}
