/*
 * Holds the chosen region in static state, loaded from config/mcpvpr_region.properties under
 * field_1697 when the class initialises and saved after each change through cycle or setRegion.
 * Only names in REGIONS are accepted, and every path that changes currentRegion sets currentIndex
 * alongside it.
 */
package org.drabedex.client;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_310;

public class RegionManager {
    private static String currentRegion = "Global";
    public static final String[] REGIONS = {"Global", "NA", "EU", "AS", "SA", "AU"};
    private static int currentIndex = 0;

    /**
     * Must stay above the static block: static initialisers run in textual order, so load would
     * otherwise see a null path.
     */
    private static final Path CONFIG_PATH = class_310.method_1551().field_1697.toPath().resolve("config/mcpvpr_region.properties");

    static {
        load();
    }

    public static String getRegion() {
        return currentRegion;
    }

    public static void cycle() {
        // Wraps to Global after AU: (5 + 1) % 6 = 0.
        currentIndex = (currentIndex + 1) % REGIONS.length;
        currentRegion = REGIONS[currentIndex];
        save();
    }

    public static void setRegion(String region) {
        // A name not in REGIONS (compared case-sensitively) changes nothing and saves nothing.
        for (int i = 0; i < REGIONS.length; i++) {
            if (REGIONS[i].equals(region)) {
                currentIndex = i;
                currentRegion = REGIONS[i];
                save();
                return;
            }
        }
    }

    private static void save() {
        try {
            java.util.Properties props = new java.util.Properties();
            props.setProperty("region", currentRegion);
            Files.createDirectories(CONFIG_PATH.getParent());
            try (java.io.OutputStream out = Files.newOutputStream(CONFIG_PATH)) {
                props.store(out, "Duels Region Configuration");
            }
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    private static void load() {
        // A missing file, a missing key or an unknown name keeps the Global default; an IO error
        // is printed and also keeps it.
        if (!Files.exists(CONFIG_PATH)) return;
        try (java.io.InputStream in = Files.newInputStream(CONFIG_PATH)) {
            java.util.Properties props = new java.util.Properties();
            props.load(in);
            String regionName = props.getProperty("region", "Global");
            for (int i = 0; i < REGIONS.length; i++) {
                if (REGIONS[i].equals(regionName)) {
                    currentIndex = i;
                    currentRegion = REGIONS[i];
                    break;
                }
            }
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }
}
