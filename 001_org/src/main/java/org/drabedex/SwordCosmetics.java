package org.drabedex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registry of cosmetic variants (ids, rarities, categories). Each non-"default"
 * cosmetic is a custom item model carried by a base item of its category via
 * the {@code minecraft:item_model} component; trim cosmetics instead set the
 * armor trim component. Other components of the stack are left untouched.
 */
public final class SwordCosmetics {

    /**
     * This key is both the "no cosmetic" selection value and a registered entry, so isValid
     * accepts it.
     */
    public static final String DEFAULT = "default";
    private static final String NAMESPACE = "mcpvpranked";

    public enum Rarity {
        COMMON("Common", 0xFFAAAAAA),
        RARE("Rare", 0xFF55AAFF),
        EPIC("Epic", 0xFFAA55FF),
        LEGENDARY("Legendary", 0xFFFFAA00);

        public final String displayName;
        /**
         * Alpha is always 0xFF, so every rarity colour is fully opaque.
         */
        public final int color; // ARGB

        Rarity(String displayName, int color) {
            this.displayName = displayName;
            this.color = color;
        }
    }

    /**
     * A wardrobe slot: its id, UI label, base item and the family it belongs to.
     * Sword and axe are split into Diamond and Netherite slots that share one family.
     */
    public record Category(String id, String label, java.util.function.Supplier<net.minecraft.class_1792> item,
                           String family) {}

    /**
     * Slot order drives UI sections. {@code family} is the model path prefix and
     * selection key shared by every slot of a tool/armor category; each
     * cosmetic's {@link CosmeticDef#category} stores its family.
     */
    public static final List<Category> CATEGORIES = List.of(
            new Category("sword_diamond", "Sword (Diamond)", () -> net.minecraft.class_1802.field_8802, "sword"),
            new Category("sword_netherite", "Sword (Netherite)", () -> net.minecraft.class_1802.field_22022, "sword"),
            new Category("axe_diamond", "Axe (Diamond)", () -> net.minecraft.class_1802.field_8556, "axe"),
            new Category("axe_netherite", "Axe (Netherite)", () -> net.minecraft.class_1802.field_22025, "axe"),
            new Category("mace", "Mace", () -> net.minecraft.class_1802.field_49814, "mace"),
            new Category("spear", "Spear", () -> net.minecraft.class_1802.field_63390, "spear"),
            new Category("trim", "Trim", () -> net.minecraft.class_1802.field_8058, "trim")
    );

    /**
     * Armor-trim cosmetics: built-in pattern/material registry ids.
     * trim_id -> { pattern, material }.
     */
    public static final Map<String, String[]> TRIM_DATA = new HashMap<>();
    static {
        // Keys must match the trim ids in COSMETICS; each value holds the pattern then the
        // material, both resolved under the "minecraft" namespace.
        TRIM_DATA.put("trim_sentry_gold", new String[]{"sentry", "gold"});
        TRIM_DATA.put("trim_wild_emerald", new String[]{"wild", "emerald"});
        TRIM_DATA.put("trim_flow_copper", new String[]{"flow", "copper"});
        TRIM_DATA.put("trim_bolt_lapis", new String[]{"bolt", "lapis"});
        TRIM_DATA.put("trim_vex_amethyst", new String[]{"vex", "amethyst"});
        TRIM_DATA.put("trim_eye_redstone", new String[]{"eye", "redstone"});
        TRIM_DATA.put("trim_spire_netherite", new String[]{"spire", "netherite"});
        TRIM_DATA.put("trim_silence_diamond", new String[]{"silence", "diamond"});
    }

    /**
     * id -> displayName / rarity / category. Categories carry the family key
     * (sword/mace/axe/spear/trim) so the wardrobe menu can group them by the
     * slot the player picked.
     */
    // LinkedHashMap: deterministic insertion-order iteration, which drives the menu order.
    public static final Map<String, CosmeticDef> COSMETICS = new java.util.LinkedHashMap<>();
    static {
        // id, displayName, rarity, category
        COSMETICS.put(DEFAULT, new CosmeticDef("Default", Rarity.COMMON, "sword"));

        COSMETICS.put("emerald_sword", new CosmeticDef("Emerald Sword", Rarity.EPIC, "sword"));
        COSMETICS.put("enderite_sword", new CosmeticDef("Enderite Sword", Rarity.EPIC, "sword"));
        COSMETICS.put("enderite_sword_sentry", new CosmeticDef("Enderite Sentry", Rarity.EPIC, "sword"));
        // Themed swords, each in a diamond and a netherite variant.
        COSMETICS.put("bolt_diamond_sword", new CosmeticDef("Bolt (Diamond)", Rarity.EPIC, "sword"));
        COSMETICS.put("bolt_netherite_sword", new CosmeticDef("Bolt (Netherite)", Rarity.EPIC, "sword"));
        COSMETICS.put("coastal_diamond_sword", new CosmeticDef("Coastal (Diamond)", Rarity.EPIC, "sword"));
        COSMETICS.put("coastal_netherite_sword", new CosmeticDef("Coastal (Netherite)", Rarity.EPIC, "sword"));
        COSMETICS.put("dune_diamond_sword", new CosmeticDef("Dune (Diamond)", Rarity.EPIC, "sword"));
        COSMETICS.put("dune_netherite_sword", new CosmeticDef("Dune (Netherite)", Rarity.EPIC, "sword"));
        COSMETICS.put("eye_diamond_sword", new CosmeticDef("Eye (Diamond)", Rarity.EPIC, "sword"));
        COSMETICS.put("eye_netherite_sword", new CosmeticDef("Eye (Netherite)", Rarity.EPIC, "sword"));
        COSMETICS.put("flow_diamond_sword", new CosmeticDef("Flow (Diamond)", Rarity.EPIC, "sword"));
        COSMETICS.put("flow_netherite_sword", new CosmeticDef("Flow (Netherite)", Rarity.EPIC, "sword"));
        COSMETICS.put("heavy_diamond_sword", new CosmeticDef("Heavy (Diamond)", Rarity.EPIC, "sword"));
        COSMETICS.put("heavy_netherite_sword", new CosmeticDef("Heavy (Netherite)", Rarity.EPIC, "sword"));
        COSMETICS.put("jungle_diamond_sword", new CosmeticDef("Jungle (Diamond)", Rarity.EPIC, "sword"));
        COSMETICS.put("jungle_netherite_sword", new CosmeticDef("Jungle (Netherite)", Rarity.EPIC, "sword"));
        COSMETICS.put("shaper_diamond_sword", new CosmeticDef("Shaper (Diamond)", Rarity.EPIC, "sword"));
        COSMETICS.put("shaper_netherite_sword", new CosmeticDef("Shaper (Netherite)", Rarity.EPIC, "sword"));
        COSMETICS.put("silence_diamond_sword", new CosmeticDef("Silence (Diamond)", Rarity.EPIC, "sword"));
        COSMETICS.put("silence_netherite_sword", new CosmeticDef("Silence (Netherite)", Rarity.EPIC, "sword"));
        COSMETICS.put("vex_diamond_sword", new CosmeticDef("Vex (Diamond)", Rarity.EPIC, "sword"));
        COSMETICS.put("vex_netherite_sword", new CosmeticDef("Vex (Netherite)", Rarity.EPIC, "sword"));
        COSMETICS.put("feather_blade", new CosmeticDef("Feather Blade", Rarity.LEGENDARY, "sword"));
        COSMETICS.put("light_feather_sword", new CosmeticDef("Light Feather", Rarity.LEGENDARY, "sword"));
        COSMETICS.put("quill", new CosmeticDef("Quill", Rarity.LEGENDARY, "sword"));

        COSMETICS.put("gambit", new CosmeticDef("Gambit", Rarity.EPIC, "mace"));
        COSMETICS.put("crucible", new CosmeticDef("Crucible", Rarity.EPIC, "mace"));
        COSMETICS.put("executioner_mace", new CosmeticDef("Executioner", Rarity.EPIC, "mace"));
        COSMETICS.put("emerald_axe", new CosmeticDef("Emerald Axe", Rarity.EPIC, "axe"));
        COSMETICS.put("enderite_axe", new CosmeticDef("Enderite Axe", Rarity.EPIC, "axe"));
        COSMETICS.put("enderite_spear", new CosmeticDef("Enderite Spear", Rarity.EPIC, "spear"));
        COSMETICS.put("mane_spear", new CosmeticDef("Mane Spear", Rarity.EPIC, "spear"));
        // Armor trims: pattern/material only, any armor piece takes any selected one.
        COSMETICS.put("trim_sentry_gold", new CosmeticDef("Sentry Gold", Rarity.RARE, "trim"));
        COSMETICS.put("trim_wild_emerald", new CosmeticDef("Wild Emerald", Rarity.RARE, "trim"));
        COSMETICS.put("trim_flow_copper", new CosmeticDef("Flow Copper", Rarity.RARE, "trim"));
        COSMETICS.put("trim_bolt_lapis", new CosmeticDef("Bolt Lapis", Rarity.RARE, "trim"));
        COSMETICS.put("trim_vex_amethyst", new CosmeticDef("Vex Amethyst", Rarity.EPIC, "trim"));
        COSMETICS.put("trim_eye_redstone", new CosmeticDef("Eye Redstone", Rarity.EPIC, "trim"));
        COSMETICS.put("trim_spire_netherite", new CosmeticDef("Spire Netherite", Rarity.EPIC, "trim"));
        COSMETICS.put("trim_silence_diamond", new CosmeticDef("Silence Diamond", Rarity.LEGENDARY, "trim"));
    }

    public record CosmeticDef(String displayName, Rarity rarity, String category) {}

    /** The slot with the given id, or the first slot if none matches. */
    public static Category category(String categoryId) {
        // Unknown or null ids fall back to the first slot, the diamond sword, rather than failing.
        for (Category c : CATEGORIES) if (c.id().equals(categoryId)) return c;
        return CATEGORIES.get(0);
    }

    /** The family of a slot id: sword_diamond and sword_netherite are both "sword"; unknown ids fall back to the first slot's family. */
    public static String familyOfSlot(String slotId) {
        return category(slotId).family();
    }

    /** The family a cosmetic value belongs to: accepts a family ("sword", stays a family) or a slot id ("sword_diamond", collapses to "sword"); unknown values pass through. */
    public static String familyOf(String slotOrFamily) {
        // Unlike familyOfSlot, an unknown value is returned unchanged instead of collapsing to the
        // first slot's family.
        for (Category c : CATEGORIES) if (c.id().equals(slotOrFamily)) return c.family();
        return slotOrFamily;
    }

    /** The base item a family's cosmetics render on: the item of the family's first slot, else the first slot's item. */
    public static java.util.function.Supplier<net.minecraft.class_1792> baseItemForFamily(String family) {
        // The first slot of a family wins, so the sword and axe families render on their diamond
        // items.
        for (Category c : CATEGORIES) if (c.family().equals(family)) return c.item();
        return CATEGORIES.get(0).item();
    }

    /** The slot category an item belongs to, or null if it isn't a cosmetic
     *  target. Derived from vanilla item tags and item ids. */
    public static String categoryForItem(net.minecraft.class_1799 stack) {
        if (stack.method_7960()) return null;
        // Netherite swords and axes map to their netherite slot; every other
        // sword or axe maps to the diamond slot.
        if (stack.method_31573(net.minecraft.class_3489.field_42611)) {
            return stack.method_31574(net.minecraft.class_1802.field_22022)
                    ? "sword_netherite" : "sword_diamond";
        }
        if (stack.method_31574(net.minecraft.class_1802.field_49814)) return "mace";
        if (stack.method_31573(net.minecraft.class_3489.field_42612)) {
            return stack.method_31574(net.minecraft.class_1802.field_22025)
                    ? "axe_netherite" : "axe_diamond";
        }
        if (stack.method_31574(net.minecraft.class_1802.field_63390)) return "spear";
        // Any trimmable armor piece takes any trim cosmetic (pattern/material only).
        if (stack.method_31573(net.minecraft.class_3489.field_41890)) return "trim";
        return null;
    }

    /** All cosmetic ids selectable for a given category (excluding default). */
    public static List<String> idsFor(String slotId) {
        String family = familyOfSlot(slotId);
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, CosmeticDef> e : COSMETICS.entrySet()) {
            // The default entry is filed under "sword" but is excluded here, so it never appears
            // as a selectable sword cosmetic.
            if (DEFAULT.equals(e.getKey())) continue;
            if (e.getValue().category().equals(family)) out.add(e.getKey());
        }
        return out;
    }

    public static String categoryOf(String id) {
        CosmeticDef def = COSMETICS.get(id);
        // Unknown ids are treated as swords, so modelId for an unknown id points into the sword
        // folder.
        return def != null ? def.category() : "sword";
    }

    private SwordCosmetics() {}

    public static boolean isValid(String id) {
        // Null is checked first because the map lookup here is the only guard against it.
        return id != null && COSMETICS.containsKey(id);
    }

    public static String displayName(String id) {
        CosmeticDef def = COSMETICS.get(id);
        // An unknown id is shown as its raw id rather than a blank name.
        return def != null ? def.displayName() : id;
    }

    public static Rarity rarity(String id) {
        CosmeticDef def = COSMETICS.get(id);
        // Unknown ids rank as Common.
        return def != null ? def.rarity() : Rarity.COMMON;
    }

    /**
     * Identifier of the item model for a cosmetic, e.g.
     * {@code mcpvpranked:sword/enderite_sword_sentry}.
     */
    public static net.minecraft.class_2960 modelId(String cosmetic) {
        return net.minecraft.class_2960.method_60655(NAMESPACE, categoryOf(cosmetic) + "/" + cosmetic);
    }

    /**
     * Set {@code stack}'s {@code minecraft:item_model} component to the selected
     * cosmetic's model for its category (or revert to the item's default when
     * none is selected). Never clobbers a foreign custom model, and no-ops when
     * already correct.
     */
    public static void applyToStack(net.minecraft.class_1799 stack, Map<String, String> selections,
                                    net.minecraft.class_5455 registries) {
        String category = categoryForItem(stack);
        if (category == null) return;
        // A missing selection map or a missing key both mean the default, so an absent map strips
        // cosmetic models rather than leaving them.
        String cosmetic = (selections == null) ? DEFAULT : selections.getOrDefault(category, DEFAULT);

        // Trim cosmetics modify the armor trim component, never the item model.
        if ("trim".equals(category)) {
            applyTrim(stack, cosmetic, registries);
            return;
        }

        net.minecraft.class_2960 current = stack.method_58694(net.minecraft.class_9334.field_54199);
        net.minecraft.class_2960 itemDefault = stack.method_7909().method_57347().method_58694(net.minecraft.class_9334.field_54199);
        // Ownership is judged by namespace alone, so any model under this namespace counts as a
        // cosmetic this class may replace or remove.
        boolean currentIsOurs = current != null && current.method_12836().equals(NAMESPACE);
        // A stack with no model component, or one equal to the item's own default, counts as
        // unmodified and may take a cosmetic.
        boolean currentIsDefault = (current == null || current.equals(itemDefault));

        // The family check rejects a selection saved under a slot whose family no longer matches
        // the cosmetic, e.g. an axe cosmetic stored under a sword slot, and falls through to the
        // removal branch.
        if (cosmetic != null && !cosmetic.equals(DEFAULT) && isValid(cosmetic)
                && categoryOf(cosmetic).equals(familyOfSlot(category))) {
            // The cosmetic is matched by family, so diamond and netherite slots
            // of the same family share it.
            if (!currentIsDefault && !currentIsOurs) return; // foreign custom model; don't clobber
            // The model path is built from the cosmetic's own family, not the slot id, so a
            // netherite sword gets the same model path as a diamond one: "bolt_diamond_sword"
            // becomes mcpvpranked:sword/bolt_diamond_sword on either base item.
            net.minecraft.class_2960 target = modelId(cosmetic);
            // Writing only on change keeps the stack unchanged when the model is already correct.
            if (!target.equals(current)) {
                stack.method_57379(net.minecraft.class_9334.field_54199, target);
            }
        } else {
            // Remove the cosmetic model, but only when the model is ours;
            // the item default and foreign custom models stay untouched.
            if (currentIsOurs) {
                // Restoring the item's default rather than removing the component keeps items
                // whose prototype defines a model rendering as before; removal is used only when
                // no default exists.
                if (itemDefault != null) stack.method_57379(net.minecraft.class_9334.field_54199, itemDefault);
                else stack.method_57381(net.minecraft.class_9334.field_54199);
            }
        }
    }

    /** Apply an armor trim to {@code stack}'s trim component for a trim
     *  cosmetic. {@code registries} resolves the material/pattern ids; a null
     *  registry, unknown trim id or unresolved entry leaves the stack unchanged.
     *  Material/pattern ids are the registry ids ({@link #TRIM_DATA}). */
    public static void applyTrim(net.minecraft.class_1799 stack, String cosmetic, net.minecraft.class_7225.class_7874 registries) {
        if (registries == null) return;
        // Only ids in TRIM_DATA can be applied, so a trim added to COSMETICS without an entry here
        // is silently ignored.
        String[] parts = TRIM_DATA.get(cosmetic);
        if (parts == null) return;
        // Any failure while resolving or setting the trim leaves the stack as it was; the
        // exception is dropped.
        try {
            net.minecraft.class_7225.class_7226<net.minecraft.class_8056> patReg = registries.method_46762(net.minecraft.class_7924.field_42082);
            net.minecraft.class_7225.class_7226<net.minecraft.class_8054> matReg = registries.method_46762(net.minecraft.class_7924.field_42083);
            java.util.Optional<net.minecraft.class_6880.class_6883<net.minecraft.class_8056>> pat = patReg.method_46746(
                    net.minecraft.class_5321.method_29179(net.minecraft.class_7924.field_42082, net.minecraft.class_2960.method_60655("minecraft", parts[0])));
            java.util.Optional<net.minecraft.class_6880.class_6883<net.minecraft.class_8054>> mat = matReg.method_46746(
                    net.minecraft.class_5321.method_29179(net.minecraft.class_7924.field_42083, net.minecraft.class_2960.method_60655("minecraft", parts[1])));
            // Both pattern and material must resolve; one without the other applies nothing.
            if (pat.isPresent() && mat.isPresent()) {
                stack.method_57379(net.minecraft.class_9334.field_49607, new net.minecraft.class_8053(mat.get(), pat.get()));
            }
        } catch (Exception ignored) {}
    }

    /** Lazily built lookup over the built-in trim patterns and materials. */
    private static volatile net.minecraft.class_7225.class_7874 builtinTrimLookup;

    public static net.minecraft.class_7225.class_7874 builtinTrimLookup() {
        // Double-checked locking: the volatile field lets readers skip the lock once built, and
        // the second check stops two threads building the lookup twice.
        if (builtinTrimLookup == null) {
            synchronized (SwordCosmetics.class) {
                if (builtinTrimLookup == null) {
                    net.minecraft.class_7877 b = new net.minecraft.class_7877();
                    b.method_46777(net.minecraft.class_7924.field_42082, net.minecraft.class_8057::method_48450);
                    b.method_46777(net.minecraft.class_7924.field_42083, net.minecraft.class_8055::method_48442);
                    // The result only holds the pattern and material registries, so it can resolve
                    // TRIM_DATA entries without a live world's registries.
                    builtinTrimLookup = b.method_46780(net.minecraft.class_5455.method_40302(net.minecraft.class_7923.field_41167));
                }
            }
        }
        return builtinTrimLookup;
    }

    /** Apply a player's full saved selection map to their inventory
     *  (main 36, offhand and armor). */
    public static void applyToInventory(net.minecraft.class_1657 player, Map<String, String> selections,
                                        net.minecraft.class_5455 registries) {
        // Slots 0-35: hotbar and main inventory.
        for (int i = 0; i < 36; i++) {
            // Indices 0 to 35 cover hotbar and main inventory; offhand and armor are handled
            // below.
            applyToStack(player.method_31548().method_5438(i), selections, registries);
        }
        applyToStack(player.method_6079(), selections, registries);
        // Each of the four equipment slots is passed through, so armor pieces receive the selected
        // trim.
        for (net.minecraft.class_1304 s : new net.minecraft.class_1304[]{
                net.minecraft.class_1304.field_6169, net.minecraft.class_1304.field_6174,
                net.minecraft.class_1304.field_6172, net.minecraft.class_1304.field_6166}) {
            applyToStack(player.method_6118(s), selections, registries);
        }
    }
}
