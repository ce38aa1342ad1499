// Stand-in for Minecraft's Registry: a plain map of ids to values, in registration order.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import org.jetbrains.annotations.Nullable;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> idOf = new IdentityHashMap<>();
    private final Map<T, Holder.Reference<T>> holders = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /**
     * Never frozen, so registering works at any time, unlike Minecraft's frozen built-ins.
     */
    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        registry.add(id, value);
        return value;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        return register(registry, key.identifier(), value);
    }

    public static <T> Holder<T> registerForHolder(Registry<T> registry, Identifier id, T value) {
        registry.add(id, value);
        return registry.holders.get(value);
    }

    @SuppressWarnings("unchecked")
    private void add(Identifier id, T value) {
        // Only duplicate ids throw; a value added twice moves its getKey to the new id, where
        // Minecraft throws on duplicate values.
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in " + key.identifier());
        byId.put(id, value);
        idOf.put(value, id);
        holders.put(value, new Holder.Reference<>(ResourceKey.create((ResourceKey<Registry<T>>) key, id), value));
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }
    public @Nullable Identifier getKey(T value) { return idOf.get(value); }
    public @Nullable T getValue(Identifier id) { return byId.get(id); }
    public boolean containsKey(Identifier id) { return byId.containsKey(id); }
    public Set<Identifier> keySet() { return Collections.unmodifiableSet(byId.keySet()); }
    public java.util.stream.Stream<T> stream() { return byId.values().stream(); }
    public int size() { return byId.size(); }
    @Override public Iterator<T> iterator() { return byId.values().iterator(); }
}
