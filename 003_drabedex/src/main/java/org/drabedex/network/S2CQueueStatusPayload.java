/*
 * Tells a client where it stands in matchmaking with a status value plus the seat index it was
 * given. encode writes the enum and then the int, so decode must read them back in that same
 * order.
 */
package org.drabedex.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * The manager sends -1 as the index with IN_QUEUE and CANCELLED, and 0 or 1 with MATCH_FOUND.
 */
public record S2CQueueStatusPayload(S2CQueueStatusPayload.Status status, int myPlayerIndex) implements class_8710 {
    public static final class_8710.class_9154<S2CQueueStatusPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("mctcg", "queue_status"));

    public static final class_9139<class_2540, S2CQueueStatusPayload> CODEC =
            class_9139.method_56438(S2CQueueStatusPayload::encode, S2CQueueStatusPayload::decode);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    private static S2CQueueStatusPayload decode(class_2540 buf) {
        return new S2CQueueStatusPayload(buf.method_10818(Status.class), buf.readInt());
    }

    private static void encode(S2CQueueStatusPayload payload, class_2540 buf) {
        buf.method_10817(payload.status());
        buf.method_53002(payload.myPlayerIndex());
    }

    public enum Status {
        IN_QUEUE,
        MATCH_FOUND,
        CANCELLED
    }
}
