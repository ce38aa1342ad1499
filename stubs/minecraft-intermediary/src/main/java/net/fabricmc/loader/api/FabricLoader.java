// Stand-in for Fabric loader: knows the game's run directory, the config directory under it, and the mods loaded.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.metadata.ModMetadata;
import net.fabricmc.loader.api.metadata.ModOrigin;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private Path gameDir = Path.of(".");
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** Set by the launcher before any mod runs. */
    public void setGameDir(Path gameDir) {
        this.gameDir = gameDir;
    }

    /**
     * The folder is not created here, unlike Fabric loader, which creates it if missing.
     */
    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public Path getGameDir() {
        return gameDir;
    }

    /** Set by the launcher: a mod it found, with the path (jar or folder) it was loaded from. */
    public void addMod(String id, Path origin) {
        ModMetadata metadata = () -> id;
        ModOrigin modOrigin = () -> List.of(origin);
        mods.put(id, new ModContainer() {
            @Override
            public ModMetadata getMetadata() {
                return metadata;
            }

            @Override
            public ModOrigin getOrigin() {
                return modOrigin;
            }
        });
    }

    public Collection<ModContainer> getAllMods() {
        return List.copyOf(mods.values());
    }

    public boolean isModLoaded(String id) {
        return mods.containsKey(id);
    }
}
