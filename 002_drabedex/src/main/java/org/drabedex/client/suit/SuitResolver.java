package org.drabedex.client.suit;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.drabedex.equipment.HeroEquipmentItem;
import org.drabedex.equipment.HeroSlot;

/**
 * Decides which suit a piece of gear represents. A suit id declared by a
 * {@link HeroEquipmentItem} wins; any other non-empty stack falls back to {@link #FALLBACK_SUIT}.
 */
public final class SuitResolver {
	public static final Identifier FALLBACK_SUIT = Identifier.fromNamespaceAndPath("hero", "spider_man_homecoming");

	private SuitResolver() {
	}

	@Nullable
	public static Identifier resolve(HeroSlot slot, ItemStack stack) {
		// Empty stacks have no suit, so no piece is drawn.
		if (stack.isEmpty()) return null;

		if (stack.getItem() instanceof HeroEquipmentItem equipment) {
			Identifier declared = equipment.getSuitId(slot, stack);
			// An equipment item that declares no suit for this slot falls through to the fallback.
			if (declared != null) return declared;
		}

		// Any other non-empty item shows the fallback suit.
		return FALLBACK_SUIT;
	}
}
