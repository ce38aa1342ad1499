// Stand-in for Minecraft's server-side player: a player connected to the server, in one of its worlds, with a
// permission level (the integrated server's host 4, joined players 0) and a game mode.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerConnection;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    private final int permissionLevel;
    private final RandomSource random = new RandomSource(System.nanoTime());
    private boolean disconnected;
    public ServerConnection field_13987;

    public class_3222(MinecraftServer server, GameProfile gameProfile, int permissionLevel) {
        super(gameProfile);
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer server() {
        return server;
    }

    public GameProfile profile() {
        return gameProfile;
    }

    public int permissionLevel() {
        return permissionLevel;
    }

    public class_11560 method_72498() {
        return new class_11560(gameProfile);
    }

    public class_3218 method_51469() {
        return world;
    }

    public RandomSource method_59922() {
        return random;
    }

    /** Whether the player's connection has closed. */
    public boolean method_14239() {
        return disconnected;
    }

    /** For the host: the connection closed. */
    public void markDisconnected() {
        disconnected = true;
    }

    /**
     * Only the field changes; the game also updates the player's abilities and tells the client.
     */
    public boolean method_7336(class_1934 gameMode) {
        if (this.gameMode == gameMode) return false;
        this.gameMode = gameMode;
        return true;
    }

    /** Sends a chat message to this player's client. */
    public void method_64398(class_2561 message) {
        field_13987.remote().receiveMessage(message);
    }

    /** Shows a message in the player's chat, or above their hotbar when overlay is set. */
    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        if (overlay) field_13987.remote().receiveOverlay(message);
        else method_64398(message);
    }
}
