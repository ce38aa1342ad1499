// Stand-in for Minecraft's integrated server: the server a client runs for its own world (saves/<level name>),
// whose host is that client's player; it can be opened to LAN.
package net.minecraft;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.SocketLink;

public class class_1132 extends MinecraftServer {
    private final UUID host;
    private final Path worldDirectory;
    private final class_5219 saveProperties;
    private boolean onlineMode = true;
    private class_1267 difficulty = class_1267.field_5802;
    private boolean difficultyLocked;
    private int lanPort = -1;
    private java.net.ServerSocket lanListener;

    public class_1132(UUID host, Path savesDirectory, String levelName) {
        this.host = host;
        this.worldDirectory = savesDirectory.resolve(levelName);
        this.saveProperties = new class_5219(levelName);
    }

    @Override
    public boolean method_19466(class_11560 player) {
        return player.id().equals(host);
    }

    public class_5219 method_27728() {
        return saveProperties;
    }

    public Path method_27050(class_5218 path) {
        return worldDirectory.resolve(path.relativePath());
    }

    /** Opens the world to LAN: it listens on the loopback port (see SocketLink); returns whether it opened. */
    public boolean method_3763(class_1934 gameMode, boolean cheats, int port) {
        if (lanPort >= 0) return false;
        try {
            lanListener = SocketLink.listen(this, port);
        } catch (java.io.IOException e) {
            return false;
        }
        lanPort = port;
        return true;
    }

    /** Stops the server; it no longer listens on LAN. */
    @Override
    public void stop() {
        super.stop();
        if (lanListener == null) return;
        try {
            lanListener.close();
        } catch (java.io.IOException ignored) {
        }
    }

    public void method_3864(boolean onlineMode) {
        this.onlineMode = onlineMode;
    }

    /**
     * Here forced is ignored and a lock never stops the change. Minecraft keeps a locked
     * difficulty unless forced.
     */
    public void method_3776(class_1267 difficulty, boolean forced) {
        this.difficulty = difficulty;
    }

    public void method_19467(boolean locked) {
        this.difficultyLocked = locked;
    }
}
