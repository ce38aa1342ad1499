// Stand-in for Minecraft's structure keys: the ones 001 names.
package net.minecraft;

public final class class_7058 {
    public static final class_5321<class_3195> field_37173 = key("desert_pyramid");
    public static final class_5321<class_3195> field_37185 = key("buried_treasure");

    private class_7058() {
    }

    private static class_5321<class_3195> key(String path) {
        return class_5321.method_29179(class_7924.field_41246, class_2960.method_60654(path));
    }
}
