/*
 * Signals the server that the jump key was pressed, carrying no data of its own. initialize
 * registers a unit codec for serverbound play, and the handler marks the sender through
 * SuperJump.mark only when SpiderPowers.has says they hold spider powers; what the mark does
 * afterwards is up to SuperJump.
 */
package org.drabedex.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.drabedex.power.spider.SpiderPowers;
import org.drabedex.power.spider.SuperJump;

/**
 * Client -> server: the jump key was pressed.
 *
 * A client can send this whenever it likes; only players who have spider powers are marked.
 */
public record SuperJumpPayload() implements CustomPacketPayload {
    public static final SuperJumpPayload INSTANCE = new SuperJumpPayload();

    public static final Type<SuperJumpPayload> ID =
            new Type<>(Identifier.fromNamespaceAndPath("hero", "super_jump"));

    /**
     * A unit codec sends an empty body and always decodes to INSTANCE.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SuperJumpPayload> CODEC =
            StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }

    public static void initialize() {
        PayloadTypeRegistry.serverboundPlay().register(ID, CODEC);

        ServerPlayNetworking.registerGlobalReceiver(ID, (payload, context) -> {
            // Packets from players without spider powers are silently dropped here, so
            // SuperJump.mark only ever sees players who have those powers.
            if (SpiderPowers.has(context.player())) {
                SuperJump.mark(context.player());
            }
        });
    }
}
