// Stand-in for Minecraft's armor trim materials: the bootstrap registers the materials 001's cosmetics name.
package net.minecraft;

public final class class_8055 {
    private class_8055() {
    }

    public static void method_48442(Registerable<class_8054> registerable) {
        for (String name : new String[]{"amethyst", "copper", "diamond", "emerald", "gold", "lapis", "netherite", "redstone"}) {
            class_2960 id = class_2960.method_60654(name);
            registerable.register(class_5321.method_29179(class_7924.field_42083, id), new class_8054(id));
        }
    }
}
