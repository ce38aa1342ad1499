package org.drabedex.power.lantern;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.drabedex.equipment.HeroAttachments;

/**
 * A giant mace of light. While the input is held it rises above the spot the
 * player looks at; on release it falls, and the higher it climbed the harder
 * it hits and the wider the crater it digs.
 */
public final class GiantMace {
  private GiantMace() {
  }

  /** How much bigger the mace is than an ordinary one. */
  public static final float SCALE = 5.0F;

  /** Phase values. */
  public static final int RESTING = 0;
  public static final int RISING = 1;
  public static final int FALLING = 2;

  /** How far the look is ray-cast to find the spot to hit. */
  private static final double RANGE = 48.0;
  /** How quickly the mace steers towards the spot being looked at. */
  private static final double FOLLOW = 0.08;
  /** Height above the aimed spot at which it starts rising. */
  private static final double START_HEIGHT = 4.0;
  /** The highest it will climb. */
  private static final double MAX_HEIGHT = 32.0;
  /** How much the height grows each tick while rising. */
  private static final double CLIMB = 0.4;
  /** Extra speed per tick while it falls. */
  private static final double GRAVITY = 0.3;
  private static final double TERMINAL = 4.5;

  /** The blow's strength and reach, scaled by the height it fell from. */
  private static final float MIN_DAMAGE = 8.0F;
  private static final float MAX_DAMAGE = 34.0F;
  private static final double MIN_RADIUS = 1.5;
  private static final double MAX_RADIUS = 4.0;
  /** Anything tougher than this stands its ground instead of being dug out. */
  private static final float TOUGHEST = 50.0F;
  /** The most blocks one blow throws into the air. */
  private static final int FLUNG = 6;

  /** Power taken to summon, and to each strike. */
  private static final int SUMMON_COST = 60;
  private static final int STRIKE_COST = 20;

  private static final Map<UUID, Boolean> HOLDING = new HashMap<>();
  private static final Map<UUID, double[]> MOTION = new HashMap<>();

  /**
   * The mace counts as out while the slot is zero or above; clear writes -1 to mark it away.
   */
  public static boolean out(Player player) {
    return player.getAttachedOrCreate(HeroAttachments.MACE_SLOT) >= 0;
  }

  public static boolean outFrom(Player player, int slot) {
    return out(player) && player.getAttachedOrCreate(HeroAttachments.MACE_SLOT) == slot;
  }

  public static int phase(Player player) {
    return player.getAttachedOrCreate(HeroAttachments.MACE_PHASE);
  }

  public static Vec3 position(Player player) {
    return player.getAttachedOrCreate(HeroAttachments.MACE_POS);
  }

  /**
   * The resting spot: above the player's head and out to one side.
   */
  public static Vec3 idle(Player player, float partialTick) {
    float yaw = player.getViewYRot(partialTick) * Mth.DEG_TO_RAD;
    Vec3 right = new Vec3(-Math.cos(yaw), 0.0, -Math.sin(yaw));
    return player.getPosition(partialTick).add(0.0, 5.5, 0.0).add(right.scale(3.0));
  }

  /**
   * Summons the mace, or puts it away. Returns true if it was summoned, or if
   * the mace put away was the one from this slot.
   */
  public static boolean toggle(ServerPlayer player, int slot) {
    if (out(player)) {
      boolean ours = player.getAttachedOrCreate(HeroAttachments.MACE_SLOT) == slot;
      clear(player);
      player.level().playSound(null, player.blockPosition(), SoundEvents.BEACON_DEACTIVATE,
          net.minecraft.sounds.SoundSource.PLAYERS, 0.5F, 1.4F);
      return ours;
    }
    if (!RingCharge.spend(player, SUMMON_COST)) {
      return false;
    }
    RingCharge.practise(player);
    player.setAttached(HeroAttachments.MACE_SLOT, slot);
    setPhase(player, RESTING);
    player.level().playSound(null, player.blockPosition(), SoundEvents.BEACON_ACTIVATE,
        net.minecraft.sounds.SoundSource.PLAYERS, 0.8F, 0.8F);
    return true;
  }

  /** Puts the mace away without landing it. */
  public static void clear(Player player) {
    if (out(player)) {
      player.setAttached(HeroAttachments.MACE_SLOT, -1);
    }
    setPhase(player, RESTING);
    HOLDING.remove(player.getUUID());
    MOTION.remove(player.getUUID());
  }

  public static void input(ServerPlayer player, boolean holding) {
    HOLDING.put(player.getUUID(), holding && out(player));
  }

  private static void setPhase(Player player, int phase) {
    if (phase(player) != phase) {
      player.setAttached(HeroAttachments.MACE_PHASE, phase);
    }
  }

  public static void tick(ServerPlayer player) {
    if (!out(player) || !(player.level() instanceof ServerLevel level)) {
      return;
    }
    boolean holding = Boolean.TRUE.equals(HOLDING.get(player.getUUID()));
    // One array per player: [0] is the height above the aimed spot while rising and is kept as the
    // fall height for the strike, [1] is the downward speed while falling.
    double[] motion = MOTION.computeIfAbsent(player.getUUID(), id -> new double[] { 0.0, 0.0 });
    int phase = phase(player);

    // Rising begins only from rest while the input is held; the first tick only sets the start and
    // moves nothing else.
    if (phase == RESTING) {
      if (!holding) {
        return;
      }
      // Start rising from the resting spot.
      motion[0] = START_HEIGHT;
      motion[1] = 0.0;
      // Rising starts at the resting spot, so the mace climbs from beside the player rather than
      // jumping to the aim.
      player.setAttached(HeroAttachments.MACE_POS, idle(player, 1.0F));
      setPhase(player, RISING);
      level.playSound(null, player.blockPosition(), SoundEvents.MACE_SMASH_AIR,
          net.minecraft.sounds.SoundSource.PLAYERS, 1.0F, 0.6F);
      return;
    }

    Vec3 pos = position(player);

    if (phase == RISING) {
      if (!holding) {
        // Released: the mace starts to fall.
        motion[1] = 0.0;
        setPhase(player, FALLING);
        return;
      }
      // Height grows by 0.4 a tick, so reaching 32 from 4 takes 70 ticks of holding.
      motion[0] = Math.min(MAX_HEIGHT, motion[0] + CLIMB);
      Vec3 aim = aimPoint(player, level);
      double x = pos.x + (aim.x - pos.x) * FOLLOW;
      double z = pos.z + (aim.z - pos.z) * FOLLOW;
      double wantY = aim.y + motion[0];
      // Height follows at no less than 0.15 of the gap, keeping up with the climb better than the
      // 0.08 used sideways.
      double y = pos.y + (wantY - pos.y) * Math.max(FOLLOW, 0.15);
      player.setAttached(HeroAttachments.MACE_POS, new Vec3(x, y, z));
      return;
    }

    // Falling.
    motion[1] = Math.min(TERMINAL, motion[1] + GRAVITY);
    Vec3 next = pos.subtract(0.0, motion[1], 0.0);
    // The path from this tick's spot to the next is cast so a fast fall cannot pass through a thin
    // floor.
    BlockHitResult ground = level.clip(new ClipContext(pos, next, ClipContext.Block.COLLIDER,
        ClipContext.Fluid.NONE, player));
    LivingEntity struck = struck(player, level, pos, next);
    // A creature in the path is struck before ground, at its own height and with no ground flag.
    if (struck != null) {
      strike(player, level, new Vec3(pos.x, struck.getY(), pos.z), motion[0], false);
    } else if (ground.getType() == HitResult.Type.BLOCK) {
      strike(player, level, ground.getLocation(), motion[0], true);
    } else if (next.y < level.getMinY()) {
      setPhase(player, RESTING);
    } else {
      player.setAttached(HeroAttachments.MACE_POS, next);
    }
  }

  private static Vec3 aimPoint(ServerPlayer player, ServerLevel level) {
    Vec3 eye = player.getEyePosition();
    Vec3 end = eye.add(player.getLookAngle().scale(RANGE));
    BlockHitResult hit = level.clip(new ClipContext(eye, end, ClipContext.Block.COLLIDER,
        ClipContext.Fluid.NONE, player));
    // With no block in range, the aim is the far end of the ray, 48 blocks out.
    return hit.getType() == HitResult.Type.BLOCK ? hit.getLocation() : end;
  }

  private static LivingEntity struck(ServerPlayer player, ServerLevel level, Vec3 from, Vec3 to) {
    for (LivingEntity candidate : level.getEntitiesOfClass(LivingEntity.class,
        new AABB(from, to).inflate(1.2))) {
      if (candidate != player && candidate.isAlive()) {
        return candidate;
      }
    }
    return null;
  }

  /**
   * Brings the mace down. The higher it was when released, the heavier the
   * blow and the wider the broken ground.
   */
  private static void strike(ServerPlayer player, ServerLevel level, Vec3 at, double height,
      boolean onGround) {
    // The mace goes back to rest even when the strike cannot be paid for, so a failed payment ends
    // the fall with no blow.
    setPhase(player, RESTING);
    if (!RingCharge.spend(player, STRIKE_COST)) {
      return;
    }
    // Power is the share of the climb above the start height: at height 18, (18-4)/(32-4) = 0.5,
    // giving 21 damage and radius 2.75.
    double power = Mth.clamp((height - START_HEIGHT) / (MAX_HEIGHT - START_HEIGHT), 0.0, 1.0);
    float damage = (float) Mth.lerp(power, MIN_DAMAGE, MAX_DAMAGE);
    double radius = Mth.lerp(power, MIN_RADIUS, MAX_RADIUS);

    DamageSource source = level.damageSources().playerAttack(player);
    for (LivingEntity near : level.getEntitiesOfClass(LivingEntity.class,
        new AABB(at, at).inflate(radius + 1.0))) {
      if (near == player) {
        continue;
      }
      double d = near.position().distanceTo(at);
      // The box is square, so its corners are dropped by this distance check.
      if (d > radius + 1.0) {
        continue;
      }
      // Damage falls off to half at the edge: at distance d = radius+1 the factor is 1 - 0.5 =
      // 0.5.
      near.hurtServer(level, source, damage * (float) (1.0 - 0.5 * Math.min(1.0, d / (radius + 1.0))));
      Vec3 away = near.position().subtract(at);
      // Creatures right on the impact point get no sideways push, only lift, avoiding a zero
      // vector being normalised.
      away = away.horizontalDistanceSqr() > 1.0E-4 ? new Vec3(away.x, 0.0, away.z).normalize() : Vec3.ZERO;
      near.setDeltaMovement(away.x * (0.5 + power), 0.4 + power * 0.6, away.z * (0.5 + power));
      // Marks the new motion to be sent to clients.
      near.hurtMarked = true;
    }

    crater(player, level, at, radius);
    level.sendParticles(power > 0.5 ? ParticleTypes.EXPLOSION_EMITTER : ParticleTypes.EXPLOSION,
        at.x, at.y + 0.5, at.z, power > 0.5 ? 1 : 3, 0.5, 0.2, 0.5, 0.0);
    level.sendParticles(new DustParticleOptions(0x5CFFA8, 2.5F), at.x, at.y + 0.5, at.z,
        30 + (int) (40.0 * power), radius, 0.3, radius, 0.0);
    level.playSound(null, BlockPos.containing(at),
        power > 0.5 ? SoundEvents.MACE_SMASH_GROUND_HEAVY : SoundEvents.MACE_SMASH_GROUND,
        net.minecraft.sounds.SoundSource.PLAYERS, 1.5F + (float) power, 0.9F - 0.3F * (float) power);
  }

  /**
   * Breaks ground in a bowl under the impact, throwing a few loose blocks into
   * the air on the way.
   */
  private static void crater(ServerPlayer player, ServerLevel level, Vec3 at, double radius) {
    // The search cube is rounded up to whole blocks; the ellipsoid test below trims it to a bowl
    // 0.6 times as deep as it is wide.
    int r = (int) Math.ceil(radius);
    double depth = radius * 0.6;
    // Half a block down so an impact on top of a block centres on that block, not the air above.
    BlockPos centre = BlockPos.containing(at.x, at.y - 0.5, at.z);
    List<BlockPos> hit = new ArrayList<>();
    for (int x = -r; x <= r; x++) {
      for (int z = -r; z <= r; z++) {
        for (int y = -r; y <= 0; y++) {
          double nx = x / radius;
          double nz = z / radius;
          double ny = y / depth;
          if (nx * nx + nz * nz + ny * ny > 1.0) {
            continue;
          }
          BlockPos pos = centre.offset(x, y, z);
          BlockState state = level.getBlockState(pos);
          // Air, fluids, blocks outside build height, unbreakable blocks, blocks tougher than
          // TOUGHEST and places the player may not change are all left alone.
          if (state.isAir() || !state.getFluidState().isEmpty() || level.isOutsideBuildHeight(pos)
              || state.getDestroySpeed(level, pos) < 0.0F
              || state.getBlock().getExplosionResistance() > TOUGHEST
              || !level.mayInteract(player, pos)) {
            continue;
          }
          hit.add(pos);
        }
      }
    }
    // Shuffling picks which blocks get flung at random rather than always the first in scan order.
    Collections.shuffle(hit, new Random(level.getRandom().nextLong()));
    int flung = 0;
    for (BlockPos pos : hit) {
      // State is read again because earlier breaks in this loop can change neighbouring blocks.
      BlockState state = level.getBlockState(pos);
      // Only full blocks without a block entity are flung; the rest are broken without drops.
      if (flung < FLUNG && state.isCollisionShapeFullBlock(level, pos)
          && level.getBlockEntity(pos) == null) {
        FallingBlockEntity block = FallingBlockEntity.fall(level, pos, state);
        Vec3 out = Vec3.atCenterOf(pos).subtract(at);
        // A block straight under the impact is thrown straight up.
        out = out.horizontalDistanceSqr() > 1.0E-4 ? new Vec3(out.x, 0.0, out.z).normalize() : Vec3.ZERO;
        block.setDeltaMovement(out.x * 0.45, 0.7 + level.getRandom().nextDouble() * 0.3, out.z * 0.45);
        block.hurtMarked = true;
        block.disableDrop();
        flung++;
      } else {
        level.destroyBlock(pos, false, player);
      }
    }
  }
}
