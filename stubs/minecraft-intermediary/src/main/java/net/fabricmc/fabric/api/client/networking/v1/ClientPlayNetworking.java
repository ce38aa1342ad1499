// Stand-in for Fabric API's client-side play networking: receivers of server payloads, and sending to the server.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {
    }

    public static <T extends class_8710> void registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        // A repeated type replaces the receiver here; Fabric API keeps the first and returns
        // false.
        RECEIVERS.put(id, handler);
    }

    /** Whether the server the client is connected to takes payloads of that type. */
    public static boolean canSend(class_8710.class_9154<?> id) {
        return class_310.method_1551().method_1562() != null && ServerPlayNetworking.hasReceiver(id);
    }

    public static void send(class_8710 payload) {
        class_310.method_1551().method_1562().send(payload);
    }

    /** For the host: a decoded payload from the server reaches its receiver, if any. */
    @SuppressWarnings("unchecked")
    public static void receive(class_8710 payload, Context context) {
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479());
        if (handler != null) handler.receive(payload, context);
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(class_310 client) {
    }
}
