/*
 * Asks the server to throw a web ball for the sending player. The packet is empty; initialize
 * registers its unit codec for serverbound play and calls WebRopes.throwBall for each packet
 * received, so every throw decision is made on the server.
 */
package org.drabedex.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.drabedex.power.web.WebRopes;

/** Client -> server: throw a web ball. */
public record WebBallPayload() implements CustomPacketPayload {
    public static final WebBallPayload INSTANCE = new WebBallPayload();

    public static final Type<WebBallPayload> ID =
            new Type<>(Identifier.fromNamespaceAndPath("hero", "web_ball"));

    /**
     * Unit codec: no bytes on the wire, and decoding always returns INSTANCE.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, WebBallPayload> CODEC = StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }

    public static void initialize() {
        PayloadTypeRegistry.serverboundPlay().register(ID, CODEC);
        // The player comes from the networking context; the payload itself names no target.
        ServerPlayNetworking.registerGlobalReceiver(ID, (payload, context) -> WebRopes.throwBall(context.player()));
    }
}
