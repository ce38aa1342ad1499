package org.drabedex.equipment;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * An item that knows which hero slots it can occupy; one item may fit several slots.
 */
public interface HeroEquipmentItem {
	/** Whether this item may be placed into {@code slot}. */
	boolean canEquipIn(HeroSlot slot, ItemStack stack);

	/** The suit id for this item in {@code slot}, or null. */
	default @Nullable Identifier getSuitId(HeroSlot slot, ItemStack stack) {
		// Null means this item gives no suit id for the slot.
		return null;
	}

	/** The gear id for this item in {@code slot}, or null. */
	default @Nullable Identifier getGearId(HeroSlot slot, ItemStack stack) {
		// Null means this item gives no gear id for the slot.
		return null;
	}

	/** Whether the worn item is rendered with its item model. Defaults to false. */
	default boolean rendersWornAsItemModel() {
		return false;
	}
}
