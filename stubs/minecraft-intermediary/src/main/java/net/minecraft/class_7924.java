// Stand-in for Minecraft's registry keys (the registries 001 looks up: enchantments, trim patterns, trim materials).
package net.minecraft;

public final class class_7924 {
    public static final class_5321<Registry<class_1887>> field_41265 = class_5321.ofRegistry("enchantment");
    public static final class_5321<Registry<class_8056>> field_42082 = class_5321.ofRegistry("trim_pattern");
    public static final class_5321<Registry<class_8054>> field_42083 = class_5321.ofRegistry("trim_material");

    public static final class_5321<Registry<class_3195>> field_41246 = class_5321.ofRegistry("worldgen/structure");

    private class_7924() {
    }
}
