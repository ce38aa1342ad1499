// Stand-in for owo-lib's event source: the subscribers of one component event.
package io.wispforest.owo.util;

import java.util.ArrayList;
import java.util.List;

public class EventSource<T> {
    private final List<T> subscribers = new ArrayList<>();

    public void subscribe(T subscriber) {
        subscribers.add(subscriber);
    }

    public List<T> subscribers() {
        return List.copyOf(subscribers);
    }
}
