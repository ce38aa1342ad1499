// Stand-in for Minecraft's server (here the integrated one): its players, its commands and its tick.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.util.List;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.TaskQueue;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public class MinecraftServer extends TaskQueue {
    private final PlayerList playerList = new PlayerList();
    private final class_2170 commands = new class_2170();

    /** Starts the server: the mods add their commands. */
    public void start() {
        for (CommandRegistrationCallback listener : CommandRegistrationCallback.EVENT.listeners()) {
            listener.register(commands.dispatcher(), null, null);
        }
    }

    public PlayerList method_3760() {
        return playerList;
    }

    /** A player connects; everyone's player list learns of them and the join event fires. */
    public ServerConnection connect(GameProfile profile, int permissionLevel, RemoteClient remote) {
        class_3222 player = new class_3222(profile, permissionLevel);
        ServerConnection connection = new ServerConnection(this, player, remote);
        player.connection = connection;
        playerList.players().add(player);
        for (class_3222 other : playerList.players()) {
            other.connection.remote().playerListAdd(profile);
            if (other != player) remote.playerListAdd(other.profile());
        }
        for (ServerPlayConnectionEvents.Join listener : ServerPlayConnectionEvents.JOIN.listeners()) {
            listener.onPlayReady(connection, connection, this);
        }
        return connection;
    }

    /** A player leaves; the disconnect event fires and everyone's player list drops them. */
    public void disconnect(class_3222 player) {
        for (ServerPlayConnectionEvents.Disconnect listener : ServerPlayConnectionEvents.DISCONNECT.listeners()) {
            listener.onPlayDisconnect(player.connection, this);
        }
        playerList.players().remove(player);
        for (class_3222 other : playerList.players()) other.connection.remote().playerListRemove(player.method_5667());
    }

    public void tick() {
        runTasks();
    }

    /** Runs a command typed by a player (without the leading slash). */
    public void runCommand(class_3222 player, String command) {
        commands.execute(new class_2168(this, player), command);
    }

    /** A player's chat message goes to every player. */
    public void chat(class_3222 player, String message) {
        class_2561 line = class_2561.method_43470("<" + player.method_5477().getString() + "> " + message);
        for (class_3222 other : List.copyOf(playerList.players())) other.method_64398(line);
    }

    /** Stops the server, disconnecting everyone (the last to join first). */
    public void stop() {
        List<class_3222> players = List.copyOf(playerList.players());
        for (int i = players.size() - 1; i >= 0; i--) disconnect(players.get(i));
        runTasks();
    }
}
