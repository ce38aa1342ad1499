// Stand-in for Minecraft's Items: the vanilla items 002 names.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Items {
    public static final Item AIR = register("air", new Item.Properties());
    public static final Item STRING = register("string", new Item.Properties());
    public static final Item STONE_BRICKS = register("stone_bricks", new Item.Properties());
    public static final Item SHIELD = register("shield", new Item.Properties().durability(336));
    public static final Item MACE = register("mace", new Item.Properties().durability(500));
    public static final Item IRON_BARS = register("iron_bars", new Item.Properties());
    public static final Item GRASS_BLOCK = register("grass_block", new Item.Properties());
    public static final Item FIRE_CHARGE = register("fire_charge", new Item.Properties());
    public static final Item DIAMOND_SWORD = register("diamond_sword", new Item.Properties().sword(new ToolMaterial(1561, 8.0F, 3.0F), 3.0F, -2.4F));
    public static final Item DIAMOND_AXE = register("diamond_axe", new Item.Properties().durability(1561));
    public static final Item BOW = register("bow", new Item.Properties().durability(384));
    public static final Item ANVIL = register("anvil", new Item.Properties());

    private Items() {}

    private static Item register(String name, Item.Properties properties) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ITEM, key, new Item(properties.setId(key)));
    }
}
