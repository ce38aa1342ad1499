package org.drabedex.power.lantern;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.drabedex.equipment.HeroAttachments;

/**
 * A giant sword of light. Once summoned, holding the input swings it in
 * repeated slashes, each cutting everything in reach once.
 *
 * <p>This side times the slashes and deals the blows.</p>
 */
public final class GiantSword {
  private GiantSword() {
  }

  /** How much larger it is than an ordinary sword. */
  public static final float SCALE = 5.0F;
  /** Ticks one slash takes, and the idle beat between slashes. */
  public static final int SLASH = 10;
  public static final int COOLDOWN = 12;
  public static final int PERIOD = SLASH + COOLDOWN;
  /** The sweep either side of dead ahead, in degrees. */
  public static final float ARC = 75.0F;
  /** How far the blade's pivot sits above the player's feet. */
  public static final double PIVOT_HEIGHT = 1.3;

  private static final double REACH = 6.5;
  private static final double THICK = 1.5;
  /** Targets closer to the pivot than this are not hit. */
  private static final double INNER = 0.5;
  private static final float DAMAGE = 14.0F;
  private static final double KNOCKBACK = 2.4;
  private static final double LIFT = 0.55;
  private static final int SUMMON_COST = 60;
  /** Power per slash, paid as the cut begins. */
  private static final int SLASH_COST = 10;

  private static final Map<UUID, Boolean> HOLDING = new HashMap<>();
  private static final Map<UUID, Long> READY = new HashMap<>();
  private static final Map<UUID, Set<Integer>> CUT = new HashMap<>();

  public static boolean out(Player player) {
    return player.getAttachedOrCreate(HeroAttachments.SWORD_SLOT) >= 0;
  }

  public static boolean outFrom(Player player, int slot) {
    return out(player) && player.getAttachedOrCreate(HeroAttachments.SWORD_SLOT) == slot;
  }

  public static boolean swinging(Player player) {
    // SWORD_SWING holds the game tick the swinging started, or -1 at rest.
    return out(player) && player.getAttachedOrCreate(HeroAttachments.SWORD_SWING) >= 0L;
  }

  /** Ticks since the swinging started, or -1 while it is at rest. */
  public static float swingTime(Player player, float partialTick) {
    long start = player.getAttachedOrCreate(HeroAttachments.SWORD_SWING);
    if (start < 0L) {
      return -1F;
    }
    // Clamped at zero so a start tick a little ahead of the client's time does not give a negative
    // time.
    return Math.max(0F, player.level().getGameTime() - start + partialTick);
  }

  /**
   * Roll of the slash plane for each successive slash, in degrees.
   */
  public static final float[] ROLLS = { 0F, 90F, 45F, 180F, 135F, 90F };

  /**
   * Sweep angle at time t: eases from ARC to -ARC over each slash, then holds
   * until the next slash begins.
   */
  public static float angle(float t) {
    // n counts whole periods; f runs 0 to 1 over the 10 slash ticks and stays 1 through the 12
    // cooldown ticks.
    int n = (int) (t / PERIOD);
    float f = Math.min(1F, (t - n * PERIOD) / (float) SLASH);
    // Smoothstep easing: f = 0.5 gives 0.5, so mid-slash the angle is 0, dead ahead.
    float eased = f * f * (3F - 2F * f);
    return ARC - 2F * ARC * eased;
  }

  /**
   * Blade direction, slash plane normal and sweep axis, all unit vectors, for
   * the given facing and swing time.
   */
  public static Vec3[] blade(float yaw, float pitch, float t) {
    Vec3 f = Vec3.directionFromRotation(pitch, yaw);
    double r = Math.toRadians(yaw);
    Vec3 right = new Vec3(-Math.cos(r), 0.0, -Math.sin(r));
    Vec3 up = right.cross(f).normalize();
    // Each slash takes the next roll in turn, going back to the first after six.
    float roll = (float) Math.toRadians(ROLLS[(int) (t / PERIOD) % ROLLS.length]);
    // Rolling the sweep axis from right towards up tilts the slash plane: 0 is level, 90 is
    // vertical.
    Vec3 across = right.scale(Math.cos(roll)).add(up.scale(Math.sin(roll)));
    double a = Math.toRadians(angle(t));
    Vec3 dir = f.scale(Math.cos(a)).add(across.scale(Math.sin(a))).normalize();
    Vec3 normal = f.cross(across).normalize();
    return new Vec3[] { dir, normal, across };
  }

  // --- control -------------------------------------------------------------

  /**
   * Summons the sword, or puts it away. Returns true if it was summoned, or if
   * the sword put away was the one from this slot.
   */
  public static boolean toggle(ServerPlayer player, int slot) {
    if (out(player)) {
      boolean ours = player.getAttachedOrCreate(HeroAttachments.SWORD_SLOT) == slot;
      clear(player);
      player.level().playSound(null, player.blockPosition(), SoundEvents.BEACON_DEACTIVATE,
          net.minecraft.sounds.SoundSource.PLAYERS, 0.5F, 1.4F);
      return ours;
    }
    if (!RingCharge.spend(player, SUMMON_COST)) {
      return false;
    }
    RingCharge.practise(player);
    player.setAttached(HeroAttachments.SWORD_SLOT, slot);
    player.setAttached(HeroAttachments.SWORD_SWING, -1L);
    player.level().playSound(null, player.blockPosition(), SoundEvents.BEACON_ACTIVATE,
        net.minecraft.sounds.SoundSource.PLAYERS, 0.8F, 1.0F);
    return true;
  }

  public static void clear(Player player) {
    if (out(player)) {
      player.setAttached(HeroAttachments.SWORD_SLOT, -1);
    }
    if (player.getAttachedOrCreate(HeroAttachments.SWORD_SWING) >= 0L) {
      player.setAttached(HeroAttachments.SWORD_SWING, -1L);
    }
    HOLDING.remove(player.getUUID());
    CUT.remove(player.getUUID());
  }

  public static void input(ServerPlayer player, boolean holding) {
    HOLDING.put(player.getUUID(), holding && out(player));
  }

  // --- simulation ----------------------------------------------------------

  public static void tick(ServerPlayer player) {
    if (!out(player) || !(player.level() instanceof ServerLevel level)) {
      return;
    }
    boolean holding = Boolean.TRUE.equals(HOLDING.get(player.getUUID()));
    long start = player.getAttachedOrCreate(HeroAttachments.SWORD_SWING);
    if (start < 0L) {
      // READY holds the first tick a new swing may start after resting, so a quick re-press cannot
      // cut the cooldown short.
      if (holding && level.getGameTime() >= READY.getOrDefault(player.getUUID(), 0L)) {
        player.setAttached(HeroAttachments.SWORD_SWING, level.getGameTime());
        slashBegins(player, level);
      }
      return;
    }
    long t = level.getGameTime() - start;
    long local = t % PERIOD;

    // Cut along the stretch of the slash covered by the tick just passed.
    if (t > 0L && (t - 1) % PERIOD < SLASH) {
      cut(player, level, t - 1, t);
    }

    // Once a slash is done and the input is released, rest until the period ends.
    if (t > 0L && local >= SLASH && !holding) {
      player.setAttached(HeroAttachments.SWORD_SWING, -1L);
      // Ready time is the start of the next period: released at t = 15 from start 100, READY is
      // 100 + 22 = 122.
      READY.put(player.getUUID(), start + (t / PERIOD + 1) * PERIOD);
      CUT.remove(player.getUUID());
      return;
    }
    // Each later slash starts on a period boundary while the input stays held.
    if (t > 0L && local == 0L) {
      slashBegins(player, level);
    }
  }

  private static void slashBegins(ServerPlayer player, ServerLevel level) {
    // A new slash starts with an empty set, so each target can be hit once per slash.
    CUT.put(player.getUUID(), new HashSet<>());
    if (!RingCharge.spend(player, SLASH_COST)) {
      // Without power the input is dropped, so the swing stops once this slash ends; the slash
      // itself still cuts.
      HOLDING.put(player.getUUID(), false);
      return;
    }
    level.playSound(null, player.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP,
        net.minecraft.sounds.SoundSource.PLAYERS, 1.6F, 0.5F);
  }

  /** Hits everything the blade passed through between two ticks. */
  private static void cut(ServerPlayer player, ServerLevel level, long t0, long t1) {
    Set<Integer> cut = CUT.computeIfAbsent(player.getUUID(), id -> new HashSet<>());
    Vec3 pivot = player.position().add(0.0, PIVOT_HEIGHT, 0.0);
    // Plane and sweep axis are taken from the slash at t0; both ticks passed to cut are in the
    // same slash, so the roll is the same.
    Vec3[] b = blade(player.getYRot(), player.getXRot(), t0);
    Vec3 f = Vec3.directionFromRotation(player.getXRot(), player.getYRot());
    float a0 = angle(t0);
    float a1 = angle(t1);
    // Six degrees either side widen the band so targets right at the edge of a tick's stretch are
    // not missed between ticks.
    float lo = Math.min(a0, a1) - 6F;
    float hi = Math.max(a0, a1) + 6F;

    DamageSource source = level.damageSources().playerAttack(player);
    for (LivingEntity near : level.getEntitiesOfClass(LivingEntity.class,
        new AABB(pivot, pivot).inflate(REACH + 1.0))) {
      if (near == player || !near.isAlive() || cut.contains(near.getId())) {
        continue;
      }
      // Measured from the pivot to the target's middle height.
      Vec3 to = near.position().add(0.0, near.getBbHeight() * 0.5, 0.0).subtract(pivot);
      double off = to.dot(b[1]);
      double along = to.dot(f);
      double side = to.dot(b[2]);
      double reach = Math.sqrt(along * along + side * side);
      // Targets off the slash plane by more than the blade's thickness plus half their width are
      // missed.
      if (Math.abs(off) > THICK + near.getBbWidth() * 0.5) {
        continue;
      }
      if (reach < INNER || reach > REACH + near.getBbWidth() * 0.5) {
        continue;
      }
      // Angle in the plane from dead ahead towards the sweep axis, matching the sign of angle().
      float at = (float) Math.toDegrees(Math.atan2(side, along));
      if (at < lo || at > hi) {
        continue;
      }
      cut.add(near.getId());
      near.hurtServer(level, source, DAMAGE);
      Vec3 away = to.horizontalDistanceSqr() > 1.0E-4
          ? new Vec3(to.x, 0.0, to.z).normalize()
          : new Vec3(f.x, 0.0, f.z).normalize();
      near.setDeltaMovement(away.x * KNOCKBACK, LIFT, away.z * KNOCKBACK);
      near.hurtMarked = true;
      level.sendParticles(net.minecraft.core.particles.ParticleTypes.SWEEP_ATTACK,
          near.getX(), near.getY() + near.getBbHeight() * 0.5, near.getZ(), 1, 0.0, 0.0, 0.0, 0.0);
      level.playSound(null, near.blockPosition(), SoundEvents.PLAYER_ATTACK_KNOCKBACK,
          net.minecraft.sounds.SoundSource.PLAYERS, 1.4F, 0.6F);
    }
  }
}
