// Stand-in for Fabric API's ServerPlayNetworking: server receivers by payload type; send goes through the player's connection.
package net.fabricmc.fabric.api.networking.v1;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.jetbrains.annotations.Nullable;

public final class ServerPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new LinkedHashMap<>();

    private ServerPlayNetworking() {}

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static @Nullable PlayPayloadHandler<?> receiver(Identifier id) { return RECEIVERS.get(id); }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        player.connection.send(payload);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /** Who sent a payload. */
    public interface Context {
        ServerPlayer player();

        default MinecraftServer server() { return player().getServer(); }
    }
}
