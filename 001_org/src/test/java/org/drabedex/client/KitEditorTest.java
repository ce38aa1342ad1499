package org.drabedex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.JsonParser;

import anticheat.NetworkHandler;

import net.minecraft.class_1802;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * K opens the kit editor in the world; an item moved and the layout saved lands in
 * config/mcpvpranked_layouts.json and reaches the host over sync_kits.
 */
class KitEditorTest {
    @Test
    void aLayoutSavedInTheEditorIsKeptAndSyncedToTheHost(@TempDir Path dir) throws Exception {
        MenuGame game = new MenuGame(dir);
        game.game.run("key K");
        assertTrue(game.client().field_1755 instanceof KitEditorScreen);
        assertTrue(game.shows("SWORD"), game.drawn().toString());

        // The sword from the first hotbar slot to the fifth (the 176x166 inventory is centred on the 480x270 screen).
        game.game.run("click 168 202");
        game.game.run("click 240 202");
        game.click("Save Layout");
        assertTrue(game.shows("Saved & Synced Sword Layout!"), game.drawn().toString());

        String sword = class_7923.field_41178.method_10221(class_1802.field_8802).toString();
        String[] saved = new com.google.gson.Gson().fromJson(JsonParser.parseString(
                Files.readString(dir.resolve("config/mcpvpranked_layouts.json"))).getAsJsonObject().get("Sword"), String[].class);
        // The first slot is emptied and index 4, the fifth slot, holds the sword.
        assertEquals("minecraft:air", saved[0]);
        assertEquals(sword, saved[4]);
        // The synced kit is only checked after a tick.
        game.game.run("tick");
        assertEquals(sword, NetworkHandler.syncedKits.get(game.client().field_1724.method_5667()).get("Sword")[4]);

        game.click("Back");
        assertNull(game.client().field_1755);
        game.stop();
    }
}
