/*
 * Holds a fixed, ordered table of ten leader cards, each paired with a skin texture JSON string, a
 * player UUID, a set of border colors and an integer weight. The static initializer builds every
 * card through CardDefinition.Builder and hands it to register, which keys the entry by card.id in
 * one shared map. After that, getById and all only read the map. The map is filled during class
 * initialization, so both lookups see every entry from the first use of the class.
 */
package org.drabedex;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1802;

public class MixCardRegistry {

    /**
     * Bundles one leader card with its display data. The fields are final, but the constructor
     * stores the caller's borderColors array as is, so its elements can still be changed through
     * any reference to it.
     */
    public static final class MixLeaderEntry {
        public final CardDefinition definition;
        public final String textureJson;
        public final UUID playerUuid;
        /**
         * The length differs per entry, from three to seven in the registrations below, so readers
         * must use the array's length rather than assume a fixed count.
         */
        public final int[]  borderColors;
        /**
         * Stored as given and not read anywhere in this class; the registrations pass 5, 15 or 50.
         */
        public final int    weight;

        public MixLeaderEntry(CardDefinition definition, String textureJson,
                              UUID playerUuid, int[] borderColors, int weight) {
            this.definition  = definition;
            this.textureJson = textureJson;
            this.playerUuid  = playerUuid;
            this.borderColors = borderColors;
            this.weight      = weight;
        }
    }

    /**
     * LinkedHashMap keeps insertion order, so all() yields entries in the order of the register
     * calls below. That is not the order of the first Builder argument (1, 3, 9, 2, 4, 6, 7, 8, 5,
     * 10). Registering the same id twice replaces the value but keeps its first position.
     */
    private static final Map<String, MixLeaderEntry> BY_ID = new LinkedHashMap<>();

    static {
        // Every entry uses CardType.LEADER, Rarity.LEGENDARY, an empty string argument and the
        // same item expression. Only the leaderStats values, texture, UUID, colors and weight
        // differ from card to card.
        register(
                new CardDefinition.Builder(1, "mix_wemmbu", "Wemmbu",
                        CardType.LEADER, Rarity.LEGENDARY, "",
                        class_1802.field_8575.method_7854())
                        .leaderStats(100, 20, 15).build(),
                "{\"textures\":{\"SKIN\":{\"url\":\"http://textures.minecraft.net/texture/542cde2d44ae49d0543a3c432804a8108119f6fd8955d03ac4bd23ef6da8db9b\"}}}",
                UUID.fromString("8af6c508-33d5-4861-b5c2-dce1c16c6fae"),
                new int[]{ -15663048, -7666996, -3407640 },
                5);

        register(new CardDefinition.Builder(3, "mix_flamefrags", "FlameFrags",
                        CardType.LEADER, Rarity.LEGENDARY, "", class_1802.field_8575.method_7854())
                        .leaderStats(95, 25, 10).build(),
                "{\"textures\":{\"SKIN\":{\"url\":\"http://textures.minecraft.net/texture/9e917f348e077e9279ae6f9fe7b6a77293de12ac65874f11b566e36ebb2658d4\",\"metadata\":{\"model\":\"slim\"}}}}",
                UUID.fromString("8ff75664-6afd-4b6f-9677-5d8120943f10"),
                new int[]{ -528125, -655359, -807678 },
                5);

        register(new CardDefinition.Builder(9, "mix_clownpierce", "ClownPierce",
                        CardType.LEADER, Rarity.LEGENDARY, "", class_1802.field_8575.method_7854())
                        .leaderStats(105, 28, 10).build(),
                "{\"textures\":{\"SKIN\":{\"url\":\"http://textures.minecraft.net/texture/4af06f760edd370319beff5b34f21a6cd3c7ccbfd66e7d96f68b19f8a8485182\",\"metadata\":{\"model\":\"slim\"}}}}",
                UUID.fromString("9eec2157-c0cb-4846-98c2-fd1a7cd2b88f"),
                new int[]{ -65536, -7667712, -1 },
                5);

        register(new CardDefinition.Builder(2, "mix_parrotx2", "ParrotX2",
                        CardType.LEADER, Rarity.LEGENDARY, "", class_1802.field_8575.method_7854())
                        .leaderStats(90, 22, 12).build(),
                "{\"textures\":{\"SKIN\":{\"url\":\"http://textures.minecraft.net/texture/dd52aab89750dbf78763e053ed0677f6cd02de278a06d8f5aef3688c41ff922d\",\"metadata\":{\"model\":\"slim\"}}}}",
                UUID.fromString("b3a16c94-0898-417e-a6e5-ffc2ed411dfb"),
                new int[]{ -893945, -792316, -9308883, -12654881 },
                15);

        register(new CardDefinition.Builder(4, "mix_spokeishere", "SpokeIsHere",
                        CardType.LEADER, Rarity.LEGENDARY, "", class_1802.field_8575.method_7854())
                        .leaderStats(92, 18, 18).build(),
                "{\"textures\":{\"SKIN\":{\"url\":\"http://textures.minecraft.net/texture/3f99a5b89dc0f80dc390ab372c77ac097a591c873a3d58f0a671eefefff7be338\",\"metadata\":{\"model\":\"slim\"}}}}",
                UUID.fromString("734abedf-785e-4424-a42b-32f953c3c78d"),
                new int[]{ -65536, -32768, -256, -16711936, -16711681, -16776961, -8388353 },
                15);

        register(new CardDefinition.Builder(6, "mix_drdronut", "DrDonut",
                        CardType.LEADER, Rarity.LEGENDARY, "", class_1802.field_8575.method_7854())
                        .leaderStats(85, 16, 22).build(),
                "{\"textures\":{\"SKIN\":{\"url\":\"http://textures.minecraft.net/texture/49e4527df18b3039c9cefb76d3264af7eabd64ad9e9d2b284caef31c596810a1\"}}}",
                UUID.fromString("cda39dac-0682-46f5-b409-c57dc244cb85"),
                new int[]{ -10766091, -14387000, -16110964 },
                15);

        register(new CardDefinition.Builder(7, "mix_dream", "Dream",
                        CardType.LEADER, Rarity.LEGENDARY, "", class_1802.field_8575.method_7854())
                        .leaderStats(110, 24, 14).build(),
                "{\"textures\":{\"SKIN\":{\"url\":\"http://textures.minecraft.net/texture/ca93f6fc40488f1877cda94a830b54e9f6f54ab58a5453bad5c947726dd1f473\",\"metadata\":{\"model\":\"slim\"}}}}",
                UUID.fromString("ec70bcaf-702f-4bb8-b48d-276fa52a780c"),
                new int[]{ -8460162, -4328003, -1 },
                15);

        register(new CardDefinition.Builder(8, "mix_theobaldthebird", "TheobaldTheBird",
                        CardType.LEADER, Rarity.LEGENDARY, "", class_1802.field_8575.method_7854())
                        .leaderStats(88, 19, 17).build(),
                "{\"textures\":{\"SKIN\":{\"url\":\"http://textures.minecraft.net/texture/f414bfc1c295994e9b0bdd3c4021fc7f05e5b0e755cc34b494458787cef03e3dd0\"}}}",
                UUID.fromString("1b423bc0-29d1-4595-a83d-4c8670fcbda4"),
                new int[]{ -8192, -3627008, -7639040 },
                15);

        // Indented differently but built the same way as the others. This entry and the next carry
        // the largest weight, 50, ten times that of the first three.
        register(new CardDefinition.Builder(5, "mix_novatrail", "NovaTrail",
                CardType.LEADER, Rarity.LEGENDARY, "", class_1802.field_8575.method_7854())
                        .leaderStats(88, 20, 20).build(),
                "{\"textures\":{\"SKIN\":{\"url\":\"http://textures.minecraft.net/texture/7fba3addb6d11793dc88cc34da98442ade32ef6d74a57ec15ddc2505ccdf5331\"}}}",
                UUID.fromString("49a00abc-eaa0-4bac-9bfc-aefac61d59be"),
                new int[]{ -7654912, -4700160, -2858984 },
                50);

        register(new CardDefinition.Builder(10, "mix_eggchan", "EggChan",
                        CardType.LEADER, Rarity.LEGENDARY, "", class_1802.field_8575.method_7854())
                        .leaderStats(82, 14, 24).build(),
                "{\"textures\":{\"SKIN\":{\"url\":\"http://textures.minecraft.net/texture/6cd162746926be3c8eae4cbb55ca8940c38e2b246ba5b5e9eb35050ea28c6315\"}}}",
                UUID.fromString("b3da07f4-d6b2-4345-a880-c6287cfc7573"),
                new int[]{ -1, -7816193, -15049473 },
                50);
    }

    /**
     * Wraps the built card with its extra data and stores it under card.id. A later call with the
     * same id overwrites the earlier entry without notice, and no argument is checked for null.
     */
    private static void register(CardDefinition card, String textureJson,
                                 UUID playerUuid, int[] borderColors, int weight) {
        BY_ID.put(card.id, new MixLeaderEntry(card, textureJson, playerUuid, borderColors, weight));
    }

    /**
     * Returns null when no entry has that id, so callers must handle a missing card.
     */
    public static MixLeaderEntry getById(String id) {
        return BY_ID.get(id);
    }

    /**
     * Returns the map's live values view, not a copy, in registration order. Removing through this
     * view removes entries from the registry itself.
     */
    public static Collection<MixLeaderEntry> all() {
        return BY_ID.values();
    }
}
