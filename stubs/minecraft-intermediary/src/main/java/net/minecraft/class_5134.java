// Stand-in for Minecraft's entity attributes (the ones 001 reads), each a registry entry with its default.
package net.minecraft;

public final class class_5134 {
    /** How far a player reaches entities. */
    public static final class_6880<EntityAttribute> field_47759 = attribute("entity_interaction_range", 3.0);

    /** How much damage a player's attack deals. */
    public static final class_6880<EntityAttribute> field_23721 = attribute("attack_damage", 1.0);

    private class_5134() {
    }

    private static class_6880<EntityAttribute> attribute(String name, double defaultValue) {
        return new class_6880.class_6883<>(class_5321.method_29179(class_5321.ofRegistry("attribute"), class_2960.method_60654(name)), new EntityAttribute(name, defaultValue));
    }
}
