/*
 * Holds one immutable card record, assembled only through the nested Builder because the
 * constructor is private. The Builder takes the seven identity fields up front, and optional
 * chained calls set stats, durability, a prerequisite card, defense bypass and an activation
 * chance. Each of those keeps its default when its call is skipped. build copies every Builder
 * field into the final fields, and hasDurability and getRegistryLabel derive values from them.
 */
package org.drabedex;

import net.minecraft.class_1799;

/**
 * Defines a card in the MCTCG registry.
 */
public class CardDefinition {

    /**
     * Not unique across card types: a leader and a non-leader can share a number, and
     * getRegistryLabel tells them apart by prefix.
     */
    public final int registryId;    // numeric ID used in the registry label
    public final String id;         // internal registry key
    public final String name;
    public final CardType type;
    public final Rarity rarity;
    public final String description;

    public final class_1799 artItem;

    // leader stats
    public final int hp;
    public final int attack;
    public final int defense;

    // stat modifiers (equipment)
    public final int hpModifier;
    public final int attackModifier;
    public final int defenseModifier;

    // -1 = no durability
    // > 0 = card has durability
    public final int durability;

    /**
     * Holds the id key of another card, or null when there is none; the registry uses it to chain
     * the sword tiers and to tie Arrows to Bow.
     */
    public final String requiresCardId;
    public final boolean bypassesDefense;

    /**
     * Defaults to 1.0f, and the registry lowers it only for Lava Bucket, to 0.30f.
     */
    public final float activationChance;

    private CardDefinition(Builder builder) {
        this.registryId = builder.registryId;
        this.id = builder.id;
        this.name = builder.name;
        this.type = builder.type;
        this.rarity = builder.rarity;
        this.description = builder.description;
        this.artItem = builder.artItem;
        this.hp = builder.hp;
        this.attack = builder.attack;
        this.defense = builder.defense;
        this.hpModifier = builder.hpModifier;
        this.attackModifier = builder.attackModifier;
        this.defenseModifier = builder.defenseModifier;
        this.durability = builder.durability;
        this.requiresCardId = builder.requiresCardId;
        this.bypassesDefense = builder.bypassesDefense;
        this.activationChance = builder.activationChance;
    }

    /**
     * Zero counts as no durability, just like the -1 default, because only values above zero
     * return true.
     */
    public boolean hasDurability() {
        return durability > 0;
    }

    public String getRegistryLabel() {
        // Pads to three digits: registryId 7 gives #007 for a non-leader, and a leader with id 1
        // gives L#001; ids above 999 print in full, so 1234 gives #1234.
        if (type == CardType.LEADER) return String.format("L#%03d", registryId);
        return String.format("#%03d", registryId);
    }

    // builder pattern

    public static class Builder {
        private final int registryId;
        private final String id;
        private final String name;
        private final CardType type;
        private final Rarity rarity;
        private final String description;
        private final class_1799 artItem;

        /**
         * With these defaults, a card built without any optional call has zero stats and
         * modifiers, durability -1, no required card, no defense bypass and an activation chance
         * of 1.0f.
         */
        private int hp = 0;
        private int attack = 0;
        private int defense = 0;
        private int hpModifier = 0;
        private int attackModifier = 0;
        private int defenseModifier = 0;
        private int durability = -1;
        private String requiresCardId = null;
        private boolean bypassesDefense = false;
        private float activationChance = 1.0f;

        public Builder(int registryId, String id, String name, CardType type, Rarity rarity,
                       String description, class_1799 artItem) {
            this.registryId = registryId;
            this.id = id;
            this.name = name;
            this.type = type;
            this.rarity = rarity;
            this.description = description;
            this.artItem = artItem;
        }

        /**
         * Each optional setter returns this so calls can chain before build, and calling one twice
         * keeps only the last values.
         */
        public Builder leaderStats(int hp, int attack, int defense) {
            this.hp = hp; this.attack = attack; this.defense = defense; return this;
        }

        public Builder equipmentStats(int hpMod, int atkMod, int defMod) {
            this.hpModifier = hpMod;
            this.attackModifier = atkMod;
            this.defenseModifier = defMod;
            return this;
        }

        public Builder durability(int durability) {
            this.durability = durability; return this;
        }

        public Builder requires(String cardId) {
            this.requiresCardId = cardId; return this;
        }

        public Builder bypassesDefense() {
            this.bypassesDefense = true; return this;
        }

        public Builder activationChance(float chance) {
            this.activationChance = chance; return this;
        }

        public CardDefinition build() {
            return new CardDefinition(this);
        }
    }
}
