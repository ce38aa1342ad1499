/*
 * Keeps the static settings for a custom totem-pop effect and stores them in a properties file
 * under config/, which is read once when the class loads. Every setter rewrites the whole file at
 * once. In item mode, popStack swaps the popped stack for a configured item. In texture mode, a
 * PNG from config/ is registered under a fixed id for TotemOverlay to draw. onPop records a
 * timestamp, and popProgress turns it into a 0..1 animation fraction.
 */
package org.drabedex.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_7923;

public class TotemManager {
    public static final String MODE_VANILLA = "vanilla", MODE_ITEM = "item", MODE_TEXTURE = "texture";
    public static final String PNG_NAME = "mcpvpr_totem.png";
    private static final class_2960 CUSTOM_TEX = class_2960.method_60655("mcpvpranked", "custom_totem");
    /**
     * Length of one pop animation in milliseconds, used by popProgress.
     */
    public static final long POP_MS = 2000;

    private static boolean enabled = false;
    private static float scale = 1.0f;
    private static String mode = MODE_VANILLA;
    private static String itemId = "minecraft:nether_star";
    /**
     * Zero means no pop has happened yet, which popProgress reports as -1.
     */
    private static long lastPopMs = 0;
    private static boolean textureLoaded = false;
    private static String textureStatus = "not loaded";

    /**
     * Resolved once at class load; it must be declared above the static block, because load reads
     * it there.
     */
    private static final Path CONFIG_PATH = class_310.method_1551().field_1697.toPath().resolve("config/mcpvpr_totem.properties");

    public static Path pngPath() {
        return class_310.method_1551().field_1697.toPath().resolve("config/" + PNG_NAME);
    }

    public static Path configFolder() {
        return class_310.method_1551().field_1697.toPath().resolve("config");
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static float getScale() {
        return scale;
    }

    public static String getMode() {
        return mode;
    }

    public static String getItemId() {
        return itemId;
    }

    public static boolean isTextureLoaded() {
        return textureLoaded;
    }

    public static String textureStatus() {
        return textureStatus;
    }

    public static class_2960 customTexture() {
        return CUSTOM_TEX;
    }

    /**
     * Each setter saves immediately, so a change survives a restart without a separate save call.
     */
    public static void setEnabled(boolean enabled) {
        TotemManager.enabled = enabled;
        save();
    }

    public static void setScale(float value) {
        // Clamped to 0.25..2.5, so 3.0 is stored as 2.5 and 0.1 as 0.25.
        scale = Math.max(0.25f, Math.min(2.5f, value));
        save();
    }

    public static void setMode(String mode) {
        TotemManager.mode = mode;
        save();
        // Switching into texture mode reloads the PNG at once, so a newly placed file is picked
        // up.
        if (MODE_TEXTURE.equals(mode)) {
            loadTexture();
        }
    }

    public static void setItemId(String id) {
        // Null becomes empty, and surrounding spaces are trimmed before saving.
        itemId = id == null ? "" : id.trim();
        save();
    }

    public static boolean drawsOwnPop() {
        return enabled && MODE_TEXTURE.equals(mode) && textureLoaded;
    }

    /**
     * The vanilla stack comes back unchanged unless the effect is on in item mode, and also when
     * the configured id does not resolve.
     */
    public static class_1799 popStack(class_1799 vanilla) {
        if (!enabled || !MODE_ITEM.equals(mode)) return vanilla;
        class_1792 item = resolveItem();
        return item == null ? vanilla : new class_1799(item);
    }

    public static class_1792 resolveItem() {
        try {
            // A bare id gets the minecraft namespace, so "nether_star" becomes
            // "minecraft:nether_star"; an id that cannot be parsed yields null.
            class_2960 id = class_2960.method_12829(itemId.contains(":") ? itemId : "minecraft:" + itemId);
            if (id == null) return null;
            class_1792 item = class_7923.field_41178.method_63535(id);
            // A lookup that returns class_1802.field_8162 counts as no match.
            return item == class_1802.field_8162 ? null : item;
        } catch (Exception e) {
            return null;
        }
    }

    public static void onPop() {
        lastPopMs = System.currentTimeMillis();
    }

    public static float popProgress() {
        // Maps the time since the last pop onto 0..1 over POP_MS: 500 ms gives 0.25 and exactly
        // 2000 gives 1.0, while a later time or no pop at all gives -1.
        if (lastPopMs == 0) return -1f;
        long elapsed = System.currentTimeMillis() - lastPopMs;
        if (elapsed > POP_MS) return -1f;
        return elapsed / (float) POP_MS;
    }

    public static void previewPop() {
        onPop();
    }

    /**
     * Registering under the fixed CUSTOM_TEX id replaces any texture loaded before. A read or
     * decode error leaves textureLoaded false and puts the exception's simple class name in the
     * status.
     */
    public static boolean loadTexture() {
        class_310 mc = class_310.method_1551();
        if (mc == null) return false;
        Path path = pngPath();
        if (!Files.exists(path)) {
            textureLoaded = false;
            textureStatus = "no " + PNG_NAME + " in config/";
            return false;
        }
        try (InputStream in = Files.newInputStream(path)) {
            class_1011 img = class_1011.method_4309(in);
            int w = img.method_4307();
            int h = img.method_4323();
            class_1043 tex = new class_1043(() -> "mcpvpr-totem", img);
            mc.method_1531().method_4616(CUSTOM_TEX, tex);
            textureLoaded = true;
            textureStatus = "loaded " + w + "x" + h;
            return true;
        } catch (IOException | RuntimeException e) {
            textureLoaded = false;
            textureStatus = "failed: " + e.getClass().getSimpleName();
            return false;
        }
    }

    /**
     * Creates config/ if needed. An I/O error is printed and otherwise ignored, so the in-memory
     * values stay as they were set.
     */
    private static void save() {
        try {
            Properties p = new Properties();
            p.setProperty("enabled", String.valueOf(enabled));
            p.setProperty("scale", String.valueOf(scale));
            p.setProperty("mode", mode);
            p.setProperty("item", itemId);
            Files.createDirectories(CONFIG_PATH.getParent());
            try (OutputStream out = Files.newOutputStream(CONFIG_PATH)) {
                p.store(out, "Duels Totem Pop");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing file keeps the defaults. Scale is clamped as in setScale, and an unknown mode
     * falls back to vanilla. Keys are read in order, so an unparsable scale leaves mode and item
     * at their defaults, while enabled has already been read.
     */
    private static void load() {
        if (!Files.exists(CONFIG_PATH)) return;
        try (InputStream in = Files.newInputStream(CONFIG_PATH)) {
            Properties p = new Properties();
            p.load(in);
            enabled = Boolean.parseBoolean(p.getProperty("enabled", "false"));
            scale = Math.max(0.25f, Math.min(2.5f, Float.parseFloat(p.getProperty("scale", "1.0"))));
            String m = p.getProperty("mode", MODE_VANILLA);
            mode = (MODE_ITEM.equals(m) || MODE_TEXTURE.equals(m)) ? m : MODE_VANILLA;
            itemId = p.getProperty("item", "minecraft:nether_star");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static {
        // Runs after every field initializer, so the loaded values overwrite the defaults; placed
        // above the declarations, the defaults would reset them.
        load();
    }
}
