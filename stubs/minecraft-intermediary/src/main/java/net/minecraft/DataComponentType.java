// Stand-in for Minecraft's data component type (callers never name this type): the key of one component an item
// stack may carry, known by its id.
package net.minecraft;

public final class DataComponentType<T> {
    private final String id;

    DataComponentType(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "minecraft:" + id;
    }
}
