// Stand-in for Minecraft's ParticleTypes: the particles 002 shows.
package net.minecraft.core.particles;

public final class ParticleTypes {
    /**
     * Plain named records never registered, while Minecraft registers each particle type.
     */
    public static final SimpleParticleType ITEM_COBWEB = new SimpleParticleType("item_cobweb");
    public static final SimpleParticleType CLOUD = new SimpleParticleType("cloud");
    public static final SimpleParticleType ELECTRIC_SPARK = new SimpleParticleType("electric_spark");
    public static final SimpleParticleType SWEEP_ATTACK = new SimpleParticleType("sweep_attack");
    public static final SimpleParticleType SMOKE = new SimpleParticleType("smoke");
    public static final SimpleParticleType HAPPY_VILLAGER = new SimpleParticleType("happy_villager");
    public static final SimpleParticleType GUST = new SimpleParticleType("gust");
    public static final SimpleParticleType EXPLOSION_EMITTER = new SimpleParticleType("explosion_emitter");
    public static final SimpleParticleType EXPLOSION = new SimpleParticleType("explosion");

    private ParticleTypes() {}
}
