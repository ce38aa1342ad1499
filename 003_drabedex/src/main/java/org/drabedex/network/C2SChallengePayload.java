/*
 * Carries a duel invite from client to server: the target player's UUID followed by the sender's
 * full deck. encode writes the UUID and then the deck, and decode reads them back in that order.
 */
package org.drabedex.network;

import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

import org.drabedex.client.DeckData;

/**
 * Client → Server: invite a specific player (by UUID) to a challenge duel.
 * The sender includes their current deck.
 */
public record C2SChallengePayload(UUID targetUuid, DeckData myDeck) implements class_8710 {
    public static final class_8710.class_9154<C2SChallengePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("mctcg", "challenge_send"));

    public static final class_9139<class_2540, C2SChallengePayload> CODEC =
            class_9139.method_56438(C2SChallengePayload::encode, C2SChallengePayload::decode);

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }

    // ── DeckData serialization helpers ──
    static void writeDeck(DeckData d, class_2540 buf) {
        // A null name or leader is sent as an empty string. readDeck turns an empty leader back
        // into null but keeps an empty name as "".
        buf.method_10814(d.name   != null ? d.name   : "");
        buf.method_10814(d.leader != null ? d.leader : "");
        // A null slots array is sent as length 0, so it arrives as an empty array rather than
        // null.
        int len = (d.slots != null) ? d.slots.length : 0;
        buf.method_53002(len);
        // Null slot entries are sent as empty strings and turned back into null on read.
        for (int i = 0; i < len; i++)
            buf.method_10814(d.slots[i] != null ? d.slots[i] : "");
    }

    static DeckData readDeck(class_2540 buf) {
        DeckData d = new DeckData();
        d.name   = buf.method_19772();
        d.leader = buf.method_19772();
        if (d.leader.isEmpty()) d.leader = null;
        int len  = buf.readInt();
        // Each slot string takes at least one byte on the wire.
        if (len < 0 || len > buf.readableBytes())
            throw new IllegalArgumentException("Invalid deck slot count: " + len);
        // The count check caps allocation at the number of bytes left; for example, 10 readable
        // bytes allow at most 10 slots.
        d.slots  = new String[len];
        for (int i = 0; i < len; i++) {
            d.slots[i] = buf.method_19772();
            if (d.slots[i].isEmpty()) d.slots[i] = null;
        }
        return d;
    }

    private static C2SChallengePayload decode(class_2540 buf) {
        return new C2SChallengePayload(buf.method_10790(), readDeck(buf));
    }

    private static void encode(C2SChallengePayload payload, class_2540 buf) {
        buf.method_10797(payload.targetUuid());
        writeDeck(payload.myDeck(), buf);
    }
}
