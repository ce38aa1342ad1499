/*
 * Carries two client flags to the server as two booleans: whether use is held and whether forward
 * is pressed. The receiver fans each packet out to four construct input methods. The drill gets
 * both flags, while the mace, sword and TNT get only the held flag.
 */
package org.drabedex.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.drabedex.power.lantern.DrillConstruct;
import org.drabedex.power.lantern.GiantMace;
import org.drabedex.power.lantern.GiantSword;
import org.drabedex.power.lantern.GiantTnt;

/**
 * The held-use input and the forward key, passed on to every giant construct;
 * only the drill also takes the forward flag.
 */
public record DrillPayload(boolean holding, boolean forward) implements CustomPacketPayload {
	public static final Type<DrillPayload> ID =
			new Type<>(Identifier.fromNamespaceAndPath("hero", "drill"));

	/**
	 * On the wire the order is holding, then forward, and both sides must keep that order.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, DrillPayload> CODEC =
			StreamCodec.composite(
					ByteBufCodecs.BOOL, DrillPayload::holding,
					ByteBufCodecs.BOOL, DrillPayload::forward,
					DrillPayload::new);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return ID;
	}

	public static void initialize() {
		PayloadTypeRegistry.serverboundPlay().register(ID, CODEC);

		// No check happens here: every packet reaches all four inputs in this order, whatever the
		// player's state.
		ServerPlayNetworking.registerGlobalReceiver(ID, (payload, context) -> {
			DrillConstruct.input(context.player(), payload.holding(), payload.forward());
			GiantMace.input(context.player(), payload.holding());
			GiantSword.input(context.player(), payload.holding());
			GiantTnt.input(context.player(), payload.holding());
		});
	}
}
