/*
 * Holds the enabled flag and per-axis mouse sensitivity multipliers as static state, persisted in
 * a properties file under the game directory's config folder. The static initializer loads the
 * file once. Each setter and reset clamps the value where needed and rewrites the whole file
 * immediately. Callers read either the effective values, which become 1.0 while disabled, or the
 * raw stored values.
 */
package org.drabedex.client;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.minecraft.class_310;

public class MouseManager {
    public static final double MIN = 0.1;
    public static final double MAX = 5.0;

    private static boolean enabled = true;
    private static double horizontal = 1.0;
    private static double vertical = 1.0;

    /**
     * This must stay above the static block: initializers run in textual order, and load() needs
     * the path.
     */
    private static final Path CONFIG_PATH = class_310.method_1551().field_1697.toPath()
            .resolve("config/mcpvpr_mouse.properties");

    static {
        // This runs after the field defaults above, so values from the file replace them.
        load();
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static double getHorizontalRaw() {
        return horizontal;
    }

    public static double getVerticalRaw() {
        return vertical;
    }

    public static double getHorizontal() {
        // When disabled, the effective multiplier is neutral, but the stored value is kept for
        // re-enabling.
        return enabled ? horizontal : 1.0;
    }

    public static double getVertical() {
        return enabled ? vertical : 1.0;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
        save();
    }

    public static void setHorizontal(double value) {
        horizontal = clamp(value);
        save();
    }

    public static void setVertical(double value) {
        vertical = clamp(value);
        save();
    }

    public static void reset() {
        // Only the multipliers are reset; the enabled flag keeps its current value.
        horizontal = 1.0;
        vertical = 1.0;
        save();
    }

    private static double clamp(double value) {
        return Math.max(MIN, Math.min(MAX, value));
    }

    private static void load() {
        Properties properties = new Properties();
        try {
            // A missing or unreadable file leaves properties empty, so the defaults below apply.
            if (Files.exists(CONFIG_PATH)) {
                try (InputStream inputStream = Files.newInputStream(CONFIG_PATH)) {
                    properties.load(inputStream);
                }
            }
        } catch (Exception ignored) {
        }
        // Any value other than "true" (ignoring case) disables the feature.
        enabled = Boolean.parseBoolean(properties.getProperty("enabled", "true"));
        horizontal = parse(properties.getProperty("horizontal"), 1.0);
        vertical = parse(properties.getProperty("vertical"), 1.0);
    }

    private static double parse(String raw, double fallback) {
        if (raw == null) return fallback;
        try {
            // Stored values are clamped, so "9" loads as 5.0; text that is not a number, such as
            // "abc", falls back to 1.0.
            return clamp(Double.parseDouble(raw));
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    private static void save() {
        Properties properties = new Properties();
        properties.setProperty("enabled", Boolean.toString(enabled));
        properties.setProperty("horizontal", Double.toString(horizontal));
        properties.setProperty("vertical", Double.toString(vertical));
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            try (OutputStream outputStream = Files.newOutputStream(CONFIG_PATH)) {
                // Write errors are ignored, and the in-memory values stay as set.
                properties.store(outputStream, "MCPVPR advanced mouse sensitivity");
            }
        } catch (Exception ignored) {
        }
    }
}
