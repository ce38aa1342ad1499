// Stand-in for Minecraft's status effects (the ones 001 gives or checks), each a registry entry.
package net.minecraft;

public final class class_1294 {
    /** Speed. */
    public static final class_6880<StatusEffect> field_5904 = effect("speed");
    /** Regeneration. */
    public static final class_6880<StatusEffect> field_5924 = effect("regeneration");
    /** Levitation. */
    public static final class_6880<StatusEffect> field_5902 = effect("levitation");
    /** Absorption. */
    public static final class_6880<StatusEffect> field_5898 = effect("absorption");

    private class_1294() {
    }

    private static class_6880<StatusEffect> effect(String name) {
        return new class_6880.class_6883<>(class_5321.method_29179(class_5321.ofRegistry("mob_effect"), class_2960.method_60654(name)), new StatusEffect(name));
    }
}
