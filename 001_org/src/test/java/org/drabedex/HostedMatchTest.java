/*
 * Drives a full match in one method against a started backend and a launched game, both real. Game
 * output goes into an in-memory stream, and each step is checked by searching that text. Time
 * moves forward only through explicit tick commands, so every wait is a bounded loop of sleeps and
 * ticks. Steps must run in order, because each one depends on the state the previous one left.
 */
package org.drabedex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_1304;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import net.minecraft.class_9334;
import net.minecraft.client.main.Launcher;

import org.drabedex.client.APIClient;
import org.drabedex.client.CosmeticsManager;
import org.drabedex.client.PostMatchScreen;
import org.drabedex.client.VersusScreen;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A match found by the backend is hosted on the local player's server: the opponent joins, the arena is
 * set, the countdown runs, kits are given, rounds are scored, and the end posts the result and sends both away
 * with the result tag, whose disconnect screen the DisconnectMixin turns into the post-match screen, for both.
 * A trim taken off in the match leaves the armor.
 */
class HostedMatchTest {
    @Test
    void aHostedMatchIsPlayedToItsResult(@TempDir Path gameDir) throws Exception {
        Backend backend = Backend.start();
        String bob = backend.signIn("Bob");
        backend.call(backend.signIn("Player"), "POST", "/cosmetics/buy/trim_sentry_gold");
        Files.createDirectories(gameDir.resolve("config"));
        // The trim selection file is written before Launcher.start, so it is already on disk when
        // the game starts.
        Files.writeString(gameDir.resolve("config/mcpvpranked_cosmetics.json"), "{\"trim\":\"trim_sentry_gold\"}");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush on the PrintStream means out.toString() already holds each line by the time it
        // is checked.
        Launcher game = Launcher.start(gameDir, new PrintStream(out, true));
        assertTrue(out.toString().contains("org.drabedex.mixin.DisconnectMixin -> net.minecraft.class_419"));

        APIClient.joinQueue("Sword", "NA").get();
        assertEquals("matched", backend.call(bob, "POST", "/queue/fill").get("status").getAsString());
        for (int i = 0; i < 500 && !(game.client().field_1755 instanceof VersusScreen); i++) {
            Thread.sleep(10);
            game.run("tick");
        }
        assertTrue(game.client().field_1755 instanceof VersusScreen);
        assertFalse(APIClient.getActiveMatchId().isEmpty());

        game.run("join Bob");
        game.run("tick 100");
        assertTrue(out.toString().contains("[chat -> Bob] §6[P2P] §eMatch started! Kit: §fSword"));
        assertTrue(out.toString().contains("[title -> Bob] 5"));
        assertTrue(out.toString().contains("[title] FIGHT!"));
        assertTrue(game.server().method_3760().method_14566("Bob").method_31548().method_5438(0).method_31574(class_1802.field_8802));
        class_3222 player = game.server().method_3760().method_14566("Player");
        // The trim comes from the saved selection. Setting the default then makes
        // CosmeticCatalog.applyTrim strip the trim component, which the two ticks give time to
        // happen.
        assertNotNull(player.method_6118(class_1304.field_6174).method_58694(class_9334.field_49607));
        CosmeticsManager.setSelected("trim", "default");
        game.run("tick 2");
        assertNull(player.method_6118(class_1304.field_6174).method_58694(class_9334.field_49607));

        // Stops once VICTORY is printed or after 100 attacks, so the test cannot loop forever.
        for (int i = 0; i < 100 && !out.toString().contains("[title] VICTORY"); i++) {
            game.run("attack Bob");
            game.run("tick 9");
        }
        // A split limit of -1 keeps trailing empty pieces, so pieces minus one counts every
        // announcement. Two round wins match the 2|0 score.
        assertEquals(2, out.toString().split("\\[chat -> Bob\\] Player won the round!", -1).length - 1);
        game.run("tick 110");
        assertTrue(out.toString().contains("[MCPVPR-RESULT] Sword|Player|Bob|2|0"));
        assertTrue(out.toString().contains("[disconnected -> Bob] Match complete! GG!"));
        assertTrue(out.toString().contains("[disconnected] Match complete! GG!"));
        assertTrue(game.client().field_1755 instanceof PostMatchScreen);
        assertTrue(out.toString().contains("[screen opened -> Bob] PostMatchScreen"));

        int wins = 0;
        // The backend can record the win after the match ends, so this polls up to 100 times at 20
        // ms, about 2 seconds.
        for (int i = 0; i < 100 && wins == 0; i++) {
            Thread.sleep(20);
            wins = backend.call(bob, "GET", "/player/Player/Sword").get("wins").getAsInt();
        }
        assertEquals(1, wins);
        game.stop();
    }
}
