package org.drabedex.power.web;

import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.drabedex.equipment.HeroAttachments;
import org.drabedex.equipment.HeroEquipment;
import org.drabedex.item.WebShooterInventory;
import org.drabedex.item.WebShooterItem;
import org.drabedex.power.spider.SuperJump;
import org.drabedex.sound.HeroSounds;

/**
 * The web tornado dive: starting it, and catching the mobs inside the cone.
 */
public final class WebTornado {

    private WebTornado() {}

    /** Shots spent from each wrist's shooter to start one. */
    public static final int COST_PER_WRIST = 30;

    /** How long the dive lasts, in ticks. */
    public static final int DIVE_TICKS = 100;

    /** Catch radius of the cone at full reach. */
    public static final double CATCH_RADIUS = 8.0;

    /** How long a caught mob is held. */
    public static final int HOLD_TICKS = 600;

    /** Held for this long instead — see {@link WebbedMobs#isBreaker}. */
    public static final int BREAKER_HOLD_TICKS = 200;

    /** Fraction of its horizontal distance from the axis a caught mob is kept at. */
    private static final double DRAG_IN = 0.66;

    /**
     * A caught mob is not pulled closer to the axis than this; one already
     * closer keeps its distance.
     */
    private static final double MIN_HOLD_RADIUS = 1.6;

    /** How far a caught mob is moved from its own height toward the axis height. */
    private static final double LIFT_TOWARD_CENTRE = 0.55;

    /** Whether this player may start a dive now. */
    public static boolean canStart(Player player, boolean leaping) {
        // A dive can only start in the air during a leap, and never on top of a dive already
        // running.
        if (!leaping || player.onGround() || isDiving(player)) return false;
        return loadedShooter(player, false) != null
                && loadedShooter(player, true) != null;
    }

    /** Whether this player is diving right now. */
    public static boolean isDiving(Player player) {
        // The attachment holds the game tick the dive ends on; the default of 0 means no dive.
        return player.level().getGameTime()
                < player.getAttachedOrElse(HeroAttachments.DIVING, 0L);
    }

    /** Start a dive and spawn its tornado, paying from both wrists. */
    public static boolean start(Player player) {
        if (!canStart(player, SuperJump.isLeaping(player))) return false;

        ItemStack right = loadedShooter(player, false);
        ItemStack left = loadedShooter(player, true);
        if (right == null || left == null) return false;
        // Both wrists were checked for at least 30 shots, so if the second spend failed the first
        // would still have been paid.
        if (!WebShooterInventory.spendShots(right, COST_PER_WRIST)) return false;
        if (!WebShooterInventory.spendShots(left, COST_PER_WRIST)) return false;

        Level world = player.level();
        // The dive ends DIVE_TICKS after it starts unless stop or landing ends it sooner.
        player.setAttached(HeroAttachments.DIVING, world.getGameTime() + DIVE_TICKS);
        world.addFreshEntity(new WebTornadoEntity(world, player));
        world.playSound(null, player.blockPosition(), HeroSounds.WEB_PROJECTILE, SoundSource.PLAYERS, 1.4F, 0.5F);
        return true;
    }

    /** End the dive. */
    public static void stop(Player player) {
        player.setAttached(HeroAttachments.DIVING, 0L);
    }

    // ----- trapping -----

    /**
     * Web and pin every living thing, other than the owner, within the cone's
     * current radius around the axis.
     */
    public static void catchAround(Level world, Vec3 eye, @Nullable Player owner, float reach) {
        double radius = CATCH_RADIUS * reach;
        // Below radius 0.5 (reach under 0.0625) the cone is too small to catch anything.
        if (radius < 0.5) return;
        // The box is 6 blocks taller than it is wide, so mobs above or below the cone tip are
        // gathered; after that only the horizontal distance is tested, and height is not.
        AABB box = AABB.ofSize(eye, radius * 2, radius * 2 + 6, radius * 2);
        for (LivingEntity victim : world.getEntitiesOfClass(LivingEntity.class, box,
                e -> e != owner && e.isAlive() && !WebPin.isPinned(e))) {
            Vec3 centre = victim.position().add(0, victim.getBbHeight() * 0.5, 0);
            double dx = centre.x - eye.x;
            double dz = centre.z - eye.z;
            if (dx * dx + dz * dz > radius * radius) continue;

            int ticks = WebbedMobs.isBreaker(victim) ? BREAKER_HOLD_TICKS : HOLD_TICKS;
            WebbedMobs.webWhole(victim, ticks);
            WebPin.suspend(victim, holdPosition(eye, victim), ticks);
        }
    }

    /** Where a caught mob is held: pulled in toward the axis and lifted toward its height. */
    private static Vec3 holdPosition(Vec3 eye, LivingEntity victim) {
        Vec3 at = victim.position();
        double dx = at.x - eye.x;
        double dz = at.z - eye.z;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // Close to the axis dx and dz are too small to scale by, so only the height is changed.
        if (horizontal < 0.0001) {
            // Already on the axis: only the height changes.
            return new Vec3(at.x, Mth.lerp(LIFT_TOWARD_CENTRE, at.y, eye.y), at.z);
        }
        // Never out past where it already stands — see MIN_HOLD_RADIUS.
        double reach = Math.max(horizontal * DRAG_IN, Math.min(horizontal, MIN_HOLD_RADIUS));
        double scale = reach / horizontal;
        return new Vec3(
                eye.x + dx * scale,
                Mth.lerp(LIFT_TOWARD_CENTRE, at.y, eye.y),
                eye.z + dz * scale);
    }

    // ----- helpers -----

    /** The named hand's shooter, if it can pay for a {@link #start}. */
    @Nullable
    private static ItemStack loadedShooter(Player player, boolean leftHand) {
        if (!WebRopes.handIsFree(player, leftHand)) return null;
        ItemStack stack = player.getAttachedOrCreate(HeroAttachments.EQUIPMENT).get(WebRopes.slotFor(leftHand));
        if (!(stack.getItem() instanceof WebShooterItem)) return null;
        // A hand counts only when it can pay the whole COST_PER_WRIST, unlike the one-shot check
        // in WebRopes.
        return WebShooterInventory.totalShots(stack) >= COST_PER_WRIST ? stack : null;
    }
}
