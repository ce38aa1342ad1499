// Stand-in for Minecraft's server-side player: a player connected to the server.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.ServerConnection;

public class class_3222 extends class_1657 {
    private final int permissionLevel;
    public ServerConnection connection;

    public class_3222(GameProfile gameProfile, int permissionLevel) {
        super(gameProfile);
        this.permissionLevel = permissionLevel;
    }

    public GameProfile profile() {
        return gameProfile;
    }

    public int permissionLevel() {
        return permissionLevel;
    }

    /** Sends a chat message to this player's client. */
    public void method_64398(class_2561 message) {
        connection.remote().receiveMessage(message);
    }
}
