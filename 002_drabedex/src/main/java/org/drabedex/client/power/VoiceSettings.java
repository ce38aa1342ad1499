package org.drabedex.client.power;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

import org.drabedex.Hero;
import org.lwjgl.openal.ALUtil;

// A small settings file of the player's own, kept so the chosen device
// survives a restart and a file edited by hand is not overwritten.
public final class VoiceSettings {
    private VoiceSettings() {}

    // The default names a capture device by an empty string, which OpenAL then
    // resolves to the system's own choice.
    public static final String DEFAULT_DEVICE = "";

    /**
     * The file sits in the game's config directory under hero, alongside other mods' settings.
     */
    private static final String FILE_NAME = "voice.properties";
    private static final Properties SETTINGS = new Properties();
    /**
     * Set once and never cleared, so the file is read at most once per run; a hand edit made while
     * the game runs is not seen.
     */
    private static boolean loaded;

    // Every capture device OpenAL can see. 784 is the capture device
    // specifier, asked of no device in particular.
    public static List<String> devices() {
        try {
            List<String> list = ALUtil.getStringList(0L, 784);
            // An empty list stands for no devices, so a saved device then counts as gone and the
            // default is used.
            return list == null ? List.of() : list;
        } catch (RuntimeException e) {
            Hero.LOGGER.warn("[Hero] Could not list capture devices: {}", e.toString());
            return List.of();
        }
    }

    public static String device() {
        return get("device", DEFAULT_DEVICE);
    }

    // How loud a sample has to be before the ring decides somebody is talking.
    public static float speechLevel() {
        try {
            float level = Float.parseFloat(get("level", "0.006").trim());
            // Only a value inside the scale counts; anything else falls back
            // to the default.
            return level > 0 && level < 0.5f ? level : 0.006f;
        } catch (NumberFormatException e) {
            return 0.006f;
        }
    }

    // What to hand OpenAL. Null stands for the system default, also when the
    // saved device is no longer there.
    public static String resolved() {
        String chosen = device();
        if (chosen.isEmpty()) return null;

        // This lists every device on each call, so a device unplugged since the choice is noticed
        // at once.
        if (!devices().contains(chosen)) {
            Hero.LOGGER.warn("[Hero] Capture device \"{}\" is gone; using the default.", chosen);
            return null;
        }

        return chosen;
    }

    // Whether the mod may ever open a microphone. Off until somebody says yes.
    public static boolean micAllowed() {
        // Anything but exactly "on" after trimming, "off" and blank included, keeps the microphone
        // closed.
        return "on".equals(get("microphone", "").trim());
    }

    // True when somebody answered, so the prompt appears once instead of every
    // launch, and saying no is remembered just as saying yes is.
    public static boolean micAsked() {
        return !get("microphone", "").trim().isEmpty();
    }

    public static void setMicAllowed(boolean allowed) {
        load();
        SETTINGS.setProperty("microphone", allowed ? "on" : "off");
        save();
    }

    public static void setDevice(String name) {
        load();
        SETTINGS.setProperty("device", name == null ? DEFAULT_DEVICE : name);
        save();
    }

    private static String get(String key, String fallback) {
        load();
        return SETTINGS.getProperty(key, fallback);
    }

    /**
     * Synchronized so two threads asking at once cannot both read the file and race on the shared
     * properties.
     */
    private static synchronized void load() {
        if (loaded) return;
        loaded = true;
        // The default goes in before the file loads, so a file with no device line still leaves
        // the device set.
        SETTINGS.setProperty("device", DEFAULT_DEVICE);

        Path file = path();

        try {
            if (Files.exists(file)) {
                try (InputStream in = Files.newInputStream(file)) {
                    SETTINGS.load(in);
                }
            } else {
                // A first run writes the commented template instead of the bare properties, so the
                // help text reaches the player; save() later replaces it with plain properties.
                Files.createDirectories(file.getParent());
                Files.writeString(file, TEMPLATE, StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            // Keep the defaults.
            Hero.LOGGER.warn("[Hero] Could not read {}: {}", FILE_NAME, e.toString());
        }
    }

    /**
     * Writes the whole settings set each time, so the file ends up holding only the keys and the
     * header, not the template's notes.
     */
    private static synchronized void save() {
        Path file = path();
        try {
            Files.createDirectories(file.getParent());
            try (OutputStream out = Files.newOutputStream(file)) {
                SETTINGS.store(out, "How the ring listens. Edited in game from a power battery.");
            }
        } catch (IOException e) {
            Hero.LOGGER.warn("[Hero] Could not save {}: {}", FILE_NAME, e.toString());
        }
    }

    private static Path path() {
        return FabricLoader.getInstance().getConfigDir()
                .resolve("hero").resolve(FILE_NAME);
    }

    private static final String TEMPLATE =
            "# How the ring listens.\n" +
            "#\n" +
            "# device - the capture device to record from. Blank means whatever the system\n" +
            "#          would pick. Choose one in game from Hero Controls (M), then\n" +
            "#          Microphone..., or from Options > Music & Sounds.\n" +
            "# level  - how loud counts as speech, 0 to 1. Below this the ring decides it is\n" +
            "#          hearing a room rather than a person, and a phrase that never crosses\n" +
            "#          it is cut off after about a second. Watch the bars while the ring\n" +
            "#          listens: if speaking barely moves them past the marker, lower this.\n" +
            "#          Noise-cancelling microphones (NVIDIA Broadcast and the like) hand\n" +
            "#          over a much quieter signal than a raw one and want a lower number.\n" +
            "# microphone - whether the mod may listen at all: on or off. Blank until you\n" +
            "#          have been asked, the first time the game opens. Changed in game from\n" +
            "#          Hero Controls (M), then Microphone..., or from Options > Music & Sounds.\n" +
            "device=\n" +
            "level=0.006\n" +
            "microphone=\n";
}
