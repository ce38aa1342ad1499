/*
 * Lets the client store its chosen construct loadout on the server. The codec reuses
 * ConstructLoadout.STREAM_CODEC and wraps it in this record. initialize registers it for
 * serverbound play, and each received loadout is sanitised before being attached to the sending
 * player under HeroAttachments.CONSTRUCTS, which replaces any earlier loadout.
 */
package org.drabedex.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.drabedex.equipment.HeroAttachments;
import org.drabedex.power.lantern.ConstructLoadout;

/** Client -> server: store the player's chosen constructs. */
public record SetConstructLoadoutPayload(ConstructLoadout loadout) implements CustomPacketPayload {
    public static final Type<SetConstructLoadoutPayload> ID =
            new Type<>(Identifier.fromNamespaceAndPath("hero", "set_construct_loadout"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SetConstructLoadoutPayload> CODEC =
            ConstructLoadout.STREAM_CODEC.map(SetConstructLoadoutPayload::new, SetConstructLoadoutPayload::loadout).cast();

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }

    public static void initialize() {
        PayloadTypeRegistry.serverboundPlay().register(ID, CODEC);
        // Only the sanitised() result is stored, never the decoded loadout itself, so whatever
        // reaches the attachment has been through ConstructLoadout's own checks.
        ServerPlayNetworking.registerGlobalReceiver(ID,
                (payload, context) -> context.player().setAttached(HeroAttachments.CONSTRUCTS, payload.loadout().sanitised()));
    }
}
