// Stand-in for Minecraft's registry key: the id of a value within the registry it belongs to.
package net.minecraft;

import java.util.Objects;

public final class class_5321<T> {
    private final class_2960 registry;
    private final class_2960 value;

    private class_5321(class_2960 registry, class_2960 value) {
        this.registry = registry;
        this.value = value;
    }

    /** The key of value in the registry named by registryKey (null for one without a registry). */
    public static <T> class_5321<T> method_29179(class_5321<?> registryKey, class_2960 value) {
        // A null registryKey is accepted here; Minecraft's throws on it.
        return new class_5321<>(registryKey == null ? null : registryKey.value, value);
    }

    /** The key of a registry itself (registered under the root). */
    static <T> class_5321<Registry<T>> ofRegistry(String path) {
        return new class_5321<>(class_2960.method_60654("root"), class_2960.method_60654(path));
    }

    public class_2960 method_29177() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5321<?> other && Objects.equals(registry, other.registry) && value.equals(other.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(registry, value);
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + value + "]";
    }
}
