/*
 * Queues the client for a Sword 2v2 and has Bob, Cid and Dan join the same queue through the
 * backend, then ticks until the match is found. With only Bob and Cid on the host for 30 ticks the
 * match must not start; Dan's join starts it. Dan's /ff ends it, with Bob's team winning and Cid's
 * losing. After 110 ticks the players are disconnected, a team result line is printed and the
 * backend is polled until it records Bob's 2v2 win.
 */
package org.drabedex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import net.minecraft.client.main.Launcher;

import org.drabedex.client.APIClient;
import org.drabedex.client.VersusScreen;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A 2v2 found by the backend starts once its four players are on the host, and its end is posted. */
class TeamMatchTest {
    @Test
    void aTeamMatchAssemblesPlaysAndPostsItsResult(@TempDir Path gameDir) throws Exception {
        Backend backend = Backend.start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Launcher game = Launcher.start(gameDir, new PrintStream(out, true));
        APIClient.joinTeamQueue("Sword", "2v2", "NA", null).get();
        String bob = backend.signIn("Bob");
        // Bob's token is kept for the later win lookup; Cid and Dan each sign in once here.
        for (String name : new String[]{"Bob", "Cid", "Dan"}) {
            backend.call(name.equals("Bob") ? bob : backend.signIn(name), "POST", "/queue/join/Sword?region=NA&mode=2v2");
        }
        for (int i = 0; i < 500 && !(game.client().field_1755 instanceof VersusScreen); i++) {
            Thread.sleep(10);
            game.run("tick");
        }

        game.run("join Bob");
        game.run("join Cid");
        game.run("tick 30");
        assertFalse(out.toString().contains("match started"));
        game.run("join Dan");
        // At most 150 ticks, 10 ms apart, since the start may come some ticks after Dan's join.
        for (int i = 0; i < 150 && !out.toString().contains("match started"); i++) {
            Thread.sleep(10);
            game.run("tick");
        }
        assertTrue(out.toString().contains("[chat -> Dan] §6[P2P] §e2v2 match started! Kit: §fSword"));
        game.run("as Dan /ff");
        assertTrue(out.toString().contains("[title -> Bob] VICTORY"));
        assertTrue(out.toString().contains("[title -> Cid] DEFEAT"));
        // 110 ticks run past the end of the match, after which the players are sent off and the
        // result line printed.
        game.run("tick 110");
        assertTrue(out.toString().contains("[disconnected -> Cid] "));
        assertTrue(out.toString().contains("[MCPVPR-TEAM] Sword|"));

        int wins = 0;
        // The posted result reaches the backend asynchronously, so Bob's 2v2 wins are polled every
        // 20 ms for at most 100 tries.
        for (int i = 0; i < 100 && wins == 0; i++) {
            Thread.sleep(20);
            wins = backend.call(bob, "GET", "/player/Bob/Sword?mode=2v2").get("wins").getAsInt();
        }
        assertEquals(1, wins);
        game.stop();
    }
}
