/*
 * Asks the server to draw or stow the construct in a numbered slot. The slot is written as a
 * variable-length int, and initialize registers the codec for serverbound play and passes each
 * decoded slot, with its sender, to Constructs.toggle, which decides whether to draw or to stow.
 */
package org.drabedex.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.drabedex.power.lantern.Constructs;

/** Client -> server: draw (or stow) the construct in a slot. */
public record SummonConstructPayload(int slot) implements CustomPacketPayload {
    public static final Type<SummonConstructPayload> ID =
            new Type<>(Identifier.fromNamespaceAndPath("hero", "summon_construct"));

    /**
     * VAR_INT encodes small slot numbers in one byte; any int value can still arrive.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SummonConstructPayload> CODEC =
            ByteBufCodecs.VAR_INT.map(SummonConstructPayload::new, SummonConstructPayload::slot).cast();

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }

    public static void initialize() {
        PayloadTypeRegistry.serverboundPlay().register(ID, CODEC);
        // Constructs.toggle receives the slot exactly as decoded, with the player taken from the
        // context rather than the packet.
        ServerPlayNetworking.registerGlobalReceiver(ID, (payload, context) ->
                Constructs.toggle(context.player(), payload.slot()));
    }
}
