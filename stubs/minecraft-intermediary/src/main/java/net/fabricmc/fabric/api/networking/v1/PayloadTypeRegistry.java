// Stand-in for Fabric API's payload type registry: the codec of each payload type, one registry per direction.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry C2S = new PayloadTypeRegistry("client-to-server");
    private static final PayloadTypeRegistry S2C = new PayloadTypeRegistry("server-to-client");

    private final String direction;
    private final Map<class_8710.class_9154<?>, class_9139<? super class_9129, ? extends class_8710>> codecs = new HashMap<>();

    private PayloadTypeRegistry(String direction) {
        this.direction = direction;
    }

    public static PayloadTypeRegistry playC2S() {
        return C2S;
    }

    public static PayloadTypeRegistry playS2C() {
        return S2C;
    }

    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super class_9129, T> codec) {
        // A repeated type replaces its codec here; Fabric API throws on a second registration.
        codecs.put(id, codec);
    }

    /** For the host: writes a payload with its codec. */
    @SuppressWarnings("unchecked")
    public class_2540 encode(class_8710 payload) {
        class_9129 buf = new class_9129(Unpooled.buffer());
        ((class_9139<class_9129, class_8710>) codec(payload.method_56479())).encode(buf, payload);
        return buf;
    }

    /** For the host: reads a payload of the given type with its codec. */
    public class_8710 decode(class_8710.class_9154<?> id, class_2540 buf) {
        return codec(id).decode((class_9129) buf);
    }

    private class_9139<? super class_9129, ? extends class_8710> codec(class_8710.class_9154<?> id) {
        var codec = codecs.get(id);
        if (codec == null) throw new IllegalArgumentException("No " + direction + " codec registered for payload " + id.id());
        return codec;
    }
}
