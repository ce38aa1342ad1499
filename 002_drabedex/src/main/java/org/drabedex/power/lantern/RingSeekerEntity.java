package org.drabedex.power.lantern;

import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.drabedex.entity.HeroEntities;

/**
 * A searching ring that flies to the player it has chosen, hovers in front of them
 * asking to be taken, and then either flies into their hand or leaves.
 *
 * <p>It has no collision, cannot be picked or hurt: the only way to get it is to accept it.</p>
 *
 * <p>Server-authoritative: the stage ({@link #stage()}) and the chosen player
 * ({@link #chosenId()}) ride synced entity data for the client.</p>
 */
public class RingSeekerEntity extends Entity {

    // ── Stages ─────────────────────────────────────────────────────────────────

    /** Cruising toward its chosen player. */
    public static final int SEEKING = 0;
    /** Flying away. */
    public static final int LEAVING = 2;
    /** Hovering, waiting for an answer. */
    public static final int ASKING = 3;
    /** Closing in to be put on. */
    public static final int TAKING = 4;

    /** How long it hovers asking before taking no for an answer (30 s). */
    public static final int ASK_TICKS = 600;

    /** How far in front of the player's eyes it hovers while asking, blocks. */
    private static final double ASK_DISTANCE = 1.1;

    /** Ticks spent flying into the player's hand once accepted. */
    private static final int TAKE_TICKS = 10;

    private static final EntityDataAccessor<Integer> STAGE =
            SynchedEntityData.defineId(RingSeekerEntity.class, EntityDataSerializers.INT);

    /** Entity id of the chosen player, so the client knows who it is flying at. */
    private static final EntityDataAccessor<Integer> CHOSEN_ID =
            SynchedEntityData.defineId(RingSeekerEntity.class, EntityDataSerializers.INT);

    /** Starting speed, blocks/tick. Slow enough to notice. */
    private static final double START_SPEED = 0.35;

    /** Top speed, blocks/tick. */
    private static final double TOP_SPEED = 1.1;

    /** Acceleration per tick while seeking. */
    private static final double ACCELERATION = 0.03;

    /** Distance to the hover point at which it stops and starts asking. */
    private static final double ARRIVED = 0.3;

    /** Start braking when this close, so it settles instead of shooting past. */
    private static final double BRAKE_FROM = 4.0;

    /** Ticks flying away before it is removed. */
    private static final int LEAVE_TICKS = 80;

    /** Gives up finding anyone after this long (30 s). */
    private static final int GIVE_UP = 600;

    private static final DustParticleOptions TRAIL =
            new DustParticleOptions(0x3CFF8A, 1.1f);

    /** Orb diameter while it flies — a distant point of light. Hovering swells it towards
     * {@link #FLOAT_SIZE}; this is what the client <em>draws</em>, not the entity hitbox. */
    public static final float FLY_SIZE = 0.3f;

    /** Orb diameter once it is asking or taking. */
    public static final float FLOAT_SIZE = 0.6f;

    /** Per-render interpolation of the orb size. */
    private float size = FLY_SIZE;
    private float lastSize = FLY_SIZE;

    /** Who it is seeking, by UUID. */
    @Nullable
    private UUID target;

    /** Ticks in the current stage. */
    private int stageTicks;

    /** Current speed, ramping up from {@link #START_SPEED} towards {@link #TOP_SPEED}. */
    private double speed = START_SPEED;

    public RingSeekerEntity(EntityType<? extends RingSeekerEntity> type, Level world) {
        super(type, world);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /** A seeker cruising towards {@code chosen}. */
    public static RingSeekerEntity seeking(ServerLevel world, ServerPlayer chosen, Vec3 start) {
        RingSeekerEntity ring = new RingSeekerEntity(HeroEntities.RING_SEEKER, world);
        ring.target = chosen.getUUID();
        ring.entityData.set(CHOSEN_ID, chosen.getId());
        ring.setPos(start);
        return ring;
    }

    /** A seeker flying away — carries no target. */
    public static RingSeekerEntity leaving(ServerLevel world, Vec3 start) {
        RingSeekerEntity ring = new RingSeekerEntity(HeroEntities.RING_SEEKER, world);
        ring.setPos(start);
        ring.setStage(LEAVING);

        // Push it outward in a random direction and up.
        double angle = world.getRandom().nextDouble() * Math.PI * 2;
        ring.setDeltaMovement(new Vec3(Math.cos(angle) * 0.2, 0.25, Math.sin(angle) * 0.2));
        return ring;
    }

    public int chosenId() {
        return entityData.get(CHOSEN_ID);
    }

    public int stage() {
        return entityData.get(STAGE);
    }

    /** The orb's current draw diameter, interpolated for the partial tick. */
    public float drawSize(float partialTick) {
        return lastSize + (size - lastSize) * partialTick;
    }

    /**
     * Resetting stageTicks here makes every stage's timers count from its own start.
     */
    private void setStage(int stage) {
        entityData.set(STAGE, stage);
        stageTicks = 0;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(STAGE, SEEKING);
        // -1 marks no chosen player, as for a seeker built by leaving().
        builder.define(CHOSEN_ID, -1);
    }

    @Override
    public void tick() {
        super.tick();
        // Only the server drives movement and stages; the client just animates the draw size from
        // the synced stage, so stageTicks and speed stay at their defaults there.
        if (!(level() instanceof ServerLevel server)) {
            // Swell the orb while it hovers and lets the player read it; shrink while
            // it is flying, so it reads as a point of light moving through the sky.
            lastSize = size;
            float target = (stage() == ASKING || stage() == TAKING) ? FLOAT_SIZE : FLY_SIZE;
            // Exponential ease: each tick closes 15% of the gap, so with FLY_SIZE 0.3 and
            // FLOAT_SIZE 0.6 the first tick after hovering begins takes the orb to 0.345, and it
            // is near full size after some 20 ticks.
            size += (target - size) * 0.15f;
            return;
        }
        stageTicks++;

        switch (stage()) {
            case LEAVING -> leave(server);
            case ASKING -> ask(server);
            case TAKING -> take(server);
            default -> seek(server);
        }

        server.sendParticles(TRAIL, getX(), getY(), getZ(), 2, 0.04, 0.04, 0.04, 0);
    }

    // ── Seeking ────────────────────────────────────────────────────────────────

    private @Nullable ServerPlayer chosen(ServerLevel world) {
        if (target == null) return null;
        ServerPlayer p = world.getServer().getPlayerList().getPlayer(target);
        return (p != null && p.isAlive() && p.level() == world) ? p : null;
    }

    private void seek(ServerLevel world) {
        ServerPlayer player = chosen(world);

        // tickCount counts the entity's whole life, not the stage, so GIVE_UP bounds only the
        // seeking flight; a lost chosen player also ends it at once.
        if (player == null || tickCount > GIVE_UP) {
            discard();
            return;
        }

        // tickCount is 1 on the first server tick after super.tick(), so the arrival sound plays
        // once per seeker.
        if (tickCount == 1) {
            world.playSound(null, getX(), getY(), getZ(),
                    SoundEvents.BEACON_POWER_SELECT, SoundSource.PLAYERS, 3.0f, 1.4f);
        }

        Vec3 aim = hoverPoint(player);
        Vec3 to = aim.subtract(position());
        double dist = to.length();

        // On arrival it hands itself to RingChoice and stops moving this tick; later ticks run
        // ask() until RingChoice calls accept() or refuse().
        if (dist < ARRIVED) {
            setStage(ASKING);
            RingChoice.asked(player, this);
            return;
        }

        // Accelerate towards TOP_SPEED, but bleed speed off inside BRAKE_FROM so it
        // settles at the hover point instead of tearing through it.
        speed = Math.min(TOP_SPEED, speed + ACCELERATION);
        // Within BRAKE_FROM the speed is capped at a quarter of the remaining distance, with a
        // floor of 0.05: at 2 blocks out it is 0.5 blocks/tick, at 0.4 it is 0.1.
        if (dist < BRAKE_FROM) {
            speed = Math.min(speed, Math.max(0.05, dist * 0.25));
        }

        // Never step further than the remaining distance; dist is at least ARRIVED here, so the
        // division is by a nonzero value.
        Vec3 want = to.scale(Math.min(speed, dist) / dist);
        double blend = 0.25;
        // Blending a quarter of the way to the wanted velocity each tick smooths turns when the
        // player moves or looks around.
        Vec3 v = getDeltaMovement().lerp(want, blend);
        setDeltaMovement(v);
        setPos(position().add(v));
    }

    /** The point it hovers at while asking: in front of the chosen player's eyes along
     * their horizontal facing, a little below eye level. */
    private static Vec3 hoverPoint(ServerPlayer player) {
        Vec3 look = player.getLookAngle();
        Vec3 flat = new Vec3(look.x, 0, look.z);
        // Looking straight up or down leaves almost no horizontal facing, so it falls back to +Z
        // rather than normalising a near-zero vector.
        flat = flat.lengthSqr() < 1.0e-4 ? new Vec3(0, 0, 1) : flat.normalize();
        return player.getEyePosition()
                .add(flat.scale(ASK_DISTANCE))
                .add(0, -0.15, 0);
    }

    /** Asking — hover in front of the player and wait for an answer. */
    private void ask(ServerLevel world) {
        ServerPlayer player = chosen(world);
        // The pending question is dropped from RingChoice before removal so nothing keeps waiting
        // on a discarded seeker.
        if (player == null) {
            RingChoice.forget(this);
            discard();
            return;
        }

        // Hold position in front of them; a gentle hold, not a jitter.
        Vec3 at = hoverPoint(player);
        Vec3 next = position().lerp(at, 0.35);
        setDeltaMovement(next.subtract(position()));
        setPos(next);

        // Checked every tick once the limit is reached; the stage leaves ASKING only if RingChoice
        // responds, so whether this fires once depends on unanswered().
        if (stageTicks >= ASK_TICKS) {
            RingChoice.unanswered(player, this);
        }
    }

    // ── Taking ─────────────────────────────────────────────────────────────────

    private void take(ServerLevel world) {
        ServerPlayer player = chosen(world);
        if (player == null) {
            discard();
            return;
        }

        // f runs 0.1, 0.2 … 1.0 over TAKE_TICKS, so it reaches the hand point (about chest height)
        // on the tenth tick and arrives exactly then.
        double f = Math.min(1.0, stageTicks / (double) TAKE_TICKS);
        Vec3 hand = player.position().add(0, 0.9, 0);
        Vec3 next = position().lerp(hand, f);
        setDeltaMovement(next.subtract(position()));
        setPos(next);

        // arrive() runs before discard(), and only when the full take has completed.
        if (f >= 1.0) {
            RingChoice.arrive(world, player);
            discard();
        }
    }

    /** Called by {@link RingChoice} once the player has committed. */
    public void accept() {
        setStage(TAKING);
        // The next tick starts steering into the hand.
    }

    /** Sends the seeker flying away. */
    public void refuse() {
        double angle = random.nextDouble() * Math.PI * 2;
        setDeltaMovement(new Vec3(Math.cos(angle) * 0.2, 0.25, Math.sin(angle) * 0.2));
        setStage(LEAVING);
    }

    private void leave(ServerLevel world) {
        // Rise and speed up.
        Vec3 v = getDeltaMovement();
        // Horizontal speed grows 4% per tick and vertical by 0.03 up to 1.2; after 80 ticks the
        // horizontal factor is about 23 times the start.
        v = new Vec3(v.x * 1.04, Math.min(1.2, v.y + 0.03), v.z * 1.04);
        setDeltaMovement(v);
        setPos(position().add(v));

        if (stageTicks == 1) {
            world.playSound(null, getX(), getY(), getZ(),
                    SoundEvents.BEACON_DEACTIVATE, SoundSource.PLAYERS, 2.0f, 1.2f);
        }

        // stageTicks is reset by setStage, so the leave sound and LEAVE_TICKS count from entering
        // LEAVING, whichever factory or refuse() got it there.
        if (stageTicks > LEAVE_TICKS) {
            discard();
        }
    }

    // ── Entity boilerplate ─────────────────────────────────────────────────────

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        return distance < 128.0 * 128.0;
    }

    @Override
    public boolean hurtServer(ServerLevel world, DamageSource source, float amount) {
        // Not a thing you can murder its way to a ring.
        return false;
    }

    @Override
    public boolean isPickable() {
        // It cannot be taken by force. Only given, by agreement.
        return false;
    }

    /**
     * Nothing is saved: target is only kept in memory, so a reloaded seeker has no chosen player
     * and a seeking one discards itself on its first tick.
     */
    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }
}
