// Stand-in for Fabric API's ServerLifecycleEvents.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
    public static final Event<ServerStarting> SERVER_STARTING = Event.create(l -> server -> l.forEach(x -> x.onServerStarting(server)));
    public static final Event<ServerStarted> SERVER_STARTED = Event.create(l -> server -> l.forEach(x -> x.onServerStarted(server)));

    private ServerLifecycleEvents() {}

    public interface ServerStarting { void onServerStarting(MinecraftServer server); }
    public interface ServerStarted { void onServerStarted(MinecraftServer server); }
}
