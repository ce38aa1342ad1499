/*
 * Pairs two players through the online queue, with Bob added by join and driven by "as Bob". The
 * local player queues and cancels, so Bob queues alone and no game opens. The local player's
 * second queue then matches Bob, and both get GameplayScreen. After rock-paper-scissors the local
 * player attacks, and Bob's leaving ends the game on the remaining screen.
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

/** The online queue, with a second player from join; Cancel leaves the queue, a disconnect ends the game. */
class OnlineQueueTest {
    /**
     * The key press and clicks from the start of the game to the queue button, replayed for each
     * player.
     */
    private static final List<String> FIND_MATCH = List.of("key R", "click 1", "click Play VS", "click Find Match (Online)");

    @Test
    void queuedPlayersArePairedAndPlayThroughTheServerUntilOneLeaves(@TempDir Path gameDir) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Launcher game = Launcher.start(gameDir, new PrintStream(out, true));
        game.run("join Bob");
        FIND_MATCH.forEach(game::run);
        // Cancel takes the local player out of the queue, so Bob later finds no partner.
        game.run("click Cancel");
        FIND_MATCH.forEach(line -> game.run("as Bob " + line));
        assertFalse(out.toString().contains("GameplayScreen"));

        // With Bob already waiting, the local player's second queue pairs them at once.
        game.run("click Find Match (Online)");
        assertInstanceOf(GameplayScreen.class, game.client().field_1755);
        assertTrue(out.toString().contains("[screen opened -> Bob] GameplayScreen"));

        game.run("click 5");        // Shears
        game.run("as Bob click 8"); // Paper: Player goes first
        game.run("click Attack");
        // A label reading 9/10 after one attack shows that the move reached the shared game
        // through the server.
        assertTrue(shown(game).stream().anyMatch(w -> w.startsWith("LabelComponent \"9/10 ")));

        game.run("leave Bob");
        // When Bob leaves, the remaining player's screen switches to Game Over.
        assertEquals("LabelComponent \"Game Over\"", shown(game).getFirst());
        game.stop();
    }
}
