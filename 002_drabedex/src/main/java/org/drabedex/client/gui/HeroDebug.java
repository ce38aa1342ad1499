package org.drabedex.client.gui;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.drabedex.Hero;

/**
 * One on/off bit for showing Hero's debug aids, kept in its own file under
 * Hero's config directory. Off by default.
 */
public final class HeroDebug {

    private static final String FILE_NAME = "debug.txt";

    /** Read lazily from the file on first use. */
    private static Boolean enabled;

    private HeroDebug() {
    }

    /** Off unless a previous {@link #toggle} left it on; unreadable reads as off. */
    public static boolean enabled() {
        // The flag is cached after the first read, so edits to the file while the game runs are
        // not seen until restart.
        if (enabled == null) {
            enabled = false;
            try {
                Path file = path();
                // Only the word "on", in any case and with surrounding whitespace ignored, turns
                // it on; anything else, including an empty file, reads as off.
                if (Files.exists(file)) enabled = Files.readString(file, StandardCharsets.UTF_8).trim().equalsIgnoreCase("on");
            } catch (IOException problem) {
                Hero.LOGGER.warn("[Hero] Could not read {}: {}", FILE_NAME, problem.toString());
            }
        }
        return enabled;
    }

    /** Flip the bit and save it. */
    public static void toggle() {
        // The in-memory bit flips even if saving below fails, so the change holds for this run
        // only.
        enabled = !enabled();
        try {
            Path file = path();
            // Creates the hero directory on first save; the write would fail without it.
            Files.createDirectories(file.getParent());
            Files.writeString(file, enabled ? "on\n" : "off\n", StandardCharsets.UTF_8);
        } catch (IOException problem) {
            Hero.LOGGER.warn("[Hero] Could not save {}: {}", FILE_NAME, problem.toString());
        }
    }

    private static Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve("hero").resolve(FILE_NAME);
    }
}
