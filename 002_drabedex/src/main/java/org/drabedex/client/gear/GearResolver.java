package org.drabedex.client.gear;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.drabedex.equipment.HeroEquipmentItem;
import org.drabedex.equipment.HeroSlot;

/**
 * Resolves the item at a worn slot to its gear id.
 */
public final class GearResolver {
    private GearResolver() {
    }

    /**
     * The gear id the slot's stack designates, {@code null} for an empty slot
     * or an item that is not hero equipment.
     */
    public static @Nullable Identifier resolve(HeroSlot slot, ItemStack stack) {
        // A non-empty stack whose item is not hero equipment returns null, the same as an empty
        // slot.
        if (stack.isEmpty() || !(stack.getItem() instanceof HeroEquipmentItem equipment)) {
            return null;
        }

        return equipment.getGearId(slot, stack);
    }
}
