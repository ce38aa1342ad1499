/*
 * Covers a duel challenge sent from the Player List, with output captured so that chat and screen
 * openings on Bob's side can be asserted. Bob declines the first challenge, and the challenger is
 * told. He accepts the second one, which opens ChallengeResponseScreen for him, and choosing a
 * deck there puts both players on GameplayScreen. The roles are then reversed: Bob sends a
 * challenge and leaves before the console accepts it, and no response screen may open.
 */
package org.drabedex.client;

import static org.drabedex.client.TcgGame.shown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A challenge from the player list reaches the other player as an invite; decline tells the challenger, accept picks a deck and starts the match. */
class ChallengeTest {
    @Test
    void challengeIsDeclinedThenAcceptedWithADeck(@TempDir Path gameDir) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Launcher game = Launcher.start(gameDir, new PrintStream(out, true));
        game.run("join Bob");
        List.of("key R", "click 1", "click Play VS", "click Player List").forEach(game::run);
        // Widgets at indices 2 and 3 are Bob's name and his Challenge button, so the list has Bob
        // as its only other player.
        assertEquals(List.of("LabelComponent \"Bob\"", "PixelArtButtonComponent \"Challenge\""),
                shown(game).subList(2, 4));

        game.run("click Challenge");
        game.run("click 5");
        // The local player is named "Player", as the invite text shows.
        assertTrue(out.toString().contains("[chat -> Bob] [MCTCG] Player has challenged you to a duel! [Accept] [Decline]"));
        game.run("as Bob /mctcg decline");
        assertTrue(out.toString().contains("[chat] [MCTCG] Bob declined your challenge."));

        game.run("click Challenge");
        game.run("click 5");
        game.run("as Bob /mctcg accept");
        // Accepting does not start the match at once; Bob first gets ChallengeResponseScreen to
        // pick a deck.
        assertTrue(out.toString().contains("[screen opened -> Bob] ChallengeResponseScreen"));
        game.run("as Bob click Accept with this deck");
        // The challenger's own screen becomes GameplayScreen, and so does Bob's.
        assertInstanceOf(GameplayScreen.class, game.client().field_1755);
        assertTrue(out.toString().contains("[screen opened -> Bob] GameplayScreen"));

        // A challenge whose sender has left can no longer be accepted.
        game.run("leave Bob");
        // Bob rejoins to send a challenge from his own side, which reaches the local player as
        // unaddressed chat.
        game.run("join Bob");
        List.of("key R", "click 1", "click Play VS", "click Player List", "click Challenge", "click 5")
                .forEach(line -> game.run("as Bob " + line));
        assertTrue(out.toString().contains("[chat] [MCTCG] Bob has challenged you to a duel! [Accept] [Decline]"));
        // Bob leaves after sending, so the pending challenge's sender is gone when the console
        // accepts.
        game.run("leave Bob");
        game.run("/mctcg accept");
        // The unaddressed "[screen opened]" form is the local player's own screen, which must not
        // open for a stale challenge.
        assertFalse(out.toString().contains("[screen opened] ChallengeResponseScreen"));
        game.stop();
    }
}
