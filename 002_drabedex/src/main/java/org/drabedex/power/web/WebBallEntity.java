/*
 * A light thrown projectile that, on the server, hurts a living entity it hits and webs the body
 * part matching the height of the hit. On blocks it spreads cobweb particles. After any hit it
 * removes itself. Gravity is overridden to 0.06 per tick, and the owner is excluded as a target.
 */
package org.drabedex.power.web;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

import org.drabedex.entity.HeroEntities;

public class WebBallEntity extends ThrowableProjectile {

    private static final float DAMAGE = 2.0F;
    private static final double GRAVITY = 0.06;

    public WebBallEntity(final EntityType<? extends WebBallEntity> type, final Level world) {
        super((EntityType) type, world);
    }

    /**
     * Only sets owner and a start point just below the owner's eyes; the caller still has to give
     * the ball its velocity.
     */
    public WebBallEntity(final Level world, final LivingEntity owner) {
        this(HeroEntities.WEB_BALL, world);
        setOwner(owner);
        setPos(owner.getEyePosition().add(0.0, -0.1, 0.0));
    }

    @Override
    protected double getDefaultGravity() {
        return GRAVITY;
    }

    @Override
    protected void defineSynchedData(final SynchedEntityData.Builder builder) {
    }

    @Override
    protected void onHitEntity(final EntityHitResult hit) {
        super.onHitEntity(hit);

        // On the client, or when the hit entity is not living, nothing beyond the parent's
        // handling happens.
        if (!(level() instanceof ServerLevel world) || !(hit.getEntity() instanceof LivingEntity target)) {
            return;
        }

        // Which body part is webbed depends on how high up the target the ball struck
        final float fraction = target.getBbHeight() < 1.0E-4
                ? 0.5F
                : Mth.clamp((float) ((hit.getLocation().y - target.getY()) / target.getBbHeight()), 0.0F, 1.0F);
        final WebPart part = WebPart.at(fraction);

        target.hurtServer(world, damageSources().thrown(this, getOwner()), DAMAGE);
        WebbedMobs.web(target, part);
        world.playSound(null, target.blockPosition(), SoundEvents.WOOL_PLACE, SoundSource.NEUTRAL, 0.8F, 1.5F);
    }

    @Override
    protected void onHitBlock(final BlockHitResult hit) {
        super.onHitBlock(hit);
        splatter();
    }

    @Override
    protected void onHit(final HitResult hit) {
        // The parent call dispatches to onHitEntity or onHitBlock, so those effects run before the
        // ball is discarded on the server.
        super.onHit(hit);

        if (!level().isClientSide()) {
            discard();
        }
    }

    private void splatter() {
        if (level() instanceof ServerLevel world) {
            world.sendParticles(ParticleTypes.ITEM_COBWEB, getX(), getY(), getZ(), 8, 0.15, 0.15, 0.15, 0.05);
        }
    }

    /**
     * Keeps the ball from striking its thrower, for example right after spawning inside the
     * thrower's box.
     */
    @Override
    protected boolean canHitEntity(final Entity entity) {
        return super.canHitEntity(entity) && entity != getOwner();
    }
}
