// Stand-in for Fabric API's LevelRenderEvents.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;

public final class LevelRenderEvents {
    public static final Event<CollectSubmits> COLLECT_SUBMITS = Event.create(l -> context -> l.forEach(x -> x.collectSubmits(context)));

    private LevelRenderEvents() {}

    public interface CollectSubmits { void collectSubmits(LevelRenderContext context); }
}
