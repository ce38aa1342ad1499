package org.drabedex.power.web;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.drabedex.entity.HeroEntities;

/**
 * A strand of web cable fired from the shooter. While it flies it is transient;
 * once it lands it anchors to an entity or a block and tethers its owner. A
 * strand can also be strung as a fixed span between two blocks.
 */
public class WebRopeEntity extends Entity {
    /**
     * Synced fields let clients draw the strand; farBlock and strungTicks are kept on the server
     * only.
     */
    private static final EntityDataAccessor<Integer> OWNER_ID = SynchedEntityData.defineId(WebRopeEntity.class,
            EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> LEFT_HAND = SynchedEntityData.defineId(WebRopeEntity.class,
            EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Float> REST_LENGTH = SynchedEntityData.defineId(WebRopeEntity.class,
            EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Boolean> PULLABLE = SynchedEntityData.defineId(WebRopeEntity.class,
            EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> ATTACHED = SynchedEntityData.defineId(WebRopeEntity.class,
            EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Integer> ANCHOR_ENTITY = SynchedEntityData.defineId(WebRopeEntity.class,
            EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> FROM_CEILING = SynchedEntityData.defineId(WebRopeEntity.class,
            EntityDataSerializers.BOOLEAN);
    // A taut strand joining two fixed blocks, rather than hung from the player.
    private static final EntityDataAccessor<Boolean> STRUNG = SynchedEntityData.defineId(WebRopeEntity.class,
            EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Vector3fc> SPAN = SynchedEntityData.defineId(WebRopeEntity.class,
            EntityDataSerializers.VECTOR3);
    // The block this strand is anchored to.
    private static final EntityDataAccessor<BlockPos> ANCHOR_BLOCK = SynchedEntityData.defineId(WebRopeEntity.class,
            EntityDataSerializers.BLOCK_POS);

    /** Far end of a strung strand. Not synced to clients. */
    private BlockPos farBlock = BlockPos.ZERO;

    /** How long the strand has been strung; it is discarded after a limit. */
    private int strungTicks;

    /**
     * travelled and landed are not saved, since only strung strands are persisted.
     */
    private double travelled;
    private boolean landed;

    /** Charge this strand was fired with. */
    public float charge;

    /** This strand was deliberately released. */
    public boolean letGo;

    /** The swing line is in motion. */
    public boolean swinging;

    /** The line is being pulled taut. */
    public boolean tensed;

    public WebRopeEntity(EntityType<? extends WebRopeEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
        // Both sides index it here.
        WebRopes.remember(this);
    }

    // Forget the strand whichever way it leaves.
    @Override
    public void remove(RemovalReason reason) {
        super.remove(reason);
        WebRopes.forget(this);
    }

    @Override
    public void onClientRemoval() {
        super.onClientRemoval();
        WebRopes.forget(this);
    }

    public WebRopeEntity(Level level, Player owner, boolean leftHand, Vec3 muzzle, Vec3 velocity) {
        this(HeroEntities.WEB_ROPE, level);
        this.setPos(muzzle);
        this.setDeltaMovement(velocity);
        this.entityData.set(OWNER_ID, owner.getId());
        this.entityData.set(LEFT_HAND, leftHand);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(OWNER_ID, 0);
        builder.define(LEFT_HAND, false);
        builder.define(REST_LENGTH, 0.0F);
        builder.define(PULLABLE, false);
        builder.define(ATTACHED, false);
        builder.define(ANCHOR_BLOCK, BlockPos.ZERO);
        builder.define(ANCHOR_ENTITY, 0);
        builder.define(FROM_CEILING, false);
        builder.define(STRUNG, false);
        // The span defaults to zero length until stringTo sets it.
        builder.define(SPAN, new Vector3f());
    }

    /** Whether this strand is a fixed span between two blocks. */
    public boolean isStrung() {
        return this.entityData.get(STRUNG);
    }

    public BlockPos getAnchorBlock() {
        return this.entityData.get(ANCHOR_BLOCK);
    }

    /** The span of a strung strand, relative to this entity's position. */
    public Vec3 getSpan() {
        Vector3fc span = this.entityData.get(SPAN);
        return new Vec3(span.x(), span.y(), span.z());
    }

    /**
     * Stretch this strand to meet the block it struck. From then on it is no longer
     * the player's tether but a fixed span between the two anchors.
     */
    public void stringTo(Vec3 here, BlockPos where) {
        // The span is stored relative to this entity, so the near end stays where the strand is
        // and the far end is here.
        Vec3 span = here.subtract(this.position());
        this.farBlock = where;
        this.strungTicks = 0;
        this.entityData.set(SPAN, new Vector3f((float) span.x, (float) span.y, (float) span.z));
        this.entityData.set(STRUNG, true);
    }

    /** Whether the strand has stopped flying and is anchored (physics should run). */
    public boolean isAttached() {
        return this.entityData.get(ATTACHED);
    }

    // Rendered out to a fixed range scaled by the view scale.
    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        double range = 115.0 * getViewScale();
        return distance < range * range;
    }

    @Nullable
    private HitResult fly() {
        // Once landed, fly stops moving the strand even if ATTACHED has not been set yet on this
        // side.
        if (landed) {
            return null;
        }
        Vec3 pos = this.position();
        Vec3 next = pos.add(this.getDeltaMovement());
        // Distance counts the planned step even when a hit cuts it short; the 48-block limit uses
        // this total.
        travelled += this.getDeltaMovement().length();

        HitResult result = this.level().clip(new ClipContext(pos, next,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        // Entity hits are searched only up to the block hit, so a mob behind a wall is not caught.
        Vec3 end = result.getType() == HitResult.Type.BLOCK ? result.getLocation() : next;

        EntityHitResult entityHit = ProjectileUtil.getEntityHitResult(this.level(), this, pos, end,
                this.getBoundingBox().expandTowards(this.getDeltaMovement()).inflate(1.0),
                this::canCatch, ProjectileUtil.computeMargin(this));
        // An entity hit wins over the block hit when both are found.
        if (entityHit != null) {
            result = entityHit;
        }

        if (result.getType() != HitResult.Type.MISS) {
            this.setPos(result.getLocation());
            this.setDeltaMovement(Vec3.ZERO);
            landed = true;
            return result;
        }

        this.setPos(next);
        // Each flying tick keeps 99% of the velocity and drops 0.05 downward, giving an arc.
        this.setDeltaMovement(this.getDeltaMovement().scale(0.99).subtract(0.0, 0.05, 0.0));
        return null;
    }

    private boolean canCatch(Entity entity) {
        return entity.isPickable() && entity.isAlive() && !entity.isSpectator()
                && entity.getId() != this.getOwnerId();
    }

    private void catchOn(ServerLevel level, HitResult hit, Player owner) {
        if (hit instanceof EntityHitResult entityHit) {
            this.entityData.set(ANCHOR_ENTITY, entityHit.getEntity().getId());
            this.entityData.set(PULLABLE, true);
        } else if (hit instanceof BlockHitResult blockHit) {
            this.entityData.set(ANCHOR_BLOCK, blockHit.getBlockPos());
            this.entityData.set(PULLABLE, WebAnchors.isPullable(
                    level.getBlockState(blockHit.getBlockPos())));
            // A strand that struck the underside of a block hangs from the ceiling.
            this.entityData.set(FROM_CEILING, blockHit.getDirection() == Direction.DOWN);
        }
        // Rest length is the owner's distance at the moment of catching; stretch in tick is
        // measured against it.
        this.entityData.set(REST_LENGTH, (float) owner.position().distanceTo(getAnchorPos()));
        this.entityData.set(ATTACHED, true);
    }

    @Nullable
    public Player getOwner() {
        Entity entity = this.level().getEntity(this.entityData.get(OWNER_ID));
        return entity instanceof Player player ? player : null;
    }

    public int getOwnerId() {
        return this.entityData.get(OWNER_ID);
    }

    public boolean isLeftHand() {
        return this.entityData.get(LEFT_HAND);
    }

    public boolean isPullable() {
        return this.entityData.get(PULLABLE);
    }

    public double getRestLength() {
        return this.entityData.get(REST_LENGTH);
    }

    @Nullable
    public Entity getAnchorEntity() {
        int id = this.entityData.get(ANCHOR_ENTITY);
        // Id 0 means no entity was hooked.
        return id == 0 ? null : this.level().getEntity(id);
    }

    /** The world-space point the strand is attached to. */
    public Vec3 getAnchorPos() {
        Entity hook = getAnchorEntity();
        // Block anchors use the strand's own position, which fly left at the hit point.
        return hook == null ? this.position() : anchorPointOn(hook);
    }

    /** Where a hooked entity's strand attaches: its middle, not its feet. */
    private static Vec3 anchorPointOn(Entity entity) {
        return entity.position().add(0.0, entity.getBbHeight() * 0.5, 0.0);
    }

    /** Whether either end of the strand rests on {@code pos}. */
    public boolean isAnchoredTo(BlockPos pos) {
        // The far block counts only for strung strands; otherwise farBlock is still its default.
        return getAnchorBlock().equals(pos) || (isStrung() && farBlock.equals(pos));
    }

    @Override
    public void tick() {
        super.tick();

        // Ride the anchor entity if we hooked one (keeps the strand on the mob).
        Entity hook = getAnchorEntity();
        if (hook != null) {
            // The position follows the hook before any check, so both sides draw the strand on the
            // moving mob.
            this.setPos(anchorPointOn(hook));
        }

        if (!isAttached() && !isStrung()) {
            HitResult hit = fly();
            // Landing and discarding are decided on the server only; clients only move the flying
            // strand.
            if (this.level() instanceof ServerLevel server) {
                Player owner = getOwner();
                if (owner == null || owner.isRemoved() || !owner.isAlive()) {
                    this.discard();
                    return;
                }
                if (hit != null) {
                    catchOn(server, hit, owner);
                } else if (travelled > 48.0) {
                    this.discard();
                }
            }
            return;
        }

        if (!(this.level() instanceof ServerLevel server)) {
            return;
        }
        // A hooked strand checks the entity; a block strand drops when its block becomes air.
        if (hook != null ? (!hook.isAlive() || hook.isRemoved())
                : this.entityData.get(ANCHOR_ENTITY) != 0 || server.getBlockState(getAnchorBlock()).isAir()) {
            this.discard();
            return;
        }

        // Drop a strung strand once its far block is gone or it has been strung too long.
        if (isStrung()) {
            // The pre-increment counts this tick; the limit is 2000 ticks, 100 seconds at 20 ticks
            // per second.
            if (server.getBlockState(farBlock).isAir() || ++strungTicks > 20 * 100) {
                this.discard();
            }
            return;
        }

        Player owner = getOwner();
        if (owner == null || owner.isRemoved() || !owner.isAlive() || owner.isSpectator()) {
            this.discard();
            return;
        }

        double dist = owner.position().distanceTo(getAnchorPos());
        double stretch = dist - getRestLength();
        // Up to 3 blocks of slack past the rest length does nothing.
        if (stretch <= 3.0) {
            return;
        }
        // A pullable anchor is yanked toward the owner once stretch passes 3 and the strand is
        // spent; a fixed one holds until stretch passes 5.
        if (isPullable()) {
            if (hook != null) {
                WebAnchors.yank(hook, owner);
            } else {
                WebAnchors.yank(server, getAnchorBlock(), owner);
            }
            this.discard();
        } else if (stretch > 5.0) {
            // snapped
            this.discard();
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean isAttackable() {
        return false;
    }

    /**
     * The strand's two endpoints once it is strung or attached, else {@code null}.
     */
    @Nullable
    public Vec3[] line() {
        if (isStrung()) {
            Vec3 near = this.position();
            return new Vec3[] { near, near.add(getSpan()) };
        }
        if (!isAttached()) {
            return null;
        }
        Player owner = getOwner();
        // The owner's end is drawn 1.2 above the feet rather than at them.
        return owner == null ? null : new Vec3[] { getAnchorPos(), owner.position().add(0.0, 1.2, 0.0) };
    }

    /** Whether this strand hangs from above. */
    public boolean isFromCeiling() {
        return this.entityData.get(FROM_CEILING);
    }

    @Override
    public boolean canBeHitByProjectile() {
        return false;
    }

    @Override
    public boolean canBeCollidedWith(Entity entity) {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean shouldBeSaved() {
        // Only strung strands are persisted.
        return super.shouldBeSaved() && isStrung();
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        // Data saved by a non-strung strand is ignored.
        if (!input.getBooleanOr("Strung", false)) {
            return;
        }
        this.farBlock = BlockPos.of(input.getLongOr("FarBlock", 0L));
        this.strungTicks = input.getIntOr("StrungTicks", 0);
        this.entityData.set(ANCHOR_BLOCK, BlockPos.of(input.getLongOr("AnchorBlock", 0L)));
        this.entityData.set(SPAN, new Vector3f(
                input.getFloatOr("SpanX", 0.0F), input.getFloatOr("SpanY", 0.0F), input.getFloatOr("SpanZ", 0.0F)));
        // A loaded strand is marked attached as well as strung so tick treats it as anchored, not
        // flying.
        this.entityData.set(ATTACHED, true);
        this.entityData.set(STRUNG, true);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        if (!isStrung()) {
            return;
        }
        Vector3fc span = this.entityData.get(SPAN);
        output.putBoolean("Strung", true);
        output.putLong("AnchorBlock", getAnchorBlock().asLong());
        output.putLong("FarBlock", farBlock.asLong());
        output.putInt("StrungTicks", strungTicks);
        output.putFloat("SpanX", span.x());
        output.putFloat("SpanY", span.y());
        output.putFloat("SpanZ", span.z());
    }
}
