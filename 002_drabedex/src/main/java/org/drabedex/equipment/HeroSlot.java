package org.drabedex.equipment;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The slots of a hero's equipment, with their group and position in the equipment screen.
 */
public enum HeroSlot {

	/**
	 * The x offsets are negative, placing these slots to the left of the screen's origin; SUIT
	 * slots stack down one column in steps of 18.
	 */
	MASK("mask", Group.SUIT, -69, 20),
	SHIRT("shirt", Group.SUIT, -69, 38, InventoryMenu.EMPTY_ARMOR_SLOT_CHESTPLATE),
	PANTS("pants", Group.SUIT, -69, 56, InventoryMenu.EMPTY_ARMOR_SLOT_LEGGINGS),
	/**
	 * ACCESSORY slots sit in a second column, with paired right and left slots 18 apart on the
	 * same row.
	 */
	HEAD_PIECE("head_piece", Group.ACCESSORY, -33, 20),
	RIGHT_HAND("right_hand", Group.ACCESSORY, -42, 38),
	LEFT_HAND("left_hand", Group.ACCESSORY, -24, 38),
	RIGHT_LEG("right_leg", Group.ACCESSORY, -42, 56),
	LEFT_LEG("left_leg", Group.ACCESSORY, -24, 56),
	/**
	 * Declaration order fixes each slot's ordinal, which is its storage index, so new slots belong
	 * at the end.
	 */
	BOOTS("boots", Group.SUIT, -69, 74, InventoryMenu.EMPTY_ARMOR_SLOT_BOOTS);

	/** The groups slots fall into. */
	public enum Group {
		SUIT,
		ACCESSORY
	}

	private final String id;
	private final Group group;
	private final int slotX;
	private final int slotY;
	private final TagKey<Item> acceptedItems;
	private final String translationKey;
	private final @Nullable Identifier backgroundSprite;

	/**
	 * Slots made through this constructor have no empty-slot icon, and getNoItemIcon returns null
	 * for them.
	 */
	HeroSlot(String id, Group group, int slotX, int slotY) { this(id, group, slotX, slotY, null); }

	/** For slots that have an empty-slot icon. */
	HeroSlot(String id, Group group, int slotX, int slotY, @Nullable Identifier backgroundSprite) {
		this.id = id;
		this.group = group;
		this.slotX = slotX;
		this.slotY = slotY;
		// For example, MASK accepts items tagged hero:slot/mask.
		this.acceptedItems = TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("hero", "slot/" + id));
		this.translationKey = "hero.slot." + id;
		this.backgroundSprite = backgroundSprite;
	}

	public @Nullable Identifier getNoItemIcon() {
		return backgroundSprite;
	}

	public String getId() {
		return this.id;
	}

	public Group getGroup() {
		return this.group;
	}

	public int getSlotX() {
		return this.slotX;
	}

	public int getSlotY() {
		return this.slotY;
	}

	/**
	 * Items tagged for this slot in {@code hero:slot/<id>}; used for placement of items that
	 * aren't a {@link HeroEquipmentItem}.
	 */
	public TagKey<Item> getAcceptedItems() {
		return this.acceptedItems;
	}

	public String getTranslationKey() {
		return this.translationKey;
	}

	/** Whether {@code stack} can be placed here -- asked of the item if it is a {@link HeroEquipmentItem}, else by tag. */
	public boolean accepts(ItemStack stack) {
		// Empty stacks are refused before the item is asked, so canEquipIn never sees an empty
		// stack.
		if (stack.isEmpty()) {
			return false;
		}
		if (stack.getItem() instanceof HeroEquipmentItem equippable) {
			// For a HeroEquipmentItem its own answer decides, and the slot tag is not consulted.
			return equippable.canEquipIn(this, stack);
		}
		// Anything else is allowed in if it carries this slot's tag
		return stack.is(this.acceptedItems);
	}
}
