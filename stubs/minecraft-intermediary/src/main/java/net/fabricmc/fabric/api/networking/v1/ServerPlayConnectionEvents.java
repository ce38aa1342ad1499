// Stand-in for Fabric API's server-side connection events: a player joined, a player left.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerConnection;

/**
 * The host fires both events itself, calling listeners in registration order.
 */
public final class ServerPlayConnectionEvents {
    public static final Event<Join> JOIN = new Event<>();
    public static final Event<Disconnect> DISCONNECT = new Event<>();

    private ServerPlayConnectionEvents() {
    }

    public interface Join {
        void onPlayReady(ServerConnection handler, PacketSender sender, MinecraftServer server);
    }

    public interface Disconnect {
        void onPlayDisconnect(ServerConnection handler, MinecraftServer server);
    }
}
