package org.drabedex.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import net.minecraft.class_1802;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules the kit editor's layouts rest on: a saved layout with more of an item than the kit has is dropped when
 * read; an item held on the cursor keeps the editor from leaving, switching kit or saving; saving an unchanged
 * layout saves nothing; more than five saves within 15 seconds are refused.
 */
class KitEditorRulesTest {
    private static final int SLOT_Y = 202;

    /** The middle of hotbar slot i (the 176x166 inventory centred on the 480x270 screen). */
    private static String slot(int i) {
        return (168 + 18 * i) + " " + SLOT_Y;
    }

    @Test
    void layoutsAreCheckedHeldItemsBlockAndSavesAreLimited(@TempDir Path dir) throws Exception {
        // 37 entries in a layout, all empty but two of the sword, more than the kit has.
        String[] twoSwords = new String[37];
        Arrays.fill(twoSwords, "minecraft:air");
        twoSwords[0] = twoSwords[1] = class_7923.field_41178.method_10221(class_1802.field_8802).toString();
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/mcpvpranked_layouts.json"), "{\"Sword\":[\"" + String.join("\",\"", twoSwords) + "\"]}");

        MenuGame game = new MenuGame(dir);
        game.game.run("key K");
        // Opening the editor reads the file, drops the Sword layout and writes the file back
        // without it.
        assertFalse(Files.readString(dir.resolve("config/mcpvpranked_layouts.json")).contains("Sword"));

        // The sword stays on the cursor through Back, the kit switch and Save, and each of them is
        // refused.
        game.game.run("click " + slot(0));
        game.click("Back");
        assertTrue(game.shows("Place your item back in a slot first!"));
        game.click(">");
        assertTrue(game.shows("Place item before switching!") && game.shows("SWORD"));
        game.click("Save Layout");
        assertTrue(game.shows("You must place all items in a slot!"));
        assertTrue(game.client().field_1755 instanceof KitEditorScreen);

        game.game.run("click " + slot(1));
        game.click("Save Layout");
        assertTrue(game.shows("Saved & Synced Sword Layout!"));
        game.click("Save Layout");
        assertTrue(game.shows("Layout is already saved!"));

        // Each save moves the sword one slot on, so the layout differs; with the first save these
        // make five, and the sixth is refused.
        for (int i = 2; i <= 5; i++) {
            game.game.run("click " + slot(i - 1));
            game.game.run("click " + slot(i));
            game.click("Save Layout");
            assertTrue(game.shows("Saved & Synced Sword Layout!"), "save " + i);
        }
        game.game.run("click " + slot(5));
        game.game.run("click " + slot(6));
        game.click("Save Layout");
        assertTrue(game.shows("Rate limited! Wait 15s."), game.drawn().toString());
        game.stop();
    }
}
