package org.drabedex.equipment;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

/**
 * A hero's equipment, one stack per {@link HeroSlot}. Always full-sized: a saved list with
 * fewer entries leaves the remaining slots empty, and extra entries are dropped.
 */
public class HeroEquipment extends SimpleContainer {
	/** The number of slots, one per {@link HeroSlot}. */
	public static final int SIZE = HeroSlot.values().length;

	/**
	 * A saved list of any length decodes to a full-sized container, and encoding always writes
	 * exactly SIZE stacks.
	 */
	public static final Codec<HeroEquipment> CODEC = ItemStack.OPTIONAL_CODEC.listOf()
		.xmap(HeroEquipment::fromList, HeroEquipment::toList);

	/**
	 * Every slot starts out empty.
	 */
	public HeroEquipment() {
		super(SIZE);
	}

	/**
	 * The slot index is the enum ordinal, so reordering HeroSlot moves items between slots in
	 * saved data.
	 */
	public ItemStack get(HeroSlot slot) {
		return this.getItem(slot.ordinal());
	}

	public void set(HeroSlot slot, ItemStack stackToSet) {
		this.setItem(slot.ordinal(), stackToSet);
	}

	private static HeroEquipment fromList(List<ItemStack> stacks) {
		HeroEquipment heroEquipment = new HeroEquipment();
		// Shorter lists leave the remaining slots empty and longer lists lose their extra entries;
		// an empty list gives an all-empty container.
		int len = Math.min(stacks.size(), SIZE);

		for (int i = 0; i < len; i++) {
			// Copies so the container never shares a stack with the decoded list.
			heroEquipment.setItem(i, stacks.get(i).copy());
		}

		return heroEquipment;
	}

	private static List<ItemStack> toList(HeroEquipment heroEquipment) {
		ArrayList<ItemStack> stacks = new ArrayList<>(SIZE);

		for (int i = 0; i < SIZE; i++) {
			// Copies so later edits to the container don't change a list already handed to the
			// codec.
			stacks.add(heroEquipment.getItem(i).copy());
		}

		return stacks;
	}
}
