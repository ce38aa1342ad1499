// Stand-in for Minecraft's ThrowableProjectile: moves by its velocity under gravity and hits what lies on its path.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    protected double getDefaultGravity() { return 0.03; }

    @Override
    public void tick() {
        super.tick();
        Vec3 from = position();
        Vec3 v = getDeltaMovement();
        Vec3 to = from.add(v);
        HitResult hit = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.getType() != HitResult.Type.MISS) to = hit.getLocation();
        EntityHitResult entityHit = ProjectileUtil.getEntityHitResult(level(), this, from, to, getBoundingBox().expandTowards(v).inflate(1.0), this::canHitEntity);
        if (entityHit != null) hit = entityHit;
        if (hit.getType() != HitResult.Type.MISS && !level().isClientSide()) onHit(hit);
        if (isRemoved()) return;
        setPos(from.add(v));
        // Drag is always 0.99 here; Minecraft slows throwables by 0.8 per tick in water.
        setDeltaMovement(v.scale(0.99).add(0, isNoGravity() ? 0 : -getDefaultGravity(), 0));
    }
}
