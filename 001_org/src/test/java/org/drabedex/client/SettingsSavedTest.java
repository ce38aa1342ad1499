package org.drabedex.client;

import static org.drabedex.client.ScreenPoints.at;
import static org.drabedex.client.ScreenPoints.clickAt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import com.google.gson.JsonParser;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 17: each settings screen, reached from the Duels settings, shows what its config file held when the game
 * started (written here beforehand, as an earlier session would have left it) and saves a change back to that file.
 */
class SettingsSavedTest {
    @TempDir
    static Path dir;
    private static MenuGame game;

    @BeforeAll
    static void startWithSavedSettings() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("options.txt"), "key_key.mcpvpranked.zoom:key.keyboard.v\n");
        Files.writeString(dir.resolve("config/mcpvpr_widgets.properties"), "fps_enabled=true\n");
        Files.writeString(dir.resolve("config/mcpvpr_mouse.properties"), "horizontal=2.5\n");
        Files.writeString(dir.resolve("config/mcpvpranked_crosshair.json"),
                "{\"enabled\":true,\"active\":{\"mode\":\"shape\"},\"presets\":[{\"mode\":\"shape\"}]}");
        Files.writeString(dir.resolve("config/mcpvpr_features.properties"), "low_shield=true\n");
        Files.writeString(dir.resolve("config/mcpvpr_fire.properties"), "fire_enabled=true\nfire_offset=0.5\n");
        Files.writeString(dir.resolve("config/mcpvpr_totem.properties"), "enabled=true\nmode=item\nitem=minecraft:field_8477\n");
        game = new MenuGame(dir);
    }

    @BeforeEach
    void openDuelsSettings() {
        game.open(new SettingsScreen(null));
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    @Test
    void keybinds() throws Exception {
        clickAt(game, "Keybinds", 0, 0);
        int[] zoom = at(game, "Zoom (hold)");
        assertEquals(zoom[1], at(game, "V")[1]);
        game.game.run("click " + at(game, "V")[0] + " " + zoom[1]);
        game.game.run("key Z");
        assertEquals(zoom[1], at(game, "Z")[1]);
        assertTrue(Files.readAllLines(dir.resolve("options.txt")).contains("key_key.mcpvpranked.zoom:key.keyboard.z"));
    }

    @Test
    void hudWidgets() throws Exception {
        clickAt(game, "Widgets", 0, 0);
        game.click("FPS");
        game.click("ENABLED");
        assertTrue(game.shows("DISABLED"));
        assertEquals("false", properties("mcpvpr_widgets.properties").getProperty("fps_enabled"));
    }

    @Test
    void mouseSensitivity() throws Exception {
        clickAt(game, "Mouse & Crosshair", 0, 0);
        assertTrue(game.shows("HORIZONTAL: 2.50x"));
        game.click("RESET 1.00x");
        assertTrue(game.shows("HORIZONTAL: 1.00x"));
        assertEquals("1.0", properties("mcpvpr_mouse.properties").getProperty("horizontal"));
    }

    @Test
    void crosshairEditorAndPresets() throws Exception {
        clickAt(game, "Mouse & Crosshair", 0, 0);
        game.click("CROSSHAIR ✛ (custom)");
        assertTrue(game.shows("SHAPE: DOT"));
        // The editor scrolls down to its saved reticles.
        game.game.run("scroll 300 200 -10");
        assertTrue(game.shows("SAVED RETICLES (1/5)"));
        game.click("LINES");
        game.click("SAVE");
        assertTrue(game.shows("SAVED RETICLES (2/5)"));
        var saved = JsonParser.parseString(Files.readString(dir.resolve("config/mcpvpranked_crosshair.json"))).getAsJsonObject();
        assertEquals(2, saved.getAsJsonArray("presets").size());
        assertEquals("lines", saved.getAsJsonArray("presets").get(1).getAsJsonObject().get("mode").getAsString());
    }

    @Test
    void features() throws Exception {
        clickAt(game, "Features", 0, 0);
        int[] lowShield = at(game, "Low Shield");
        int[] foodInfo = at(game, "Food Info");
        int[] crystals = at(game, "Light Crystal Optimizer");
        int switchX = at(game, "CONFIG")[0] + 47;
        assertTrue(game.drawn().contains("\"ON\"@" + switchX + "," + (lowShield[1] + 8)));
        game.game.run("click " + switchX + " " + (foodInfo[1] + 8));
        game.game.run("click " + switchX + " " + (crystals[1] + 8));
        Properties saved = properties("mcpvpr_features.properties");
        assertEquals("true", saved.getProperty("low_shield"));
        assertEquals("true", saved.getProperty("apple_skin"));
        assertEquals("false", saved.getProperty("crystal_optimizer"));
    }

    @Test
    void lowFire() throws Exception {
        clickAt(game, "Features", 0, 0);
        clickAt(game, "CONFIG", 0, 0);
        assertTrue(game.drawn().stream().anyMatch(d -> d.startsWith("\"HEIGHT: +0.50")), game.drawn().toString());
        game.click("RESET");
        assertEquals("-0.4", properties("mcpvpr_fire.properties").getProperty("fire_offset"));
        assertEquals("true", properties("mcpvpr_fire.properties").getProperty("fire_enabled"));
    }

    @Test
    void totemPop() throws Exception {
        clickAt(game, "Features", 0, 0);
        int[] totem = at(game, "Totem Pop");
        game.game.run("click " + at(game, "CONFIG")[0] + " " + (totem[1] + 8));
        assertTrue(game.shows("CUSTOM TOTEM ON"));
        assertTrue(game.shows("minecraft:field_8477"));
        game.game.run("type 1 minecraft:field_8288");
        assertEquals("minecraft:field_8288", properties("mcpvpr_totem.properties").getProperty("item"));
    }

    private static Properties properties(String name) throws Exception {
        Properties p = new Properties();
        try (Reader in = Files.newBufferedReader(dir.resolve("config").resolve(name))) {
            p.load(in);
        }
        return p;
    }
}
