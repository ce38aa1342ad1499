/*
 * Reports from the client whether the player is hanging from a web. The codec carries one boolean,
 * and initialize registers it for serverbound play. Each received value is stored directly on the
 * sender as HeroAttachments.HANGING, overwriting the previous state, so the server holds whatever
 * the client last sent.
 */
package org.drabedex.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.drabedex.equipment.HeroAttachments;

/** Client -> server: whether the player is hanging from a web. */
public record WebHangPayload(boolean hanging) implements CustomPacketPayload {
    public static final Type<WebHangPayload> ID =
            new Type<>(Identifier.fromNamespaceAndPath("hero", "web_hang"));

    /**
     * One boolean field, so the composite codec writes a single byte.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, WebHangPayload> CODEC =
            StreamCodec.composite(ByteBufCodecs.BOOL, WebHangPayload::hanging, WebHangPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }

    public static void initialize() {
        PayloadTypeRegistry.serverboundPlay().register(ID, CODEC);
        // The flag is stored exactly as sent, with no check against the player's actual state on
        // the server.
        ServerPlayNetworking.registerGlobalReceiver(ID, (payload, context) ->
                context.player().setAttached(HeroAttachments.HANGING, payload.hanging()));
    }
}
