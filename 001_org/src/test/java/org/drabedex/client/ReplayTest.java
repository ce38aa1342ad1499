package org.drabedex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_3222;
import net.minecraft.class_742;
import net.minecraft.client.main.Launcher;

import org.drabedex.Backend;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A hosted match is recorded to config/mcpvpranked_replays and uploaded; the replay browser lists it,
 * downloads it and plays it back, the puppets following the recorded moves.
 */
class ReplayTest {
    @Test
    void aFinishedMatchIsSavedUploadedListedAndPlayedBack(@TempDir Path gameDir) throws Exception {
        Backend.start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Launcher game = Launcher.start(gameDir, new PrintStream(out, true));

        // The match found, as the queue poll stores it; the opponent joins the host's world and the match starts.
        APIClient.setActiveMatchSession("match-7", "token-7");
        // The kit is recorded into the replay, and Sword's arena is the world its playback opens.
        MatchTracker.setKit("Sword");
        game.run("join Bob");
        // Enough ticks for the match to start and for the FIGHT! title to be shown.
        game.run("tick 105");
        assertTrue(out.toString().contains("[title] FIGHT!"));
        class_3222 bob = game.server().method_3760().method_14566("Bob");
        double bobX = bob.method_23317(), y = bob.method_23318(), z = bob.method_23321();
        // Ten steps of 0.3 walk Bob 3 blocks towards negative x. He ends at bobX - 3 in both the
        // saved replay and the playback.
        for (int i = 1; i <= 10; i++) game.run("as Bob move " + (bobX - i * 0.3) + " " + y + " " + z);
        game.run("tick 6");
        // The host forfeits, and the replay then names Bob the winner.
        game.run("/ff");

        Path file = gameDir.resolve("config/mcpvpranked_replays/match-7.mcpvpr");
        // The file appears only after some ticks, so this ticks and waits up to 100 times before
        // reading it.
        for (int i = 0; i < 100 && !Files.exists(file); i++) {
            Thread.sleep(20);
            game.run("tick");
        }
        ReplayData saved = ReplayData.parse(Files.readAllBytes(file));
        assertEquals("Sword", saved.kit);
        assertEquals("Bob", saved.winner);
        assertEquals(bobX - 3, saved.stateAt("Bob", saved.endTick).x, 0.01);

        // The host's client has left the match world; the title screen's Replays button opens the browser.
        assertNull(game.client().field_1687);
        game.client().method_1507(new ReplayBrowserScreen(null));
        // The list comes from the backend; each "screen" run prints the screen again until a Watch
        // button shows.
        for (int i = 0; i < 100 && !out.toString().contains("Watch"); i++) {
            Thread.sleep(20);
            game.run("screen");
        }
        // Sword's arena is the injected world: it is unpacked into saves/MCPVP_Arena and opened.
        game.run("click ▶ Watch");
        Path arena = gameDir.resolve("saves/MCPVP_Arena");
        // Waits until the arena world has been loaded.
        for (int i = 0; i < 100 && game.client().field_1687 == null; i++) {
            Thread.sleep(20);
            game.run("tick");
        }
        assertTrue(Files.isDirectory(arena));
        game.run("tick 65");
        class_742 puppet = null;
        // Sixty ticks let the playback run to its end, where the puppet stands at Bob's last
        // recorded place.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(25);
            game.run("tick");
            for (class_742 p : game.client().field_1687.method_18456()) {
                // The puppet carries Bob's name but not the id of the server's own Bob.
                if (p.method_7334().name().equals("Bob") && p.method_5667() != bob.method_5667()) puppet = p;
            }
        }
        assertTrue(puppet != null, out.toString());
        assertEquals(bobX - 3, puppet.method_23317(), 0.01);

        // Backspace leaves the replay; the temp arena world is deleted once left.
        game.run("key BACKSPACE");
        game.run("tick");
        assertNull(game.client().field_1687);
        assertTrue(Files.notExists(arena));
        game.stop();
    }
}
