// Stand-in for Fabric API's event: a list of listeners that the host calls in registration order.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();

    /**
     * A null listener is kept here; Fabric API throws.
     */
    public void register(T listener) {
        listeners.add(listener);
    }

    /** For the host: the listeners to call. */
    public List<T> listeners() {
        return List.copyOf(listeners);
    }
}
