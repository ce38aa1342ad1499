/*
 * Asks the server to drop the sender from matchmaking. The payload has no fields, so encode writes
 * nothing and decode returns a fresh empty record.
 */
package org.drabedex.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/** Client → Server: leave the matchmaking queue. */
public record C2SLeaveQueuePayload() implements class_8710 {
    public static final class_8710.class_9154<C2SLeaveQueuePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("mctcg", "leave_queue"));

    public static final class_9139<class_2540, C2SLeaveQueuePayload> CODEC =
            class_9139.method_56438(C2SLeaveQueuePayload::encode, C2SLeaveQueuePayload::decode);

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }

    private static C2SLeaveQueuePayload decode(class_2540 buf) { return new C2SLeaveQueuePayload(); }
    /**
     * Nothing goes on the wire, so the registered ID alone identifies the message.
     */
    private static void encode(C2SLeaveQueuePayload p, class_2540 buf) { }
}
