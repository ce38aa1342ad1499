// Stand-in for Minecraft's DefaultedRegistry: a registry that answers unknown ids with a default value.
package net.minecraft.core;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * getKey is not overridden, so an unregistered value gives null here; Minecraft's defaulted
 * registry answers the default id.
 */
public class DefaultedRegistry<T> extends Registry<T> {
    private final Identifier defaultId;

    public DefaultedRegistry(ResourceKey<? extends Registry<T>> key, String defaultId) {
        super(key);
        this.defaultId = Identifier.withDefaultNamespace(defaultId);
    }

    @Override
    public T getValue(Identifier id) {
        T value = super.getValue(id);
        return value != null ? value : super.getValue(defaultId);
    }
}
