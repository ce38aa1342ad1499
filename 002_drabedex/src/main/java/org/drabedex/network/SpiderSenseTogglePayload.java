/*
 * Toggles a player's spider-sense on the server when the client asks. The packet carries no data:
 * its codec always yields the single INSTANCE. The handler reads the player's
 * HeroAttachments.SPIDER_SENSE flag and stores the opposite, so each packet flips the state once.
 */
package org.drabedex.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.drabedex.equipment.HeroAttachments;

/** Client -> server: toggle spider-sense. */
public record SpiderSenseTogglePayload() implements CustomPacketPayload {
    public static final SpiderSenseTogglePayload INSTANCE = new SpiderSenseTogglePayload();

    public static final Type<SpiderSenseTogglePayload> ID =
            new Type<>(Identifier.fromNamespaceAndPath("hero", "spider_sense_toggle"));

    /**
     * A unit codec writes no bytes and always decodes to INSTANCE, since the toggle needs no
     * fields.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SpiderSenseTogglePayload> CODEC = StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }

    public static void initialize() {
        PayloadTypeRegistry.serverboundPlay().register(ID, CODEC);
        ServerPlayNetworking.registerGlobalReceiver(ID, (payload, context) -> {
            // getAttachedOrCreate yields the stored flag, or creates the attachment's default on
            // first use, so a player who has never toggled still gets a value to flip.
            boolean on = context.player().getAttachedOrCreate(HeroAttachments.SPIDER_SENSE);
            // Stores the inverse; two packets in a row restore the original state.
            context.player().setAttached(HeroAttachments.SPIDER_SENSE, !on);
        });
    }
}
