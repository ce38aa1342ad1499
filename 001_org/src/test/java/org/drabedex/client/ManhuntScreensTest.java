package org.drabedex.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.google.gson.JsonParser;

import net.minecraft.class_332;
import net.minecraft.client.main.Launcher;

import org.drabedex.stubs.backend.RankedBackend;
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
        int port;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        RankedBackend.main(new String[]{"--port", String.valueOf(port), "--admin-secret", "S"});
        String api = "http://127.0.0.1:" + port;
        System.setProperty("mcpvpranked.api", api);
        System.setProperty("mcpvpranked.relay", "ws://127.0.0.1:" + (port + 1) + "/relay/");
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        game = Launcher.start(dir, new PrintStream(console, true, StandardCharsets.UTF_8));
        // An earlier run: Rex ran and Player caught him.
        String rex = JsonParser.parseString(send(api, "/auth/login?username=Rex&server_id=x", null, null))
                .getAsJsonObject().get("token").getAsString();
        send(api, "/manhunt/result", rex, "{\"lobby_id\":\"old\",\"runner\":\"Rex\",\"hunters\":[\"Player\"],\"runner_won\":false,\"duration_ms\":600000}");

        game.client().method_1507(new OtherModesScreen(null));
        game.run("click 1");
        await("the Manhunt screen opens", () -> game.client().field_1755 instanceof ManhuntScreen);

        // The hunter plate, then play: the search is on at the backend; play again cancels it.
        game.run("click 2");
        game.run("click 5");
        await("the search", () -> drawn().contains("SEARCHING"));
        await("the search at the backend", () -> send(api, "/manhunt/queue/check", rex, null).contains("\"queued\":1"));
        game.run("click 5");
        await("the search cancelled", () -> drawn().contains("Search cancelled."));
        await("the queue left", () -> send(api, "/manhunt/queue/check", rex, null).contains("\"queued\":0"));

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

    private static String send(String api, String path, String token, String json) {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(api + path)).method(json == null && path.contains("check") ? "GET" : "POST",
                json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json));
        if (token != null) request.header("X-Session-Token", token);
        try (HttpClient http = HttpClient.newHttpClient()) {
            return http.send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
