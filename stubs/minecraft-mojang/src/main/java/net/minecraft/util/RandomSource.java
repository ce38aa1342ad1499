// Stand-in for Minecraft's RandomSource.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /**
     * Wraps java.util.Random and offers no setSeed or fork, which Minecraft's RandomSource has.
     */
    static RandomSource create() {
        Random random = new Random();
        return new RandomSource() {
            @Override public int nextInt(int bound) { return random.nextInt(bound); }
            @Override public int nextInt() { return random.nextInt(); }
            @Override public float nextFloat() { return random.nextFloat(); }
            @Override public double nextDouble() { return random.nextDouble(); }
            @Override public boolean nextBoolean() { return random.nextBoolean(); }
            @Override public double nextGaussian() { return random.nextGaussian(); }
            @Override public long nextLong() { return random.nextLong(); }
        };
    }

    int nextInt(int bound);
    int nextInt();
    float nextFloat();
    double nextDouble();
    boolean nextBoolean();
    double nextGaussian();
    long nextLong();
    default double triangle(double centre, double spread) { return centre + spread * (nextDouble() - nextDouble()); }
}
