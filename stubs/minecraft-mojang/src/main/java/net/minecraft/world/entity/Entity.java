// Stand-in for Minecraft's Entity: keeps its level, position, velocity, rotation, flags and Fabric attachments; ticks by moving.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public abstract class Entity implements AttachmentTarget, ItemOwner {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private final EntityType<?> type;
    public Level level;
    private int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    public double xo;
    public double yo;
    public double zo;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    private boolean onGround;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public boolean hurtMarked;
    public boolean noPhysics;
    public int tickCount;
    public double fallDistance;
    private boolean noGravity;
    private boolean shiftKeyDown;
    private boolean invisible;
    private @Nullable RemovalReason removalReason;
    protected final SynchedEntityData entityData;
    protected final RandomSource random = RandomSource.create();
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);
    protected abstract void readAdditionalSaveData(ValueInput input);
    protected abstract void addAdditionalSaveData(ValueOutput output);
    public abstract boolean hurtServer(ServerLevel level, DamageSource source, float amount);

    /**
     * Only records the last position and rotation and counts the tick, while Minecraft's tick also
     * runs baseTick, which handles fire, fluids, portals and more.
     */
    public void tick() {
        xo = position.x;
        yo = position.y;
        zo = position.z;
        yRotO = yRot;
        xRotO = xRot;
        tickCount++;
    }

    /** Moves by the given offset, stopping at solid blocks below and beside (plain collision). */
    public void move(MoverType mover, Vec3 delta) {
        Vec3 to = position.add(delta);
        boolean ground = false;
        AABB box = getBoundingBox().deflate(1.0E-4);
        horizontalCollision = false;
        if (!noPhysics && level != null && level.noCollision(this, box)) {
            boolean hitX = delta.x != 0 && !level.noCollision(this, box.move(delta.x, 0, 0));
            boolean hitZ = delta.z != 0 && !level.noCollision(this, box.move(0, 0, delta.z));
            horizontalCollision = hitX || hitZ;
            if (horizontalCollision) {
                to = new Vec3(position.x + (hitX ? upToWall(box, delta.x, true) : delta.x), to.y, position.z + (hitZ ? upToWall(box, delta.z, false) : delta.z));
                setDeltaMovement(hitX ? 0 : deltaMovement.x, deltaMovement.y, hitZ ? 0 : deltaMovement.z);
            }
        }
        // Only downward motion is checked, against the one block under the destination, while
        // Minecraft collides with block shapes on every axis and so also stops at ceilings.
        if (!noPhysics && delta.y < 0 && level != null) {
            BlockPos below = BlockPos.containing(to.x, to.y - 1.0E-4, to.z);
            if (!level.getBlockState(below).isAir()) {
                to = new Vec3(to.x, below.getY() + 1, to.z);
                ground = true;
            }
        }
        verticalCollision = ground;
        setPos(to);
        setOnGround(ground);
        if (ground && fallDistance > 0) {
            checkFallDamage();
        } else if (delta.y < 0) {
            fallDistance -= delta.y;
        }
    }

    /** How far along one axis the box goes before it meets a block (found by halving). */
    private double upToWall(AABB box, double d, boolean xAxis) {
        double free = 0;
        for (int i = 0; i < 12; i++) {
            double step = (free + d) / 2;
            if (level.noCollision(this, xAxis ? box.move(step, 0, 0) : box.move(0, 0, step))) free = step;
            else d = step;
        }
        return free;
    }

    /**
     * Only clears the fall distance, while Minecraft's version takes the landing block, lets it
     * apply its fall effect (causeFallDamage by default) and then resets.
     */
    protected void checkFallDamage() {
        fallDistance = 0;
    }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public Vec3 position() { return position; }
    public BlockPos blockPosition() { return BlockPos.containing(position); }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public double getY(double fraction) { return position.y + getBbHeight() * fraction; }
    public void setPos(double x, double y, double z) { setPos(new Vec3(x, y, z)); }
    public void setPos(Vec3 pos) { this.position = pos; }
    public void snapTo(Vec3 pos) { setPos(pos); xo = pos.x; yo = pos.y; zo = pos.z; }
    public void snapTo(double x, double y, double z, float yRot, float xRot) { snapTo(new Vec3(x, y, z)); setYRot(yRot); setXRot(xRot); }
    public void teleportTo(double x, double y, double z) { snapTo(new Vec3(x, y, z)); }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { this.deltaMovement = v; }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }
    public Vec3 getKnownMovement() { return deltaMovement; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public float getViewYRot(float partial) { return partial == 1.0F ? yRot : Mth.rotLerp(partial, yRotO, yRot); }
    public float getViewXRot(float partial) { return partial == 1.0F ? xRot : Mth.lerp(partial, xRotO, xRot); }
    public void setYHeadRot(float rot) {}
    public void setYBodyRot(float rot) {}
    public Vec3 getLookAngle() { return getViewVector(1.0F); }
    public Vec3 getViewVector(float partial) { return Vec3.directionFromRotation(getViewXRot(partial), getViewYRot(partial)); }
    public Vec3 getEyePosition() { return position.add(0, getEyeHeight(), 0); }
    public Vec3 getEyePosition(float partial) {
        return new Vec3(Mth.lerp(partial, xo, position.x), Mth.lerp(partial, yo, position.y) + getEyeHeight(), Mth.lerp(partial, zo, position.z));
    }
    public Vec3 getPosition(float partial) { return new Vec3(Mth.lerp(partial, xo, position.x), Mth.lerp(partial, yo, position.y), Mth.lerp(partial, zo, position.z)); }
    public double getEyeY() { return position.y + getEyeHeight(); }
    public float getEyeHeight() { return type.getDimensions().eyeHeight(); }
    public EntityDimensions getDimensions(Pose pose) { return type.getDimensions(); }
    /**
     * Always STANDING here, while Minecraft reads the pose from synched entity data.
     */
    public Pose getPose() { return Pose.STANDING; }
    public float getBbWidth() { return getDimensions(getPose()).width(); }
    public float getBbHeight() { return getDimensions(getPose()).height(); }
    public AABB getBoundingBox() {
        float w = getBbWidth() / 2;
        return new AABB(position.x - w, position.y, position.z - w, position.x + w, position.y + getBbHeight(), position.z + w);
    }
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }
    /**
     * Follows the shift key here, while Minecraft checks for the crouching pose.
     */
    public boolean isCrouching() { return shiftKeyDown; }
    public boolean isInvisible() { return invisible; }
    public boolean isSpectator() { return false; }
    public boolean isAlive() { return !isRemoved(); }
    public boolean isRemoved() { return removalReason != null; }
    public void discard() { remove(RemovalReason.DISCARDED); }
    public void kill(ServerLevel level) { remove(RemovalReason.KILLED); }
    public void remove(RemovalReason reason) { setRemoved(reason); }
    public void setRemoved(RemovalReason reason) { if (removalReason == null) removalReason = reason; }
    public void onClientRemoval() {}
    public boolean isPickable() { return false; }
    public boolean isAttackable() { return true; }
    public boolean isPushable() { return false; }
    public boolean canBeHitByProjectile() { return isAlive() && isPickable(); }
    public boolean canBeCollidedWith(@Nullable Entity entity) { return false; }
    public boolean shouldBeSaved() { return removalReason == null || removalReason.shouldSave(); }
    /**
     * Uses a fixed limit of 4096, while Minecraft scales it by bounding box size and view scale.
     */
    public boolean shouldRenderAtSqrDistance(double distance) { return distance < 4096; }
    public boolean fireImmune() { return type.fireImmune(); }
    public void handleEntityEvent(byte id) {}
    /**
     * Ignores custom names, which Minecraft's getName returns first when one is set.
     */
    public Component getName() { return Component.translatable(type.getDescriptionId()); }
    public Component getDisplayName() { return getName(); }
    public SynchedEntityData getEntityData() { return entityData; }
    public DamageSources damageSources() { return level.damageSources(); }
    public static double getViewScale() { return 1.0; }
    /**
     * Has no silent check and always uses NEUTRAL, while Minecraft skips silent entities and asks
     * getSoundSource.
     */
    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (level != null) level.playSound(null, getX(), getY(), getZ(), sound, SoundSource.NEUTRAL, volume, pitch);
    }
    public double distanceTo(Entity other) { return Math.sqrt(distanceToSqr(other)); }
    public double distanceToSqr(Entity other) { return position.distanceToSqr(other.position()); }
    public double distanceToSqr(Vec3 pos) { return position.distanceToSqr(pos); }
    public Direction getDirection() { return Direction.fromYRot(yRot); }
    public void sendSystemMessage(Component message) {}
    public boolean is(Entity other) { return this == other; }

    // Fabric attachments (Fabric injects these into Entity)
    @Override
    @SuppressWarnings("unchecked")
    public <A> @Nullable A getAttached(AttachmentType<A> type) { return (A) attachments.get(type); }
    @Override
    @SuppressWarnings("unchecked")
    public <A> @Nullable A setAttached(AttachmentType<A> type, @Nullable A value) {
        A old = value == null ? (A) attachments.remove(type) : (A) attachments.put(type, value);
        AttachmentType.changed(this, type, value);
        return old;
    }
    public Map<AttachmentType<?>, Object> attachments() { return attachments; }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getName().getString() + "/" + id + " @ " + position + "]";
    }

    public enum RemovalReason {
        KILLED(true), DISCARDED(true), UNLOADED_TO_CHUNK(false), UNLOADED_WITH_PLAYER(false), CHANGED_DIMENSION(false);

        private final boolean destroy;

        RemovalReason(boolean destroy) { this.destroy = destroy; }
        /**
         * Here every reason that does not destroy counts as saved, while in Minecraft only
         * UNLOADED_TO_CHUNK saves, so UNLOADED_WITH_PLAYER and CHANGED_DIMENSION give true here
         * but false there.
         */
        public boolean shouldSave() { return !destroy; }
    }
}
