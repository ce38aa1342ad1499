// Stand-in for Minecraft's DustParticleOptions: coloured dust.
package net.minecraft.core.particles;

/**
 * The scale is kept as given; Minecraft clamps it to between 0.01 and 4.
 */
public record DustParticleOptions(int color, float scale) implements ParticleOptions {
}
