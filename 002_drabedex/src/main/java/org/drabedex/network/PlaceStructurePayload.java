package org.drabedex.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.drabedex.power.lantern.Constructs;

/**
 * Request to build a structure: {@code slot} picks the structure, {@code origin}
 * is where it is placed, and {@code quarterTurns} is its rotation in 90° steps.
 * The building itself is left to {@code Constructs.build}.
 */
public record PlaceStructurePayload(int slot, BlockPos origin, int quarterTurns) implements CustomPacketPayload {
	/**
	 * All three values come from the client as sent.
	 */
	public static final Type<PlaceStructurePayload> ID =
			new Type<>(Identifier.fromNamespaceAndPath("hero", "place_structure"));

	public static final StreamCodec<RegistryFriendlyByteBuf, PlaceStructurePayload> CODEC =
			StreamCodec.composite(
					ByteBufCodecs.VAR_INT, PlaceStructurePayload::slot,
					BlockPos.STREAM_CODEC, PlaceStructurePayload::origin,
					ByteBufCodecs.VAR_INT, PlaceStructurePayload::quarterTurns,
					PlaceStructurePayload::new).cast();

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return ID;
	}

	public static void initialize() {
		PayloadTypeRegistry.serverboundPlay().register(ID, CODEC);
		// Slot, origin and turns are passed on unchecked, so range checks and permissions belong
		// to Constructs.build; quarterTurns may be negative or above 3.
		ServerPlayNetworking.registerGlobalReceiver(ID, (payload, context) ->
				Constructs.build(context.player(), payload.slot(), payload.origin(), payload.quarterTurns()));
	}
}
