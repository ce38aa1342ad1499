/*
 * Tells a client who challenged them: the challenger's UUID and then the display name, written and
 * read in that fixed order.
 */
package org.drabedex.network;

import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Server → Client: a challenge invitation has been sent to you.
 */
public record S2CChallengeInvitePayload(UUID challengerUuid, String challengerName)
        implements class_8710 {

    public static final class_8710.class_9154<S2CChallengeInvitePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("mctcg", "challenge_invite"));

    public static final class_9139<class_2540, S2CChallengeInvitePayload> CODEC =
            class_9139.method_56438(S2CChallengeInvitePayload::encode, S2CChallengeInvitePayload::decode);

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }

    private static S2CChallengeInvitePayload decode(class_2540 buf) {
        // The argument order follows the record components, so the UUID is read before the name,
        // matching encode.
        return new S2CChallengeInvitePayload(buf.method_10790(), buf.method_19772());
    }
    private static void encode(S2CChallengeInvitePayload p, class_2540 buf) {
        // challengerName must be non-null; unlike the deck helpers, there is no empty-string
        // fallback here.
        buf.method_10797(p.challengerUuid()); buf.method_10814(p.challengerName());
    }
}
