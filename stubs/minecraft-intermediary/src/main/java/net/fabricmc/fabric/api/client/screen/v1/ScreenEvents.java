// Stand-in for Fabric API's screen events: before and after a screen is initialised, and each screen's own
// after-render event (made anew each time the screen is initialised). The client fires them.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

public final class ScreenEvents {
    public static final Event<BeforeInit> BEFORE_INIT = new Event<>();
    public static final Event<AfterInit> AFTER_INIT = new Event<>();
    private static final Map<class_437, Event<AfterRender>> AFTER_RENDER = new WeakHashMap<>();

    private ScreenEvents() {
    }

    /**
     * A screen that has not been initialised still gets an event here, unlike Fabric API, which
     * throws.
     */
    public static Event<AfterRender> afterRender(class_437 screen) {
        return AFTER_RENDER.computeIfAbsent(screen, s -> new Event<>());
    }

    /** For the host: the screen is about to be initialised; its own events start empty. */
    public static void fireBeforeInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight) {
        AFTER_RENDER.remove(screen);
        ScreenMouseEvents.clear(screen);
        for (BeforeInit listener : BEFORE_INIT.listeners()) listener.beforeInit(client, screen, scaledWidth, scaledHeight);
    }

    /** For the host: the screen has been initialised. */
    public static void fireAfterInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight) {
        for (AfterInit listener : AFTER_INIT.listeners()) listener.afterInit(client, screen, scaledWidth, scaledHeight);
    }

    /** For the host: the screen has been drawn. */
    public static void fireAfterRender(class_437 screen, class_332 context, int mouseX, int mouseY, float tickDelta) {
        Event<AfterRender> event = AFTER_RENDER.get(screen);
        if (event == null) return;
        for (AfterRender listener : event.listeners()) listener.afterRender(screen, context, mouseX, mouseY, tickDelta);
    }

    public interface BeforeInit {
        void beforeInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight);
    }

    public interface AfterInit {
        void afterInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight);
    }

    public interface AfterRender {
        void afterRender(class_437 screen, class_332 context, int mouseX, int mouseY, float tickDelta);
    }
}
