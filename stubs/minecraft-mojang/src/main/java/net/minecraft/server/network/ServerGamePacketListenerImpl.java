// Stand-in for Minecraft's ServerGamePacketListenerImpl: the server end of a player's connection; packets go to the sink the launcher sets.
package net.minecraft.server.network;

import java.util.function.Consumer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public ServerPlayer player;
    private final MinecraftServer server;
    private boolean clientIsFloating;
    private int aboveGroundTickCount;
    /**
     * By default packets are dropped; Minecraft sends them over the network connection.
     */
    public Consumer<Object> sink = packet -> {};

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public void send(Object packet) {
        sink.accept(packet);
    }

    public void tick() {
        if (clientIsFloating) aboveGroundTickCount++;
        else aboveGroundTickCount = 0;
    }

    private boolean shouldCheckPlayerMovement(boolean gliding) {
        return !gliding;
    }

    public MinecraftServer getServer() { return server; }
}
