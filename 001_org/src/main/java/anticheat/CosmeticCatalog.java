package anticheat;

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
public final class CosmeticCatalog {

    /**
     * This key is both the "no cosmetic" selection value and a registered entry, so isValid
     * accepts it.
     */
    public static final String DEFAULT = "default";
    private static final String NAMESPACE = "mcpvpranked";

    public enum CosmeticStyle {
        COMMON("Common", 0xFFAAAAAA),
        RARE("Rare", 0xFF55AAFF),
        EPIC("Epic", 0xFFAA55FF),
        LEGENDARY("Legendary", 0xFFFFAA00);

        public final String label;
        /**
         * Alpha is always 0xFF, so every rarity colour is fully opaque.
         */
        public final int color; // ARGB

        CosmeticStyle(String label, int color) {
            this.label = label;
            this.color = color;
        }
    }

    /**
     * A wardrobe slot: its id, UI label, base item and the family it belongs to.
     * Sword and axe are split into Diamond and Netherite slots that share one family.
     */
    public record CosmeticEntry(String id, String label, java.util.function.Supplier<net.minecraft.class_1792> item,
                           String category) {}

    /**
     * Slot order drives UI sections. {@code family} is the model path prefix and
     * selection key shared by every slot of a tool/armor category; each
     * cosmetic's {@link CosmeticDef#category} stores its family.
     */
    public static final List<CosmeticEntry> entries = List.of(
            new CosmeticEntry("sword_diamond", "Sword (Diamond)", () -> net.minecraft.class_1802.field_8802, "sword"),
            new CosmeticEntry("sword_netherite", "Sword (Netherite)", () -> net.minecraft.class_1802.field_22022, "sword"),
            new CosmeticEntry("axe_diamond", "Axe (Diamond)", () -> net.minecraft.class_1802.field_8556, "axe"),
            new CosmeticEntry("axe_netherite", "Axe (Netherite)", () -> net.minecraft.class_1802.field_22025, "axe"),
            new CosmeticEntry("mace", "Mace", () -> net.minecraft.class_1802.field_49814, "mace"),
            new CosmeticEntry("spear", "Spear", () -> net.minecraft.class_1802.field_63390, "spear"),
            new CosmeticEntry("trim", "Trim", () -> net.minecraft.class_1802.field_8058, "trim")
    );

    /**
     * Armor-trim cosmetics: built-in pattern/material registry ids.
     * trim_id -> { pattern, material }.
     */
    public static final Map<String, String[]> TRIM_DATA = new HashMap<>();
    static {
        // Keys must match the trim ids in cosmetics; each value holds the pattern then the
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
    public static final Map<String, CosmeticDef> cosmetics = new java.util.LinkedHashMap<>();
    static {
        // id, displayName, rarity, category
        cosmetics.put(DEFAULT, new CosmeticDef("Default", CosmeticStyle.COMMON, "sword"));

        cosmetics.put("emerald_sword", new CosmeticDef("Emerald Sword", CosmeticStyle.EPIC, "sword"));
        cosmetics.put("enderite_sword", new CosmeticDef("Enderite Sword", CosmeticStyle.EPIC, "sword"));
        cosmetics.put("enderite_sword_sentry", new CosmeticDef("Enderite Sentry", CosmeticStyle.EPIC, "sword"));
        // Themed swords, each in a diamond and a netherite variant.
        cosmetics.put("bolt_diamond_sword", new CosmeticDef("Bolt (Diamond)", CosmeticStyle.EPIC, "sword"));
        cosmetics.put("bolt_netherite_sword", new CosmeticDef("Bolt (Netherite)", CosmeticStyle.EPIC, "sword"));
        cosmetics.put("coastal_diamond_sword", new CosmeticDef("Coastal (Diamond)", CosmeticStyle.EPIC, "sword"));
        cosmetics.put("coastal_netherite_sword", new CosmeticDef("Coastal (Netherite)", CosmeticStyle.EPIC, "sword"));
        cosmetics.put("dune_diamond_sword", new CosmeticDef("Dune (Diamond)", CosmeticStyle.EPIC, "sword"));
        cosmetics.put("dune_netherite_sword", new CosmeticDef("Dune (Netherite)", CosmeticStyle.EPIC, "sword"));
        cosmetics.put("eye_diamond_sword", new CosmeticDef("Eye (Diamond)", CosmeticStyle.EPIC, "sword"));
        cosmetics.put("eye_netherite_sword", new CosmeticDef("Eye (Netherite)", CosmeticStyle.EPIC, "sword"));
        cosmetics.put("flow_diamond_sword", new CosmeticDef("Flow (Diamond)", CosmeticStyle.EPIC, "sword"));
        cosmetics.put("flow_netherite_sword", new CosmeticDef("Flow (Netherite)", CosmeticStyle.EPIC, "sword"));
        cosmetics.put("heavy_diamond_sword", new CosmeticDef("Heavy (Diamond)", CosmeticStyle.EPIC, "sword"));
        cosmetics.put("heavy_netherite_sword", new CosmeticDef("Heavy (Netherite)", CosmeticStyle.EPIC, "sword"));
        cosmetics.put("jungle_diamond_sword", new CosmeticDef("Jungle (Diamond)", CosmeticStyle.EPIC, "sword"));
        cosmetics.put("jungle_netherite_sword", new CosmeticDef("Jungle (Netherite)", CosmeticStyle.EPIC, "sword"));
        cosmetics.put("shaper_diamond_sword", new CosmeticDef("Shaper (Diamond)", CosmeticStyle.EPIC, "sword"));
        cosmetics.put("shaper_netherite_sword", new CosmeticDef("Shaper (Netherite)", CosmeticStyle.EPIC, "sword"));
        cosmetics.put("silence_diamond_sword", new CosmeticDef("Silence (Diamond)", CosmeticStyle.EPIC, "sword"));
        cosmetics.put("silence_netherite_sword", new CosmeticDef("Silence (Netherite)", CosmeticStyle.EPIC, "sword"));
        cosmetics.put("vex_diamond_sword", new CosmeticDef("Vex (Diamond)", CosmeticStyle.EPIC, "sword"));
        cosmetics.put("vex_netherite_sword", new CosmeticDef("Vex (Netherite)", CosmeticStyle.EPIC, "sword"));
        cosmetics.put("feather_blade", new CosmeticDef("Feather Blade", CosmeticStyle.LEGENDARY, "sword"));
        cosmetics.put("light_feather_sword", new CosmeticDef("Light Feather", CosmeticStyle.LEGENDARY, "sword"));
        cosmetics.put("quill", new CosmeticDef("Quill", CosmeticStyle.LEGENDARY, "sword"));

        cosmetics.put("gambit", new CosmeticDef("Gambit", CosmeticStyle.EPIC, "mace"));
        cosmetics.put("crucible", new CosmeticDef("Crucible", CosmeticStyle.EPIC, "mace"));
        cosmetics.put("executioner_mace", new CosmeticDef("Executioner", CosmeticStyle.EPIC, "mace"));
        cosmetics.put("emerald_axe", new CosmeticDef("Emerald Axe", CosmeticStyle.EPIC, "axe"));
        cosmetics.put("enderite_axe", new CosmeticDef("Enderite Axe", CosmeticStyle.EPIC, "axe"));
        cosmetics.put("enderite_spear", new CosmeticDef("Enderite Spear", CosmeticStyle.EPIC, "spear"));
        cosmetics.put("mane_spear", new CosmeticDef("Mane Spear", CosmeticStyle.EPIC, "spear"));
        // Armor trims: pattern/material only, any armor piece takes any selected one.
        cosmetics.put("trim_sentry_gold", new CosmeticDef("Sentry Gold", CosmeticStyle.RARE, "trim"));
        cosmetics.put("trim_wild_emerald", new CosmeticDef("Wild Emerald", CosmeticStyle.RARE, "trim"));
        cosmetics.put("trim_flow_copper", new CosmeticDef("Flow Copper", CosmeticStyle.RARE, "trim"));
        cosmetics.put("trim_bolt_lapis", new CosmeticDef("Bolt Lapis", CosmeticStyle.RARE, "trim"));
        cosmetics.put("trim_vex_amethyst", new CosmeticDef("Vex Amethyst", CosmeticStyle.EPIC, "trim"));
        cosmetics.put("trim_eye_redstone", new CosmeticDef("Eye Redstone", CosmeticStyle.EPIC, "trim"));
        cosmetics.put("trim_spire_netherite", new CosmeticDef("Spire Netherite", CosmeticStyle.EPIC, "trim"));
        cosmetics.put("trim_silence_diamond", new CosmeticDef("Silence Diamond", CosmeticStyle.LEGENDARY, "trim"));
    }

    public record CosmeticDef(String displayName, CosmeticStyle rarity, String category) {}

    /** The slot with the given id, or the first slot if none matches. */
    public static CosmeticEntry entryFor(String slotId) {
        // Unknown or null ids fall back to the first slot, the diamond sword, rather than failing.
        for (CosmeticEntry c : entries) if (c.id().equals(slotId)) return c;
        return entries.get(0);
    }

    /** The family of a slot id: sword_diamond and sword_netherite are both "sword"; unknown ids fall back to the first slot's family. */
    public static String familyOfSlot(String slotId) {
        return entryFor(slotId).category();
    }

    /** The family a cosmetic value belongs to: accepts a family ("sword", stays a family) or a slot id ("sword_diamond", collapses to "sword"); unknown values pass through. */
    public static String baseKind(String slotOrFamily) {
        // Unlike familyOfSlot, an unknown value is returned unchanged instead of collapsing to the
        // first slot's family.
        for (CosmeticEntry c : entries) if (c.id().equals(slotOrFamily)) return c.category();
        return slotOrFamily;
    }

    /** The base item a slot's or family's cosmetics render on: the slot's own item, else the item of the family's first slot, else the first slot's item. */
    public static java.util.function.Supplier<net.minecraft.class_1792> itemOf(String family) {
        for (CosmeticEntry c : entries) if (c.id().equals(family)) return c.item();
        // The first slot of a family wins, so the sword and axe families render on their diamond
        // items.
        for (CosmeticEntry c : entries) if (c.category().equals(family)) return c.item();
        return entries.get(0).item();
    }

    /** The slot category an item belongs to, or null if it isn't a cosmetic
     *  target. Derived from vanilla item tags and item ids. */
    public static String keyOf(net.minecraft.class_1799 stack) {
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
        for (Map.Entry<String, CosmeticDef> e : cosmetics.entrySet()) {
            // The default entry is filed under "sword" but is excluded here, so it never appears
            // as a selectable sword cosmetic.
            if (DEFAULT.equals(e.getKey())) continue;
            if (e.getValue().category().equals(family)) out.add(e.getKey());
        }
        return out;
    }

    public static String category(String id) {
        CosmeticDef def = cosmetics.get(id);
        // Unknown ids are treated as swords, so modelId for an unknown id points into the sword
        // folder.
        return def != null ? def.category() : "sword";
    }

    private CosmeticCatalog() {}

    public static String subtype(String id) { return category(id); }

    public static boolean isValid(String id) {
        // Null is checked first because the map lookup here is the only guard against it.
        return id != null && cosmetics.containsKey(id);
    }

    public static boolean isValidItem(String id) { return isValid(id); }

    /** Whether a cosmetic goes into the given slot: its family is the slot's family. */
    public static boolean belongsTo(String id, String slotId) {
        return category(id).equals(familyOfSlot(slotId));
    }

    public static String displayName(String id) {
        CosmeticDef def = cosmetics.get(id);
        // An unknown id is shown as its raw id rather than a blank name.
        return def != null ? def.displayName() : id;
    }

    public static CosmeticStyle style(String id) {
        CosmeticDef def = cosmetics.get(id);
        // Unknown ids rank as Common.
        return def != null ? def.rarity() : CosmeticStyle.COMMON;
    }

    public static CosmeticStyle styleOf(String id) { return style(id); }

    public static CosmeticStyle get(String id) { return style(id); }

    /**
     * Identifier of the item model for a cosmetic, e.g.
     * {@code mcpvpranked:sword/enderite_sword_sentry}.
     */
    public static net.minecraft.class_2960 modelIdFor(String cosmetic) {
        return net.minecraft.class_2960.method_60655(NAMESPACE, category(cosmetic) + "/" + cosmetic);
    }

    public static net.minecraft.class_2960 modelItemId(String cosmetic) { return modelIdFor(cosmetic); }

    /**
     * Set {@code stack}'s {@code minecraft:item_model} component to the selected
     * cosmetic's model for its category (or revert to the item's default when
     * none is selected). Never clobbers a foreign custom model, and no-ops when
     * already correct.
     */
    public static void applyToStack(net.minecraft.class_1799 stack, Map<String, String> selections,
                                    net.minecraft.class_5455 registries) {
        String category = keyOf(stack);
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
                && category(cosmetic).equals(familyOfSlot(category))) {
            // The cosmetic is matched by family, so diamond and netherite slots
            // of the same family share it.
            if (!currentIsDefault && !currentIsOurs) return; // foreign custom model; don't clobber
            // The model path is built from the cosmetic's own family, not the slot id, so a
            // netherite sword gets the same model path as a diamond one: "bolt_diamond_sword"
            // becomes mcpvpranked:sword/bolt_diamond_sword on either base item.
            net.minecraft.class_2960 target = modelIdFor(cosmetic);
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
     *  cosmetic, or take it off again for the default. {@code registries} resolves the
     *  material/pattern ids; a null registry, unknown trim id or unresolved entry leaves the
     *  stack unchanged. Material/pattern ids are the registry ids ({@link #TRIM_DATA}). */
    public static void applyTrim(net.minecraft.class_1799 stack, String cosmetic, net.minecraft.class_7225.class_7874 registries) {
        if (registries == null) return;
        if (DEFAULT.equals(cosmetic)) stack.method_57381(net.minecraft.class_9334.field_49607);
        // Only ids in TRIM_DATA can be applied, so a trim added to cosmetics without an entry here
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

    public static net.minecraft.class_7225.class_7874 trimMaterials() {
        // Double-checked locking: the volatile field lets readers skip the lock once built, and
        // the second check stops two threads building the lookup twice.
        if (builtinTrimLookup == null) {
            synchronized (CosmeticCatalog.class) {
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

    public static net.minecraft.class_7225.class_7874 defaultRegistries() { return trimMaterials(); }

    /** Apply a player's full saved selection map to their inventory
     *  (main 36, offhand and armor). */
    public static void applySelections(net.minecraft.class_1657 player, Map<String, String> selections,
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

    public static void stampCosmetics(net.minecraft.class_1657 player, Map<String, String> selections,
                                      net.minecraft.class_5455 registries) {
        applySelections(player, selections, registries);
    }
}
