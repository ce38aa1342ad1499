package org.drabedex.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.drabedex.Backend;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Manhunt screen reached from the other modes, its queue (a role, play, the search, cancel), its
 * leaderboard square, and the post-match screen that a run's end leads to, with the ELO change from the backend.
 */
class ManhuntScreensTest {
    @Test
    void queueLeaderboardAndPostMatch(@TempDir Path dir) throws Exception {
        MenuGame game = new MenuGame(dir);
        Backend backend = MenuGame.backend;
        // An earlier run: Rex ran and Player caught him.
        String rex = backend.signIn("Rex");
        // A finished run, so the hunters' board has Player on it.
        backend.send(rex, "POST", "/manhunt/result", "{\"lobby_id\":\"old\",\"runner\":\"Rex\",\"hunters\":[\"Player\"],\"runner_won\":false,\"duration_ms\":600000}");

        game.client().method_1507(new OtherModesScreen(null));
        game.game.run("click 1");
        game.await("the Manhunt screen opens", () -> game.client().field_1755 instanceof ManhuntScreen);

        // The hunter plate, then play: the search is on at the backend; play again cancels it.
        game.game.run("click 2");
        game.game.run("click 5");
        game.await("the search", () -> game.drawn().toString().contains("SEARCHING"));
        // The check is made under Rex's sign-in and reads the queue count; 1 means this player's
        // search reached the backend.
        game.await("the search at the backend", () -> backend.send(rex, "GET", "/manhunt/queue/check", null).contains("\"queued\":1"));
        // Play a second time cancels, and the backend's count must fall back to 0.
        game.game.run("click 5");
        game.await("the search cancelled", () -> game.drawn().toString().contains("Search cancelled."));
        game.await("the queue left", () -> backend.send(rex, "GET", "/manhunt/queue/check", null).contains("\"queued\":0"));

        // The leaderboard square opens the hunters' board, with Player on it.
        game.game.run("click 6");
        assertTrue(game.client().field_1755 instanceof ManhuntLeaderboardScreen);
        game.await("Player on the board", () -> game.drawn().toString().contains("Player"));

        // The run's end ("[MCPVPR-MANHUNT] HUNTER|true|runner_died|Rex|Player" read by the disconnect screen).
        game.client().method_1507(new ManhuntPostMatchScreen("Hunter", true, "runner_died", "Rex", List.of("Player")));
        // The post-match screen gets 40 ticks before waiting for the rating the backend answers
        // with.
        game.game.run("tick 40");
        game.await("the new rating", () -> game.drawn().toString().contains("ELO"));
        String shown = game.drawn().toString();
        assertTrue(shown.contains("VICTORY") && shown.contains("Runner caught") && shown.contains("Runner: §fRex"), shown);
        game.game.run("click Continue");
        // Continue leads back to the Manhunt screen.
        assertTrue(game.client().field_1755 instanceof ManhuntScreen);
        game.stop();
    }
}
