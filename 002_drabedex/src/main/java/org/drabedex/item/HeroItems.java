/*
 * registers every hero item under the "hero" namespace as static fields, so all item registrations
 * run when the class first initializes, and builds the mod's creative tab. each item goes through
 * register, which makes a ResourceKey from the name, stamps it onto the properties, lets the
 * factory build the item and puts it in the item registry. suit pieces pass through suitPiece,
 * which bakes the slot and suit id into a SuitPieceItem. initialize only registers the tab; its
 * body runs after the class, and so every item, is initialized.
 */
package org.drabedex.item;

import java.util.function.Function;

import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTab;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.ToolMaterial;

import org.drabedex.Hero;
import org.drabedex.block.HeroBlocks;
import org.drabedex.entity.HeroEntities;
import org.drabedex.equipment.HeroSlot;

public final class HeroItems {
    private HeroItems() {}

    /**
     * one per stack; right-click and cartridge loading are handled in WebShooterItem.
     */
    public static final Item WEB_SHOOTER = register(
        "web_shooter", WebShooterItem::new, new Item.Properties().stacksTo(1)
    );

    // durability is used as the cartridge's shot counter.
    public static final Item WEB_CARTRIDGE = register(
        "web_cartridge", WebCartridgeItem::new,
        new Item.Properties().stacksTo(1).durability(WebCartridgeItem.SHOTS)
    );

    // ---- brand new day suit (default) ----
    public static final Identifier BRAND_NEW_DAY = Identifier.fromNamespaceAndPath("hero", "spider_man_brand_new_day");
    /**
     * the two-argument suitPiece reads BRAND_NEW_DAY, so these pieces take that suit id. static
     * fields initialize top to bottom, so moving BRAND_NEW_DAY below them would hand null to every
     * piece.
     */
    public static final Item BRAND_NEW_DAY_MASK = suitPiece("spiderman_brand_new_day_mask", HeroSlot.MASK);
    public static final Item BRAND_NEW_DAY_SUIT = suitPiece("spiderman_brand_new_day_suit", HeroSlot.SHIRT);
    public static final Item BRAND_NEW_DAY_PANTS = suitPiece("spiderman_brand_new_day_pants", HeroSlot.PANTS);
    public static final Item BRAND_NEW_DAY_BOOTS = suitPiece("spiderman_brand_new_day_boots", HeroSlot.BOOTS);

    // ---- green lantern suit ----
    public static final Identifier GREEN_LANTERN_SUIT_ID = Identifier.fromNamespaceAndPath("hero", "green_lantern");
    /**
     * same ordering rule: GREEN_LANTERN_SUIT_ID must stay declared above these three. this set has
     * no mask piece.
     */
    public static final Item GREEN_LANTERN_SUIT = suitPiece("green_lantern_suit", HeroSlot.SHIRT, GREEN_LANTERN_SUIT_ID);
    public static final Item GREEN_LANTERN_PANTS = suitPiece("green_lantern_pants", HeroSlot.PANTS, GREEN_LANTERN_SUIT_ID);
    public static final Item GREEN_LANTERN_BOOTS = suitPiece("green_lantern_boots", HeroSlot.BOOTS, GREEN_LANTERN_SUIT_ID);

    // spawn egg for the radioactive spider entity.
    public static final Item RADIOACTIVE_SPIDER_SPAWN_EGG = register(
        "radioactive_spider_spawn_egg", SpawnEggItem::new,
        new Item.Properties().spawnEgg(HeroEntities.RADIOACTIVE_SPIDER)
    );

    // ---- green lantern ring ----
    // starts with its charge full at capacity.
    public static final Item GREEN_LANTERN_RING = register(
        "green_lantern_ring", GreenLanternRingItem::new,
        new Item.Properties()
            .stacksTo(1)
            .component(HeroComponents.RING_CHARGE, 24000)
            .component(HeroComponents.RING_CAPACITY, 24000)
    );

    // the construct item, with iron sword stats.
    public static final Item CONSTRUCT = register(
        "construct", Item::new,
        new Item.Properties().stacksTo(1)
            .sword(ToolMaterial.IRON, 3.0f, -2.4f)
    );

    // construct shape items.
    public static final Item DRILL_CONSTRUCT = register(
        "drill_construct", Item::new, new Item.Properties().stacksTo(1)
    );
    /**
     * like DRILL_CONSTRUCT, a plain Item with no behavior of its own; neither these shapes nor
     * CONSTRUCT are listed in the tab below.
     */
    public static final Item GIANT_MACE_CONSTRUCT = register(
        "giant_mace_construct", Item::new, new Item.Properties().stacksTo(1)
    );
    public static final Item GIANT_SWORD_CONSTRUCT = register(
        "giant_sword_construct", Item::new, new Item.Properties().stacksTo(1)
    );
    public static final Item GIANT_TNT_CONSTRUCT = register(
        "giant_tnt_construct", Item::new, new Item.Properties().stacksTo(1)
    );

    /**
     * defaults the suit to brand new day.
     */
    private static Item suitPiece(String name, HeroSlot slot) {
        return suitPiece(name, slot, BRAND_NEW_DAY);
    }

    private static Item suitPiece(String name, HeroSlot slot, Identifier suit) {
        // register's factory takes only the properties, so the lambda captures slot and suit to
        // build the piece.
        return register(name, settings -> new SuitPieceItem(settings, slot, suit), new Item.Properties().stacksTo(1));
    }

    private static Item register(
        String name, Function<Item.Properties, Item> factory, Item.Properties settings
    ) {
        // the path is the name as given, e.g. "web_cartridge" becomes hero:web_cartridge.
        ResourceKey<Item> key = ResourceKey.create(
            Registries.ITEM, Identifier.fromNamespaceAndPath("hero", name)
        );
        // setId runs before the factory because the Item constructor reads its id from the
        // properties; the registered item is returned for the field.
        return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(settings.setId(key)));
    }

    // our own creative tab.
    public static final ResourceKey<CreativeModeTab> HERO_GROUP_KEY = ResourceKey.create(
        Registries.CREATIVE_MODE_TAB, Identifier.fromNamespaceAndPath("hero", "hero")
    );

    /**
     * built when the class loads, but the icon and displayItems lambdas run only when the game
     * asks for them, so HeroBlocks.POWER_BATTERY is read only when the tab is filled.
     */
    public static final CreativeModeTab HERO_GROUP = FabricCreativeModeTab.builder()
        .icon(() -> new ItemStack(WEB_SHOOTER))
        .title(Component.translatable("itemGroup.hero.hero"))
        .displayItems((context, entries) -> {
            // items show in the tab in the order accepted here.
            entries.accept(WEB_SHOOTER);
            entries.accept(WEB_CARTRIDGE);
            // default suit
            entries.accept(BRAND_NEW_DAY_MASK);
            entries.accept(BRAND_NEW_DAY_SUIT);
            entries.accept(BRAND_NEW_DAY_PANTS);
            entries.accept(BRAND_NEW_DAY_BOOTS);
            // green lantern suit
            entries.accept(GREEN_LANTERN_SUIT);
            entries.accept(GREEN_LANTERN_PANTS);
            entries.accept(GREEN_LANTERN_BOOTS);
            // green lantern ring
            entries.accept(GREEN_LANTERN_RING);
            // construct power system
            entries.accept(HeroBlocks.POWER_BATTERY);
            // spawn eggs
            entries.accept(RADIOACTIVE_SPIDER_SPAWN_EGG);
        })
        .build();

    public static void initialize() {
        // the tab is built above but enters the registry only here, so it stays absent until
        // initialize is called.
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, HERO_GROUP_KEY, HERO_GROUP);
        Hero.LOGGER.info("[Hero] Registered hero items.");
    }
}
