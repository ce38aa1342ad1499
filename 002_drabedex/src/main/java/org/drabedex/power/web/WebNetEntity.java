/*
 * A thrown net that, on the server, treats its first hit of any kind as a burst. It catches every
 * living entity other than its owner whose vertical midpoint lies within CATCH_RADIUS of the hit
 * point, then splatters and removes itself. Each caught entity takes damage and, if still alive,
 * is webbed whole and passed to WebPin.tryPin with the throw heading. The hold lasts 600 ticks, or
 * 200 for entities WebbedMobs.isBreaker reports.
 */
package org.drabedex.power.web;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.drabedex.entity.HeroEntities;

public class WebNetEntity extends ThrowableProjectile {

    private static final float DAMAGE = 1.0F;
    private static final double GRAVITY = 0.02;

    private static final double CATCH_RADIUS = 2.2;
    private static final int HOLD_TICKS = 600;
    private static final int BREAKER_HOLD_TICKS = 200;

    /**
     * The owner's look direction at the moment of throwing. It stays zero when the type-only
     * constructor is used, since only the owner constructor sets it.
     */
    private Vec3 heading = Vec3.ZERO;

    public WebNetEntity(final EntityType<? extends WebNetEntity> type, final Level world) {
        super((EntityType) type, world);
    }

    public WebNetEntity(final Level world, final LivingEntity owner) {
        this(HeroEntities.WEB_NET, world);
        setOwner(owner);
        setPos(owner.getEyePosition().add(0.0, -0.1, 0.0));
        this.heading = owner.getViewVector(1.0F);
    }

    @Override
    protected double getDefaultGravity() {
        return GRAVITY;
    }

    @Override
    protected void defineSynchedData(final SynchedEntityData.Builder builder) {
    }

    public Vec3 travelDirection() {
        final Vec3 velocity = getDeltaMovement();

        // Below a speed of 0.001 (squared length 1e-6) normalizing would be unstable, so the
        // stored throw heading is returned instead.
        return velocity.lengthSqr() < 1.0E-6 ? this.heading : velocity.normalize();
    }

    @Override
    protected void onHit(final HitResult hit) {
        super.onHit(hit);

        // On the client the parent handling runs, but nothing is caught and the net is not
        // discarded here.
        if (!(level() instanceof ServerLevel world)) {
            return;
        }

        final Vec3 at = hit.getLocation();

        // Catch every living thing whose middle lies within the net's radius
        for (final LivingEntity caught : world.getEntitiesOfClass(LivingEntity.class,
                AABB.ofSize(at, CATCH_RADIUS * 2.0, CATCH_RADIUS * 2.0, CATCH_RADIUS * 2.0),
                target -> target != getOwner() && target.isAlive()
                        && target.position().add(0.0, target.getBbHeight() * 0.5, 0.0).distanceToSqr(at)
                        <= CATCH_RADIUS * CATCH_RADIUS)) {
            take(world, caught);
        }

        splatter(world, at);
        discard();
    }

    private void take(final ServerLevel world, final LivingEntity target) {
        // The hold time is picked before damage is dealt.
        final int duration = WebbedMobs.isBreaker(target) ? BREAKER_HOLD_TICKS : HOLD_TICKS;

        target.hurtServer(world, damageSources().thrown(this, getOwner()), DAMAGE);

        // An entity killed by the net's damage is neither webbed nor pinned.
        if (!target.isAlive()) {
            return;
        }

        WebbedMobs.webWhole(target, duration);
        // Pins along the stored throw heading, not along the net's velocity at impact.
        WebPin.tryPin(target, this.heading, duration);
    }

    private void splatter(final ServerLevel world, final Vec3 at) {
        world.sendParticles(ParticleTypes.ITEM_COBWEB, at.x, at.y, at.z, 40, 0.9, 0.9, 0.9, 0.02);
        world.playSound(null, blockPosition(), SoundEvents.WOOL_PLACE, SoundSource.NEUTRAL, 1.2F, 0.6F);
    }

    @Override
    protected boolean canHitEntity(final Entity entity) {
        return super.canHitEntity(entity) && entity != getOwner();
    }
}
