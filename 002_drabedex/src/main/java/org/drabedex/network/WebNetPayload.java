/*
 * Asks the server to throw a web net for the sending player. The packet has no fields; initialize
 * registers its unit codec for serverbound play and calls WebRopes.fireNet on every packet,
 * leaving all behaviour to that method.
 */
package org.drabedex.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.drabedex.power.web.WebRopes;

/** Client -> server: throw a web net. */
public record WebNetPayload() implements CustomPacketPayload {
    public static final WebNetPayload INSTANCE = new WebNetPayload();

    public static final Type<WebNetPayload> ID =
            new Type<>(Identifier.fromNamespaceAndPath("hero", "web_net"));

    /**
     * Unit codec: the body is empty and decoding always yields INSTANCE.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, WebNetPayload> CODEC = StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }

    public static void initialize() {
        PayloadTypeRegistry.serverboundPlay().register(ID, CODEC);
        // The sender is taken from the networking context, so a client can only fire a net as
        // itself.
        ServerPlayNetworking.registerGlobalReceiver(ID, (payload, context) -> WebRopes.fireNet(context.player()));
    }
}
