package org.drabedex.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.class_332;
import net.minecraft.client.main.Launcher;

import org.drabedex.Backend;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 19: the Manhunt screen reached from the other modes, its queue (a role, play, the search, cancel), its
 * leaderboard square, and the post-match screen that a run's end leads to, with the ELO change from the backend.
 */
class ManhuntScreensTest {
    private Launcher game;

    @Test
    void queueLeaderboardAndPostMatch(@TempDir Path dir) throws Exception {
        Backend backend = Backend.start();
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        game = Launcher.start(dir, new PrintStream(console, true, StandardCharsets.UTF_8));
        // An earlier run: Rex ran and Player caught him.
        String rex = backend.signIn("Rex");
        backend.send(rex, "POST", "/manhunt/result", "{\"lobby_id\":\"old\",\"runner\":\"Rex\",\"hunters\":[\"Player\"],\"runner_won\":false,\"duration_ms\":600000}");

        game.client().method_1507(new OtherModesScreen(null));
        game.run("click 1");
        await("the Manhunt screen opens", () -> game.client().field_1755 instanceof ManhuntScreen);

        // The hunter plate, then play: the search is on at the backend; play again cancels it.
        game.run("click 2");
        game.run("click 5");
        await("the search", () -> drawn().contains("SEARCHING"));
        await("the search at the backend", () -> backend.send(rex, "GET", "/manhunt/queue/check", null).contains("\"queued\":1"));
        game.run("click 5");
        await("the search cancelled", () -> drawn().contains("Search cancelled."));
        await("the queue left", () -> backend.send(rex, "GET", "/manhunt/queue/check", null).contains("\"queued\":0"));

        // The leaderboard square opens the hunters' board, with Player on it.
        game.run("click 6");
        assertTrue(game.client().field_1755 instanceof ManhuntLeaderboardScreen);
        await("Player on the board", () -> drawn().contains("Player"));

        // The run's end ("[MCPVPR-MANHUNT] HUNTER|true|runner_died|Rex|Player" read by the disconnect screen).
        game.client().method_1507(new ManhuntPostMatchScreen("Hunter", true, "runner_died", "Rex", List.of("Player")));
        game.run("tick 40");
        await("the new rating", () -> drawn().contains("ELO"));
        String shown = drawn();
        assertTrue(shown.contains("VICTORY") && shown.contains("Runner caught") && shown.contains("Runner: §fRex"), shown);
        game.run("click Continue");
        assertTrue(game.client().field_1755 instanceof ManhuntScreen);
        game.stop();
    }

    private String drawn() {
        List<String> drawn = new ArrayList<>();
        game.client().field_1755.method_25394(new class_332(drawn, true), 0, 0, 0);
        return String.join(" ", drawn);
    }

    private void await(String what, BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(30);
            game.run("tick");
        }
        assertTrue(condition.getAsBoolean(), "waiting for " + what + "; the screen draws " + drawn());
    }
}
