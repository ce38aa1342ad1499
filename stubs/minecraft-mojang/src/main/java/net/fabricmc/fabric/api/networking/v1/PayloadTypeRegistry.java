// Stand-in for Fabric API's PayloadTypeRegistry: the codec each payload type is sent with, per direction.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.ByteBuf;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import org.jetbrains.annotations.Nullable;

public final class PayloadTypeRegistry<B extends ByteBuf> {
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> SERVERBOUND = new PayloadTypeRegistry<>("serverbound");
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> CLIENTBOUND = new PayloadTypeRegistry<>("clientbound");
    private final String side;
    private final Map<Identifier, StreamCodec<? super B, ? extends CustomPacketPayload>> codecs = new LinkedHashMap<>();

    private PayloadTypeRegistry(String side) {
        this.side = side;
    }

    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> serverboundPlay() { return SERVERBOUND; }
    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> clientboundPlay() { return CLIENTBOUND; }

    public <T extends CustomPacketPayload> CustomPacketPayload.Type<T> register(CustomPacketPayload.Type<T> id, StreamCodec<? super B, T> codec) {
        if (codecs.putIfAbsent(id.id(), codec) != null) throw new IllegalArgumentException("Packet type " + id.id() + " is already registered (" + side + ")");
        return id;
    }

    public <T extends CustomPacketPayload> CustomPacketPayload.Type<T> registerLarge(CustomPacketPayload.Type<T> id, StreamCodec<? super B, T> codec, int maxSize) {
        // maxSize is ignored in this stub, which simply calls register; Fabric API uses it to
        // allow payloads above the usual packet size limit.
        return register(id, codec);
    }

    public @Nullable StreamCodec<? super B, ? extends CustomPacketPayload> codec(Identifier id) { return codecs.get(id); }
    public Set<Identifier> ids() { return codecs.keySet(); }
}
