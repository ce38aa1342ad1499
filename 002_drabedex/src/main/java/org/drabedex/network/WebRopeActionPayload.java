/*
 * Carries a grappling-line press or release from client to server, where the receiver set up in
 * initialize fires or releases the chosen tether for the sending player. The payload is just two
 * booleans. Any aiming or rope state is handled on the server side.
 */
package org.drabedex.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

import org.drabedex.power.web.WebRopes;

/**
 * The grappling lines' fire control.  Press and release carry only which
 * tether and whether to fire or release it.
 */
public record WebRopeActionPayload(boolean leftHand, boolean fire)
        implements CustomPacketPayload
{
    public static final Type<WebRopeActionPayload> ID =
            new Type<>(Identifier.fromNamespaceAndPath("hero", "web_rope_action"));

    /**
     * The decoded values reach the record constructor by position, so the order of the two fields
     * here must match the record's order (leftHand, then fire).
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, WebRopeActionPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BOOL, WebRopeActionPayload::leftHand,
                    ByteBufCodecs.BOOL, WebRopeActionPayload::fire,
                    WebRopeActionPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type()
    {
        return ID;
    }

    public static void initialize()
    {
        PayloadTypeRegistry.serverboundPlay().register(ID, CODEC);
        ServerPlayNetworking.registerGlobalReceiver(ID, (payload, context) -> {
            ServerPlayer player = context.player();
            // When fire is true the tether on the given hand is fired, and when it is false that
            // tether is released. For example, (true, false) releases the left line.
            if (payload.fire())
            {
                WebRopes.fire(player, payload.leftHand());
            }
            else
            {
                WebRopes.release(player, payload.leftHand());
            }
        });
    }
}
