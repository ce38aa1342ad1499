// Stand-in for Minecraft's armor trim patterns: the bootstrap registers the patterns 001's cosmetics name.
package net.minecraft;

public final class class_8057 {
    private class_8057() {
    }

    public static void method_48450(Registerable<class_8056> registerable) {
        for (String name : new String[]{"bolt", "eye", "flow", "sentry", "silence", "spire", "vex", "wild"}) {
            class_2960 id = class_2960.method_60654(name);
            registerable.register(class_5321.method_29179(class_7924.field_42082, id), new class_8056(id));
        }
    }
}
