// Stand-in for Minecraft's potions registry (the potions 001 puts in its kits), each a registry entry.
package net.minecraft;

public final class class_1847 {
    /** Swiftness. */
    public static final class_6880<Potion> field_8966 = potion("swiftness");
    /** Fire resistance. */
    public static final class_6880<Potion> field_8993 = potion("fire_resistance");
    /** Strength. */
    public static final class_6880<Potion> field_9003 = potion("strength");
    /** Healing. */
    public static final class_6880<Potion> field_8980 = potion("healing");
    /** Strong healing. */
    public static final class_6880<Potion> field_8963 = potion("strong_healing");
    public static final class_6880<Potion> field_8964 = potion("field_8964");
    public static final class_6880<Potion> field_8969 = potion("field_8969");
    public static final class_6880<Potion> field_8983 = potion("field_8983");

    private class_1847() {
    }

    private static class_6880<Potion> potion(String name) {
        return new class_6880.class_6883<>(class_5321.method_29179(class_5321.ofRegistry("potion"), class_2960.method_60654(name)), new Potion(name));
    }
}
