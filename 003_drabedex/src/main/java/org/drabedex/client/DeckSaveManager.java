/*
 * Stores the player's decks in one pretty-printed JSON file, mctcg_decks.json in the loader's
 * config directory, as an object with a decks array of name, leader and slots entries. loadDecks
 * always returns exactly three non-null decks: a missing file, missing entries or any read error
 * become default decks. saveDecks rewrites the whole file from the array it is given, writing
 * explicit nulls that loadDecks reads back as empty.
 */
package org.drabedex.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public class DeckSaveManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path SAVE_PATH = FabricLoader.getInstance()
            .getConfigDir()
            .resolve("mctcg_decks.json");
    /**
     * Number of decks loadDecks returns; saveDecks writes however many it is passed.
     */
    private static final int MAX_DECKS = 3;

    public static DeckData[] loadDecks() {
        DeckData[] decks = new DeckData[MAX_DECKS];

        if (!SAVE_PATH.toFile().exists()) {
            for (int i = 0; i < MAX_DECKS; i++) decks[i] = new DeckData();
            return decks;
        }

        // Any exception in this block, such as a missing name or malformed JSON, discards the
        // decks already read and replaces all three with defaults.
        try (Reader reader = new FileReader(SAVE_PATH.toFile())) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            JsonArray arr = root.getAsJsonArray("decks");

            for (int i = 0; i < MAX_DECKS; i++) {
                if (i < arr.size()) {
                    JsonObject obj = arr.get(i).getAsJsonObject();
                    String name = obj.get("name").getAsString();
                    // An absent leader key and a JSON null both load as no leader.
                    String leader = obj.has("leader") && !obj.get("leader").isJsonNull()
                            ? obj.get("leader").getAsString() : null;
                    JsonArray slotsArr = obj.getAsJsonArray("slots");
                    String[] slots = new String[20];
                    // Exactly 20 slots are read: extra entries are ignored, and a shorter array
                    // makes get throw, which resets every deck through the catch.
                    for (int j = 0; j < 20; j++) {
                        JsonElement el = slotsArr.get(j);
                        slots[j] = el.isJsonNull() ? null : el.getAsString();
                    }
                    decks[i] = new DeckData(name, leader, slots);
                } else {
                    decks[i] = new DeckData();
                }
            }
        } catch (Exception e) {
            for (int i = 0; i < MAX_DECKS; i++) decks[i] = new DeckData();
        }

        return decks;
    }

    public static void saveDecks(DeckData[] decks) {
        try {
            JsonObject root = new JsonObject();
            JsonArray arr = new JsonArray();

            for (DeckData deck : decks) {
                JsonObject obj = new JsonObject();
                obj.addProperty("name", deck.name);
                // Nulls are written explicitly so every deck has a leader key and empty slots keep
                // their positions in the array.
                if (deck.leader == null) obj.add("leader", JsonNull.INSTANCE);
                else obj.addProperty("leader", deck.leader);
                JsonArray slotsArr = new JsonArray();
                for (String slot : deck.slots) {
                    if (slot == null) slotsArr.add(JsonNull.INSTANCE);
                    else slotsArr.add(slot);
                }
                obj.add("slots", slotsArr);
                arr.add(obj);
            }

            root.add("decks", arr);
            // Creates the config directory if it is absent; FileWriter then replaces the file's
            // contents.
            SAVE_PATH.toFile().getParentFile().mkdirs();
            try (Writer writer = new FileWriter(SAVE_PATH.toFile())) {
                GSON.toJson(root, writer);
            }
        } catch (Exception e) {
            // Failures are only printed, so callers carry on with their in-memory decks.
            e.printStackTrace();
        }
    }
}
