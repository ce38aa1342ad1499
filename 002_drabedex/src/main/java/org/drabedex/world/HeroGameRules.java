/*
 * Registers two game rule categories and two bounded integer rules under the hero namespace when
 * the class loads, and offers helpers for listing the rules and stepping their values. Each rule's
 * command argument and its codec use the same minimum and maximum, so an out-of-range value is
 * refused when typed and fails to decode when read. all() selects rules by registry namespace, so
 * it returns every rule registered under hero, wherever it was declared.
 */
package org.drabedex.world;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRuleCategory;
import net.minecraft.world.level.gamerules.GameRuleType;
import net.minecraft.world.level.gamerules.GameRuleTypeVisitor;

/** Game rules for the hero features. */
public final class HeroGameRules {
    public static final GameRuleCategory GREEN_LANTERN = GameRuleCategory.register(
            Identifier.fromNamespaceAndPath("hero", "green_lantern"));
    public static final GameRuleCategory SPIDER_MAN = GameRuleCategory.register(
            Identifier.fromNamespaceAndPath("hero", "spider_man"));

    /**
     * Also serves as the upper bound of NATURAL_LANTERNS, whose default is 1.
     */
    public static final int MAX_NATURAL_LANTERNS = 16;

    public static final GameRule<Integer> NATURAL_LANTERNS = integer(
            "natural_lanterns", GREEN_LANTERN, 1, 0, MAX_NATURAL_LANTERNS);

    /**
     * A percentage from 0 to 100 with a default of 10.
     */
    public static final GameRule<Integer> RING_CHANCE = integer(
            "ring_chance", GREEN_LANTERN, 10, 0, 100);

    private HeroGameRules() {}

    /**
     * value -> value passes the stored Integer through unchanged.
     */
    private static GameRule<Integer> integer(String path, GameRuleCategory category, int defaultValue, int minimum, int maximum) {
        return Registry.register(BuiltInRegistries.GAME_RULE,
                Identifier.fromNamespaceAndPath("hero", path),
                new GameRule<>(category, GameRuleType.INT, IntegerArgumentType.integer(minimum, maximum),
                        GameRuleTypeVisitor::visitInteger, Codec.intRange(minimum, maximum),
                        value -> value, defaultValue, FeatureFlagSet.of()));
    }

    /**
     * Looks up each rule's key in the registry, so the result follows the registry's stream order.
     */
    public static List<GameRule<?>> all() {
        return BuiltInRegistries.GAME_RULE.stream()
                .filter(rule -> "hero".equals(BuiltInRegistries.GAME_RULE.getKey(rule).getNamespace()))
                .toList();
    }

    /** Adjustment step for a rule: 5 for the ring chance, 1 otherwise. */
    public static int step(GameRule<?> rule) {
        return rule == RING_CHANCE ? 5 : 1;
    }

    public static void initialize() {
        // Loading the class registers the rules above.
    }
}
