/*
 * Carries a client's yes-or-no answer to a duel invite, with the responder's deck only on
 * acceptance. On the wire this is a boolean, followed, if it is true, by the deck in the same
 * layout C2SChallengePayload uses.
 */
package org.drabedex.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

import org.drabedex.client.DeckData;

/**
 * Client → Server: respond to an incoming duel challenge.
 * If accepted, the accepter includes their deck.
 */
public record C2SChallengeResponsePayload(boolean accepted, DeckData myDeck) implements class_8710 {
    public static final class_8710.class_9154<C2SChallengeResponsePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("mctcg", "challenge_response"));

    public static final class_9139<class_2540, C2SChallengeResponsePayload> CODEC =
            class_9139.method_56438(C2SChallengeResponsePayload::encode, C2SChallengeResponsePayload::decode);

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }

    static void writeDeck(DeckData d, class_2540 buf) {
        buf.method_10814(d.name   != null ? d.name   : "");
        buf.method_10814(d.leader != null ? d.leader : "");
        int len = (d.slots != null) ? d.slots.length : 0;
        buf.method_53002(len);
        for (int i = 0; i < len; i++)
            buf.method_10814(d.slots[i] != null ? d.slots[i] : "");
    }

    static DeckData readDeck(class_2540 buf) {
        DeckData d = new DeckData();
        d.name   = buf.method_19772();
        d.leader = buf.method_19772();
        // An empty leader string is read back as null, reversing how a missing leader was written;
        // slot strings get the same treatment below.
        if (d.leader.isEmpty()) d.leader = null;
        // A negative count, or one larger than the bytes left, throws before any array is
        // allocated. Each slot takes at least one byte, so a valid count can't exceed that.
        int len  = buf.readInt();
        // Each slot string takes at least one byte on the wire.
        if (len < 0 || len > buf.readableBytes())
            throw new IllegalArgumentException("Invalid deck slot count: " + len);
        d.slots  = new String[len];
        for (int i = 0; i < len; i++) {
            d.slots[i] = buf.method_19772();
            if (d.slots[i].isEmpty()) d.slots[i] = null;
        }
        return d;
    }

    private static C2SChallengeResponsePayload decode(class_2540 buf) {
        boolean accepted = buf.readBoolean();
        // A refusal carries no deck, so myDeck is null and callers must check accepted before
        // using it.
        DeckData deck = accepted ? readDeck(buf) : null;
        return new C2SChallengeResponsePayload(accepted, deck);
    }

    private static void encode(C2SChallengeResponsePayload payload, class_2540 buf) {
        buf.method_52964(payload.accepted());
        // An accepted payload requires a non-null myDeck, because writeDeck reads its fields
        // directly; a refusal writes only the flag, matching decode.
        if (payload.accepted()) writeDeck(payload.myDeck(), buf);
    }
}
