// Stand-in for Fabric API's ClientPlayNetworking: client receivers by payload type; send goes to the sink the launcher sets.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import org.jetbrains.annotations.Nullable;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new LinkedHashMap<>();
    private static Consumer<CustomPacketPayload> sink = payload -> {
        throw new IllegalStateException("Cannot send packets when not in game!");
    };

    private ClientPlayNetworking() {}

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static @Nullable PlayPayloadHandler<?> receiver(Identifier id) { return RECEIVERS.get(id); }
    public static void setSink(Consumer<CustomPacketPayload> newSink) { sink = newSink; }

    public static void send(CustomPacketPayload payload) {
        sink.accept(payload);
    }

    /**
     * Checks for a receiver registered with ServerPlayNetworking in this process; Fabric's canSend
     * asks whether the connected server declared that it can receive this payload's channel.
     */
    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        return ServerPlayNetworking.receiver(type.id()) != null;
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /** The client a payload arrived at. */
    public interface Context {
        Minecraft client();

        default LocalPlayer player() { return client().player; }
    }
}
