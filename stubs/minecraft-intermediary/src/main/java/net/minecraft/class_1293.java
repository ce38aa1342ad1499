// Stand-in for Minecraft's status effect instance: an effect with a duration in ticks and an amplifier.
package net.minecraft;

public class class_1293 {
    private final class_6880<StatusEffect> effect;
    private int duration;
    private final int amplifier;

    public class_1293(class_6880<StatusEffect> effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public class_6880<StatusEffect> effect() {
        return effect;
    }

    public int method_5578() {
        return amplifier;
    }

    /** One tick passes; returns whether the effect lasts on. */
    boolean tick() {
        return --duration > 0;
    }
}
