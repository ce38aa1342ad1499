/*
 * initialize registers the type and codec for server-to-client play traffic only. That lets the
 * server encode and send the payload and the client decode it.
 */
package org.drabedex.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Sent to the client: whether an oath is being listened for, the tick count,
 * and the words so far.
 */
public record OathListeningPayload(boolean listening, int ticks, String words)
		implements CustomPacketPayload {
	public static final Type<OathListeningPayload> ID =
			new Type<>(Identifier.fromNamespaceAndPath("hero", "oath_listening"));

	/**
	 * Encodes the flag, then ticks as a var-int, then words as a length-prefixed UTF-8 string. A
	 * negative ticks value still encodes, taking five var-int bytes.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, OathListeningPayload> CODEC =
			StreamCodec.composite(
					ByteBufCodecs.BOOL, OathListeningPayload::listening,
					ByteBufCodecs.VAR_INT, OathListeningPayload::ticks,
					ByteBufCodecs.STRING_UTF8, OathListeningPayload::words,
					OathListeningPayload::new).cast();

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return ID;
	}

	public static void initialize() {
		PayloadTypeRegistry.clientboundPlay().register(ID, CODEC);
	}
}
