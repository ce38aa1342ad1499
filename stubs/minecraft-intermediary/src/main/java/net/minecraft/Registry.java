// Stand-in for Minecraft's registry (callers never name this type): a plain two-way map of ids and values.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class Registry<T> {
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new LinkedHashMap<>();
    private final class_2960 defaultId;

    public Registry(class_2960 defaultId) {
        this.defaultId = defaultId;
    }

    public <V extends T> V register(class_2960 id, V value) {
        byId.put(id, value);
        ids.put(value, id);
        return value;
    }

    /** The id of a value (the default id for one never registered). */
    public class_2960 method_10221(T value) {
        // Minecraft's registries without a default give null here instead.
        class_2960 id = ids.get(value);
        return id != null ? id : defaultId;
    }

    /** The value with that id (the default value for an unknown id). */
    public T method_63535(class_2960 id) {
        T value = byId.get(id);
        return value != null ? value : byId.get(defaultId);
    }
}
