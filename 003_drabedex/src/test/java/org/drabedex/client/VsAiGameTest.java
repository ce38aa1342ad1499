package org.drabedex.client;

import static org.drabedex.client.TcgGame.start;
import static org.drabedex.client.TcgGame.shown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.client.main.Launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** VS AI from the Play VS menu: rock-paper-scissors, the player's and the AI's turns, game over. */
class VsAiGameTest {
    /**
     * Plays a game against the AI from Play VS, from rock-paper-scissors to a winner. Choose is
     * clicked until the "Who Goes First?" screen is gone, and after that the CPU appears. The
     * player then attacks and ends the turn until Game Over, for at most 40 turns. Either side may
     * win.
     */
    @Test
    void aGameAgainstTheAiRunsFromRockPaperScissorsToGameOver(@TempDir Path gameDir) throws Exception {
        Launcher game = start(gameDir);
        game.run("key R");
        game.run("click 1");
        game.run("click Play VS");
        game.run("click VS AI (Practice)");
        assertEquals("LabelComponent \"Who Goes First?\"", shown(game).getFirst());

        // Ties replay the round, so Choose repeats while the first label still asks who goes
        // first; 20 tries is the cap.
        for (int i = 0; i < 20 && shown(game).getFirst().contains("Who Goes First?"); i++) game.run("click Choose");
        assertTrue(shown(game).contains("LabelComponent \"CPU\""));
        // Each pass is one player turn; 40 passes bound the loop if the game never ends.
        for (int i = 0; i < 40 && !shown(game).getFirst().contains("Game Over"); i++) {
            // The player's default deck is named "New Deck", so this label marks the player's own
            // turn.
            assertTrue(shown(game).contains("LabelComponent \"New Deck's turn\""));   // the AI has played its turn
            game.run("click Attack");
            game.run("click End Turn");
        }

        assertEquals("LabelComponent \"Game Over\"", shown(game).getFirst());
        // Either the CPU or the player's deck may win.
        assertTrue(shown(game).get(1).matches("LabelComponent \"(CPU|New Deck) wins!\""));
        game.stop();
    }
}
