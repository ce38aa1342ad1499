// Stand-in for Fabric API's screen mouse events: each screen's own event that may refuse a click before the
// screen gets it. The client fires it.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_11909;
import net.minecraft.class_437;

public final class ScreenMouseEvents {
    private static final Map<class_437, Event<AllowMouseClick>> ALLOW_MOUSE_CLICK = new WeakHashMap<>();

    private ScreenMouseEvents() {
    }

    /**
     * An uninitialised screen still gets an event here; Fabric API throws.
     */
    public static Event<AllowMouseClick> allowMouseClick(class_437 screen) {
        return ALLOW_MOUSE_CLICK.computeIfAbsent(screen, s -> new Event<>());
    }

    static void clear(class_437 screen) {
        ALLOW_MOUSE_CLICK.remove(screen);
    }

    /** For the host: whether every listener lets the screen have the click. */
    public static boolean allowClick(class_437 screen, class_11909 click) {
        Event<AllowMouseClick> event = ALLOW_MOUSE_CLICK.get(screen);
        if (event == null) return true;
        for (AllowMouseClick listener : event.listeners()) {
            if (!listener.allowMouseClick(screen, click)) return false;
        }
        return true;
    }

    public interface AllowMouseClick {
        boolean allowMouseClick(class_437 screen, class_11909 click);
    }
}
