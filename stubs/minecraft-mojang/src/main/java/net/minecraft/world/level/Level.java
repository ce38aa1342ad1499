// Stand-in for Minecraft's Level: keeps its blocks (a plain map, stone below y=0 elsewhere air) and entities, its time, and ticks them.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public abstract class Level implements BlockGetter, AttachmentTarget {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final RandomSource random = RandomSource.create();
    private final DamageSources damageSources = new DamageSources();
    protected long gameTime;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    public ResourceKey<Level> dimension() { return dimension; }

    @Override
    @SuppressWarnings("unchecked")
    public <A> @Nullable A getAttached(AttachmentType<A> type) { return (A) attachments.get(type); }
    @Override
    @SuppressWarnings("unchecked")
    public <A> @Nullable A setAttached(AttachmentType<A> type, @Nullable A value) { return (A) (value == null ? attachments.remove(type) : attachments.put(type, value)); }
    public boolean isClientSide() { return clientSide; }
    public long getGameTime() { return gameTime; }
    public RandomSource getRandom() { return random; }
    public DamageSources damageSources() { return damageSources; }
    public abstract @Nullable MinecraftServer getServer();
    public abstract List<? extends Player> players();

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos.asLong());
        if (state != null) return state;
        return pos.getY() < 0 && pos.getY() >= getMinY() ? Blocks.STONE.defaultBlockState() : Blocks.AIR.defaultBlockState();
    }

    /**
     * Flags are ignored, so no neighbour updates happen, and true comes back even for an unchanged
     * state, where Minecraft returns false.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) return false;
        blocks.put(pos.asLong(), state);
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }
    /** The launcher's part: a client's copy of the world takes the blocks the server's holds. */
    public void copyBlocksFrom(Level from) { blocks.putAll(from.blocks); }
    public boolean removeBlock(BlockPos pos, boolean moved) { return setBlock(pos, Blocks.AIR.defaultBlockState(), 3); }
    /**
     * Nothing drops and no break effect plays, whatever drop says, unlike Minecraft.
     */
    public boolean destroyBlock(BlockPos pos, boolean drop, @Nullable Entity by) {
        if (getBlockState(pos).isAir()) return false;
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }
    public boolean isLoaded(BlockPos pos) { return !isOutsideBuildHeight(pos); }
    public boolean mayInteract(Entity entity, BlockPos pos) { return true; }
    /**
     * Sky light is always 15 and block light is only the block's own emission, while Minecraft
     * spreads and dims light.
     */
    public int getBrightness(LightLayer layer, BlockPos pos) { return layer == LightLayer.SKY ? 15 : getBlockState(pos).getLightEmission(); }

    public boolean noCollision(Entity entity, AABB box) {
        for (int x = Mth.floor(box.minX); x < Mth.ceil(box.maxX); x++)
            for (int y = Mth.floor(box.minY); y < Mth.ceil(box.maxY); y++)
                for (int z = Mth.floor(box.minZ); z < Mth.ceil(box.maxZ); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    // Any collision shape in a cell blocks, even one that misses the box, and
                    // entities and the world border are not checked.
                    if (!getBlockState(pos).getCollisionShape(this, pos).isEmpty()) return false;
                }
        return true;
    }

    public boolean addFreshEntity(Entity entity) {
        entity.level = this;
        // An entity with the same id is replaced and true is returned, while Minecraft refuses a
        // duplicate UUID.
        entities.put(entity.getId(), entity);
        return true;
    }

    public @Nullable Entity getEntity(int id) { return entities.get(id); }
    public @Nullable Entity getEntity(UUID id) {
        for (Entity e : entities.values()) if (e.getUUID().equals(id)) return e;
        return null;
    }
    public Iterable<Entity> entitiesForRendering() { return List.copyOf(entities.values()); }
    public List<Entity> getAllEntities() { return List.copyOf(entities.values()); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : List.copyOf(entities.values())) {
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }
    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        return getEntitiesOfClass(Entity.class, box, e -> e != except && filter.test(e));
    }
    public @Nullable Player getNearestPlayer(Entity from, double distance) {
        Player best = null;
        double bestSqr = distance < 0 ? Double.MAX_VALUE : distance * distance;
        for (Player p : players()) {
            double d = p.distanceToSqr(from);
            if (!p.isSpectator() && d < bestSqr) { best = p; bestSqr = d; }
        }
        return best;
    }

    /** One game tick: time moves on, each entity ticks, removed ones leave. */
    public void tick() {
        gameTime++;
        for (Entity e : List.copyOf(entities.values())) {
            if (!e.isRemoved()) e.tick();
            if (e.isRemoved()) {
                entities.remove(e.getId());
                if (clientSide) e.onClientRemoval();
            }
        }
    }

    public void playSound(@Nullable Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }
    /**
     * Sounds, particles and game events are dropped here.
     */
    public void playSound(@Nullable Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void playSound(@Nullable Entity except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
        playSound(except, x, y, z, sound.value(), source, volume, pitch);
    }
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delayed) {}
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}
    public void gameEvent(@Nullable Entity entity, Holder<GameEvent> event, BlockPos pos) {}
    /**
     * The event is handled on this side at once, while Minecraft's server sends it to clients
     * instead.
     */
    public void broadcastEntityEvent(Entity entity, byte id) { entity.handleEntityEvent(id); }

    /** A plain explosion: blocks within the radius break (unless the calculator keeps them) and entities take damage. */
    public Explosion explode(@Nullable Entity source, @Nullable DamageSource damage, @Nullable ExplosionDamageCalculator calculator,
                             double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        Explosion explosion = new Explosion(this, source, new Vec3(x, y, z), radius);
        ExplosionDamageCalculator calc = calculator != null ? calculator : new ExplosionDamageCalculator();
        if (interaction != ExplosionInteraction.NONE) {
            int r = Mth.ceil(radius);
            BlockPos centre = BlockPos.containing(x, y, z);
            for (BlockPos pos : BlockPos.betweenClosed(centre.offset(-r, -r, -r), centre.offset(r, r, r))) {
                BlockState state = getBlockState(pos);
                if (state.isAir() || Vec3.atCenterOf(pos).distanceTo(explosion.center()) > radius) continue;
                float resistance = calc.getBlockExplosionResistance(explosion, this, pos, state, state.getFluidState()).orElse(0.0F);
                // Uses a sphere and a threshold of radius*4, so radius 4 breaks stone because 6 is
                // below 16. Minecraft casts rays that weaken through blocks, and fire is ignored
                // here.
                if (resistance < radius * 4 && calc.shouldBlockExplode(explosion, this, pos, state, radius)) setBlock(pos.immutable(), Blocks.AIR.defaultBlockState(), 3);
            }
        }
        if (this instanceof ServerLevel server) {
            DamageSource ds = damage != null ? damage : damageSources.explosion(source, null);
            for (LivingEntity e : getEntitiesOfClass(LivingEntity.class, new AABB(x, y, z, x, y, z).inflate(radius * 2))) {
                double d = e.position().distanceTo(explosion.center()) / (radius * 2);
                // Damage is (1-d)*(1-d)*7*radius+1 with no exposure or knockback, so radius 4 and
                // 4 blocks away give d 0.5 and 8 damage.
                if (d <= 1.0) e.hurtServer(server, ds, (float) ((1 - d) * (1 - d) * 7 * radius + 1));
            }
        }
        return explosion;
    }

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT, TRIGGER }
}
