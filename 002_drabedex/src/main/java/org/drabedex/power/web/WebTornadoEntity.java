package org.drabedex.power.web;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.drabedex.entity.HeroEntities;

/**
 * The web cone that follows a diving player and catches the mobs around it.
 */
public class WebTornadoEntity extends Entity {

    /** How wide, as a fraction of its full reach. Synced, so it is seen growing. */
    private static final EntityDataAccessor<Float> REACH = SynchedEntityData.defineId(
            WebTornadoEntity.class, EntityDataSerializers.FLOAT);

    /** Ticks for it to grow to its full reach. */
    private static final int SPIN_UP = 12;

    /** Ticks for it to shrink away at the end of its linger. */
    private static final int SPIN_DOWN = 40;

    /** Ticks the cone stays after the dive ends. */
    private static final int LINGER = 200;

    /** The cone's height relative to its radius. */
    public static final float HEIGHT_RATIO = 1.35F;

    /**
     * -1 means no owner; a cone loaded from a save has -1 because ownerId is not written to disk.
     */
    private int ownerId = -1;

    /** Ticks left before the cone is removed once the dive has ended. */
    private int lingering = -1;

    public WebTornadoEntity(EntityType<? extends WebTornadoEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    public WebTornadoEntity(Level level, Player owner) {
        this(HeroEntities.WEB_TORNADO, level);
        this.ownerId = owner.getId();
        this.setPos(owner.getX(), owner.getY(), owner.getZ());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(REACH, 0.0F);
    }

    public float getReach() {
        return this.getEntityData().get(REACH);
    }

    /** The current radius of the cone. */
    public float radius() {
        // Scaled from WebTornado.CATCH_RADIUS, so the drawn radius and the catch radius agree.
        return (float) WebTornado.CATCH_RADIUS * getReach();
    }

    @Nullable
    private Player owner() {
        // The cast assumes the id still names a player; if the id is reused by another kind of
        // entity the cast throws.
        return ownerId < 0 ? null : (Player) level().getEntity(ownerId);
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) return;

        Player owner = owner();
        // Landing stops the dive before running is computed, so the cone starts lingering on the
        // same tick.
        if (owner != null && owner.onGround() && WebTornado.isDiving(owner)) {
            // Landing ends the dive.
            WebTornado.stop(owner);
        }

        boolean running = owner != null && owner.isAlive() && WebTornado.isDiving(owner);
        if (running) {
            // Follow the diver, just below the feet.
            this.setPos(owner.getX(), owner.getY() - 1, owner.getZ());
            // Every running tick puts the linger back to full, so the 200 ticks are counted from
            // the end of the dive.
            lingering = LINGER;
            spin(SPIN_UP, 1.0F);
        } else {
            // A cone with no owner starts at -1 and is removed on its first tick.
            lingering--;
            if (lingering <= 0) { this.discard(); return; }
            // The cone shrinks over the last 40 of its 200 linger ticks, going down by 1/40 each
            // tick.
            if (lingering < SPIN_DOWN) spin(SPIN_DOWN, 0.0F);
        }
        // While the reach is at or below 0.05 it neither catches nor sprays.
        if (getReach() <= 0.05F) return;

        WebTornado.catchAround(level(), axis(), owner, getReach());
        spray();
    }

    /** The point it spins around. */
    private Vec3 axis() {
        return position();
    }

    /** Move the reach toward {@code toward} at a rate that takes {@code ticks} for the whole way. */
    private void spin(int ticks, float toward) {
        // The step is 1/ticks, so growing from 0 to 1 takes 12 ticks and shrinking takes 40.
        float step = 1.0F / ticks;
        this.getEntityData().set(REACH,
                Mth.clamp(Mth.approach(getReach(), toward, step), 0.0F, 1.0F));
    }

    private void spray() {
        if (!(level() instanceof ServerLevel world)) return;
        // Particles are sent every other tick to halve the packet count.
        if (tickCount % 2 != 0) return;
        double r = radius();
        world.sendParticles(ParticleTypes.ITEM_COBWEB,
                getX(), getY() + r * HEIGHT_RATIO * 0.5, getZ(),
                12, r * 0.4, r * 0.5, r * 0.4, 0.02);
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double dist) {
        // The cone is drawn only within 64 blocks.
        return dist < 64 * 64;
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {}

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {}

    @Override
    public boolean hurtServer(ServerLevel world, DamageSource source, float amount) {
        // The cone cannot be damaged.
        return false;
    }
}
