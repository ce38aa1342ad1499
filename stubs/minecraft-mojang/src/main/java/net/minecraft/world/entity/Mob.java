// Stand-in for Minecraft's Mob: a living entity with a target.
package net.minecraft.world.entity;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public abstract class Mob extends LivingEntity {
    private @Nullable LivingEntity target;
    private int attackCooldown;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0);
    }

    public @Nullable LivingEntity getTarget() { return target; }
    public void setTarget(@Nullable LivingEntity target) { this.target = target; }

    /** Plain hostile behaviour: a monster picks the nearest player in range, walks to it and hits it once a second. */
    @Override
    public void aiStep() {
        // Minecraft's Mob has no such built-in behaviour, because targeting, pathfinding and
        // attacks come from goal selectors; here every MONSTER-category mob chases in a straight
        // line, ignoring terrain, and skips creative players regardless of goals.
        if (getType().getCategory() == MobCategory.MONSTER && (target == null || !target.isAlive())) {
            Player near = level().getNearestPlayer(this, getAttributeValue(Attributes.FOLLOW_RANGE));
            target = near != null && !near.isCreative() ? near : null;
        }
        if (attackCooldown > 0) attackCooldown--;
        if (target != null && target.isAlive() && level() instanceof ServerLevel server) {
            Vec3 to = target.position().subtract(position());
            if (to.horizontalDistanceSqr() > 1.0E-4) {
                Vec3 step = new Vec3(to.x, 0, to.z).normalize().scale(getAttributeValue(Attributes.MOVEMENT_SPEED) * 0.5);
                setDeltaMovement(step.x, getDeltaMovement().y, step.z);
                setYRot((float) (Mth.atan2(-to.x, to.z) * Mth.RAD_TO_DEG));
            }
            if (attackCooldown == 0 && getBoundingBox().inflate(0.8).intersects(target.getBoundingBox())) {
                attackCooldown = 20;
                doHurtTarget(server, target);
            }
        }
        super.aiStep();
    }

    public boolean doHurtTarget(ServerLevel level, Entity target) {
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        return target.hurtServer(level, level.damageSources().mobAttack(this), damage);
    }

    @Override protected void readAdditionalSaveData(ValueInput input) {}
    @Override protected void addAdditionalSaveData(ValueOutput output) {}
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
}
