// Stand-in for Minecraft's entity type: the kind of an entity, known by its registry id.
package net.minecraft;

public final class class_1299<T extends class_1297> {
    public static final class_1299<class_1657> PLAYER = of("player");
    public static final class_1299<class_1297> OTHER = of("marker");

    private class_1299() {
    }

    /** Registers a type under an id (for the host). */
    public static <T extends class_1297> class_1299<T> of(String path) {
        return class_7923.field_41177.register(class_2960.method_60654(path), new class_1299<>());
    }

    /** Makes an entity of this type for a client world (the stand-in has no class per type: a plain entity of it). */
    @SuppressWarnings("unchecked")
    public T method_5883(class_638 world, class_3730 reason) {
        return (T) new class_1297(java.util.UUID.randomUUID(), this) {
        };
    }

    public static class_2960 method_5890(class_1299<?> type) {
        return class_7923.field_41177.method_10221(type);
    }

    @Override
    public String toString() {
        return "entity.minecraft." + method_5890(this).path();
    }
}
