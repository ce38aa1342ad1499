// Stand-in for Fabric API's ServerTickEvents.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

public final class ServerTickEvents {
    public static final Event<StartTick> START_SERVER_TICK = Event.create(l -> server -> l.forEach(x -> x.onStartTick(server)));
    public static final Event<EndTick> END_SERVER_TICK = Event.create(l -> server -> l.forEach(x -> x.onEndTick(server)));
    public static final Event<StartWorldTick> START_WORLD_TICK = Event.create(l -> level -> l.forEach(x -> x.onStartTick(level)));
    public static final Event<EndWorldTick> END_WORLD_TICK = Event.create(l -> level -> l.forEach(x -> x.onEndTick(level)));

    private ServerTickEvents() {}

    public interface StartTick { void onStartTick(MinecraftServer server); }
    public interface EndTick { void onEndTick(MinecraftServer server); }
    public interface StartWorldTick { void onStartTick(ServerLevel level); }
    public interface EndWorldTick { void onEndTick(ServerLevel level); }
}
