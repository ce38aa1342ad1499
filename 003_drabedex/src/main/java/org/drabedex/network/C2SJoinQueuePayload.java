/*
 * Sends the deck a player wants to queue with. The payload is the deck alone, in the same name,
 * leader, count and slots layout the challenge payloads use.
 */
package org.drabedex.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

import org.drabedex.client.DeckData;

/** Client → Server: join the matchmaking queue with a specific deck. */
public record C2SJoinQueuePayload(DeckData deck) implements class_8710 {
    public static final class_8710.class_9154<C2SJoinQueuePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("mctcg", "join_queue"));

    public static final class_9139<class_2540, C2SJoinQueuePayload> CODEC =
            class_9139.method_56438(C2SJoinQueuePayload::encode, C2SJoinQueuePayload::decode);

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }

    // ── DeckData serialization ────────────────────────────────────────────────
    private static void writeDeck(DeckData deck, class_2540 buf) {
        // The name, leader and each slot are all sent as strings, with null written as "" since
        // the format has no separate null marker.
        buf.method_10814(deck.name   != null ? deck.name   : "");
        buf.method_10814(deck.leader != null ? deck.leader : "");
        int len = (deck.slots != null) ? deck.slots.length : 0;
        buf.method_53002(len);
        for (int i = 0; i < len; i++)
            buf.method_10814(deck.slots[i] != null ? deck.slots[i] : "");
    }

    private static DeckData readDeck(class_2540 buf) {
        DeckData deck = new DeckData();
        deck.name   = buf.method_19772();
        deck.leader = buf.method_19772();
        if (deck.leader.isEmpty()) deck.leader = null;
        // The count is checked against the remaining bytes. For example, len 50 with only 20 bytes
        // left throws IllegalArgumentException instead of allocating an array of 50.
        int len     = buf.readInt();
        // Each slot string takes at least one byte on the wire.
        if (len < 0 || len > buf.readableBytes())
            throw new IllegalArgumentException("Invalid deck slot count: " + len);
        deck.slots  = new String[len];
        for (int i = 0; i < len; i++) {
            deck.slots[i] = buf.method_19772();
            // Empty slot strings become null, so an empty slot in the sender's deck arrives as
            // null; a null name, by contrast, arrives as "".
            if (deck.slots[i].isEmpty()) deck.slots[i] = null;
        }
        return deck;
    }

    private static C2SJoinQueuePayload decode(class_2540 buf) {
        return new C2SJoinQueuePayload(readDeck(buf));
    }

    private static void encode(C2SJoinQueuePayload payload, class_2540 buf) {
        writeDeck(payload.deck(), buf);
    }
}
