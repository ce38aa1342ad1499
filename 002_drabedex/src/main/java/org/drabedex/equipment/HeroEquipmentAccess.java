package org.drabedex.equipment;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * A vanilla {@link Container} view of a player's {@link HeroEquipment}, so menu slots can
 * work on it.
 */
public class HeroEquipmentAccess implements Container {
	/**
	 * The player whose EQUIPMENT attachment is read and written on each call.
	 */
	private final Player player;

	public HeroEquipmentAccess(Player player) {
		this.player = player;
	}

	/** Resolve the loadout per call rather than holding a reference, so this can never disagree with the attachment. */
	private HeroEquipment backing() {
		// Creates the attachment with an empty HeroEquipment the first time a player without one
		// is accessed.
		return this.player.getAttachedOrCreate(HeroAttachments.EQUIPMENT);
	}

	public Player getPlayer() {
		return this.player;
	}

	@Override
	public int getContainerSize() {
		// Fixed at SIZE, matching the size of the backing container.
		return HeroEquipment.SIZE;
	}

	@Override
	public boolean isEmpty() {
		return this.backing().isEmpty();
	}

	@Override
	public ItemStack getItem(int slot) {
		return this.backing().getItem(slot);
	}

	@Override
	public net.minecraft.world.item.ItemStack removeItem(int slot, int amount) {
		ItemStack taken = this.backing().removeItem(slot, amount);
		this.setChanged();
		return taken;
	}

	@Override
	public net.minecraft.world.item.ItemStack removeItemNoUpdate(int slot) {
		ItemStack taken = this.backing().removeItemNoUpdate(slot);
		this.setChanged();
		return taken;
	}

	@Override
	public void setItem(int slot, net.minecraft.world.item.ItemStack stack) {
		this.backing().setItem(slot, stack);
		this.setChanged();
	}

	@Override
	public void setChanged() {
		this.backing().setChanged();
		// Setting the same attachment again, as RingCharge.publish does, passes the change on at once.
		this.player.setAttached(HeroAttachments.EQUIPMENT, this.backing());
	}

	@Override
	public boolean stillValid(Player player) {
		// Only the owning player, checked by identity, may use this container.
		return player == this.player;
	}

	@Override
	public void clearContent() {
		this.backing().clearContent();
	}
}
