/*
 * Edits a deck through DeckBuilderScreen and checks the save in config/mctcg_decks.json. The steps
 * rename the deck to Redstone, randomize it to 20 of 20 cards and save. The deck list then shows
 * the new name and a leader, and the file holds the name with no null slot. The test then
 * overwrites the file with a deck of one slot, and the next visit falls back to the default "New
 * Deck" with "No Leader".
 */
package org.drabedex.client;

import static org.drabedex.client.TcgGame.start;
import static org.drabedex.client.TcgGame.shown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A deck edited in DeckBuilderScreen is saved to config/mctcg_decks.json and read back; a malformed file gives the defaults. */
class DeckBuildingTest {
    @Test
    void leaderRenameAndRandomizeAreSavedAndReadBack(@TempDir Path gameDir) throws Exception {
        Launcher game = start(gameDir);
        game.run("key R");
        game.run("click 1");
        game.run("click Build a Deck");
        // With no config file the list holds three decks, each with its own Edit Deck button.
        assertEquals(3, shown(game).stream().filter(w -> w.contains("\"Edit Deck\"")).count());

        game.run("click Edit Deck");
        assertInstanceOf(DeckBuilderScreen.class, game.client().field_1755);
        game.run("click Select");
        game.run("click Rename");
        // The text box's 0-based index in the shown list plus one gives the 1-based number that
        // type expects.
        game.run("type " + (shown(game).indexOf("TextBoxComponent \"New Deck\"") + 1) + " Redstone");
        game.run("click Confirm");
        game.run("click Randomize");
        // Randomize fills every one of the 20 slots.
        assertTrue(shown(game).contains("LabelComponent \"Deck (20/20)\""));
        game.run("click Save Deck");

        assertInstanceOf(DeckSelectScreen.class, game.client().field_1755);
        // After Save Deck the select screen's second and third widgets give the deck's name and
        // its leader id.
        assertEquals(List.of("LabelComponent \"Redstone\"", "LabelComponent \"Leader: steve_leader\""), shown(game).subList(1, 3));
        Path file = gameDir.resolve("config/mctcg_decks.json");
        JsonObject saved = JsonParser.parseString(Files.readString(file)).getAsJsonObject().getAsJsonArray("decks").get(0).getAsJsonObject();
        assertEquals("Redstone", saved.get("name").getAsString());
        // No JSON null in slots confirms that the randomized deck was written full.
        assertTrue(saved.getAsJsonArray("slots").asList().stream().noneMatch(s -> s.isJsonNull()));

        // A deck with one slot instead of 20 is malformed; reopening deck building must read the
        // file again and show the default deck instead.
        Files.writeString(file, "{\"decks\":[{\"name\":\"Short\",\"slots\":[\"chest\"]}]}");
        game.run("click Back");
        game.run("click Build a Deck");
        assertEquals(List.of("LabelComponent \"New Deck\"", "LabelComponent \"No Leader\""), shown(game).subList(1, 3));
        game.stop();
    }
}
