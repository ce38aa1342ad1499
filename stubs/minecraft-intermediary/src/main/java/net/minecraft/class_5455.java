// Stand-in for Minecraft's dynamic registry manager: the registries of a world by their keys (plain maps).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_5455 implements class_7225.class_7874 {
    private final Map<class_5321<?>, class_7225.class_7226<?>> registries = new HashMap<>();

    /** A manager holding the built-in registries of the given root registry (here: none are wrappers). */
    public static class_5455 method_40302(Registry<? extends Registry<?>> root) {
        return new class_5455();
    }

    /** The registries a server world starts with: the enchantments 001 names, trim patterns and materials. */
    public static class_5455 builtin() {
        class_5455 manager = new class_5455();
        class_7225.class_7226<class_1887> enchantments = manager.registry(class_7924.field_41265);
        for (class_5321<class_1887> key : class_1893.all()) enchantments.add(key, new class_1887(key.method_29177()));
        class_8057.method_48450(new Registerable<>(manager.registry(class_7924.field_42082)));
        class_8055.method_48442(new Registerable<>(manager.registry(class_7924.field_42083)));
        return manager;
    }

    /** The registry with that key, created empty on first use. */
    @SuppressWarnings("unchecked")
    public <T> class_7225.class_7226<T> registry(class_5321<? extends Registry<? extends T>> key) {
        return (class_7225.class_7226<T>) registries.computeIfAbsent(key, k -> new class_7225.class_7226<>());
    }

    /**
     * An unknown key gives a new empty registry here, where Minecraft throws.
     */
    public <T> class_7225.class_7226<T> method_30530(class_5321<? extends Registry<? extends T>> key) {
        return registry(key);
    }

    @Override
    public <T> class_7225.class_7226<T> method_46762(class_5321<? extends Registry<? extends T>> key) {
        return registry(key);
    }
}
