/*
 * Carries a challenger's name from server to client as a one-string payload. The codec pairs
 * encode and decode, and the fixed identifier lets the receiving side route it. The manager sends
 * it when a challenged player opens an invite.
 */
package org.drabedex.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record S2COpenChallengeResponsePayload(String challengerName) implements class_8710 {
    public static final class_8710.class_9154<S2COpenChallengeResponsePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("mctcg", "challenge_open_response"));

    public static final class_9139<class_2540, S2COpenChallengeResponsePayload> CODEC =
            class_9139.method_56438(S2COpenChallengeResponsePayload::encode, S2COpenChallengeResponsePayload::decode);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    /**
     * Reads back exactly what encode writes: the single name string.
     */
    private static S2COpenChallengeResponsePayload decode(class_2540 buf) {
        return new S2COpenChallengeResponsePayload(buf.method_19772());
    }

    private static void encode(S2COpenChallengeResponsePayload payload, class_2540 buf) {
        buf.method_10814(payload.challengerName());
    }
}
