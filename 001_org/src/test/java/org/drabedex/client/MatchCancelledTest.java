package org.drabedex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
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

import com.google.gson.JsonParser;

import net.minecraft.client.main.Launcher;

import org.drabedex.stubs.backend.RankedBackend;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 12: the host waiting in its arena learns that the opponent aborted the match and shows MatchCancelledScreen. */
class MatchCancelledTest {
    @Test
    void theHostWaitingForItsOpponentSeesTheMatchCancelled(@TempDir Path dir) throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        RankedBackend.main(new String[]{"--port", String.valueOf(port), "--admin-secret", "S"});
        String api = "http://127.0.0.1:" + port;
        System.setProperty("mcpvpranked.api", api);
        System.setProperty("mcpvpranked.relay", "ws://127.0.0.1:" + (port + 1) + "/relay/");

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Launcher game = Launcher.start(dir, "Alice", new PrintStream(out, true, StandardCharsets.UTF_8));
        APIClient.joinQueue("Sword", "Global", "mcpvp").get();
        String bob = JsonParser.parseString(post(api, "/auth/login?username=Bob&server_id=x", null))
                .getAsJsonObject().get("token").getAsString();
        post(api, "/queue/join/Sword?region=Global&mode=1v1&server=mcpvp", bob);

        for (int i = 0; i < 200 && !out.toString(StandardCharsets.UTF_8).contains("Arena ready"); i++) {
            game.run("tick 2");
            Thread.sleep(20);
        }
        assertTrue(APIClient.getActiveMatchId().startsWith("match-"), out.toString(StandardCharsets.UTF_8));
        // Bob's game gives up on the match.
        post(api, "/match/abort", bob);
        for (int i = 0; i < 100 && !(game.client().field_1755 instanceof MatchCancelledScreen); i++) {
            game.run("tick 2");
            Thread.sleep(50);
        }
        assertTrue(game.client().field_1755 instanceof MatchCancelledScreen, out.toString(StandardCharsets.UTF_8));
        game.run("click Back to Menu");
        assertEquals(PvPMenuScreen.class, game.client().field_1755.getClass());
        assertEquals(null, game.client().field_1687, "the arena world is left");
        game.stop();
    }

    private static String post(String api, String path, String token) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(api + path)).POST(HttpRequest.BodyPublishers.noBody());
        if (token != null) request.header("X-Session-Token", token);
        try (HttpClient http = HttpClient.newHttpClient()) {
            return http.send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
        }
    }
}
