/*
 * Holds the Low Fire settings in static fields, loaded from their own properties file when the
 * class initializes and rewritten in full after every change. Values are clamped both when set and
 * when loaded, so the offset stays within [−1, 1] and opacity within [0, 1]. reset restores offset
 * and opacity but keeps the on/off flag as it was.
 */
package org.drabedex.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.minecraft.class_310;

/**
 * Settings for the "Low Fire" client feature: an on/off flag, the fire
 * overlay's offset and its opacity, persisted to a properties file.
 *
 * <p>The offset is stored as a normalized [−1, 1] value ({@code offset}).
 */
public class FireManager {

    /** Normalized offset range. */
    public static final float MIN_OFFSET = -1.0f;
    public static final float MAX_OFFSET = 1.0f;

    /** Default overlay offset. */
    public static final float DEFAULT_OFFSET = -0.4f;

    private static boolean enabled = false;
    private static float   offset  = DEFAULT_OFFSET;
    /** 0 = invisible, 1 = full opacity. */
    private static float   opacity = 1.0f;

    /**
     * This must stay above the static load() block, since static initializers run in source order.
     */
    private static final Path CONFIG_PATH = class_310.method_1551().field_1697.toPath()
            .resolve("config/mcpvpr_fire.properties");

    static { load(); }

    public static boolean isEnabled() { return enabled; }
    public static float   getOffset() { return offset; }
    public static float   getOpacity() { return opacity; }

    public static void setEnabled(boolean v) { enabled = v; save(); }

    public static void setOffset(float v) {
        // Out-of-range input is clamped, not rejected, for example 1.5 is stored as 1.0 and -3 as
        // -1.0.
        offset = clamp(v, MIN_OFFSET, MAX_OFFSET);
        save();
    }

    public static void setOpacity(float v) {
        opacity = clamp(v, 0f, 1f);
        save();
    }

    /**
     * The enabled flag is left as it was. Only the two tuning values return to their defaults.
     */
    public static void reset() {
        offset = DEFAULT_OFFSET;
        opacity = 1f;
        save();
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }

    /**
     * Every setter calls this, so each slider step or toggle rewrites the file. An IOException
     * leaves the in-memory value changed.
     */
    private static void save() {
        try {
            Properties p = new Properties();
            p.setProperty("fire_enabled", String.valueOf(enabled));
            p.setProperty("fire_offset",  String.valueOf(offset));
            p.setProperty("fire_opacity", String.valueOf(opacity));
            Files.createDirectories(CONFIG_PATH.getParent());
            try (OutputStream out = Files.newOutputStream(CONFIG_PATH)) {
                p.store(out, "Duels Low Fire");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parse failures are also caught. Fields are assigned in order, so a bad fire_offset keeps the
     * loaded enabled flag but leaves offset and opacity at their defaults.
     */
    private static void load() {
        if (!Files.exists(CONFIG_PATH)) return;
        try (InputStream in = Files.newInputStream(CONFIG_PATH)) {
            Properties p = new Properties();
            p.load(in);
            // Any value other than "true", ignoring case, disables the feature.
            enabled = Boolean.parseBoolean(p.getProperty("fire_enabled", "false"));
            offset  = clamp(
                    Float.parseFloat(p.getProperty("fire_offset", String.valueOf(DEFAULT_OFFSET))),
                    MIN_OFFSET, MAX_OFFSET);
            // Fully opaque when the key is absent.
            opacity = clamp(
                    Float.parseFloat(p.getProperty("fire_opacity", "1.0")),
                    0f, 1f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
