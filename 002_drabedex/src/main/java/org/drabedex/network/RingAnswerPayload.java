/*
 * Sends the player's answer to a pending ring question from client to server as one short UTF-8
 * string. initialize registers the codec for serverbound play and hands each decoded answer, with
 * its sender, to RingChoice.answer; nothing reaches that method until this registration has run.
 */
package org.drabedex.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.drabedex.power.lantern.RingChoice;

/** Client -> server: the player's spoken answer to a pending ring question. */
public record RingAnswerPayload(String said) implements CustomPacketPayload {
    public static final Type<RingAnswerPayload> ID =
            new Type<>(Identifier.fromNamespaceAndPath("hero", "ring_answer"));

    public static final StreamCodec<RegistryFriendlyByteBuf, RingAnswerPayload> CODEC =
            ByteBufCodecs.stringUtf8(256).map(RingAnswerPayload::new, RingAnswerPayload::said).cast();

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }

    public static void initialize() {
        PayloadTypeRegistry.serverboundPlay().register(ID, CODEC);
        // The player comes from the networking context, not the payload, so a client can only
        // answer for itself.
        ServerPlayNetworking.registerGlobalReceiver(ID,
                (payload, context) -> RingChoice.answer(context.player(), payload.said()));
    }
}
