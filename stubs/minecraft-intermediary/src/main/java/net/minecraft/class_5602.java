// Stand-in for Minecraft's entity model layers: the ones 001 names.
package net.minecraft;

public final class class_5602 {
    public static final class_5601 field_27577 = new class_5601(class_2960.method_60656("player"), "main");
    /** The player's armor layers, one per slot. */
    public static final class_11677<class_5601> field_61701 = new class_11677<>(
            new class_5601(class_2960.method_60656("player"), "helmet"), new class_5601(class_2960.method_60656("player"), "chestplate"),
            new class_5601(class_2960.method_60656("player"), "leggings"), new class_5601(class_2960.method_60656("player"), "boots"));

    private class_5602() {
    }
}
