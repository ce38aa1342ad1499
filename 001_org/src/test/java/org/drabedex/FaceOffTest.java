/*
 * Plays a Face Off match found by the backend: the client queues, Bob is signed in and fills the
 * queue, and ticks run until the client's field_1755 holds a VersusScreen. Once Bob joins, each
 * side clicks a ban and then a pick on the FaceOffSelectScreen, and the chat reveals both choices.
 * The first player's pick, Mace, is then looked for in Bob's slots 0 to 35. Each player next wins
 * one round, which ties the match and calls for a new pick, and during that pick a hit leaves
 * Bob's health unchanged.
 */
package org.drabedex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import net.minecraft.class_1661;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import net.minecraft.client.main.Launcher;

import org.drabedex.client.APIClient;
import org.drabedex.client.FaceOffSelectScreen;
import org.drabedex.client.VersusScreen;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** In a Face Off match each player bans and picks a kit on the screen its phase payload opens. */
class FaceOffTest {
    @Test
    void bansAndPicksGoThroughThePhaseAndChoicePayloads(@TempDir Path gameDir) throws Exception {
        Backend backend = Backend.start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Launcher game = Launcher.start(gameDir, new PrintStream(out, true));
        APIClient.joinQueue("FaceOff", "NA").get();
        backend.call(backend.signIn("Bob"), "POST", "/queue/fill");
        // Polls up to 500 times, 10 ms apart, ticking each time; if the screen never appears the
        // loop just ends and the later asserts fail.
        for (int i = 0; i < 500 && !(game.client().field_1755 instanceof VersusScreen); i++) {
            Thread.sleep(10);
            game.run("tick");
        }

        game.run("join Bob");
        assertTrue(out.toString().contains("[screen opened -> Bob] FaceOffSelectScreen"));
        assertTrue(game.client().field_1755 instanceof FaceOffSelectScreen);
        // Clicks are tile indices on the select screen; per the revealed line, Player's 1 banned
        // Sword and Bob's 2 banned Axe.
        game.run("click 1");
        game.run("as Bob click 2");
        assertTrue(out.toString().contains("[chat] §6[Face Off] §cBans revealed: §fPlayer§c banned §fSword§c, §fBob§c banned §fAxe§c."));
        assertTrue(out.toString().contains("[title -> Bob] PICK A KIT"));
        // Picks use the same indices on the remaining tiles: 1 gives Player Mace, 2 gives Bob SMP.
        game.run("click 1");
        game.run("as Bob click 2");
        assertTrue(out.toString().contains("[chat -> Bob] §6[Face Off] §ePlayer picked §fMace§e, Bob picked §fSMP§e."));
        assertTrue(out.toString().contains("[chat] §6[Face Off] §eNext round: §f§lMace"));
        class_1661 inventory = game.server().method_3760().method_14566("Bob").method_31548();
        boolean mace = false;
        // Ors the check over slots 0 to 35, so the item in any of them passes.
        for (int slot = 0; slot < 36; slot++) mace |= inventory.method_5438(slot).method_31574(class_1802.field_49814);
        assertTrue(mace);

        // One round each ties the match: both pick again, and a hit meanwhile does nothing.
        game.run("tick 110");
        // Attacks every 9 ticks, at most 100 times, until the round-win line appears.
        for (int i = 0; i < 100 && !out.toString().contains("[chat] Player won the round!"); i++) {
            game.run("attack Bob");
            game.run("tick 9");
        }
        game.run("tick 110");
        for (int i = 0; i < 100 && !out.toString().contains("[chat] Bob won the round!"); i++) {
            game.run("as Bob attack Player");
            game.run("tick 9");
        }
        assertTrue(out.toString().contains("pick again!"));
        class_3222 bob = game.server().method_3760().method_14566("Bob");
        // Health is read before the hit so the equality shows the attack during the pick dealt no
        // damage.
        float health = bob.method_6032();
        game.run("attack Bob");
        assertEquals(health, bob.method_6032());
        game.stop();
    }
}
