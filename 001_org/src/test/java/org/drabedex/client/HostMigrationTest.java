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
import java.net.http.WebSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonParser;

import net.minecraft.client.main.Launcher;

import org.drabedex.stubs.backend.RankedBackend;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 12, host migration: in a 2v2 whose host (Bob) drops, the disconnect screen hands the team snapshot to
 * HostMigrationScreen; the backend makes this player the new host, who opens a fresh arena to LAN behind a relay
 * for each player left (Cal and Dee).
 */
class HostMigrationTest {
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private Launcher game;
    private String api;

    @Test
    void theGuestLeftByItsHostHostsTheRestOfTheMatch(@TempDir Path dir) throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        RankedBackend.main(new String[]{"--port", String.valueOf(port), "--admin-secret", "S"});
        api = "http://127.0.0.1:" + port;
        String relayBase = "ws://127.0.0.1:" + (port + 1) + "/relay/";
        System.setProperty("mcpvpranked.api", api);
        System.setProperty("mcpvpranked.relay", relayBase);
        game = Launcher.start(dir, new PrintStream(console, true, StandardCharsets.UTF_8));

        // Bob queues first (he hosts), then this player, then Cal and Dee.
        String bobToken = signIn("Bob");
        queue(bobToken);
        APIClient.joinTeamQueue("Sword", "2v2", "Global", "mcpvp").get();
        queue(signIn("Cal"));
        queue(signIn("Dee"));
        await("the match found", () -> game.client().field_1755 instanceof VersusScreen);
        // Bob's game learns the guests' relays from the match it hosts.
        String guests = JsonParser.parseString(send("GET", "/queue/check", bobToken)).getAsJsonObject()
                .getAsJsonObject("match").get("guest_relays").getAsString();
        Matcher mine = Pattern.compile("Player:([^,]+)").matcher(guests);
        assertTrue(mine.find(), guests);
        String relayId = mine.group(1);

        // Bob's game behind his relay end: this player's game reaches it and the match is on; then Bob is gone.
        java.util.concurrent.atomic.AtomicBoolean reached = new java.util.concurrent.atomic.AtomicBoolean();
        WebSocket bob = HttpClient.newHttpClient().newWebSocketBuilder()
                .buildAsync(URI.create(relayBase + relayId + "/host"), new WebSocket.Listener() {
                    @Override
                    public java.util.concurrent.CompletionStage<?> onBinary(WebSocket ws, java.nio.ByteBuffer data, boolean last) {
                        reached.set(true);
                        ws.request(1);
                        return null;
                    }
                }).get();
        await("the guest joined", () -> reached.get() && MatchTracker.isInMatch());
        bob.sendClose(WebSocket.NORMAL_CLOSURE, "").get();
        await("the connection lost", () -> seen().contains("[disconnected] "));

        // The disconnect screen's part (DisconnectMixin): an untagged loss within 15 s of a team snapshot.
        MatchTracker.TeamSnapshot snap = MatchTracker.lastTeamSnapshot;
        assertTrue(snap != null && snap.isTeam(), String.valueOf(snap));
        game.client().method_1507(new HostMigrationScreen(snap));
        await("the new arena behind the relays", () -> relaysConnected().size() == 2);
        assertTrue(seen().contains("[world] MCPVP_Arena opened"), seen());
        for (String id : relaysConnected()) {
            assertEquals("true", JsonParser.parseString(send("GET", "/relay/" + id + "/ready", signIn("Cal")))
                    .getAsJsonObject().get("ready").getAsString(), id);
        }
        game.stop();
    }

    private java.util.Set<String> relaysConnected() {
        java.util.Set<String> ids = new java.util.TreeSet<>();
        Matcher m = Pattern.compile("Relay connected \\(id=([^)]+)\\)").matcher(seen());
        while (m.find()) ids.add(m.group(1));
        return ids;
    }

    private String seen() {
        return console.toString(StandardCharsets.UTF_8);
    }

    private void await(String what, BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(30);
            game.run("tick 2");
        }
        assertTrue(condition.getAsBoolean(), "waiting for " + what + ":\n" + seen());
    }

    private String signIn(String name) throws Exception {
        return JsonParser.parseString(send("POST", "/auth/login?username=" + name + "&server_id=x", null))
                .getAsJsonObject().get("token").getAsString();
    }

    private void queue(String token) throws Exception {
        send("POST", "/queue/join/Sword?region=Global&mode=2v2&server=mcpvp", token);
    }

    private String send(String method, String path, String token) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(api + path)).method(method, HttpRequest.BodyPublishers.noBody());
        if (token != null) request.header("X-Session-Token", token);
        try (HttpClient http = HttpClient.newHttpClient()) {
            return http.send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
        }
    }
}
