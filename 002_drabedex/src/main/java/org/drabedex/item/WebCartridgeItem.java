package org.drabedex.item;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

// a one-count webbing cartridge; damage is the spent-shot counter.
public class WebCartridgeItem extends Item {
    /**
     * Used as max durability, so a fresh cartridge (damage 0) holds 50 shots.
     */
    public static final int SHOTS = 50;

    public WebCartridgeItem(Properties settings) {
        super(settings);
    }

    // clicking a carried cartridge onto a web shooter in a slot loads it
    // into the shooter's first empty bay.
    @Override
    public boolean overrideStackedOnOther(ItemStack stack, Slot slot, ClickAction clickType, Player player) {
        // loadCartridge splits one item off the carried stack. If that empties it, the cursor is
        // cleared explicitly.
        if (slot.mayPickup(player) && WebShooterInventory.loadCartridge(slot.getItem(), stack)) {
            slot.setChanged();
            if (stack.isEmpty()) {
                player.containerMenu.setCarried(ItemStack.EMPTY);
            }
            return true;
        }
        return false;
    }

    // shots remaining in a cartridge.
    public static int shotsRemaining(ItemStack cartridge) {
        // Non-cartridges, including the empty stack, count as zero shots.
        if (!(cartridge.getItem() instanceof WebCartridgeItem)) {
            return 0;
        }
        // Clamped at 0 in case damage exceeds max. Example: damage 12 leaves 50 - 12 = 38 shots.
        return Math.max(0, cartridge.getMaxDamage() - cartridge.getDamageValue());
    }
}
