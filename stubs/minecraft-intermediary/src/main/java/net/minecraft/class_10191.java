// Stand-in for Minecraft's equipment asset keys: the ones 001 names.
package net.minecraft;

public final class class_10191 {
    public static final class_2960 field_54138 = class_2960.method_60656("diamond");

    private class_10191() {
    }
}
