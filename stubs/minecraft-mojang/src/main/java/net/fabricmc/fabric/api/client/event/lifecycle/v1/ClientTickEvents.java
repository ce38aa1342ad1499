// Stand-in for Fabric API's ClientTickEvents.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

public final class ClientTickEvents {
    public static final Event<StartTick> START_CLIENT_TICK = Event.create(l -> client -> l.forEach(x -> x.onStartTick(client)));
    public static final Event<EndTick> END_CLIENT_TICK = Event.create(l -> client -> l.forEach(x -> x.onEndTick(client)));

    private ClientTickEvents() {}

    public interface StartTick { void onStartTick(Minecraft client); }
    public interface EndTick { void onEndTick(Minecraft client); }
}
