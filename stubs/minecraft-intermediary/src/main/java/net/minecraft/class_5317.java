// Stand-in for Minecraft's world presets: the keys of the presets the callers pick.
package net.minecraft;

public final class class_5317 {
    public static final class_5321<class_7145> field_25050 = key("normal");
    public static final class_5321<class_7145> field_25054 = key("flat");
    public static final class_5321<class_7145> field_25056 = key("amplified");

    private class_5317() {
    }

    private static class_5321<class_7145> key(String path) {
        // These keys carry no registry; Minecraft's belong to the world preset registry.
        return class_5321.method_29179(null, class_2960.method_60654(path));
    }
}
