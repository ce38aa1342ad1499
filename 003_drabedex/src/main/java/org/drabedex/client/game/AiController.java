package org.drabedex.client.game;

import java.util.Random;

import org.drabedex.CardDefinition;
import org.drabedex.CardRegistry;
import org.drabedex.CardType;

/**
 * Simple AI that makes all decisions for an AI-controlled player during the PLAYING phase.
 *
 * Strategy:
 *  1. Activate all face-up non-trap cards that can be activated.
 *  2. Flip all face-down non-trap active cards.
 *  3. Place cards from hand into empty slots.
 *  4. Attack (if not already attacked).
 *  5. End turn.
 */
public class AiController {

    private static final Random RANDOM = new Random();

    /**
     * Runs one complete AI turn.
     * Only acts during PLAYING phase.
     */
    public static void takeTurn(GameState state) {
        if (state.phase != GamePhase.PLAYING) return;
        PlayerState ai = state.getCurrentPlayer();

        // 1. Activate face-up active cards
        boolean activated = true;
        // Keeps making passes over the slots until a full pass activates nothing or the phase
        // leaves PLAYING.
        while (activated && state.phase == GamePhase.PLAYING) {
            activated = false;
            for (int i = 0; i < ai.getActiveSlotCount(); i++) {
                ActiveSlot slot = ai.slots[i];
                if (!slot.isEmpty() && slot.faceUp && !slot.cooldown && !slot.activated
                        && slot.effectRoundsLeft <= 0) {
                    // Skip trap cards.
                    // Also skip cards whose activation opens an interactive phase
                    // that the AI can't resolve (emerald, ender_chest, eye_of_ender, fishing_rod).
                    String sid = slot.cardId;
                    if ("emerald".equals(sid) || "ender_chest".equals(sid)
                            || "eye_of_ender".equals(sid) || "fishing_rod".equals(sid)) continue;
                    CardDefinition card = CardRegistry.getById(sid);
                    // A card missing from the registry is not skipped here; activateCard decides
                    // what happens to it.
                    if (card != null && card.type == CardType.TRAP) continue;
                    if (state.activateCard(i)) {
                        activated = true;
                        if (state.phase == GamePhase.GAME_OVER) return;
                    }
                }
            }
        }

        // 2. Flip face-down active cards
        for (int i = 0; i < ai.getActiveSlotCount(); i++) {
            ActiveSlot slot = ai.slots[i];
            if (!slot.isEmpty() && !slot.faceUp) {
                String id = slot.cardId;
                // Unlike the activate and place steps, this list leaves out eye_of_ender, so a
                // face-down one is flipped.
                if ("emerald".equals(id) || "ender_chest".equals(id) || "fishing_rod".equals(id)) continue;
                CardDefinition card = CardRegistry.getById(id);
                // Traps stay face-down, and so do cards the registry does not know.
                if (card != null && card.type != CardType.TRAP) {
                    state.flipCard(i);
                    if (state.phase == GamePhase.GAME_OVER) return;
                }
            }
        }

        // 3. Place cards from hand into empty slots
        boolean placed = true;
        while (placed && state.phase == GamePhase.PLAYING) {
            placed = false;
            for (int handIdx = 0; handIdx < ai.hand.size(); handIdx++) {
                // Looked up again for each hand card. Once no slot is empty, the pass ends with
                // placed still false, which ends the outer loop.
                int emptySlot = findEmptySlot(ai);
                if (emptySlot < 0) break;
                String cardId = ai.hand.get(handIdx);
                // Never auto-place situational/interactive cards
                if ("emerald".equals(cardId) || "ender_chest".equals(cardId)
                        || "eye_of_ender".equals(cardId) || "fishing_rod".equals(cardId))
                    continue;
                CardDefinition card = CardRegistry.getById(cardId);
                if (card != null) {
                    // Traps go face-down and everything else face-up.
                    boolean faceUp = card.type != CardType.TRAP;
                    if (state.placeCard(handIdx, emptySlot, faceUp)) {
                        placed = true;
                        // The hand may have changed after a placement, so the scan starts again
                        // from index 0 instead of trusting later indices.
                        break; // re-index hand
                    }
                }
            }
        }

        // Activations, flips or placements can end the game, and then attacking and ending the
        // turn are skipped.
        if (state.phase == GamePhase.GAME_OVER) return;

        // 4. Attack (if not yet attacked this turn)
        if (!state.hasAttackedThisTurn) {
            state.attack();
            if (state.phase == GamePhase.GAME_OVER) return;
        }

        // 5. End turn
        state.endTurn();
    }

    /** Returns a random choice index 0-2 for RPS phase. */
    public static int randomRpsChoice() {
        return RANDOM.nextInt(3);
    }

    /**
     * Returns the lowest empty slot among the usable ones (4, or 5 while bundleRoundsLeft > 0), or
     * -1 when all are filled.
     */
    private static int findEmptySlot(PlayerState player) {
        for (int i = 0; i < player.getActiveSlotCount(); i++) {
            if (player.slots[i].isEmpty()) return i;
        }
        return -1;
    }
}
