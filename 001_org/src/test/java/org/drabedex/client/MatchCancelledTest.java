package org.drabedex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.client.main.Launcher;

import org.drabedex.Backend;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The host waiting in its arena learns that the opponent aborted the match and shows MatchCancelledScreen. */
class MatchCancelledTest {
    @Test
    void theHostWaitingForItsOpponentSeesTheMatchCancelled(@TempDir Path dir) throws Exception {
        Backend backend = Backend.start();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Launcher game = Launcher.start(dir, "Alice", new PrintStream(out, true, StandardCharsets.UTF_8));
        // Alice queues before Bob; she is the one waiting in her arena.
        APIClient.joinQueue("Sword", "Global", "mcpvp").get();
        String bob = backend.signIn("Bob");
        backend.send(bob, "POST", "/queue/join/Sword?region=Global&mode=1v1&server=mcpvp", null);

        // Up to 200 rounds of two ticks and 20 ms, until the arena is reported ready.
        for (int i = 0; i < 200 && !out.toString(StandardCharsets.UTF_8).contains("Arena ready"); i++) {
            game.run("tick 2");
            Thread.sleep(20);
        }
        assertTrue(APIClient.getActiveMatchId().startsWith("match-"), out.toString(StandardCharsets.UTF_8));
        // Bob's game gives up on the match.
        backend.send(bob, "POST", "/match/abort", null);
        for (int i = 0; i < 100 && !(game.client().field_1755 instanceof MatchCancelledScreen); i++) {
            game.run("tick 2");
            Thread.sleep(50);
        }
        assertTrue(game.client().field_1755 instanceof MatchCancelledScreen, out.toString(StandardCharsets.UTF_8));
        game.run("click Back to Menu");
        assertEquals(PvPMenuScreen.class, game.client().field_1755.getClass());
        // Back to Menu leaves the arena world as well as the screen.
        assertEquals(null, game.client().field_1687, "the arena world is left");
        game.stop();
    }
}
