/*
 * Keeps an in-memory set of player UUIDs that have dev mode on. The set is loaded from a JSON file
 * once, when the class initializes, and the whole file is rewritten after every toggle. isDevMode
 * only reads the set, while toggle flips membership and then saves.
 */
package org.drabedex;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Persists dev mode state to mctcg_devmode.json in the config directory so it lasts across server restarts.
 */
public class DevModeManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path SAVE_PATH = FabricLoader.getInstance().getConfigDir().resolve("mctcg_devmode.json");
    private static final Set<UUID> DEV_PLAYERS = new HashSet<>();

    static {
        // Placed after the field declarations so that SAVE_PATH, GSON and the set are already
        // assigned when load runs during class initialization.
        load();
    }

    public static boolean isDevMode(UUID playerUUID) {
        return DEV_PLAYERS.contains(playerUUID);
    }

    /**
     * Returns the new state: the first call for a UUID returns true and a second call returns
     * false.
     */
    public static boolean toggle(UUID playerUUID) {
        boolean enabled;
        if (DEV_PLAYERS.contains(playerUUID)) {
            DEV_PLAYERS.remove(playerUUID);
            enabled = false;
        } else {
            DEV_PLAYERS.add(playerUUID);
            enabled = true;
        }
        save();
        return enabled;
    }

    private static void load() {
        // A missing file leaves the set empty. Any read or parse error, including an empty file or
        // a root without a devPlayers array, is printed, and the set keeps whatever entries were
        // added before the error.
        if (!SAVE_PATH.toFile().exists()) return;
        try (Reader reader = new FileReader(SAVE_PATH.toFile())) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            JsonArray arr = root.getAsJsonArray("devPlayers");
            for (JsonElement el : arr) {
                DEV_PLAYERS.add(UUID.fromString(el.getAsString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void save() {
        try {
            JsonObject root = new JsonObject();
            JsonArray arr = new JsonArray();
            for (UUID uuid : DEV_PLAYERS) {
                arr.add(uuid.toString());
            }
            root.add("devPlayers", arr);
            // Creates the config directory if needed before writing. A failed write is printed and
            // leaves the change in memory but not on disk.
            SAVE_PATH.toFile().getParentFile().mkdirs();
            try (Writer writer = new FileWriter(SAVE_PATH.toFile())) {
                GSON.toJson(root, writer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
