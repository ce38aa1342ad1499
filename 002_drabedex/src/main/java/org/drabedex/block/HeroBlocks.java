/*
 * Registers the mod's blocks through static fields that run when the class first loads. register
 * adds a block together with a BlockItem under the same hero identifier, while registerBlockOnly
 * adds the block alone, so CONSTRUCT_LIGHT has no item form. Both helpers stamp the registry key
 * onto the properties before the factory builds the block. initialize gives the entrypoint a call
 * that triggers this class loading at a known point.
 */
package org.drabedex.block;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

import org.drabedex.Hero;

/** Hero's block registrations. */
public final class HeroBlocks {

    /** The Power Battery (see {@link PowerBatteryBlock}). */
    public static final Block POWER_BATTERY = register(
            "power_battery", PowerBatteryBlock::new,
            BlockBehaviour.Properties.of()
                    .mapColor(MapColor.EMERALD)
                    .strength(3.0F, 6.0F)
                    .lightLevel(state -> 15)
                    .noOcclusion()
                    .sound(SoundType.LANTERN));

    /** The construct light block; registered without a block item and drops no loot. */
    public static final Block CONSTRUCT_LIGHT =
            registerBlockOnly("construct_light", ConstructLightBlock::new,
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.EMERALD)
                            .lightLevel(state -> 10)
                            .noOcclusion()
                            .strength(0.1F)
                            .noLootTable()
                            .sound(SoundType.AMETHYST));

    /**
     * Private so the class serves only as a holder of static registrations and is never
     * instantiated.
     */
    private HeroBlocks() {
    }

    /** Registers a block without the matching block item. */
    private static Block registerBlockOnly(String name,
                                           Function<BlockBehaviour.Properties, Block> factory,
                                           BlockBehaviour.Properties properties) {
        Identifier id = Identifier.fromNamespaceAndPath(Hero.MOD_ID, name);
        ResourceKey<Block> blockKey = ResourceKey.create(Registries.BLOCK, id);
        // setId must run before factory.apply, because the block reads its id from the properties
        // while it is being constructed; the instance returned is the one now stored in the
        // registry.
        return Registry.register(BuiltInRegistries.BLOCK, blockKey,
                factory.apply(properties.setId(blockKey)));
    }

    private static Block register(String name,
                                  Function<BlockBehaviour.Properties, Block> factory,
                                  BlockBehaviour.Properties properties) {
        Identifier id = Identifier.fromNamespaceAndPath(Hero.MOD_ID, name);
        ResourceKey<Block> blockKey = ResourceKey.create(Registries.BLOCK, id);
        Block block = Registry.register(BuiltInRegistries.BLOCK, blockKey,
                factory.apply(properties.setId(blockKey)));

        // The item key reuses the block's identifier, so the item for power_battery is also
        // hero:power_battery. The block is registered first because the BlockItem wraps that
        // registered instance, and useBlockDescriptionPrefix makes the item use the block's
        // translation key for its name.
        ResourceKey<Item> itemKey = ResourceKey.create(Registries.ITEM, id);
        Registry.register(BuiltInRegistries.ITEM, itemKey,
                new BlockItem(block, new Item.Properties()
                        .setId(itemKey)
                        .useBlockDescriptionPrefix()));
        return block;
    }

    /** Forces the class to load; called from {@link Hero#onInitialize()}. */
    public static void initialize() {
        Hero.LOGGER.info("[Hero] Registered hero blocks.");
    }

}
