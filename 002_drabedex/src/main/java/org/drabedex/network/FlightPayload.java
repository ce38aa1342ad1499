/*
 * Sends the client's wanted flight state to the server as one boolean. The receiver passes that
 * value straight to Flight.set for the sending player.
 */
package org.drabedex.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.drabedex.power.lantern.Flight;

public record FlightPayload(boolean flying) implements CustomPacketPayload {
	public static final Type<FlightPayload> ID =
			new Type<>(Identifier.fromNamespaceAndPath("hero", "flight"));

	/**
	 * map wraps the single boolean in the record and unwraps it on write. cast widens the plain
	 * byte-buffer codec to the registry-aware buffer the type expects.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, FlightPayload> CODEC =
			ByteBufCodecs.BOOL.map(FlightPayload::new, FlightPayload::flying).cast();

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return ID;
	}

	public static void initialize() {
		PayloadTypeRegistry.serverboundPlay().register(ID, CODEC);

		ServerPlayNetworking.registerGlobalReceiver(ID, (payload, context) ->
				Flight.set(context.player(), payload.flying()));
	}
}
