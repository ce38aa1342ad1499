// Stand-in for Minecraft's damage source: what damages an entity, and the entity responsible, if any.
package net.minecraft;

public class class_1282 {
    private final String name;
    private final class_1297 attacker;

    public class_1282(String name, class_1297 attacker) {
        this.name = name;
        this.attacker = attacker;
    }

    public class_1297 method_5529() {
        return attacker;
    }

    @Override
    public String toString() {
        return "DamageSource(" + name + (attacker == null ? "" : ", " + attacker.method_5477().getString()) + ")";
    }
}
