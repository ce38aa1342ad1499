package org.drabedex.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

import org.drabedex.equipment.HeroAttachments;
import org.drabedex.equipment.HeroEquipment;
import org.drabedex.equipment.HeroSlot;
import org.drabedex.item.WebShooterItem;
import org.drabedex.screen.WebShooterScreens;

/**
 * The player asking for the screen of a web-shooter, either the one worn on a
 * wrist or the one in a slot of the open menu. The server looks the stack up
 * itself and only opens the screen if it really is a web-shooter.
 */
public record OpenWebShooterPayload(int slotId) implements CustomPacketPayload {
	/** "Whatever shooter you are wearing on your wrist" — not a real slot index. */
	public static final int WORN = -1;

	/**
	 * Any slotId other than WORN is read as an index into the player's open container menu.
	 */
	public static final Type<OpenWebShooterPayload> ID =
			new Type<>(Identifier.fromNamespaceAndPath("hero", "open_web_shooter"));

	public static final StreamCodec<RegistryFriendlyByteBuf, OpenWebShooterPayload> CODEC =
			ByteBufCodecs.VAR_INT.map(OpenWebShooterPayload::new,
					OpenWebShooterPayload::slotId).cast();

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return ID;
	}

	public static void initialize() {
		PayloadTypeRegistry.serverboundPlay().register(ID, CODEC);

		ServerPlayNetworking.registerGlobalReceiver(ID, (payload, context) -> {
			// WORN is checked first, because -1 would otherwise fail the range check below.
			if (payload.slotId() == WORN) {
				// Check the right wrist, then the left, and open the first shooter found.
				HeroEquipment equipment =
						context.player().getAttachedOrCreate(HeroAttachments.EQUIPMENT);
				// The right wrist wins when both wrists hold a shooter.
				for (HeroSlot wrist : new HeroSlot[]{HeroSlot.RIGHT_HAND, HeroSlot.LEFT_HAND}) {
					ItemStack worn = equipment.get(wrist);
					if (worn.getItem() instanceof WebShooterItem) {
						WebShooterScreens.open(context.player(), worn);
						return;
					}
				}
				return;  // no shooter worn: nothing to open
			}
			// A slot of the currently open menu.
			AbstractContainerMenu handler = context.player().containerMenu;
			int slotId = payload.slotId();
			// The index comes from the client, so it is bounded by this menu's slot count before
			// getSlot.
			if (slotId < 0 || slotId >= handler.slots.size()) return;  // out of range for this menu
			ItemStack stack = handler.getSlot(slotId).getItem();
			if (!(stack.getItem() instanceof WebShooterItem)) return;  // only our own items
			WebShooterScreens.open(context.player(), stack);
		});
	}
}
