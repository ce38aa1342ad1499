/*
 * Starts one MenuGame over a temporary game directory seeded with config files, so the game loads
 * them at start, and shares that game across all tests. Before each test the Duels settings screen
 * is opened afresh; each test then clicks through to one settings screen by its labels, checks
 * that the seeded value is shown, changes it, and reads the file back. The game is stopped once,
 * after the last test.
 */
package org.drabedex.client;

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
 * Each settings screen, reached from the Duels settings, shows what its config file held when the game
 * started (written here beforehand, as an earlier session would have left it) and saves a change back to that file.
 */
class SettingsSavedTest {
    /**
     * Static, so every test works in the same directory and sees the files the game has already
     * rewritten.
     */
    @TempDir
    static Path dir;
    private static MenuGame game;

    @BeforeAll
    static void startWithSavedSettings() throws Exception {
        // The config directory must exist before the files below can be written into it.
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("options.txt"), "key_key.mcpvpranked.zoom:key.keyboard.v\n");
        Files.writeString(dir.resolve("config/mcpvpr_widgets.properties"), "fps_enabled=true\n");
        Files.writeString(dir.resolve("config/mcpvpr_mouse.properties"), "horizontal=2.5\n");
        Files.writeString(dir.resolve("config/mcpvpranked_crosshair.json"),
                "{\"enabled\":true,\"active\":{\"mode\":\"shape\"},\"presets\":[{\"mode\":\"shape\"}]}");
        Files.writeString(dir.resolve("config/mcpvpr_features.properties"), "low_shield=true\n");
        Files.writeString(dir.resolve("config/mcpvpr_fire.properties"), "fire_enabled=true\nfire_offset=0.5\n");
        Files.writeString(dir.resolve("config/mcpvpr_totem.properties"), "enabled=true\nmode=item\nitem=minecraft:field_8477\n");
        // Built only after every file is written, so the game reads these values as an earlier
        // session's.
        game = new MenuGame(dir);
    }

    @BeforeEach
    void openDuelsSettings() {
        // A null parent, and a fresh screen each time, so each test starts at the Duels settings
        // whatever screen the previous test left open.
        game.open(new SettingsScreen(null));
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    @Test
    void keybinds() throws Exception {
        game.click("Keybinds");
        // The at helper gives a label's x and y. The seeded V must share the Zoom row; clicking
        // V's x on that row starts the rebind, and the next key pressed, Z, replaces it in
        // options.txt.
        int[] zoom = game.at("Zoom (hold)");
        assertEquals(zoom[1], game.at("V")[1]);
        game.game.run("click " + game.at("V")[0] + " " + zoom[1]);
        game.game.run("key Z");
        assertEquals(zoom[1], game.at("Z")[1]);
        assertTrue(Files.readAllLines(dir.resolve("options.txt")).contains("key_key.mcpvpranked.zoom:key.keyboard.z"));
    }

    @Test
    void hudWidgets() throws Exception {
        game.click("Widgets");
        game.click("FPS");
        game.click("ENABLED");
        // One click flips the shown state, and the change is already saved as fps_enabled=false.
        assertTrue(game.shows("DISABLED"));
        assertEquals("false", properties("mcpvpr_widgets.properties").getProperty("fps_enabled"));
    }

    @Test
    void mouseSensitivity() throws Exception {
        game.click("Mouse & Crosshair");
        // The seeded 2.5 is shown with two decimals and a trailing x; the reset writes 1.0.
        assertTrue(game.shows("HORIZONTAL: 2.50x"));
        game.click("RESET 1.00x");
        assertTrue(game.shows("HORIZONTAL: 1.00x"));
        assertEquals("1.0", properties("mcpvpr_mouse.properties").getProperty("horizontal"));
    }

    @Test
    void crosshairEditorAndPresets() throws Exception {
        game.click("Mouse & Crosshair");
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
        game.click("Features");
        int[] lowShield = game.at("Low Shield");
        int[] foodInfo = game.at("Food Info");
        int[] crystals = game.at("Light Crystal Optimizer");
        // The switches stand 47 pixels right of the CONFIG label, and each is hit 8 pixels below
        // its row's label. Low Shield shows ON from the seed; the clicks on Food Info and Light
        // Crystal Optimizer must leave apple_skin true and crystal_optimizer false.
        int switchX = game.at("CONFIG")[0] + 47;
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
        game.click("Features");
        game.click("CONFIG");
        assertTrue(game.drawn().stream().anyMatch(d -> d.startsWith("\"HEIGHT: +0.50")), game.drawn().toString());
        game.click("RESET");
        // Reset takes the seeded +0.50 back to -0.4 and leaves fire_enabled as it was.
        assertEquals("-0.4", properties("mcpvpr_fire.properties").getProperty("fire_offset"));
        assertEquals("true", properties("mcpvpr_fire.properties").getProperty("fire_enabled"));
    }

    @Test
    void totemPop() throws Exception {
        game.click("Features");
        int[] totem = game.at("Totem Pop");
        // Clicks the CONFIG column on the Totem Pop row. The typed item id is saved without any
        // further click.
        game.game.run("click " + game.at("CONFIG")[0] + " " + (totem[1] + 8));
        assertTrue(game.shows("CUSTOM TOTEM ON"));
        assertTrue(game.shows("minecraft:field_8477"));
        game.game.run("type 1 minecraft:field_8288");
        assertEquals("minecraft:field_8288", properties("mcpvpr_totem.properties").getProperty("item"));
    }

    /**
     * Reads the file afresh on each call, so it shows what the game has written up to that moment.
     */
    private static Properties properties(String name) throws Exception {
        Properties p = new Properties();
        try (Reader in = Files.newBufferedReader(dir.resolve("config").resolve(name))) {
            p.load(in);
        }
        return p;
    }
}
