package org.drabedex.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

import org.drabedex.block.HeroBlocks;
import org.drabedex.equipment.HeroAttachments;
import org.drabedex.power.lantern.OathSessions;

/**
 * The client's wish to reach out with a carried power battery. The server only
 * accepts it while the player actually holds a battery in either hand.
 */
public record LanternReachPayload(boolean reaching) implements CustomPacketPayload {
	public static final Type<LanternReachPayload> ID =
			new Type<>(Identifier.fromNamespaceAndPath("hero", "lantern_reach"));

	public static final StreamCodec<RegistryFriendlyByteBuf, LanternReachPayload> CODEC =
			ByteBufCodecs.BOOL.map(LanternReachPayload::new, LanternReachPayload::reaching).cast();

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return ID;
	}

	public static void initialize() {
		PayloadTypeRegistry.serverboundPlay().register(ID, CODEC);

		// The battery check is run on every packet, so a request to reach without holding one
		// always stores false.
		ServerPlayNetworking.registerGlobalReceiver(ID, (payload, context) -> {
			ServerPlayer player = context.player();
			// Reaching only counts with a power battery in either hand.
			boolean carrying = player.getMainHandItem().is(HeroBlocks.POWER_BATTERY.asItem())
					|| player.getOffhandItem().is(HeroBlocks.POWER_BATTERY.asItem());
			boolean reaching = payload.reaching() && carrying;
			// A missing attachment counts as not reaching, so the first true after join still
			// starts a session.
			boolean was = Boolean.TRUE.equals(player.getAttached(HeroAttachments.REACHING_LANTERN));
			player.setAttached(HeroAttachments.REACHING_LANTERN, reaching);
			// Start a carried oath session when reaching begins.
			if (reaching && !was) OathSessions.beginCarried(player);
		});
	}
}
