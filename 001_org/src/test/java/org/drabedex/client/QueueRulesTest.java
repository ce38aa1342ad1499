package org.drabedex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.class_442;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules the queue rests on: while queued the mode and the region stay as they were queued (their buttons do
 * nothing); Face Off has no mode button and always queues 1v1, whatever mode the other kits are set to.
 */
class QueueRulesTest {
    @Test
    void modeAndRegionHoldWhileQueuedAndFaceOffQueuesOneVersusOne(@TempDir Path dir) throws Exception {
        MenuGame game = new MenuGame(dir);
        PvPMenuScreen menu = new PvPMenuScreen(new class_442());
        game.open(new KitProgressScreen(menu, "Sword"));
        game.click("PLAY RANKED");
        game.await("queued", () -> game.shows("CANCEL QUEUE"));
        // While queued, the mode button does nothing: the label stays 1V1.
        game.click("MODE: 1V1");
        assertTrue(game.shows("MODE: 1V1"));
        game.click("Region: GLOBAL");
        // Nor does the region list open, so no EU option is drawn.
        assertFalse(game.shows("EU"), game.drawn().toString());
        game.click("CANCEL QUEUE");
        game.await("out of the queue", () -> game.shows("PLAY RANKED"));

        // Out of the queue the same click works again, leaving 2V2 set for Face Off to ignore.
        game.click("MODE: 1V1");
        assertTrue(game.shows("MODE: 2V2"));
        game.open(new KitProgressScreen(menu, "FaceOff"));
        assertFalse(game.drawn().toString().contains("MODE:"), game.drawn().toString());
        game.click("PLAY RANKED");
        game.await("queued", () -> game.shows("CANCEL QUEUE"));
        assertTrue(game.shows("FaceOff Queue"), game.drawn().toString());
        // Face Off sends 1v1 even though 2V2 was chosen for the other kits.
        assertEquals("1v1", APIClient.lastQueuedMode);
        game.click("CANCEL QUEUE");
        game.stop();
    }
}
