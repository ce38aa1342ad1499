/*
 * Tells the client whether the ring is asking a question, for how many ticks, and with what words.
 * The composite codec writes a boolean, a variable-length int and a string of at most 4096
 * characters, in that fixed order. Only the type and codec are registered here; this file holds no
 * handler for it.
 */
package org.drabedex.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Server -> client: whether the ring is asking, for how many ticks, and its words. */
public record RingAskPayload(boolean asking, int ticks, String words) implements CustomPacketPayload {
    public static final Type<RingAskPayload> ID =
            new Type<>(Identifier.fromNamespaceAndPath("hero", "ring_ask"));

    /**
     * Field order here is the wire order: asking, ticks, words. Reordering either side alone would
     * misread every packet.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RingAskPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BOOL, RingAskPayload::asking,
                    ByteBufCodecs.VAR_INT, RingAskPayload::ticks,
                    ByteBufCodecs.stringUtf8(4096), RingAskPayload::words,
                    RingAskPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }

    public static void initialize() {
        // Registered as clientbound, so the server can send it; the client side must register its
        // own receiver for the same ID.
        PayloadTypeRegistry.clientboundPlay().register(ID, CODEC);
    }
}
