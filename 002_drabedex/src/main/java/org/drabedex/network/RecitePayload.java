/*
 * Carries the oath a player speaks from client to server as a single UTF-8 string capped at
 * MAX_LENGTH characters. initialize registers the codec for serverbound play and routes each
 * decoded oath, with the sending player, to OathSessions.recite, so it must run before any such
 * packet arrives.
 */
package org.drabedex.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.drabedex.power.lantern.OathSessions;

/** Client -> server: the oath the player speaks. */
public record RecitePayload(String spoken) implements CustomPacketPayload {
    /** Longest oath accepted. */
    private static final int MAX_LENGTH = 2048;

    public static final Type<RecitePayload> ID =
            new Type<>(Identifier.fromNamespaceAndPath("hero", "recite"));

    /**
     * Maps the bounded string codec onto the record's one field, so a spoken string longer than
     * 2048 fails to decode and never reaches recite.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RecitePayload> CODEC =
            ByteBufCodecs.stringUtf8(MAX_LENGTH).map(RecitePayload::new, RecitePayload::spoken).cast();

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }

    public static void initialize() {
        PayloadTypeRegistry.serverboundPlay().register(ID, CODEC);
        // The receiver passes the raw string on as decoded; any trimming or matching is left to
        // OathSessions.recite.
        ServerPlayNetworking.registerGlobalReceiver(ID,
                (payload, context) -> OathSessions.recite(context.player(), payload.spoken()));
    }
}
