/*
 * Starts a game and picks the drawer's slots out of the player's inventory menu, then checks each
 * slot against a table of items and the hero slots each may go in. It then fills the boots slot
 * and reads the item back from the player's EQUIPMENT attachment, opens the inventory with E to
 * find the drawer button, and checks that the mixin config lists the recipe book mixin.
 */
package org.drabedex.equipment;

import static org.drabedex.HeroGame.assertMixinsJoined;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.drabedex.client.gui.HeroDrawerButton;
import org.drabedex.item.HeroItems;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The inventory menu holds the drawer's nine slots (added by PlayerScreenHandlerMixin), which take one of what the
 *  item says it fits and nothing else; E's inventory screen shows the drawer's button (InventoryScreenMixin). */
class HeroDrawerSlotsTest {
    @Test
    void eachSlotTakesOneOfWhatFitsItAndNothingElse(@TempDir Path gameDir) throws Exception {
        Main game = Main.start(gameDir, "Player", new PrintStream(OutputStream.nullOutputStream()));
        ServerPlayer player = game.server().getPlayerList().getPlayerByName("Player");
        // Filtering by type drops the menu's other slots and keeps the drawer's slots in menu
        // order.
        List<HeroEquipmentSlot> drawer = player.inventoryMenu.slots.stream()
                .filter(HeroEquipmentSlot.class::isInstance).map(HeroEquipmentSlot.class::cast).toList();
        Set<HeroSlot> hands = EnumSet.of(HeroSlot.RIGHT_HAND, HeroSlot.LEFT_HAND);
        // An empty set means the item fits no drawer slot, so the web cartridge and a plain sword
        // check refusals.
        Map<Item, Set<HeroSlot>> fits = Map.of(
                HeroItems.GREEN_LANTERN_RING, hands,
                HeroItems.WEB_SHOOTER, hands,
                HeroItems.BRAND_NEW_DAY_MASK, EnumSet.of(HeroSlot.MASK),
                HeroItems.GREEN_LANTERN_SUIT, EnumSet.of(HeroSlot.SHIRT),
                HeroItems.GREEN_LANTERN_PANTS, EnumSet.of(HeroSlot.PANTS),
                HeroItems.BRAND_NEW_DAY_BOOTS, EnumSet.of(HeroSlot.BOOTS),
                HeroItems.WEB_CARTRIDGE, EnumSet.noneOf(HeroSlot.class),
                Items.DIAMOND_SWORD, EnumSet.noneOf(HeroSlot.class));
        // One slot for each HeroSlot value, in declaration order, so a slot's list index equals
        // its ordinal as used below.
        assertEquals(List.of(HeroSlot.values()), drawer.stream().map(HeroEquipmentSlot::getHeroSlot).toList());
        for (HeroEquipmentSlot drawerSlot : drawer) {
            HeroSlot slot = drawerSlot.getHeroSlot();
            // An empty stack is refused, so a slot is never counted as filled by nothing.
            assertFalse(drawerSlot.mayPlace(ItemStack.EMPTY));
            assertEquals(1, drawerSlot.getMaxStackSize());
            // For each item, mayPlace must agree with the table: the ring is taken in RIGHT_HAND,
            // where the table lists the hand, and refused in MASK, where it does not.
            fits.forEach((item, slots) -> assertEquals(slots.contains(slot), drawerSlot.mayPlace(new ItemStack(item)), item + " in " + slot));
        }
        // Indexing by ordinal relies on the order checked above; setting through the slot writes
        // the player's equipment.
        drawer.get(HeroSlot.BOOTS.ordinal()).set(new ItemStack(HeroItems.GREEN_LANTERN_BOOTS));
        assertTrue(player.getAttached(HeroAttachments.EQUIPMENT).get(HeroSlot.BOOTS).is(HeroItems.GREEN_LANTERN_BOOTS));

        game.run("key E");
        assertTrue(game.minecraft().gui.screen().children().stream().anyMatch(HeroDrawerButton.class::isInstance));
        assertMixinsJoined("client.RecipeBookScreenMixin");   // a click on the drawer is not one outside the screen
    }
}
