package org.drabedex.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.class_442;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * After a match on the backend, the PvP menu's tabs lead to the leaderboard (ranked, searchable) and the
 * player's stats; the profile shows the customization and region the backend keeps.
 */
class LeaderboardStatsProfileTest {
    @Test
    void theLeaderboardStatsAndProfileShowWhatTheBackendKeeps(@TempDir Path dir) throws Exception {
        MenuGame game = new MenuGame(dir);
        String bob = MenuGame.backend.signIn("Bob");
        // One 3-1 win for Player over Bob; the board below expects 1016 and 984, a 16-point move
        // each way.
        MenuGame.backend.send(bob, "POST", "/match/result", "{\"winner\":\"Player\",\"loser\":\"Bob\",\"kit\":\"Sword\",\"winner_score\":3,\"loser_score\":1}");

        game.open(new PvPMenuScreen(new class_442()));
        game.ticks(8, 50);
        game.game.run("click 3");   // the nav bar's Leaderboard tab
        assertTrue(game.client().field_1755 instanceof LeaderboardScreen);
        game.await("the ranking", () -> game.drawn().toString().matches(".*\"1\"@.*\"Player\"@.*\"1016\"@.*\"2\"@.*\"Bob\"@.*\"984\"@.*"));
        // Without these ticks the search click would land before the screen takes clicks.
        game.ticks(8, 50);          // it slides in before it takes clicks
        game.game.run("click 🔎");
        game.game.run("type 8 bo");
        assertTrue(game.shows("Bob"));
        // Filtering on "bo" leaves only Bob, so Player's own row, marked "(you)", is gone.
        assertFalse(game.shows("(you)"), game.drawn().toString());

        game.game.run("click 5");   // the nav bar's Stats tab
        assertTrue(game.client().field_1755 instanceof StatsScreen);
        // 100.0% and "1 / 0" follow from the single won match; "[3 - 1]" is its score.
        game.await("the player's Sword stats", () -> game.shows("1016") && game.shows("100.0%") && game.shows("1 / 0")
                && game.shows("vs Bob [3 - 1]"));

        // The profile's chips (tabs, Customize, Save, the region) act on GLFW's raw mouse button, which has no real
        // mouse here: what its Save and region chips send is sent as they send it. The title screen's Profile rail
        // button opens the signed-in player's profile.
        APIClient.setProfileCustomization("PvP God", 1, "Sword", "DE");
        APIClient.setProfileRegion("Player", "EU");
        // Both are sent without waiting for the answer: the profile opens once the backend holds them.
        for (int i = 0; i < 100 && !("EU".equals(APIClient.getProfileRegion("Player").join())
                && APIClient.getProfileCustomization("Player").join() != null
                && "PvP God".equals(APIClient.getProfileCustomization("Player").join().title())); i++) Thread.sleep(50);
        game.open(new PlayerProfileScreen(new class_442(), "Player"));
        game.await("the saved customization and region", () -> game.shows("[PvP God]") && game.shows("EU")
                && game.drawn().contains("[mcpvpranked:textures/gui/flags/de.png]"));
        game.stop();
    }
}
