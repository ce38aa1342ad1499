/*
 * Builds the full card set once, in a static initializer, by registering a Builder-made
 * CardDefinition for each card under its string id, then serves lookups over that map. register is
 * private and is called only from that block, so the content is settled the first time any static
 * method touches the class. The map is a LinkedHashMap, so every list returned keeps the order of
 * the register calls, not registryId order. Lookups by string id are direct map gets, while the
 * registryId lookup and the leader and non-leader lists walk all values.
 */
package org.drabedex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1802;

/**
 * Central registry for every card in the game.
 */
public class CardRegistry {

    /**
     * Keyed by CardDefinition.id. A second register with the same id replaces the earlier entry
     * but keeps its original position, because LinkedHashMap re-put keeps insertion order. Only a
     * few cards below set optional fields. Shield is the only one with durability (1). The four
     * swords each add +1 ATK and require the previous tier. Arrows requires bow and bypasses
     * defense. The diamond armor pieces add DEF, with the chestplate adding 2. Lava Bucket is the
     * only card with a 0.30f chance.
     */
    private static final Map<String, CardDefinition> CARDS = new LinkedHashMap<>();

    static {

        // Leaders
            // Steve
                register(new CardDefinition.Builder(
                        1, "steve_leader", "Steve",
                        CardType.LEADER, Rarity.LEADER,
                        "The default hero of Minecraft. Balanced stats for beginners.",
                        class_1802.field_8575.method_7854()
                ).leaderStats(10, 1, 0).build());


        // ITEMS
            // Regular chest
                register(new CardDefinition.Builder(
                        1, "chest", "Chest",
                        CardType.ITEM, Rarity.COMMON,
                        "Draw a random card from your shuffled deck.",
                        class_1802.field_8106.method_7854()
                ).build());

            // Cooked Steak
                register(new CardDefinition.Builder(
                        2, "cooked_steak", "Cooked Steak",
                        CardType.ITEM, Rarity.COMMON,
                        "Heal 1 HP at the start of your turn for 2 rounds, then discard.",
                        class_1802.field_8176.method_7854()
                ).build());

            // Shield
                register(new CardDefinition.Builder(
                        3, "shield", "Shield",
                        CardType.EQUIPMENT, Rarity.RARE,
                        "While activated, blocks 1 melee, projectile, and explosion attack for 1 round.",
                        class_1802.field_8255.method_7854()
                ).durability(1).build());

                // Swords, each tier requires the previous one
                // Wooden Sword
                    register(new CardDefinition.Builder(4, "wooden_sword",   "Wooden Sword",   CardType.EQUIPMENT, Rarity.COMMON,     "Equip: +1 ATK.", class_1802.field_8091.method_7854()).equipmentStats(0,1,0).build());
                // Iron Sword
                    register(new CardDefinition.Builder(5, "iron_sword",     "Iron Sword",     CardType.EQUIPMENT, Rarity.RARE,       "Equip: +1 ATK. Requires Wooden Sword equipped.",  class_1802.field_8371.method_7854()).equipmentStats(0,1,0).requires("wooden_sword").build());
                // Diamond Sword
                    register(new CardDefinition.Builder(6, "diamond_sword",  "Diamond Sword",  CardType.EQUIPMENT, Rarity.EPIC,       "Equip: +1 ATK. Requires Iron Sword equipped.",    class_1802.field_8802.method_7854()).equipmentStats(0,1,0).requires("iron_sword").build());
                // Netherite Sword
                    register(new CardDefinition.Builder(7, "netherite_sword","Netherite Sword", CardType.EQUIPMENT, Rarity.LEGENDARY,  "Equip: +1 ATK. Requires Diamond Sword equipped.",  class_1802.field_22022.method_7854()).equipmentStats(0,1,0).requires("diamond_sword").build());

                // Bow
                    register(new CardDefinition.Builder(
                            8, "bow", "Bow",
                            CardType.EQUIPMENT, Rarity.RARE,
                            "Equip: While activated, you may play Arrow cards to deal damage.",
                            class_1802.field_8102.method_7854()
                    ).build());

                // Arrows
                    register(new CardDefinition.Builder(
                            9, "arrows", "Arrows",
                            CardType.ITEM, Rarity.COMMON,
                            "Deal 1 damage to the opponent's leader, bypassing their DEF. Requires Bow equipped.",
                            class_1802.field_8107.method_7854()
                    ).requires("bow").bypassesDefense().build());

                // Totem of Undying
                    register(new CardDefinition.Builder(
                            16, "totem_of_undying", "Totem of Undying",
                            CardType.EQUIPMENT, Rarity.LEGENDARY,
                            "Passive: When your leader reaches 0 HP, consume this card and restore 2 HP instead of losing.",
                            class_1802.field_8288.method_7854()
                    ).build());

                    // Ender Chest
                        register(new CardDefinition.Builder(20, "ender_chest", "Ender Chest", CardType.ITEM, Rarity.LEGENDARY,
                                "Search your deck and pick any card to add to your hand.", class_1802.field_8466.method_7854()).build());
                    // Ender Pearl
                        register(new CardDefinition.Builder(17, "ender_pearl", "Ender Pearl", CardType.ITEM, Rarity.RARE,
                                "Your leader dodges all attacks during the opponent's next turn.", class_1802.field_8634.method_7854()).build());
                    // Emerald
                        register(new CardDefinition.Builder(15, "emerald", "Emerald", CardType.ITEM, Rarity.EPIC,
                                "Trade with a villager. Choose 1 of 4 randomly offered cards to add to your hand.", class_1802.field_8687.method_7854()).build());

            
            // Equipment
                // Diamond Helmet
                    register(new CardDefinition.Builder(
                            11, "diamond_helmet", "Diamond Helmet",
                            CardType.EQUIPMENT, Rarity.RARE,
                            "Equip: +1 DEF.",
                            class_1802.field_8805.method_7854()
                    ).equipmentStats(0, 0, 1).build());

                // Diamond Chestplate
                    register(new CardDefinition.Builder(
                            12, "diamond_chestplate", "Diamond Chestplate",
                            CardType.EQUIPMENT, Rarity.RARE,
                            "Equip: +2 DEF.",
                            class_1802.field_8058.method_7854()
                    ).equipmentStats(0, 0, 2).build());

                // Diamond Leggings
                    register(new CardDefinition.Builder(
                            13, "diamond_leggings", "Diamond Leggings",
                            CardType.EQUIPMENT, Rarity.RARE,
                            "Equip: +1 DEF.",
                            class_1802.field_8348.method_7854()
                    ).equipmentStats(0, 0, 1).build());

                // Diamond Boots
                    register(new CardDefinition.Builder(
                            14, "diamond_boots", "Diamond Boots",
                            CardType.EQUIPMENT, Rarity.RARE,
                            "Equip: +1 DEF.",
                            class_1802.field_8285.method_7854()
                    ).equipmentStats(0, 0, 1).build());

        // Traps
            // Lava Bucket
                register(new CardDefinition.Builder(
                        19, "lava_bucket", "Lava Bucket",
                        CardType.TRAP, Rarity.RARE,
                        "Trap (30%): When attacked, attempt to activate. On success, deal 1 burn damage to the attacker each turn for 3 turns, then discard.",
                        class_1802.field_8187.method_7854()
                ).activationChance(0.30f).build());

            // Hopper
                register(new CardDefinition.Builder(
                        18, "hopper", "Hopper",
                        CardType.TRAP, Rarity.LEGENDARY,
                        "Trap: When the opponent draws a card from their deck, steal that card into your hand instead.",
                        class_1802.field_8239.method_7854()
                ).build());

            // Boat
                register(new CardDefinition.Builder(
                        10, "boat", "Boat",
                        CardType.TRAP, Rarity.RARE,
                        "Trap: When the opponent attacks, interrupt their turn and activate 1 card from your hand.",
                        class_1802.field_8533.method_7854()
                ).build());

            // Eye of Ender
                register(new CardDefinition.Builder(
                        21, "eye_of_ender", "Eye of Ender", CardType.ITEM, Rarity.RARE,
                        "Reveal the opponent's entire hand for the rest of your turn. One-time use.", class_1802.field_8449.method_7854()).build());

            // TNT + Flint and Steel fuse
                register(new CardDefinition.Builder(
                        22, "tnt", "TNT", CardType.ITEM, Rarity.RARE,
                        "Inert on its own. Ignite with Flint and Steel to start a 3-turn fuse — explodes for 3 damage to whoever holds it.", class_1802.field_8626.method_7854()).build());
                // Registered right after TNT, the card its description names as its target. Both
                // are plain ITEM cards with no requires link, so that pairing exists only in the
                // description text and not in requiresCardId.
                register(new CardDefinition.Builder(
                        23, "flint_and_steel", "Flint and Steel", CardType.ITEM, Rarity.COMMON,
                        "Ignite a TNT card in your active slots, starting its 3-turn countdown.", class_1802.field_8884.method_7854()).build());

            // Slimeball
                register(new CardDefinition.Builder(
                        24, "slimeball", "Slimeball", CardType.TRAP, Rarity.RARE,
                        "Trap: When the opponent attacks, launch one of your bench cards into their active area. Dissolves if the opponent ends their turn without attacking.", class_1802.field_8777.method_7854()).build());

            // Blaze Rod
                register(new CardDefinition.Builder(
                        25, "blaze_rod", "Blaze Rod", CardType.ITEM, Rarity.RARE,
                        "Passive: While face-up in your active slots, deals 1 burn damage to the opponent each turn. Cannot be manually discarded. Disappears after 3 turns.", class_1802.field_8894.method_7854()).build());

        // SPECIAL
            // Bundle
                register(new CardDefinition.Builder(
                        27, "bundle", "Bundle", CardType.SPECIAL, Rarity.EPIC,
                        "Equip: grants 1 extra active slot for 5 turns, then discards. Cannot stack.", class_1802.field_27023.method_7854()).build());

            // Fishing Rod
                register(new CardDefinition.Builder(
                        26, "fishing_rod", "Fishing Rod", CardType.SPECIAL, Rarity.EPIC,
                        "3 uses: fish a card from your discard pile, fish a random card from your deck, or pass a card from your bench to your opponent. Discarded after use.", class_1802.field_8378.method_7854()).build());



    }

    // Helper

    private static void register(CardDefinition card) {
        // Uses card.id as the key, so every id must differ for all cards to remain; registryId
        // plays no part in the key.
        CARDS.put(card.id, card);
    }

    /**
     * Returns null for an unknown id; the map is never given a null key, so a null id also yields
     * null.
     */
    public static CardDefinition getById(String id) {
        return CARDS.get(id);
    }

    /**
     * Scans in registration order and returns the first card whose number matches, or null when
     * none does.
     */
    public static CardDefinition getByRegistryId(int registryId) {
        for (CardDefinition card : CARDS.values()) {
            // Registry numbers repeat across types here: Steve the leader and Chest both use 1, so
            // getByRegistryId(1) returns Steve, which is registered first, and never Chest.
            if (card.registryId == registryId) return card;
        }
        // Reached for any number no card uses, such as 0 or 28.
        return null;
    }

    /**
     * Copies the values into a new ArrayList and wraps it as unmodifiable, so callers cannot add
     * or remove entries, though the CardDefinition objects themselves are shared. Order follows
     * registration, not numbers: Totem (16) comes before Ender Chest (20), then Ender Pearl (17)
     * and Emerald (15).
     */
    public static List<CardDefinition> getAllCards() {
        return Collections.unmodifiableList(new ArrayList<>(CARDS.values()));
    }

    /**
     * Filters on type, not rarity, and Stream.toList returns an unmodifiable list; with the cards
     * registered here it holds only Steve.
     */
    public static List<CardDefinition> getLeaderCards() {
        return CARDS.values().stream()
                .filter(c -> c.type == CardType.LEADER)
                .toList();
    }

    /**
     * Every card whose type is not LEADER, in registration order, from Chest first to Fishing Rod
     * last.
     */
    public static List<CardDefinition> getNonLeaderCards() {
        return CARDS.values().stream()
                .filter(c -> c.type != CardType.LEADER)
                .toList();
    }
}
