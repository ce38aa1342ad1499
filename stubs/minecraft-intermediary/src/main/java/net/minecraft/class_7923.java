// Stand-in for Minecraft's built-in registries: blocks, items and entity types by id, and the registry of registries.
package net.minecraft;

public final class class_7923 {
    public static final Registry<Block> field_41175 = new Registry<>(class_2960.method_60654("air"));
    public static final Registry<class_1792> field_41178 = new Registry<>(class_2960.method_60654("air"));
    /**
     * This stub's entity type registry defaults to marker, unlike Minecraft's, which defaults to
     * pig.
     */
    public static final Registry<class_1299<?>> field_41177 = new Registry<>(class_2960.method_60654("marker"));
    public static final Registry<Registry<?>> field_41167 = new Registry<>(class_2960.method_60654("root"));

    static {
        field_41167.register(class_2960.method_60654("block"), field_41175);
        field_41167.register(class_2960.method_60654("item"), field_41178);
        field_41167.register(class_2960.method_60654("entity_type"), field_41177);
        Object blocks = class_2246.field_10124;
        Object items = class_1802.field_8162;
    }

    private class_7923() {
    }
}
