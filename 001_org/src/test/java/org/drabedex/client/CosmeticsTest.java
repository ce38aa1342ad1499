package org.drabedex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import com.google.gson.JsonParser;

import anticheat.NetworkHandler;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The locker's shop sells a cosmetic for the player's coins and equips it, refuses one they can't pay for,
 * and the locker equips what they own; the choice is kept in config/mcpvpranked_cosmetics.json and reaches the host.
 */
class CosmeticsTest {
    @Test
    void boughtWithCoinsRefusedWithoutAndEquippedFromTheLocker(@TempDir Path dir) throws Exception {
        MenuGame game = new MenuGame(dir);
        game.open(new CustomizeScreen(null));
        // The wallet arrives from the backend after the screen opens, so it is awaited: 300 coins
        // to start.
        game.await("the wallet", () -> game.shows("§6Coins: 300"));
        game.game.run("click Shop");
        game.click("Armor");
        // A shop tile is clicked above the name drawn under it.
        game.clickAt("Sentry Gold", 0, -27);
        game.click("Buy — 250 coins");
        game.click("§eConfirm?");
        game.await("the purchase", () -> game.shows("Unlocked & equipped Sentry Gold!"));
        // 300 − 250 leaves 50.
        assertTrue(game.shows("§6Coins: 50"));
        assertEquals("trim_sentry_gold", trim(dir));
        // The host's copy for the local player must show the new trim as well.
        game.await("the host's copy", () -> "trim_sentry_gold".equals(NetworkHandler.cosmeticsByPlayer
                .getOrDefault(game.client().field_1724.method_5667(), Map.of()).get("trim")));

        game.click("< Back");
        game.clickAt("Eye Redstone", 0, -27);
        game.click("Buy — 500 coins");
        // 500 is more than the 50 left; the buy button stays for another try.
        assertTrue(game.shows("Not enough coins — costs 500, you have 50."));
        assertTrue(game.shows("Buy — 500 coins"));

        // In the locker's Trim slot, the free default tile and then the bought one (tiles are 42 apart; the tick
        // marks the equipped one).
        game.open(new CustomizeScreen(null));
        game.clickAt("§8Trim", 0, -27);
        // The tick is on the equipped, bought tile, and the default is 42 to its left. Equipping
        // the default moves the tick, so the bought tile is then 42 to its right.
        game.clickAt("§a✔", -18 - 42, 12);
        assertEquals("default", trim(dir));
        game.clickAt("§a✔", -18 + 42, 12);
        assertEquals("trim_sentry_gold", trim(dir));
        game.stop();
    }

    /**
     * Reads the trim selection back from the saved config file.
     */
    private static String trim(Path dir) throws Exception {
        return JsonParser.parseString(Files.readString(dir.resolve("config/mcpvpranked_cosmetics.json")))
                .getAsJsonObject().get("trim").getAsString();
    }
}
