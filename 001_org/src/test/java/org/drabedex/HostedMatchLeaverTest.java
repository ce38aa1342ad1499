/*
 * Queues the client for Axe, then signs Bob in and fills the queue, ticking until the match is
 * found; the client hosts and Bob joins as guest. Bob leaving after FIGHT! ends the match with a
 * 1–0 result line for Player, and the backend is polled until it shows that Axe win. A second
 * match, in SMP, has Bob leave just after winning the round and checks that the result still names
 * him the winner.
 */
package org.drabedex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import net.minecraft.client.main.Launcher;

import org.drabedex.client.APIClient;
import org.drabedex.client.VersusScreen;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rule for a leaver: a guest who leaves a hosted match mid-fight loses it, and the host is sent the result. */
class HostedMatchLeaverTest {
    @Test
    void aGuestWhoLeavesLosesTheMatch(@TempDir Path gameDir) throws Exception {
        Backend backend = Backend.start();
        String bob = backend.signIn("Bob");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Launcher game = Launcher.start(gameDir, new PrintStream(out, true));
        // get() blocks until the queue request completes, so the fill below finds this player
        // queued.
        APIClient.joinQueue("Axe", "NA").get();
        backend.call(bob, "POST", "/queue/fill");
        for (int i = 0; i < 500 && !(game.client().field_1755 instanceof VersusScreen); i++) {
            Thread.sleep(10);
            game.run("tick");
        }
        game.run("join Bob");
        game.run("tick 110");
        assertTrue(out.toString().contains("[title] FIGHT!"));

        game.run("leave Bob");
        game.run("tick");
        assertTrue(out.toString().contains("[disconnected] Match complete! GG!"));
        // The line carries kit, winner, loser and a 1 to 0 score, matching the SMP line checked
        // later.
        assertTrue(out.toString().contains("[MCPVPR-RESULT] Axe|Player|Bob|1|0"));
        int wins = 0;
        // The win reaches the backend asynchronously, so it is polled every 20 ms for at most 100
        // tries.
        for (int i = 0; i < 100 && wins == 0; i++) {
            Thread.sleep(20);
            wins = backend.call(bob, "GET", "/player/Player/Axe").get("wins").getAsInt();
        }
        assertEquals(1, wins);
        assertEquals(0, backend.call(bob, "GET", "/player/Bob/Axe").get("wins").getAsInt());

        // A guest who has just won keeps the win when he leaves before the finish delay is over.
        APIClient.joinQueue("SMP", "NA").get();
        backend.call(bob, "POST", "/queue/fill");
        // The second match is awaited by the host's waiting-for-opponent line instead of a
        // VersusScreen.
        for (int i = 0; i < 500 && !out.toString().contains("waiting for opponent to connect"); i++) {
            Thread.sleep(10);
            game.run("tick");
        }
        game.run("join Bob");
        game.run("tick 110");
        for (int i = 0; i < 100 && !out.toString().contains("[chat] Bob won the round!"); i++) {
            game.run("as Bob attack Player");
            game.run("tick 9");
        }
        game.run("leave Bob");
        // Bob has left inside the finish delay; 110 ticks run past it before the result is
        // checked.
        game.run("tick 110");
        assertTrue(out.toString().contains("[MCPVPR-RESULT] SMP|Bob|Player|1|0"), out.toString());
        game.stop();
    }
}
