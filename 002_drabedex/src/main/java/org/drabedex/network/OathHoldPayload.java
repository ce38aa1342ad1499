package org.drabedex.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.drabedex.block.HeroBlocks;
import org.drabedex.power.lantern.OathSessions;

/**
 * Holding a placed power battery — or letting go. The server checks the block
 * really is a battery before the oath begins.
 */
public record OathHoldPayload(boolean held, BlockPos battery) implements CustomPacketPayload {
	/**
	 * Carries the hold flag and the battery position, both taken from the client.
	 */
	public static final Type<OathHoldPayload> ID =
			new Type<>(Identifier.fromNamespaceAndPath("hero", "oath_hold"));

	public static final StreamCodec<RegistryFriendlyByteBuf, OathHoldPayload> CODEC =
			StreamCodec.composite(
					ByteBufCodecs.BOOL, OathHoldPayload::held,
					BlockPos.STREAM_CODEC, OathHoldPayload::battery,
					OathHoldPayload::new).cast();

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return ID;
	}

	public static void initialize() {
		PayloadTypeRegistry.serverboundPlay().register(ID, CODEC);

		ServerPlayNetworking.registerGlobalReceiver(ID, (payload, context) -> {
			// Letting go needs no position check and always releases the player's session.
			if (!payload.held()) {
				OathSessions.release(context.player());
				return;
			}
			// The position must be within the player's block reach before the block
			// is checked in the player's current level, so far chunks are never touched.
			if (!context.player().canInteractWithBlock(payload.battery(), 1.0)) return;
			if (!context.player().level().getBlockState(payload.battery()).is(HeroBlocks.POWER_BATTERY)) return;
			OathSessions.begin(context.player(), payload.battery());
		});
	}
}
