/*
 * Keeps four client feature flags in static fields. They are loaded once, when the class
 * initializes, from a properties file under the client directory's config folder. Each setter
 * updates its field and then rewrites the whole file, so the file written always holds all four
 * keys. A missing file or key leaves the defaults, where only the crystal optimizer is on.
 */
package org.drabedex.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.minecraft.class_310;

public class FeatureManager {

    private static boolean lowShield       = false;
    private static boolean appleSkin       = false;
    private static boolean crystalOptimizer = true;   // default on
    private static boolean joinInProgress  = false;   // Manhunt: join games already in progress

    public static final float SHIELD_DROP = 0.28f;

    /**
     * This must stay above the static load() block, because static initializers run in source
     * order. If the block came first, load() would see a null path. The path also requires the
     * client instance to exist when this class is first used.
     */
    private static final Path CONFIG_PATH = class_310.method_1551().field_1697.toPath()
            .resolve("config/mcpvpr_features.properties");

    static { load(); }

    public static boolean isLowShield()        { return lowShield; }
    public static boolean isAppleSkin()        { return appleSkin; }
    public static boolean isCrystalOptimizer() { return crystalOptimizer; }
    public static boolean isJoinInProgress()   { return joinInProgress; }

    public static void setLowShield(boolean v)        { lowShield = v;        save(); }
    public static void setAppleSkin(boolean v)        { appleSkin = v;        save(); }
    public static void setCrystalOptimizer(boolean v) { crystalOptimizer = v; save(); }
    public static void setJoinInProgress(boolean v)   { joinInProgress = v;   save(); }

    /**
     * A write failure is printed and swallowed. The in-memory flag keeps its new value even if the
     * file was not updated.
     */
    private static void save() {
        try {
            Properties p = new Properties();
            p.setProperty("low_shield",        String.valueOf(lowShield));
            p.setProperty("apple_skin",        String.valueOf(appleSkin));
            p.setProperty("crystal_optimizer", String.valueOf(crystalOptimizer));
            p.setProperty("manhunt_join_in_progress", String.valueOf(joinInProgress));
            // On the first run the config folder may not exist, so it is created before the file
            // is opened.
            Files.createDirectories(CONFIG_PATH.getParent());
            try (OutputStream out = Files.newOutputStream(CONFIG_PATH)) {
                p.store(out, "Duels Features");
            }
        } catch (IOException e) { e.printStackTrace(); }
    }

    /**
     * No file means defaults stay in place. Any exception is printed, and flags parsed before it
     * keep their loaded values.
     */
    private static void load() {
        if (!Files.exists(CONFIG_PATH)) return;
        try (InputStream in = Files.newInputStream(CONFIG_PATH)) {
            Properties p = new Properties();
            p.load(in);
            // parseBoolean is true only for "true", ignoring case, so a garbled value turns a flag
            // off.
            lowShield        = Boolean.parseBoolean(p.getProperty("low_shield",        "false"));
            appleSkin        = Boolean.parseBoolean(p.getProperty("apple_skin",        "false"));
            // The "true" default applies only when the key is absent. A present but invalid value
            // still disables the optimizer.
            crystalOptimizer = Boolean.parseBoolean(p.getProperty("crystal_optimizer", "true"));
            joinInProgress   = Boolean.parseBoolean(p.getProperty("manhunt_join_in_progress", "false"));
        } catch (Exception e) { e.printStackTrace(); }
    }
}
