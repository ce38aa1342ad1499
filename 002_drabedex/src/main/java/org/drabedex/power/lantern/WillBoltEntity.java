package org.drabedex.power.lantern;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.drabedex.entity.HeroEntities;

/**
 * A thrown blast of concentrated will.
 *
 * <p>Free flight with no gravity. On contact it hurls what it strikes along the
 * line of flight; striking a block throws the loose blocks around the impact
 * point into the air as falling blocks.</p>
 *
 * <p>This one entity is two forms, told apart by its type: a common bolt and a
 * larger wave. The wave sweeps the path of its motion each tick and strikes the
 * nearest living thing within reach of that path, then bursts, damaging and
 * flinging everything around the impact. The common bolt stays an ordinary
 * projectile, hitting one thing as it flies.</p>
 */
public class WillBoltEntity extends ThrowableProjectile {
  /** Forward speed in blocks per tick — high, so it reads as a blast, not a ball. */
  public static final double SPEED = 4.0;
  /** Lifetime in ticks — the bolt fails if it reaches neither block nor foe. */
  private static final int LIFE = 12;
  /** The bolt's direct damage. */
  private static final float DAMAGE = 7.0f;
  /** How hard the bolt flings a thing it strikes along its line of flight. */
  private static final double THROW = 1.3;
  /** Fixed upward push on a struck thing, so even a heavy one is thrown clear. */
  private static final double LIFT = 0.35;
  /** The wave's size multiplier relative to the common bolt. */
  public static final float WAVE_SCALE = 2.2f;
  /** The wave's reach — how far to either side of its path it catches a thing. */
  private static final double WAVE_REACH = 1.6;
  /** The wave's direct damage. */
  private static final float WAVE_DAMAGE = 12.0f;
  /** How hard the wave flings what it strikes, and the peak push of its burst. */
  private static final double WAVE_THROW = 2.2;
  /** Radius of the wave's burst around the impact point. */
  private static final double WAVE_BLAST = 4.5;
  /** Peak damage of the wave's burst to the things around the impact. */
  private static final float WAVE_SPLASH = 6.0f;
  /** How far the common bolt throws loose blocks around its impact, and the most
   *  blocks one hit will shake free (nearest its centre first); likewise for the wave. */
  private static final double BOLT_BREAK = 1.3;
  /**
   * Worked reach for the common bolt: ceil(1.3) is 2, so a 5x5x5 cube around the struck block is
   * scanned and only centres within 1.8 of the impact are kept.
   */
  private static final int BOLT_MOST = 4;
  private static final double WAVE_BREAK = 2.7;
  /**
   * Worked reach for the wave: ceil(2.7) is 3, a 7x7x7 cube, keeping centres within 3.2 of the
   * impact.
   */
  private static final int WAVE_MOST = 26;
  /** How hard a loose block is thrown — the common bolt's throw and the wave's. */
  private static final double BLOCK_THROW = 0.55;
  private static final double WAVE_BLOCK_THROW = 0.95;
  /** The fixed upward push given to every thrown block. */
  private static final double BLOCK_LIFT = 0.3;
  /** The hardest block the throw will move; harder and unbreakable blocks stay put. */
  private static final float HARDEST = 10.0f;
  /** Entity event: play the electric strike burst on every client. */
  public static final byte STRUCK = 3;

  /** The point the bolt was cast from. */
  private Vec3 origin;
  /** True once the strike burst has played on this side. */
  private boolean struck;
  /** The thing a bolt first caught — it takes only the direct blow, and the wide
   *  wave's blast spares it so the hit is dealt once, not twice. */
  private Entity direct;

  public WillBoltEntity(EntityType<? extends WillBoltEntity> type, Level level) {
    super(type, level);
  }

  /** A bolt cast from {@code owner} at {@code from}; {@code wave} selects the
   *  bigger form. */
  public WillBoltEntity(Level level, LivingEntity owner, Vec3 from, boolean wave) {
    // The type chosen here is the only thing that tells wave from bolt, so wave() and scale() hold
    // on both sides with no synced field.
    super(wave ? HeroEntities.WILL_WAVE : HeroEntities.WILL_BOLT, level);
    setOwner(owner);
    setPos(from);
    this.origin = from;
  }

  /** Where the bolt was cast, or its current position if unknown. */
  public Vec3 origin() {
    // Origin is null for a bolt built by the type-only constructor, as on a client; tick fills it
    // from the first position seen.
    return origin == null ? position() : origin;
  }

  /** True once a strike has been seen on this side. */
  public boolean struck() { return struck; }

  /** True for the wider wave; the common bolt is not. */
  public boolean wave() { return getType() == HeroEntities.WILL_WAVE; }

  /** The wave's size multiplier, or 1 for a bolt. */
  public float scale() { return wave() ? WAVE_SCALE : 1.0f; }

  /**
   * Zero gravity keeps the flight straight for the whole short lifetime.
   */
  @Override
  protected double getDefaultGravity() { return 0.0; }

  @Override
  protected void defineSynchedData(SynchedEntityData.Builder builder) {
    // No extra synced state — the type alone tells bolt from wave.
  }

  @Override
  public void tick() {
    // Fill origin late for bolts made without one, before anything reads it.
    if (origin == null) origin = position();
    // A wave sweeps its path each tick and strikes the nearest living thing
    // along it before the ordinary projectile movement runs.
    if (wave() && level() instanceof ServerLevel serverLevel) {
      // A caught foe ends the wave inside sweep, so the projectile movement must not run on a
      // removed entity.
      if (sweep(serverLevel)) return;
    }
    super.tick();
    // Only the server discards; 12 ticks at 4 blocks per tick gives the bolt roughly 48 blocks of
    // range.
    if (!level().isClientSide() && tickCount > LIFE && !isRemoved()) discard();
  }

  /** Sweeps the path the wave's motion takes this tick, up to the first block in
   *  the way, and strikes the nearest living thing within reach of that path.
   *  Returns true when it struck something (and so ended); false when nothing was
   *  caught or there is no distance to sweep. */
  private boolean sweep(ServerLevel serverLevel) {
    Vec3 from = position();
    Vec3 motion = getDeltaMovement();
    Vec3 to = from.add(motion);

    // The farthest the wave can go this tick before a block stops it.
    net.minecraft.world.phys.BlockHitResult blocked = serverLevel.clip(new net.minecraft.world.level.ClipContext(
        from, to, net.minecraft.world.level.ClipContext.Block.COLLIDER,
        net.minecraft.world.level.ClipContext.Fluid.NONE, this));
    // Stop the sweep at the first blocking face, so nothing behind a wall is caught.
    double reach = blocked.getType() == net.minecraft.world.phys.HitResult.Type.BLOCK
        ? blocked.getLocation().distanceTo(from) : motion.length();
    // A stalled or blocked-at-start wave has no path to sweep, and normalize below would have no
    // direction.
    if (reach < 1e-4) return false;
    Vec3 dir = motion.normalize();

    // The foremost reachable thing caught anywhere in the swept volume — the nearer
    // along the path first — takes the wave's blow, and the wave stops on it.
    net.minecraft.world.entity.LivingEntity caught = null;
    double nearAhead = Double.MAX_VALUE;
    for (net.minecraft.world.entity.LivingEntity e : serverLevel.getEntitiesOfClass(
        net.minecraft.world.entity.LivingEntity.class,
        new net.minecraft.world.phys.AABB(from, from.add(dir.scale(reach))).inflate(2.6),
        e -> e.isAlive() && canHitEntity(e))) {
      Vec3 centre = e.getBoundingBox().getCenter();
      // Projection of the target's centre onto the flight line: how far ahead along the path it
      // lies.
      double along = centre.subtract(from).dot(dir);
      // Skip things behind the wave or beyond where it stops this tick.
      if (along < 0 || along > reach) continue;
      // Perpendicular distance from the path; e.g. a centre 3 ahead and 1 aside gives along 3,
      // across 1.
      double across = centre.subtract(from).subtract(dir.scale(along)).length();
      // Half the target's width widens the reach, so a broad body is caught by its side, not only
      // its centre.
      if (across <= WAVE_REACH + e.getBbWidth() * 0.5 && along < nearAhead) {
        nearAhead = along;
        caught = e;
      }
    }
    if (caught == null) return false;
    // Strike the caught thing at the point on the path nearest to it.
    onHit(new net.minecraft.world.phys.EntityHitResult(caught, from.add(dir.scale(nearAhead))));
    return true;
  }

  @Override
  protected void onHitBlock(BlockHitResult hit) {
    super.onHitBlock(hit);
    if (level() instanceof ServerLevel serverLevel) {
      pushBlocks(serverLevel, hit);
    }
  }

  /** Throws the loose blocks within reach of the impact point into the air as
   *  falling blocks that hurt what they land on. The wave reaches further, moves
   *  more blocks and throws them harder than the common bolt. */
  private void pushBlocks(ServerLevel serverLevel, BlockHitResult hit) {
    boolean wave = wave();
    double reach = wave ? WAVE_BREAK : BOLT_BREAK;
    int most = wave ? WAVE_MOST : BOLT_MOST;
    double power = wave ? WAVE_BLOCK_THROW : BLOCK_THROW;
    Vec3 centre = hit.getLocation();
    // The bolt's outward heading to fling the world — along its flight, or, point
    // blank, off the struck face so the nearest blocks still burst outward.
    Vec3 outward = getDeltaMovement().lengthSqr() > 1.0e-6 ? getDeltaMovement().normalize()
        : hit.getDirection().getOpposite().getUnitVec3();

    BlockPos middle = hit.getBlockPos();
    int within = (int) Math.ceil(reach);
    java.util.List<BlockPos> ringed = new java.util.ArrayList<>();
    for (BlockPos pos : BlockPos.betweenClosed(middle.offset(-within, -within, -within),
        middle.offset(within, within, within))) {
      // The half block lets a block count when its centre sits just outside reach; immutable is
      // needed because betweenClosed reuses one mutable position.
      if (Vec3.atCenterOf(pos).distanceTo(centre) <= reach + 0.5) ringed.add(pos.immutable());
    }
    // Nearest the centre first, so the bolt shakes loose what it touches before the rim.
    ringed.sort(java.util.Comparator.comparingDouble(p -> Vec3.atCenterOf(p).distanceToSqr(centre)));

    int lifted = 0;
    for (BlockPos pos : ringed) {
      // The cap counts only blocks actually thrown; skipped blocks do not use up the budget.
      if (lifted >= most) break;
      net.minecraft.world.level.block.state.BlockState state = serverLevel.getBlockState(pos);
      float hard = state.getDestroySpeed(serverLevel, pos);
      // Move only solid, full, breakable blocks of limited hardness — never fluids,
      // unbreakables or blocks with block entities.
      if (state.isAir() || !state.getFluidState().isEmpty() || state.hasBlockEntity()
          || hard < 0 || hard > HARDEST || !state.isCollisionShapeFullBlock(serverLevel, pos)) continue;

      Vec3 at = Vec3.atCenterOf(pos);
      Vec3 away = at.subtract(centre);
      double gap = away.length();
      // A block centred on the impact has no direction away from it, so the bolt's heading is
      // used.
      away = gap > 1.0e-3 ? away.scale(1.0 / gap) : outward;
      // Falls from 1 at the centre to 0 at the rim: for the bolt, a block 0.9 away gives near 0.5.
      double near = 1.0 - Math.min(1.0, gap / (reach + 0.5));
      // Thrown speed keeps 55% at the rim and full power at the centre; bolt near 0.5 gives 0.55 ×
      // 0.775 ≈ 0.43.
      double speed = power * (0.55 + 0.45 * near);
      // Mostly along the flight, partly away from the impact, so the spray leans forward.
      Vec3 direction = outward.scale(0.7).add(away.scale(0.5)).normalize();
      Vec3 velocity = direction.scale(speed).add(
          (random.nextDouble() - 0.5) * 0.12,
          BLOCK_LIFT + random.nextDouble() * 0.15,
          (random.nextDouble() - 0.5) * 0.12);
      net.minecraft.world.entity.item.FallingBlockEntity flung =
          net.minecraft.world.entity.item.FallingBlockEntity.fall(serverLevel, pos, state);
      flung.setDeltaMovement(velocity);
      // Marks the new velocity so clients receive it promptly.
      flung.hurtMarked = true;
      flung.setHurtsEntities(1.0f, 10);
      lifted++;
    }
  }

  @Override
  protected void onHitEntity(EntityHitResult hit) {
    super.onHitEntity(hit);
    if (!(level() instanceof ServerLevel serverLevel)) return;
    if (!(hit.getEntity() instanceof LivingEntity living)) return;
    // The thing a bolt catches takes only the direct blow — remembered so the
    // later burst spares it and the hit is dealt once.
    direct = living;
    // Direct damage is chosen by form: 12 for the wave, 7 for the bolt.
    living.hurtServer(serverLevel, source(serverLevel), wave() ? WAVE_DAMAGE : DAMAGE);
    // It hurls what it strikes along the line of flight, with a fixed upward push
    // so even a heavy thing is thrown clear.
    Vec3 travel = getDeltaMovement().normalize();
    living.setDeltaMovement(living.getDeltaMovement()
        .add(travel.scale(wave() ? WAVE_THROW : THROW)).add(0, LIFT, 0));
    // Pushes the velocity change to the client of the struck thing.
    living.hurtMarked = true;
  }

  /** The credited attacker, falling back to a plain projectile blow. */
  private net.minecraft.world.damagesource.DamageSource source(ServerLevel level) {
    // A player owner is credited as a player attack; anyone else, or no owner, gets a
    // thrown-projectile source.
    return getOwner() instanceof Player player
        ? level.damageSources().playerAttack(player)
        : level.damageSources().thrown(this, getOwner());
  }

  /** The wave's burst: every living thing within {@link #WAVE_BLAST} of the impact,
   *  except the owner and the thing struck directly, is hurt and flung outward and
   *  along the line of flight, hardest at the centre and weaker toward the edge. */
  private void burst(ServerLevel serverLevel, Vec3 centre) {
    // Zero when stopped, so the shove is then purely outward.
    Vec3 travel = getDeltaMovement().lengthSqr() > 1.0e-6 ? getDeltaMovement().normalize() : Vec3.ZERO;
    for (LivingEntity e : serverLevel.getEntitiesOfClass(LivingEntity.class,
        new net.minecraft.world.phys.AABB(centre, centre).inflate(WAVE_BLAST),
        e -> e.isAlive() && e != direct && e != getOwner())) {
      Vec3 away = e.getBoundingBox().getCenter().subtract(centre);
      double dist = away.length();
      // The search box is a cube; this trims its corners to a true sphere.
      if (dist > WAVE_BLAST) continue;
      double nearness = 1.0 - dist / WAVE_BLAST;
      // Hurt and hurled outward from the centre, bent along the line of flight.
      e.hurtServer(serverLevel, source(serverLevel), (float) (WAVE_SPLASH * (0.4 + 0.6 * nearness)));
      // A thing at the very centre has no outward direction and is pushed along the flight
      // instead.
      Vec3 outward = dist > 1.0e-3 ? away.scale(1.0 / dist) : travel;
      Vec3 shove = outward.add(travel).normalize().scale(WAVE_THROW * (0.4 + 0.6 * nearness));
      e.setDeltaMovement(e.getDeltaMovement().add(shove).add(0, LIFT, 0));
      e.hurtMarked = true;
    }
  }

  @Override
  protected void onHit(HitResult hit) {
    super.onHit(hit);
    // Clients only freeze the visual; damage, burst and removal are server work.
    if (level().isClientSide()) {
      // The client hitting a face stops the bolt at the struck point at once, so
      // it does not fly a trailing tail on into the block.
      setPos(hit.getLocation());
      setDeltaMovement(Vec3.ZERO);
      return;
    }
    if (level() instanceof ServerLevel serverLevel) {
      Vec3 centre = hit.getLocation();
      // Move to the struck point so the burst plays where it lands.
      setPos(centre);
      // The burst runs only for the wave and after direct has been set by the entity hit, so the
      // struck thing is spared.
      if (wave()) burst(serverLevel, centre);
      // Clients play the strike visuals from this event, in handleEntityEvent.
      serverLevel.broadcastEntityEvent(this, STRUCK);
      serverLevel.playSound(null, centre.x, centre.y, centre.z,
          net.minecraft.sounds.SoundEvents.BEACON_DEACTIVATE,
          SoundSource.PLAYERS, wave() ? 2.0f : 1.0f, wave() ? 0.84f : 1.2f);
      discard();
    }
  }

  @Override
  public void handleEntityEvent(byte id) {
    // Other event ids keep their normal handling.
    if (id != STRUCK) {
      super.handleEntityEvent(id);
      return;
    }
    // The strike burst: sparks and green dust bursting outward, run on every
    // client that has the bolt in range.
    struck = true;
    net.minecraft.util.RandomSource random = level().getRandom();
    net.minecraft.core.particles.DustParticleOptions core =
        new net.minecraft.core.particles.DustParticleOptions(0x5CFFA8, 2.0f);
    float scale = scale();
    // 16 sparks for a bolt, 35 for a wave at scale 2.2.
    int sparks = (int) (16.0f * scale);
    for (int i = 0; i < sparks; i++) {
      double vx = random.nextGaussian() * 0.35 * scale;
      double vy = random.nextDouble() * 0.4 * scale;
      double vz = random.nextGaussian() * 0.35 * scale;
      level().addParticle(net.minecraft.core.particles.ParticleTypes.ELECTRIC_SPARK,
          getX(), getY(), getZ(), vx, vy, vz);
      // Dust sits twice the spark velocity out from the centre, so it rings the sparks.
      level().addParticle(core, getX() + vx * 2.0, getY() + vy * 2.0, getZ() + vz * 2.0, 0, 0, 0);
    }
  }

  @Override
  protected boolean canHitEntity(Entity entity) {
    // The caster is never hit by his own bolt, by the sweep or the ordinary projectile.
    return super.canHitEntity(entity) && entity != getOwner();
  }
}
