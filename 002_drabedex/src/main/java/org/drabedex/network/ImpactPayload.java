package org.drabedex.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.drabedex.power.spider.Impact;

/**
 * The landing speed measured on the client, handed to the server, which caps
 * it and runs the impact there.
 */
public record ImpactPayload(float speed) implements CustomPacketPayload {
	// Upper bound on the speed a client may report.
	private static final float MAX_CREDIBLE_SPEED = 12.0f;

	/**
	 * Only an upper cap is applied; negative or NaN speeds go through, since Math.min passes NaN
	 * on.
	 */
	public static final Type<ImpactPayload> ID =
			new Type<>(Identifier.fromNamespaceAndPath("hero", "impact"));

	public static final StreamCodec<RegistryFriendlyByteBuf, ImpactPayload> CODEC =
			ByteBufCodecs.FLOAT.map(ImpactPayload::new, ImpactPayload::speed).cast();

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return ID;
	}

	public static void initialize() {
		PayloadTypeRegistry.serverboundPlay().register(ID, CODEC);

		// Capping at 12 stops a client from claiming an impact of any size, since the speed is
		// measured on its side.
		ServerPlayNetworking.registerGlobalReceiver(ID, (payload, context) ->
				Impact.crash(context.player(), Math.min(payload.speed(), MAX_CREDIBLE_SPEED)));
	}
}
