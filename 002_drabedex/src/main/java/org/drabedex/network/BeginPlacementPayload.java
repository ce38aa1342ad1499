/*
 * Defines a clientbound play payload that hands the client a slot number and a structure UUID.
 * initialize only registers its type and codec for the clientbound direction. That registration
 * has to happen before the payload can be encoded or sent.
 */
package org.drabedex.network;

import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record BeginPlacementPayload(int slot, UUID structure) implements CustomPacketPayload {
	/**
	 * Both sides have to use this same identifier, with namespace "hero" and path
	 * "begin_placement".
	 */
	public static final Type<BeginPlacementPayload> ID =
			new Type<>(Identifier.fromNamespaceAndPath("hero", "begin_placement"));

	/**
	 * Writes slot as a var-int and then the UUID, and the client reads them back in the same
	 * order; cast widens the plain byte-buffer codec to the registry-aware buffer.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, BeginPlacementPayload> CODEC =
			StreamCodec.composite(
					ByteBufCodecs.VAR_INT, BeginPlacementPayload::slot,
					UUIDUtil.STREAM_CODEC, BeginPlacementPayload::structure,
					BeginPlacementPayload::new).cast();

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return ID;
	}

	public static void initialize() {
		PayloadTypeRegistry.clientboundPlay().register(ID, CODEC);
	}
}
