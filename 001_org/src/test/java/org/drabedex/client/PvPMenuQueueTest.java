package org.drabedex.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_442;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The PvP menu and a kit's progress screen show the player's stats and the queue from the backend; the
 * region and the mode are chosen there; PLAY RANKED joins the 1v1 or the team queue, the banner's Cancel and
 * CANCEL QUEUE leave it.
 */
class PvPMenuQueueTest {
    @Test
    void theMenuShowsTheBackendsStatsAndJoinsAndLeavesTheQueues(@TempDir Path dir) throws Exception {
        MenuGame game = new MenuGame(dir);
        // Bob's token is used only to post the result and to read the backend; the game itself
        // plays as Player.
        String bob = MenuGame.backend.signIn("Bob");
        // Player beats Bob 3 to 1 at Sword before the menu opens, so the kit screen has a rank and
        // an ELO to show.
        MenuGame.backend.send(bob, "POST", "/match/result", "{\"winner\":\"Player\",\"loser\":\"Bob\",\"kit\":\"Sword\",\"winner_score\":3,\"loser_score\":1}");

        game.open(new PvPMenuScreen(new class_442()));
        game.await("the menu has the stats and the queue", () -> game.shows("2 ONLINE")
                && game.drawn().contains("[mcpvpranked:textures/gui/iron/ironshowdown.png]"));
        game.ticks(8, 50);   // the menu slides in before it takes clicks
        game.click("SWORD");
        assertTrue(game.client().field_1755 instanceof KitProgressScreen);
        game.await("the kit's stats", () -> game.shows("IRON III") && game.shows("1016 ELO"));

        game.click("Region: GLOBAL");
        game.click("EU");
        // The chosen region is written to its config file as soon as it is picked.
        assertTrue(Files.readString(dir.resolve("config/mcpvpr_region.properties")).contains("region=EU"));

        game.click("PLAY RANKED");
        game.await("Player is in the Sword queue", () -> queued(bob) == 1);
        assertTrue(game.shows("Sword [EU] Queue"), game.drawn().toString());
        assertTrue(MenuGame.backend.send(bob, "GET", "/profile/Player/region", null).contains("EU"));
        game.ticks(12, 60);  // the banner slides in
        game.click("Cancel");
        game.await("Player has left the queue", () -> queued(bob) == 0);
        assertFalse(APIClient.isQueuing());

        // This click turns the mode away from 1V1, so the next PLAY RANKED joins the team queue.
        game.click("MODE: 1V1");
        game.click("PLAY RANKED");
        game.await("Player is in the Sword 2v2 queue", () -> queued(bob) == 1);
        assertTrue(game.shows("Sword 2v2 [EU] Queue"), game.drawn().toString());
        game.click("CANCEL QUEUE");
        game.await("Player has left the team queue", () -> queued(bob) == 0 && game.shows("PLAY RANKED"));
        game.stop();
    }

    /**
     * The queue count from the backend's Sword status. A reply with no number there leaves the
     * whole reply for parseInt. That failure, like any other, is rethrown unchecked, so the
     * waiting test fails.
     */
    private static int queued(String token) {
        try {
            String status = MenuGame.backend.send(token, "GET", "/status?kit=Sword", null);
            return Integer.parseInt(status.replaceAll(".*\"queue\":(\\d+).*", "$1"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
