package org.drabedex.equipment;

import java.util.function.BooleanSupplier;

import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * A menu {@link Slot} for one {@link HeroSlot}, backed by a {@link HeroEquipmentAccess}.
 */
public class HeroEquipmentSlot extends Slot {
	/**
	 * Shared by every HeroEquipmentSlot, so replacing it shows or hides all of them together.
	 */
	public static BooleanSupplier visibility = () -> true;

	private final HeroSlot heroSlot;

	public HeroEquipmentSlot(HeroEquipmentAccess access, HeroSlot heroSlot) {
		// The container index is the HeroSlot ordinal, which matches the layout of HeroEquipment.
		super(access, heroSlot.ordinal(), heroSlot.getSlotX(), heroSlot.getSlotY());
		this.heroSlot = heroSlot;
	}

	public HeroSlot getHeroSlot() {
		return this.heroSlot;
	}

	/** Never stacks beyond one. */
	@Override
	public int getMaxStackSize() {
		// Limits every hero slot to a single item, whatever the stack's own maximum.
		return 1;
	}

	@Override
	public boolean mayPlace(net.minecraft.world.item.ItemStack stack) {
		// Placement follows HeroSlot.accepts, so empty stacks are always refused.
		return this.heroSlot.accepts(stack);
	}

	/** Active while {@link #visibility} says so. */
	@Override
	public boolean isActive() {
		return visibility.getAsBoolean();
	}

	/** The empty-slot icon of the {@link HeroSlot}, if any. */
	public net.minecraft.resources.Identifier getNoItemIcon() {
		return this.heroSlot.getNoItemIcon();
	}
}
