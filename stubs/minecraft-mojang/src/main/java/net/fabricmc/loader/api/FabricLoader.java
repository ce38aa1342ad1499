// Stand-in for Fabric Loader's FabricLoader: where the game and config directories are.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private Path gameDir = Path.of(".");

    private FabricLoader() {}

    public static FabricLoader getInstance() { return INSTANCE; }
    public Path getGameDir() { return gameDir; }
    public Path getConfigDir() { return gameDir.resolve("config"); }
    public void setGameDir(Path gameDir) { this.gameDir = gameDir; }
}
