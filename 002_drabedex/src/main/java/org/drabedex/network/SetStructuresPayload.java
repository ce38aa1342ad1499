/*
 * Lets the client upload its authored construct structures to the server. The codec decodes at
 * most 32 ConstructStructure entries, and the packet is registered as a large payload so a full
 * list fits. The handler sanitises each structure, keeps at most 32, and replaces the player's
 * HeroAttachments.STRUCTURES with an immutable copy of the result.
 */
package org.drabedex.network;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.drabedex.equipment.HeroAttachments;
import org.drabedex.power.lantern.ConstructStructure;

/** Client -> server: store the player's authored structures. */
public record SetStructuresPayload(List<ConstructStructure> structures) implements CustomPacketPayload {
    public static final Type<SetStructuresPayload> ID =
            new Type<>(Identifier.fromNamespaceAndPath("hero", "set_structures"));

    /**
     * ByteBufCodecs.list(32) caps the decoded list at 32 elements; a longer list fails to decode.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SetStructuresPayload> CODEC =
            ConstructStructure.STREAM_CODEC.apply(ByteBufCodecs.list(32))
                    .map(SetStructuresPayload::new, SetStructuresPayload::structures).cast();

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }

    public static void initialize() {
        // registerLarge lets one packet reach 4 * 1024 * 1024 = 4,194,304 bytes, well above the
        // normal custom-payload limit, because 32 structures can be bulky.
        PayloadTypeRegistry.serverboundPlay().registerLarge(ID, CODEC, 4 * 1024 * 1024);
        ServerPlayNetworking.registerGlobalReceiver(ID, (payload, context) -> {
            List<ConstructStructure> clean = new ArrayList<>();
            for (ConstructStructure structure : payload.structures()) {
                // Repeats the 32-entry cap on the server side, so the stored list can never exceed
                // 32 even if the codec limit changes.
                if (clean.size() >= 32) {
                    break;
                }
                clean.add(structure.sanitised());
            }
            // List.copyOf makes the stored list immutable, so later edits to clean cannot reach
            // the attachment.
            context.player().setAttached(HeroAttachments.STRUCTURES, List.copyOf(clean));
        });
    }
}
