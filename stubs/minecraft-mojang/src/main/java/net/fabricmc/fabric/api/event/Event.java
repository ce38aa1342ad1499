// Stand-in for Fabric API's Event: a real list of listeners, called through the invoker in registration order.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> listeners = new CopyOnWriteArrayList<>();
    private final T invoker;

    private Event(Function<List<T>, T> combiner) {
        this.invoker = combiner.apply(listeners);
    }

    /** Makes an event whose invoker combines the current listeners as the combiner says. */
    public static <T> Event<T> create(Function<List<T>, T> combiner) {
        return new Event<>(combiner);
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public T invoker() {
        return invoker;
    }
}
