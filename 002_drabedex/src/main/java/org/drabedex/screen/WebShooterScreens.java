/*
 * Chooses which shooter stacks a menu shows. When both hand slots of the player's hero equipment
 * hold web shooters and the selected stack is one of those exact objects, it opens the dual menu
 * over right then left. Otherwise it opens only the selected stack, titled with its name.
 */
package org.drabedex.screen;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.drabedex.equipment.HeroAttachments;
import org.drabedex.equipment.HeroEquipment;
import org.drabedex.equipment.HeroSlot;
import org.drabedex.item.WebShooterItem;

/** Opens the menu for a single shooter, or for both when two shooters are equipped. */
public final class WebShooterScreens {
    private WebShooterScreens() {}

    public static void open(Player player, ItemStack selected) {
        HeroEquipment equipment = player.getAttachedOrCreate(HeroAttachments.EQUIPMENT);
        ItemStack right = equipment.get(HeroSlot.RIGHT_HAND);
        ItemStack left = equipment.get(HeroSlot.LEFT_HAND);
        // This compares object identity rather than item equality, so a copy of an equipped stack
        // opens alone.
        boolean both = right.getItem() instanceof WebShooterItem && left.getItem() instanceof WebShooterItem
                && (selected == right || selected == left);
        // Right comes first, so it becomes hand 0 and takes the first group of the dual layout.
        List<ItemStack> stacks = both ? List.of(right, left) : List.of(selected);
        Component title = both ? Component.translatable("container.hero.web_shooters") : selected.getHoverName();
        player.openMenu(new SimpleMenuProvider((syncId, inventory, ignored) ->
                new WebShooterScreenHandler(syncId, inventory, stacks), title));
    }
}
