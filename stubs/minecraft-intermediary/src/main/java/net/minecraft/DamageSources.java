// Stand-in for Minecraft's damage sources (callers never name this type): makes the damage source of a cause.
package net.minecraft;

public final class DamageSources {
    static final DamageSources INSTANCE = new DamageSources();

    private DamageSources() {
    }

    /** A player's attack. */
    public class_1282 method_48802(class_1657 attacker) {
        return new class_1282("player", attacker);
    }
}
