/*
 * Asks the server to start the sending player's web tornado. The payload has no fields, so the
 * arrival of the message is the whole request.
 */
package org.drabedex.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.drabedex.power.web.WebTornado;

/**
 * Asks the server to start the player's web tornado; it carries no data.
 */
public record WebTornadoPayload() implements CustomPacketPayload
{
    public static final WebTornadoPayload INSTANCE = new WebTornadoPayload();

    public static final Type<WebTornadoPayload> ID =
            new Type<>(Identifier.fromNamespaceAndPath("hero", "web_tornado"));

    /**
     * A unit codec writes no bytes and decodes every message to the one shared INSTANCE, which
     * works because the record holds no state.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, WebTornadoPayload> CODEC =
            StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type()
    {
        return ID;
    }

    public static void initialize()
    {
        PayloadTypeRegistry.serverboundPlay().register(ID, CODEC);
        // The sender alone decides whose tornado starts, and nothing is read from the payload.
        ServerPlayNetworking.registerGlobalReceiver(ID, (payload, context) ->
                WebTornado.start(context.player()));
    }
}
