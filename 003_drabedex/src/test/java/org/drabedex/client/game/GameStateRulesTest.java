/*
 * Drives GameState directly with two decks named Alice and Bob, each a 20-slot deck of nulls. put
 * sets cards into slots by hand, and fields such as currentPlayerIndex, currentAtk and
 * hasAttackedThisTurn are set directly to reach each case. rps resolves the opening round and
 * returns a game already in play. The tests then call attack, activateCard and endTurn and check
 * HP, slots, discard piles, the winner and the phase.
 */
package org.drabedex.client.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.drabedex.client.DeckData;
import org.junit.jupiter.api.Test;

/** The rules GameState plays by: who starts, damage, traps, end-of-turn effects and the totem. */
class GameStateRulesTest {
    @Test
    void rockPaperScissorsDecidesWhoStartsAndATieIsPlayedAgain() {
        // Each pair is winner then loser (0 beats 1, 1 beats 2, 2 beats 0); the winner as p1 gives
        // index 0 and as p2 index 1.
        for (int[] win : new int[][] {{0, 1}, {1, 2}, {2, 0}}) {     // shears > paper > cobblestone > shears
            GameState first = rps(win[0], win[1]);
            GameState second = rps(win[1], win[0]);
            assertEquals(List.of(0, 1), List.of(first.currentPlayerIndex, second.currentPlayerIndex));
            assertEquals(GamePhase.PLAYING, second.phase);
        }
        GameState tie = new GameState(deck("Alice"), deck("Bob"));
        tie.p1RpsChoice = 2;
        tie.p2RpsChoice = 2;
        // A tie returns false, keeps the phase at RPS and resets both choices to -1.
        assertFalse(tie.resolveRps());
        assertEquals(List.of(GamePhase.RPS, -1, -1), List.of(tie.phase, tie.p1RpsChoice, tie.p2RpsChoice));
    }

    @Test
    void attacksDealAttackLessDefenceAndArmourOncePerTurnWhileArrowsIgnoreDefence() {
        GameState g = rps(0, 1);
        // The turn is switched to Bob so he activates his own chestplate.
        g.currentPlayerIndex = 1;
        put(g.player2, 0, "diamond_chestplate", true);
        assertTrue(g.activateCard(0));                               // Bob: +2 DEF
        g.currentPlayerIndex = 0;
        put(g.player1, 0, "wooden_sword", true);
        put(g.player1, 1, "bow", true);
        g.activateCard(0);                                           // Alice: +1 ATK
        g.activateCard(1);
        // These values are set after activation and the bonuses still count: ATK 5 plus the
        // sword's 1 is 6 and DEF 1 plus the chestplate's 2 is 3, so 10 - 3 = 7.
        g.player1.currentAtk = 5;
        g.player2.currentDef = 1;

        g.attack();
        // A second attack in the same turn deals nothing, because hasAttackedThisTurn is already
        // set.
        g.attack();
        assertEquals(7, g.player2.currentHp);                        // 6 ATK - 3 DEF, once
        put(g.player1, 2, "arrows", true);
        g.activateCard(2);
        // Arrows deal 1 on activation despite Bob's 3 DEF.
        assertEquals(6, g.player2.currentHp);
        g.player2.currentDef = 9;
        g.hasAttackedThisTurn = false;
        // 6 ATK against 11 DEF would be negative damage; it is clamped to zero, so HP stays 6.
        g.attack();
        assertEquals(6, g.player2.currentHp);                        // never below zero damage
    }

    @Test
    void trapsInterruptStealLaunchOrBurn() {
        GameState boat = rps(0, 1);
        // A face-down boat on the defender's side cancels the attack: Bob keeps 10 HP and the boat
        // goes to his discard.
        put(boat.player2, 0, "boat", false);
        boat.attack();
        assertEquals(List.of(10, "boat"), List.of(boat.player2.currentHp, boat.player2.discard.getFirst()));

        GameState slime = rps(0, 1);
        put(slime.player2, 0, "slimeball", false);
        put(slime.player2, 1, "wooden_sword", true);
        // Bob's slimeball moves his active sword into Alice's slot 0 and empties his slot 1, and
        // he still takes 1 damage, from 10 to 9.
        slime.attack();
        assertEquals("wooden_sword", slime.player1.slots[0].cardId);
        assertTrue(slime.player2.slots[1].isEmpty());
        assertEquals(9, slime.player2.currentHp);
        put(slime.player1, 1, "slimeball", false);
        // Alice's own face-down slimeball goes unused; once Bob's turn ends without an attack it
        // is discarded.
        slime.endTurn();
        slime.endTurn();                                             // Bob ends without attacking
        assertEquals(List.of("slimeball"), slime.player1.discard);

        GameState hopper = rps(0, 1);
        // The emerald goes on top of Alice's deck so that the card her chest draws is known.
        hopper.player1.deck.addFirst("emerald");
        put(hopper.player2, 0, "hopper", false);
        put(hopper.player1, 0, "chest", true);
        // The chest's draw is taken by Bob's hopper into his hand, and the hopper is discarded.
        hopper.activateCard(0);
        assertTrue(hopper.player2.hand.contains("emerald"));
        assertEquals(List.of("hopper"), hopper.player2.discard);

        int burned = 0;
        for (int i = 0; i < 400; i++) {
            GameState lava = rps(0, 1);
            put(lava.player2, 0, "lava_bucket", false);
            lava.attack();
            assertTrue(lava.player2.slots[0].isEmpty());
            // The lava bucket always leaves its slot, and a burn of 3 rounds is set on some
            // attacks only.
            if (lava.player1.burnRoundsLeft == 3) burned++;
        }
        // At 30% the expected count is 120 of 400; any count from 81 to 159 passes.
        assertTrue(burned > 80 && burned < 160, "30% of 400 attacks, got " + burned);
    }

    @Test
    void endOfTurnEffectsTickOnTheirOwnersTurn() {
        GameState g = rps(0, 1);
        g.player1.currentHp = 7;
        g.player1.burnRoundsLeft = 1;
        put(g.player1, 0, "cooked_steak", true);
        g.activateCard(0);
        put(g.player1, 1, "tnt", true);
        put(g.player1, 2, "flint_and_steel", true);
        g.activateCard(2);
        put(g.player1, 3, "blaze_rod", true);
        // Slot 2 is reused for flint_and_steel, then shield, then bundle; put clears the slot each
        // time, so each activated effect must outlast the card leaving the slot.
        put(g.player1, 2, "shield", true);
        g.activateCard(2);
        put(g.player1, 2, "bundle", true);
        g.activateCard(2);
        put(g.player1, 4, "chest", true);

        g.endTurn();                                                 // burn -1, steak +1, blaze 1 to Bob, shield breaks
        // Alice: 7 - 1 burn + 1 steak = 7; Bob: 10 - 1 blaze = 9; the turn passes to index 1.
        assertEquals(List.of(7, 9, 1), List.of(g.player1.currentHp, g.player2.currentHp, g.currentPlayerIndex));
        assertTrue(g.player1.discard.contains("shield"));
        g.endTurn();
        g.endTurn();                                                 // steak +1 and gone, blaze 1
        // The steak's second tick brings Alice from 7 to 8 and removes it; the blaze takes Bob
        // from 9 to 8.
        assertEquals(List.of(8, 8), List.of(g.player1.currentHp, g.player2.currentHp));
        assertTrue(g.player1.slots[0].isEmpty());
        g.endTurn();
        g.endTurn();                                                 // TNT explodes on Alice, blaze burns out
        // The TNT deals 3 (8 to 5) and the blaze its last 1 (8 to 7); both slots are emptied.
        assertEquals(List.of(5, 7), List.of(g.player1.currentHp, g.player2.currentHp));
        assertTrue(g.player1.slots[1].isEmpty() && g.player1.slots[3].isEmpty());
        for (int i = 0; i < 4; i++) g.endTurn();                     // the bundle's fifth turn ends
        // After Alice's fifth end of turn since the bundle, four slots are active and the chest in
        // slot 4 is discarded.
        assertEquals(4, g.player1.getActiveSlotCount());
        assertTrue(g.player1.discard.contains("chest"));

        GameState idle = rps(0, 1);
        idle.player1.currentHp = 7;
        put(idle.player1, 0, "cooked_steak", true);                 // face up, never activated
        idle.endTurn();
        // A face-up card that was never activated gives no end-of-turn effect and stays in its
        // slot.
        assertEquals(7, idle.player1.currentHp);
        assertEquals("cooked_steak", idle.player1.slots[0].cardId);
    }

    @Test
    void aTotemRevivesWithTwoHpOnceThenTheGameIsOver() {
        GameState g = rps(0, 1);
        g.currentPlayerIndex = 1;
        put(g.player2, 0, "totem_of_undying", true);
        g.activateCard(0);
        put(g.player2, 1, "totem_of_undying", true);                 // face up in a slot counts too
        g.currentPlayerIndex = 0;
        g.player2.currentHp = 1;

        // Each totem revives Bob once at 2 HP with no winner; the third lethal attack finds none
        // left and ends the game with his HP at 0.
        for (int hp : new int[] {2, 2}) {
            g.hasAttackedThisTurn = false;
            g.attack();
            assertEquals(hp, g.player2.currentHp);
            assertNull(g.winnerName);
            g.player2.currentHp = 1;
        }
        g.hasAttackedThisTurn = false;
        g.attack();
        assertEquals(List.of(GamePhase.GAME_OVER, "Alice", 0), List.of(g.phase, g.winnerName, g.player2.currentHp));
    }

    /**
     * Asserts that the round resolved, so callers always get a game past RPS with Alice as
     * player1.
     */
    private static GameState rps(int alice, int bob) {
        GameState g = new GameState(deck("Alice"), deck("Bob"));
        g.p1RpsChoice = alice;
        g.p2RpsChoice = bob;
        assertTrue(g.resolveRps());
        return g;
    }

    private static DeckData deck(String name) {
        // A null leader and 20 null slots give an empty deck, so draws come only from cards the
        // tests add.
        return new DeckData(name, null, new String[20]);
    }

    /**
     * The slot is cleared first so that no state from an earlier card remains, then the id and the
     * face are set.
     */
    private static void put(PlayerState player, int slot, String cardId, boolean faceUp) {
        player.slots[slot].clear();
        player.slots[slot].cardId = cardId;
        player.slots[slot].faceUp = faceUp;
    }
}
