// Stand-in for Minecraft's random source (callers never name this type).
package net.minecraft;

import java.util.Random;

public final class RandomSource {
    private final Random random;

    public RandomSource(long seed) {
        this.random = new Random(seed);
    }

    public int method_43048(int bound) {
        return random.nextInt(bound);
    }
}
