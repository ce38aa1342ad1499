package org.drabedex.client;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;

/**
 * Copies the bundled arena world into the saves folder and opens it; kit names are compared
 * case-insensitively.
 */
public class WorldInjector {

    public static final String WORLD_NAME = "MCPVP_Arena";
    /** Name of the world created for P2P and replay matches. */
    public static final String P2P_WORLD_NAME = "MCPVP-P2P-Match";
    /** Kits whose arena is the injected world. */
    public static final Set<String> INJECTED_KITS = Set.of(
            "Sword", "Axe", "Pot", "NetheriteOP", "Crystal", "Mace", "Spear",
            "UHC", "SMP", "DiamondSMP", "Cart", "FaceOff"
    );

    /** Returns true for any temp ranked match arena world (including P2P replay worlds). */
    public static boolean isRankedTempWorld(String name) {
        // A prefix match, so any world whose name starts with either base name counts; null is
        // never a temp world.
        return name != null && (name.startsWith(P2P_WORLD_NAME) || name.startsWith(WORLD_NAME));
    }

    public static boolean isInjectedKit(String kit) {
        // A null kit matches nothing, because equalsIgnoreCase returns false for null.
        return INJECTED_KITS.stream().anyMatch(k -> k.equalsIgnoreCase(kit));
    }

    /**
     * Extract mcpvp_arena.zip from the JAR into the saves directory.
     * Deletes any existing world first and writes fresh.
     */

    public static boolean inject() {
        try {
            Path savesDir = FabricLoader.getInstance().getGameDir().resolve("saves");
            Path worldDir = savesDir.resolve(WORLD_NAME);

            // Delete existing world if present (never reuse)
            if (Files.exists(worldDir)) {
                // Reverse order deletes children before their parents, so directories are already
                // empty when removed. Files that fail to delete are skipped silently.
                Files.walk(worldDir)
                        .sorted(Comparator.reverseOrder())
                        .forEach(p -> {
                            try { Files.delete(p); } catch (IOException ignored) {}
                        });
            }
            // Runs whether or not deletion succeeded; leftover files are overwritten later by
            // REPLACE_EXISTING.
            Files.createDirectories(worldDir);

            // Extract zip from JAR resources
            try (InputStream is = WorldInjector.class.getResourceAsStream(
                    "/assets/mcpvpranked/worlds/mcpvp_arena.zip")) {
                // The world folder has already been recreated by now, so a missing resource leaves
                // an empty directory behind.
                if (is == null) {
                    System.err.println("[MCPVP] mcpvp_arena.zip missing from JAR resources!");
                    return false;
                }
                try (ZipInputStream zis = new ZipInputStream(is)) {
                    ZipEntry entry;
                    while ((entry = zis.getNextEntry()) != null) {
                        Path dest = worldDir.resolve(entry.getName()).normalize();
                        // Guard against zip-slip
                        if (!dest.startsWith(worldDir)) {
                            zis.closeEntry();
                            continue;
                        }
                        if (entry.isDirectory()) {
                            Files.createDirectories(dest);
                        } else {
                            // Parent folders are created here too, because a zip may list files
                            // without their directory entries.
                            Files.createDirectories(dest.getParent());
                            Files.copy(zis, dest, StandardCopyOption.REPLACE_EXISTING);
                        }
                        zis.closeEntry();
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Opens the injected world in singleplayer.
     */
    public static void loadWorld(class_310 client) {
        // Opens the world by its folder name; inject() must have succeeded first.
        client.method_41735().method_57784(WORLD_NAME, () -> {});
    }
}
