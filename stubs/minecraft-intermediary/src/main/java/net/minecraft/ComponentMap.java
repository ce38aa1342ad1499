// Stand-in for Minecraft's component map (callers never name this type): the components an item or stack carries.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ComponentMap {
    final Map<DataComponentType<?>, Object> values = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T method_58694(DataComponentType<? extends T> type) {
        return (T) values.get(type);
    }
}
