/*
 * A fixed catalogue of construct shapes, each tied to an item, a form and a default rule made of
 * behaviour ids, a trigger and a delay. The static block indexes each constant by id and by item
 * after all constants are built, and byId, byShape and isCurated answer from those two maps. An
 * unknown or null key gives null or false. Constants with no rule go through the short
 * constructor, which defaults to ALWAYS with no delay.
 */
package org.drabedex.power.lantern;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.drabedex.item.HeroItems;

/**
 * The curated construct shapes, looked up by id or by the item whose shape they take.
 */
public enum ConstructType {
    /**
     * The id given here is both the BY_ID key and the suffix of the translation key.
     */
    SWORD("sword", Items.DIAMOND_SWORD, ConstructStructure.Form.HELD),

    HAMMER("hammer", Items.MACE, ConstructStructure.Form.HELD),

    AXE("axe", Items.DIAMOND_AXE, ConstructStructure.Form.HELD),

    SHIELD("shield", Items.SHIELD, ConstructStructure.Form.HELD),

    BOW("bow", Items.BOW, ConstructStructure.Form.HELD),

    FIREBALL("fireball", Items.FIRE_CHARGE, ConstructStructure.Form.HELD),

    DRILL("drill", HeroItems.DRILL_CONSTRUCT, ConstructStructure.Form.HELD),

    GIANT_MACE("giant_mace", HeroItems.GIANT_MACE_CONSTRUCT, ConstructStructure.Form.HELD),

    GIANT_SWORD("giant_sword", HeroItems.GIANT_SWORD_CONSTRUCT, ConstructStructure.Form.HELD),

    GIANT_TNT("giant_tnt", HeroItems.GIANT_TNT_CONSTRUCT, ConstructStructure.Form.HELD),

    /** Carries the gravity behaviour, triggered after a two second delay. */
    ANVIL("anvil", Items.ANVIL, ConstructStructure.Form.BUILT, ConstructTrigger.AFTER, 2,
            ConstructBehaviour.GRAVITY),

    CAGE("cage", Items.IRON_BARS, ConstructStructure.Form.BUILT),

    WALL("wall", Items.STONE_BRICKS, ConstructStructure.Form.BUILT);

    /**
     * Both maps are filled once by the static block. If two constants shared an item, the one
     * declared later would win in BY_SHAPE.
     */
    private static final Map<String, ConstructType> BY_ID = new HashMap<>();
    private static final Map<Item, ConstructType> BY_SHAPE = new HashMap<>();

    static {
        // Enum constants are built before this block runs, so values() is complete and the maps
        // are full before any lookup can use them.
        for (ConstructType type : values()) {
            BY_ID.put(type.id, type);
            BY_SHAPE.put(type.shape, type);
        }
    }

    private final String id;
    private final Item shape;
    private final ConstructStructure.Form form;
    private final List<String> behaviours;
    private final ConstructTrigger trigger;
    private final int delaySeconds;
    private final ItemStack icon;

    ConstructType(String id, Item shape, ConstructStructure.Form form,
                  ConstructBehaviour... behaviours) {
        // Curated constructs without a rule fire always and without delay.
        this(id, shape, form, ConstructTrigger.ALWAYS, 0, behaviours);
    }

    ConstructType(String id, Item shape, ConstructStructure.Form form,
                  ConstructTrigger defaultTrigger, int defaultDelay,
                  ConstructBehaviour... behaviours) {
        this.id = id;
        this.shape = shape;
        this.form = form;
        // Behaviours are kept as id strings, matching the string list that ConstructStructure
        // stores. toList makes the list unmodifiable.
        this.behaviours = Arrays.stream(behaviours).map(ConstructBehaviour::id).toList();
        this.trigger = defaultTrigger;
        this.delaySeconds = defaultDelay;
        // One stack is built per constant and icon() returns it on every call, so a change to it
        // is seen by all later callers.
        this.icon = new ItemStack(shape);
    }

    public ConstructTrigger trigger() {
        return trigger;
    }

    public int delaySeconds() {
        return delaySeconds;
    }

    public List<String> behaviours() {
        return behaviours;
    }

    public ConstructStructure.Form form() {
        return form;
    }

    public String id() {
        return id;
    }

    public Item shape() {
        return shape;
    }

    public ItemStack icon() {
        return icon;
    }

    public String itemId() {
        // The id comes from ConstructLoadout.idOf applied to the shape item.
        return ConstructLoadout.idOf(shape);
    }

    public Component displayName() {
        // For example, GIANT_MACE gives the key construct.hero.giant_mace.
        return Component.translatable("construct.hero." + id);
    }

    public static boolean isCurated(Item item) {
        return BY_SHAPE.containsKey(item);
    }

    public static ConstructType byShape(Item item) {
        // A null item returns null before the map is consulted, and any item with no entry also
        // yields null.
        return item == null ? null : BY_SHAPE.get(item);
    }

    public static ConstructType byId(String id) {
        return id == null ? null : BY_ID.get(id);
    }
}
