// Stand-in for Minecraft's data component types (the ones 001 reads and writes on item stacks).
package net.minecraft;

public final class class_9334 {
    /** Potion contents. */
    public static final DataComponentType<class_1844> field_49651 = new DataComponentType<>("potion_contents");
    /** The model the item is drawn with. */
    public static final DataComponentType<class_2960> field_54199 = new DataComponentType<>("item_model");
    /** The custom name. */
    public static final DataComponentType<class_2561> field_49631 = new DataComponentType<>("custom_name");
    /** The items a container item holds. */
    public static final DataComponentType<class_9288> field_49622 = new DataComponentType<>("container");
    /** Enchantments. */
    public static final DataComponentType<class_9304> field_49633 = new DataComponentType<>("enchantments");
    /** The attack reach of a weapon. */
    public static final DataComponentType<class_12392> field_64680 = new DataComponentType<>("attack_range");
    /** Whether the enchantment glint shows regardless of enchantments. */
    public static final DataComponentType<Boolean> field_49641 = new DataComponentType<>("enchantment_glint_override");
    /** The projectiles a crossbow holds loaded. */
    public static final DataComponentType<class_9278> field_49649 = new DataComponentType<>("charged_projectiles");
    /** An armor trim. */
    public static final DataComponentType<class_8053> field_49607 = new DataComponentType<>("trim");

    /** The lines of lore under the name. */
    public static final DataComponentType<class_9290> field_49632 = new DataComponentType<>("lore");
    /** What eating the item gives. */
    public static final DataComponentType<class_4174> field_50075 = new DataComponentType<>("food");

    private class_9334() {
    }
}
