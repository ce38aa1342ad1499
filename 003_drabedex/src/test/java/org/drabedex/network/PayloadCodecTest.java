/*
 * Round-trips payloads through their codecs on an in-memory Netty buffer and compares what comes
 * back. The deck test sends a deck with two filled slots, and a deck built with no arguments,
 * through three client-to-server payloads and checks the name, the leader and every slot. It also
 * checks that a null deck reads back as null. The game-state test plays a game through resolveRps
 * and one placed card, sends it for player index 1, checks fields of the decoded state, then
 * re-encodes the decoded payload and requires identical bytes.
 */
package org.drabedex.network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

import org.drabedex.client.DeckData;
import org.drabedex.client.VanillaVsScreen;
import org.drabedex.client.game.GamePhase;
import org.drabedex.client.game.GameState;
import org.junit.jupiter.api.Test;

/** The payload codecs: a deck and a game written to a buffer read back as the same deck and game. */
class PayloadCodecTest {
    @Test
    void everyDeckCarryingPayloadReadsTheDeckBackAsWritten() {
        // Only slots 0 and 7 are filled out of twenty, so assertArrayEquals also requires the
        // nulls to come back in their places.
        String[] slots = new String[20];
        slots[0] = "wooden_sword";
        slots[7] = "totem_of_undying";
        for (DeckData deck : List.of(new DeckData("Mixed", "steve_leader", slots), new DeckData())) {
            List<DeckData> read = List.of(
                    roundTrip(C2SJoinQueuePayload.CODEC, new C2SJoinQueuePayload(deck)).deck(),
                    roundTrip(C2SChallengePayload.CODEC, new C2SChallengePayload(UUID.randomUUID(), deck)).myDeck(),
                    roundTrip(C2SChallengeResponsePayload.CODEC, new C2SChallengeResponsePayload(true, deck)).myDeck());
            for (DeckData back : read) {
                assertEquals(deck.name, back.name);
                assertEquals(deck.leader, back.leader);
                assertArrayEquals(deck.slots, back.slots);
            }
        }
        // The false response carries a null deck, which must read back as null.
        assertNull(roundTrip(C2SChallengeResponsePayload.CODEC, new C2SChallengeResponsePayload(false, null)).myDeck());
    }

    @Test
    void gameStateReadsBackAsTheSameGame() {
        GameState game = new GameState(VanillaVsScreen.createAiDeck(), VanillaVsScreen.createAiDeck());
        game.p1RpsChoice = 0;
        game.p2RpsChoice = 1;
        game.resolveRps();
        // The placement must succeed for the setup to hold; the decoded game is expected in phase
        // PLAYING below.
        assertTrue(game.placeCard(0, 0, false));
        game.player2.currentHp = 7;

        ByteBuf written = Unpooled.buffer();
        S2CGameStatePayload.CODEC.encode(new class_2540(written), new S2CGameStatePayload(game, 1));
        // getBytes copies the readable bytes without moving the reader index, so the decode below
        // still starts at the first byte.
        byte[] bytes = ByteBufUtil.getBytes(written);
        S2CGameStatePayload read = S2CGameStatePayload.CODEC.decode(new class_2540(written));

        assertEquals(1, read.myPlayerIndex());
        GameState back = read.state();
        assertEquals(GamePhase.PLAYING, back.phase);
        assertEquals(game.player1.hand, back.player1.hand);
        assertEquals(game.player1.deck, back.player1.deck);
        assertEquals(game.player1.slots[0].cardId, back.player1.slots[0].cardId);
        assertEquals(7, back.player2.currentHp);
        ByteBuf rewritten = Unpooled.buffer();
        S2CGameStatePayload.CODEC.encode(new class_2540(rewritten), read);
        // Identical bytes after re-encoding cover any field the codec writes that the assertions
        // above do not check.
        assertArrayEquals(bytes, ByteBufUtil.getBytes(rewritten));
    }

    /**
     * Encode and decode share one buffer: decode reads from the start up to where encode stopped
     * writing.
     */
    private static <T extends class_8710> T roundTrip(class_9139<class_2540, T> codec, T payload) {
        ByteBuf buf = Unpooled.buffer();
        codec.encode(new class_2540(buf), payload);
        return codec.decode(new class_2540(buf));
    }
}
