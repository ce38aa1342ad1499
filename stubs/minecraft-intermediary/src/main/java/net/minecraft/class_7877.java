// Stand-in for Minecraft's registry builder: collects registry bootstraps and builds a lookup of them on top of
// a base registry manager.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

public class class_7877 {
    private final Map<class_5321<?>, Consumer<?>> bootstraps = new LinkedHashMap<>();

    public <T> class_7877 method_46777(class_5321<? extends Registry<T>> key, Consumer<Registerable<T>> bootstrap) {
        bootstraps.put(key, bootstrap);
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public class_7225.class_7874 method_46780(class_5455 base) {
        // Unlike Minecraft, fills base itself and returns it.
        for (Map.Entry<class_5321<?>, Consumer<?>> entry : bootstraps.entrySet()) {
            ((Consumer) entry.getValue()).accept(new Registerable<>(base.registry((class_5321) entry.getKey())));
        }
        return base;
    }
}
