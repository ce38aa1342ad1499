// Stand-in for Minecraft's registerable (callers never name this type): what a registry bootstrap registers into.
package net.minecraft;

public final class Registerable<T> {
    private final class_7225.class_7226<T> registry;

    Registerable(class_7225.class_7226<T> registry) {
        this.registry = registry;
    }

    public class_6880.class_6883<T> register(class_5321<T> key, T value) {
        return registry.add(key, value);
    }
}
