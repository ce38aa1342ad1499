package org.drabedex.power.web;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.drabedex.equipment.HeroAttachments;
import org.drabedex.equipment.HeroEquipment;
import org.drabedex.equipment.HeroSlot;
import org.drabedex.item.WebShooterInventory;
import org.drabedex.item.WebShooterItem;
import org.drabedex.sound.HeroSounds;

/**
 * Firing, stringing and tracking the web ropes shot from a player's web shooters.
 *
 * <p>A {@link WebRopeEntity} names its owner and hand ({@code leftHand}); the
 * rope belonging to a hand is looked up again through {@link #find}.
 */
public final class WebRopes {

    private WebRopes() {}

    /**
     * Using a block with the main hand strings a loose rope to it, when the
     * player has one that can be strung there.
     */
    public static void initialize() {
        UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            // Only the main hand strings, so the callback's off-hand pass cannot string a second
            // rope or act twice for one click.
            if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
            // The client cannot move the rope, so it reports SUCCESS only when the server would
            // string, which keeps both sides agreeing on whether the click was used.
            if (world.isClientSide()) {
                return canString(player, hit.getBlockPos())
                        ? InteractionResult.SUCCESS : InteractionResult.PASS;
            }
            // On the server canString is checked again inside string, so a rope that changed since
            // the client's check is not strung.
            return string(player, hit) ? InteractionResult.SUCCESS : InteractionResult.PASS;
        });
    }

    /** The equipment slot that holds the given hand's shooter. */
    public static HeroSlot slotFor(boolean leftHand) {
        return leftHand ? HeroSlot.LEFT_HAND : HeroSlot.RIGHT_HAND;
    }

    /** Whether this player is wearing a shooter on either hand. */
    public static boolean wearingShooter(Player player) {
        HeroEquipment equipment = player.getAttachedOrCreate(HeroAttachments.EQUIPMENT);
        return equipment.get(HeroSlot.RIGHT_HAND).getItem() instanceof WebShooterItem
                || equipment.get(HeroSlot.LEFT_HAND).getItem() instanceof WebShooterItem;
    }

    /** Whether the hand holds nothing, so it can use its shooter. */
    public static boolean handIsFree(Player player, boolean leftHand) {
        // The left hand is read as the off hand and the right as the main hand, so this assumes a
        // right-handed layout.
        return player.getItemInHand(leftHand ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND).isEmpty();
    }

    // ----- tracking every rope in play -----

    /** Every rope currently in play, in any world. */
    private static final List<WebRopeEntity> ATTACHED = new CopyOnWriteArrayList<>();

    static void remember(WebRopeEntity rope) {
        ATTACHED.add(rope);
    }

    static void forget(WebRopeEntity rope) {
        ATTACHED.remove(rope);
    }

    /** Every rope in play, whatever world it is in. */
    public static Iterable<WebRopeEntity> all() {
        return ATTACHED;
    }

    /**
     * Whether the player's chest or feet are within 0.9 blocks of the line of
     * any rope in the player's world.
     */
    public static boolean nearAnyLine(Player player) {
        // Half the bounding-box height above the feet, so a standing player of height 1.8 is
        // checked at 0.9 above the position.
        Vec3 chest = player.position().add(0, player.getBbHeight() * 0.5, 0);
        Vec3 feet = player.position();
        for (WebRopeEntity rope : ATTACHED) {
            if (rope.level() != player.level()) continue;
            Vec3[] line = rope.line();
            // A rope with no line yet is skipped rather than counted as near.
            if (line == null) continue;
            if (WebPhysics.distanceToSegment(chest, line[0], line[1]) <= 0.9
                    || WebPhysics.distanceToSegment(feet, line[0], line[1]) <= 0.9) {
                return true;
            }
        }
        return false;
    }

    // ----- finding and getting rid of a player's ropes -----

    @Nullable
    public static WebRopeEntity find(Player player, boolean leftHand) {
        for (WebRopeEntity rope : ATTACHED) {
            // Only loose ropes count, so a hand whose rope is let go or strung is free to fire
            // again.
            if (rope.letGo || rope.isStrung()) continue;
            if (rope.isLeftHand() != leftHand) continue;
            // Owners are matched by entity id, which is only unique within a running world, so the
            // level check follows.
            if (rope.getOwnerId() != player.getId()) continue;
            if (rope.level() != player.level()) continue;
            return rope;
        }
        return null;
    }

    /** A loose rope whose other end {@code player} could fasten, right hand first. */
    @Nullable
    public static WebRopeEntity stringable(Player player) {
        WebRopeEntity right = find(player, false);
        if (canBeStrung(right, player, false)) return right;
        WebRopeEntity left = find(player, true);
        if (canBeStrung(left, player, true)) return left;
        return null;
    }

    private static boolean canBeStrung(@Nullable WebRopeEntity rope, Player player, boolean leftHand) {
        // Only a rope already fastened at one end and not hooked to an entity can have its other
        // end strung, and only while that hand is empty.
        return rope != null && rope.isAttached()
                && rope.getAnchorEntity() == null
                && handIsFree(player, leftHand);
    }

    /** Whether using this block strings a rope to it. */
    public static boolean canString(Player player, BlockPos target) {
        WebRopeEntity rope = stringable(player);
        return rope != null && !rope.isAnchoredTo(target)
                && rope.getAnchorPos().distanceTo(Vec3.atCenterOf(target)) <= 51.0;
    }

    /** Fasten a loose rope's other end to the hit point on this block. */
    public static boolean string(Player player, BlockHitResult hit) {
        if (!canString(player, hit.getBlockPos())) return false;
        // stringable is called again because canString does not hand back the rope it found; the
        // null check covers the rope going away in between.
        WebRopeEntity rope = stringable(player);
        if (rope == null) return false;
        rope.stringTo(hit.getLocation(), hit.getBlockPos());
        return true;
    }

    /** Fire a new rope from the hand's shooter, if that hand is empty and has no rope out. */
    public static boolean fire(Player player, boolean leftHand) {
        // One rope per hand: firing again while one is out does nothing and spends no shot.
        if (find(player, leftHand) != null || !handIsFree(player, leftHand)) return false;

        ItemStack stack = player.getAttachedOrCreate(HeroAttachments.EQUIPMENT).get(slotFor(leftHand));
        // The shot is spent only once the slot is known to hold a shooter, so a failed fire costs
        // nothing.
        if (!(stack.getItem() instanceof WebShooterItem) || !WebShooterInventory.spendShot(stack)) return false;

        Level world = player.level();
        // The rope starts at the eye and moves 6 blocks per tick along the look direction.
        Vec3 velocity = player.getViewVector(1.0F).scale(6.0);
        world.addFreshEntity(new WebRopeEntity(world, player, leftHand, player.getEyePosition(), velocity));
        world.playSound(null, player.blockPosition(), HeroSounds.WEB_SHOOTER, SoundSource.PLAYERS, 0.9F, 1.0F);
        return true;
    }

    /**
     * Throw a web ball from whichever free hand has a loaded shooter — the
     * right hand when both do. Costs one shot.
     */
    public static boolean throwBall(Player player) {
        ItemStack stack = loadedShooter(player, false);
        // The right hand is tried first, so when both shooters are loaded the right one pays.
        if (stack == null) stack = loadedShooter(player, true);
        if (stack == null || !WebShooterInventory.spendShot(stack)) return false;

        Level world = player.level();
        WebBallEntity ball = new WebBallEntity(world, player);
        ball.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0F, 1.5F, 0.0F);
        world.addFreshEntity(ball);
        world.playSound(null, player.blockPosition(), HeroSounds.WEB_PROJECTILE,
                SoundSource.PLAYERS, 0.9F, 1.0F);
        return true;
    }

    /**
     * Cast a net. Needs a loaded shooter on both free hands and spends a shot
     * from each.
     */
    public static boolean fireNet(Player player) {
        ItemStack right = loadedShooter(player, false);
        ItemStack left = loadedShooter(player, true);
        if (right == null || left == null) return false;
        // Both shooters were checked for shots above, so neither spendShot is expected to fail; if
        // the second one did, the first shot would already be gone.
        if (!WebShooterInventory.spendShot(right)) return false;
        if (!WebShooterInventory.spendShot(left)) return false;

        Level world = player.level();
        WebNetEntity net = new WebNetEntity(world, player);
        net.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0F, 2.1F, 0.0F);
        world.addFreshEntity(net);
        world.playSound(null, player.blockPosition(), HeroSounds.WEB_PROJECTILE,
                SoundSource.PLAYERS, 1.1F, 0.7F);
        return true;
    }

    @Nullable
    private static ItemStack loadedShooter(Player player, boolean leftHand) {
        // Here loaded means at least one shot; WebTornado keeps its own version that asks for the
        // full wrist cost.
        if (!handIsFree(player, leftHand)) return null;
        ItemStack stack = player.getAttachedOrCreate(HeroAttachments.EQUIPMENT).get(slotFor(leftHand));
        return stack.getItem() instanceof WebShooterItem
                && WebShooterInventory.totalShots(stack) > 0 ? stack : null;
    }

    /** Let go of one hand's rope, if it has one out. */
    public static void release(Player player, boolean leftHand) {
        WebRopeEntity rope = find(player, leftHand);
        if (rope != null) {
            // Discarding the rope is expected to take it out of ATTACHED through forget.
            rope.discard();
            // Letting go begins the 40-tick grace period that recentlyLaunched reports.
            markLaunched(player);
        }
    }

    // ----- the grace period after letting go -----

    /** When each player last let go of a rope, in game ticks, by entity id. */
    private static final Map<Integer, Long> LAUNCHED = new HashMap<>();

    private static void markLaunched(Player player) {
        LAUNCHED.put(player.getId(), player.level().getGameTime());
    }

    /** Whether this player let go of a rope within the last 40 ticks. */
    public static boolean recentlyLaunched(Player player) {
        Long when = LAUNCHED.get(player.getId());
        if (when == null) return false;
        // The check is inclusive: for up to 40 ticks after letting go this gives true, and from 41
        // ticks on it gives false.
        if (player.level().getGameTime() - when > 40L) {
            LAUNCHED.remove(player.getId());
            return false;
        }
        return true;
    }
}
