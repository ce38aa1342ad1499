package org.drabedex.equipment;

import static org.drabedex.HeroGame.assertMixinsJoined;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.drabedex.item.HeroItems;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 8: the drawer's nine slots, as PlayerScreenHandlerMixin adds them to the inventory menu (it and the mixins that draw
 *  the drawer on the inventory screen are checked against their targets by the launcher, not applied here), take one of what
 *  the item says it fits and nothing else. */
class HeroDrawerSlotsTest {
    @Test
    void eachSlotTakesOneOfWhatFitsItAndNothingElse(@TempDir Path gameDir) throws Exception {
        Main game = Main.start(gameDir, "Player", new PrintStream(OutputStream.nullOutputStream()));
        ServerPlayer player = game.server().getPlayerList().getPlayerByName("Player");
        HeroEquipmentAccess drawer = new HeroEquipmentAccess(player);
        Set<HeroSlot> hands = EnumSet.of(HeroSlot.RIGHT_HAND, HeroSlot.LEFT_HAND);
        Map<Item, Set<HeroSlot>> fits = Map.of(
                HeroItems.GREEN_LANTERN_RING, hands,
                HeroItems.WEB_SHOOTER, hands,
                HeroItems.BRAND_NEW_DAY_MASK, EnumSet.of(HeroSlot.MASK),
                HeroItems.GREEN_LANTERN_SUIT, EnumSet.of(HeroSlot.SHIRT),
                HeroItems.GREEN_LANTERN_PANTS, EnumSet.of(HeroSlot.PANTS),
                HeroItems.BRAND_NEW_DAY_BOOTS, EnumSet.of(HeroSlot.BOOTS),
                HeroItems.WEB_CARTRIDGE, EnumSet.noneOf(HeroSlot.class),
                Items.DIAMOND_SWORD, EnumSet.noneOf(HeroSlot.class));
        assertEquals(9, HeroSlot.values().length);
        for (HeroSlot slot : HeroSlot.values()) {
            HeroEquipmentSlot drawerSlot = new HeroEquipmentSlot(drawer, slot);
            assertFalse(drawerSlot.mayPlace(ItemStack.EMPTY));
            assertEquals(1, drawerSlot.getMaxStackSize());
            fits.forEach((item, slots) -> assertEquals(slots.contains(slot), drawerSlot.mayPlace(new ItemStack(item)), item + " in " + slot));
        }
        new HeroEquipmentSlot(drawer, HeroSlot.BOOTS).set(new ItemStack(HeroItems.GREEN_LANTERN_BOOTS));
        assertTrue(player.getAttached(HeroAttachments.EQUIPMENT).get(HeroSlot.BOOTS).is(HeroItems.GREEN_LANTERN_BOOTS));

        assertMixinsJoined("PlayerScreenHandlerMixin", "client.InventoryScreenMixin", "client.RecipeBookScreenMixin");
    }
}
