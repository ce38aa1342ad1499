package org.drabedex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.main.Launcher;

import org.drabedex.Backend;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Host migration: in a 2v2 whose host (Bob) drops, the disconnect screen hands the team snapshot to
 * HostMigrationScreen; the backend makes this player the new host, who opens a fresh arena to LAN behind a relay
 * for each player left (Cal and Dee).
 */
class HostMigrationTest {
    /**
     * Everything the game prints collects here for the whole test; the awaits and asserts read it
     * back as one growing text.
     */
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private Launcher game;
    private Backend backend;

    @Test
    void theGuestLeftByItsHostHostsTheRestOfTheMatch(@TempDir Path dir) throws Exception {
        backend = Backend.start();
        game = Launcher.start(dir, new PrintStream(console, true, StandardCharsets.UTF_8));

        // Bob queues first (he hosts), then this player, then Cal and Dee.
        String bobToken = backend.signIn("Bob");
        queue(bobToken);
        APIClient.joinTeamQueue("Sword", "2v2", "Global", "mcpvp").get();
        queue(backend.signIn("Cal"));
        queue(backend.signIn("Dee"));
        await("the match found", () -> game.client().field_1755 instanceof VersusScreen);
        // Bob's game learns the guests' relays from the match it hosts.
        String guests = backend.call(bobToken, "GET", "/queue/check")
                .getAsJsonObject("match").get("guest_relays").getAsString();
        // guest_relays is read as comma-separated Name:id pairs, and only this player's
        // ("Player:<id>") relay is taken.
        Matcher mine = Pattern.compile("Player:([^,]+)").matcher(guests);
        assertTrue(mine.find(), guests);
        String relayId = mine.group(1);

        // Bob's game behind his relay end: this player's game reaches it and the match is on; then Bob is gone.
        java.util.concurrent.atomic.AtomicBoolean reached = new java.util.concurrent.atomic.AtomicBoolean();
        WebSocket bob = HttpClient.newHttpClient().newWebSocketBuilder()
                .buildAsync(URI.create(backend.relay + relayId + "/host"), new WebSocket.Listener() {
                    @Override
                    public java.util.concurrent.CompletionStage<?> onBinary(WebSocket ws, java.nio.ByteBuffer data, boolean last) {
                        // Any binary frame from this player's game counts as reaching Bob's end.
                        reached.set(true);
                        // Without asking for the next frame the listener would receive nothing
                        // more.
                        ws.request(1);
                        return null;
                    }
                }).get();
        await("the guest joined", () -> reached.get() && MatchTracker.isInMatch());
        // A plain normal close carries no tagged result, so the drop looks like the untagged loss
        // that leads to migration.
        bob.sendClose(WebSocket.NORMAL_CLOSURE, "").get();
        await("the connection lost", () -> seen().contains("[disconnected] "));

        // The disconnect screen (DisconnectMixin) turns an untagged loss within 15 s of a team snapshot into host migration.
        assertTrue(seen().contains("[screen opened] HostMigrationScreen"), seen());
        // One relay for each player left, Cal and Dee.
        await("the new arena behind the relays", () -> relaysConnected().size() == 2);
        assertTrue(seen().contains("[world] MCPVP_Arena opened"), seen());
        for (String id : relaysConnected()) {
            // The ready check is made under a fresh sign-in as Cal; the relay id is the failure
            // message.
            assertEquals("true", backend.call(backend.signIn("Cal"), "GET", "/relay/" + id + "/ready").get("ready").getAsString(), id);
        }
        game.stop();
    }

    private java.util.Set<String> relaysConnected() {
        // A set, so an id logged more than once counts once.
        java.util.Set<String> ids = new java.util.TreeSet<>();
        Matcher m = Pattern.compile("Relay connected \\(id=([^)]+)\\)").matcher(seen());
        while (m.find()) ids.add(m.group(1));
        return ids;
    }

    private String seen() {
        return console.toString(StandardCharsets.UTF_8);
    }

    private void await(String what, BooleanSupplier condition) throws Exception {
        // Up to 300 rounds of 30 ms and two game ticks, about 9 s of sleep, before failing with
        // the whole console.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(30);
            game.run("tick 2");
        }
        assertTrue(condition.getAsBoolean(), "waiting for " + what + ":\n" + seen());
    }

    private void queue(String token) {
        backend.send(token, "POST", "/queue/join/Sword?region=Global&mode=2v2&server=mcpvp", null);
    }
}
