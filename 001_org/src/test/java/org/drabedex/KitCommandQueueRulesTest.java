/*
 * Joins Bob and Cid, then has Bob queue for a kit with no queue and Cid queue for Sword with
 * nobody to pair against. Bob is disconnected at once; Cid must still be connected after 590 ticks
 * and gone after 610.
 */
package org.drabedex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import net.minecraft.client.main.Launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The queue rules: a kit without a queue sends the player back; a player left alone in a queue for 30 s too. */
class KitCommandQueueRulesTest {
    @Test
    void anUnknownKitAndAThirtySecondWaitSendThePlayerBack(@TempDir Path gameDir) throws Exception {
        Backend.start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Launcher game = Launcher.start(gameDir, new PrintStream(out, true));
        Backend.awaitAttestationSecret();
        game.run("join Bob");
        game.run("join Cid");

        game.run("as Bob /mcpvpranked_kit Bogus");
        assertTrue(out.toString().contains("[disconnected -> Bob] This kit queue is currently disabled."));
        game.run("as Cid /mcpvpranked_kit Sword");
        // 590 ticks is 29.5 s at 20 ticks a second, just short of the 600-tick limit.
        game.run("tick 590");
        assertFalse(out.toString().contains("[disconnected -> Cid]"));
        // Twenty more make 610 ticks, past the limit.
        game.run("tick 20");
        assertTrue(out.toString().contains("[disconnected -> Cid] Opponent failed to connect in time."));
        game.stop();
    }
}
