/*
 * Defines an empty serverbound payload that asks the server to toggle the sending player's
 * construct bubble. initialize registers the type and codec, then a receiver that calls
 * ConstructBubble.toggle only when Constructs.hasPower accepts that player.
 */
package org.drabedex.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.drabedex.power.lantern.ConstructBubble;
import org.drabedex.power.lantern.Constructs;

public record BubblePayload() implements CustomPacketPayload {
	public static final BubblePayload INSTANCE = new BubblePayload();

	public static final Type<BubblePayload> ID =
			new Type<>(Identifier.fromNamespaceAndPath("hero", "bubble"));

	/**
	 * A unit codec writes no bytes and decodes every packet to the shared INSTANCE.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, BubblePayload> CODEC =
			StreamCodec.unit(INSTANCE);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return ID;
	}

	public static void initialize() {
		PayloadTypeRegistry.serverboundPlay().register(ID, CODEC);

		ServerPlayNetworking.registerGlobalReceiver(ID, (payload, context) -> {
			// Without the power the request is dropped, and nothing is sent back.
			if (Constructs.hasPower(context.player())) {
				ConstructBubble.toggle(context.player());
			}
		});
	}
}
