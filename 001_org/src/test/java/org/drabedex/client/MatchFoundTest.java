package org.drabedex.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.function.Supplier;

import net.minecraft.client.main.Launcher;

import org.drabedex.Backend;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Two players queue; the backend pairs them; each game sees the match and opens VersusScreen; the host
 * opens its arena to LAN behind the relay, the guest (a second game, in a process of its own) reaches it through the
 * relay and passes the mod check; the match is played, and its end sends both back with the result.
 */
class MatchFoundTest {
    @Test
    void theGuestReachesTheHostThroughTheRelayAndBothGetTheResult(@TempDir Path dir) throws Exception {
        Backend backend = Backend.start();

        ByteArrayOutputStream hostOut = new ByteArrayOutputStream();
        Launcher host = Launcher.start(dir.resolve("alice"), "Alice", new PrintStream(hostOut, true, StandardCharsets.UTF_8));
        APIClient.joinQueue("Sword", "Global", "mcpvp").get();

        // Bob's game, in its own process; his queue call is the one his menu makes.
        Process guest = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dmcpvpranked.api=" + backend.api, "-Dmcpvpranked.relay=" + backend.relay,
                "-cp", System.getProperty("java.class.path"), "net.minecraft.client.main.Main",
                "--gameDir", dir.resolve("bob").toString(), "--username", "Bob").redirectErrorStream(true).start();
        // A StringBuffer, since the reader thread appends while the test thread reads.
        StringBuffer guestOut = new StringBuffer();
        Thread reader = new Thread(() -> {
            try (InputStream in = guest.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) guestOut.append(new String(buf, 0, n, StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        });
        // A daemon thread, so a guest that never closes its output cannot keep the JVM alive.
        reader.setDaemon(true);
        reader.start();
        PrintWriter guestIn = new PrintWriter(guest.getOutputStream(), true, StandardCharsets.UTF_8);
        try {
            String token = backend.signIn("Bob");
            backend.send(token, "POST", "/queue/join/Sword?region=Global&mode=1v1&server=mcpvp", null);

            // Both consoles, split by "---", make the failure message.
            Supplier<String> both = () -> hostOut.toString(StandardCharsets.UTF_8) + "\n---\n" + guestOut;
            await(host, guestIn, () -> guestOut.toString().contains("[title] FIGHT!")
                    && hostOut.toString(StandardCharsets.UTF_8).contains("[title] FIGHT!"), both);
            String hostSaw = hostOut.toString(StandardCharsets.UTF_8);
            assertTrue(hostSaw.contains("[screen opened] VersusScreen"), hostSaw);
            assertTrue(hostSaw.contains("[P2P] Relay connected"), hostSaw);
            assertTrue(host.server().method_3760().method_14566("Bob") != null, "Bob is on Alice's server");
            assertTrue(guestOut.toString().contains("[screen opened] VersusScreen"), guestOut.toString());
            // The guest connects to a loopback port, the relay's local end, not to Alice's game
            // directly.
            assertTrue(guestOut.toString().matches("(?s).*\\[connect] 127\\.0\\.0\\.1:\\d+.*"), guestOut.toString());

            // The guest forfeits; both games must then show the disconnect and the result line.
            guestIn.println("/ff");
            await(host, guestIn, () -> guestOut.toString().contains("[disconnected] ")
                    && guestOut.toString().contains("[MCPVPR-RESULT]")
                    && hostOut.toString(StandardCharsets.UTF_8).matches("(?s).*\\[disconnected] .*\\[MCPVPR-RESULT].*"), both);
            // The result line carries the kit, then Alice, then Bob.
            assertTrue(guestOut.toString().contains("Sword|Alice|Bob|"), guestOut.toString());
        } finally {
            // Closed, killed and stopped even when an assert fails, so no guest process outlives
            // the test.
            guestIn.close();
            guest.destroy();
            host.stop();
        }
    }

    /** Ticks both games, a little apart in time (the relay, the backend and the guest's process run meanwhile). */
    private static void await(Launcher host, PrintWriter guestIn, Supplier<Boolean> condition, Supplier<String> seen) throws Exception {
        // Up to 750 rounds of 40 ms, about 30 s.
        for (int i = 0; i < 750 && !condition.get(); i++) {
            host.run("tick 2");
            // The guest runs this tick when it reads the line, not before println returns.
            guestIn.println("tick 2");
            Thread.sleep(40);
        }
        assertTrue(condition.get(), seen.get());
    }
}
