package org.drabedex.client.power;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.drabedex.client.HeroClient;
import org.drabedex.equipment.HeroAttachments;
import org.drabedex.network.OpenWebShooterPayload;
import org.drabedex.network.WebBallPayload;
import org.drabedex.network.WebHangPayload;
import org.drabedex.network.WebLaunchPayload;
import org.drabedex.network.WebNetPayload;
import org.drabedex.network.WebRopeActionPayload;
import org.drabedex.power.web.WebPhysics;
import org.drabedex.power.web.WebRopeEntity;
import org.drabedex.power.web.WebRopes;
import org.drabedex.sound.HeroSounds;

public final class WebRopeController {
    private static final KeyMapping.Category CATEGORY = HeroClient.KEY_CATEGORY;

    public static final KeyMapping FIRE_RIGHT = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            "key.hero.web_right",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_J,
            CATEGORY
    ));

    public static final KeyMapping FIRE_LEFT = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            "key.hero.web_left",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_K,
            CATEGORY
    ));

    public static final KeyMapping THROW_BALL = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            "key.hero.web_ball",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_G,
            CATEGORY
    ));

    public static final KeyMapping FIRE_NET = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            "key.hero.web_net",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_H,
            CATEGORY
    ));

    public static final KeyMapping OPEN_BAYS = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            "key.hero.web_bays",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_U,
            CATEGORY
    ));

    // Ticks left of carried launch momentum.
    private static int momentumTicks;
    // Ticks before another pull is allowed.
    private static int pullCooldown;

    /**
     * Held states from the last tick turn isDown into edges, so a held key fires or releases only
     * once.
     */
    private static boolean jumpHeld;
    private static boolean rightHeld;
    private static boolean leftHeld;

    private WebRopeController() {
    }

    public static void initialize() {
        ClientTickEvents.START_CLIENT_TICK.register(WebRopeController::tick);
    }

    private static void tick(Minecraft client) {
        LocalPlayer player = client.player;
        if (player == null || client.level == null) {
            return;
        }

        // The shooter's bays open only with no screen up and the shooter worn.
        while (OPEN_BAYS.consumeClick()) {
            if (client.gui.screen() == null && WebRopes.wearingShooter(player)) {
                // -1 is passed as it stands; its meaning lies with the payload's handler.
                ClientPlayNetworking.send(new OpenWebShooterPayload(-1));
            }
        }

        boolean jumpDown = client.options.keyJump.isDown();
        // Only the press edge jumps off a swing; holding jump keeps climbing up a line instead.
        boolean jumped = jumpDown && !jumpHeld;
        jumpHeld = jumpDown;
        if (jumped) {
            jumpOffSwing(player);
        }

        while (THROW_BALL.consumeClick()) {
            ClientPlayNetworking.send(WebBallPayload.INSTANCE);
        }

        while (FIRE_NET.consumeClick()) {
            ClientPlayNetworking.send(WebNetPayload.INSTANCE);
        }

        boolean rightDown = FIRE_RIGHT.isDown();
        boolean leftDown = FIRE_LEFT.isDown();
        boolean rightLetGo = rightHeld && !rightDown;
        boolean leftLetGo = leftHeld && !leftDown;
        boolean rightFired = rightDown && !rightHeld;
        boolean leftFired = leftDown && !leftHeld;
        rightHeld = rightDown;
        leftHeld = leftDown;

        // Releases are handled before any new shot goes out.
        if (rightLetGo || leftLetGo) {
            // Launch impulses read the rope before release marks it let go, and before a fresh
            // shot can replace it.
            letGo(player, rightLetGo, leftLetGo);
        }

        if (rightFired) {
            ClientPlayNetworking.send(new WebRopeActionPayload(false, true));
        }
        if (leftFired) {
            ClientPlayNetworking.send(new WebRopeActionPayload(true, true));
        }

        // Both hands constrain velocity before climbing and momentum, which then build on the
        // roped motion.
        applyRope(player, false);
        applyRope(player, true);

        if (pullCooldown > 0) {
            pullCooldown--;
        }

        // Climbing, standing on a line and carrying momentum rule each other out, so at most one
        // shapes gravity each tick.
        if (climb(player, jumpDown)) {
            momentumTicks = 0;
        } else if (standOnWeb(player)) {
            // Landing on a line ends the carried momentum.
            momentumTicks = 0;
        } else {
            carryMomentum(player);
        }
    }

    private static boolean standOnWeb(LocalPlayer player) {
        Vec3 velocity = player.getDeltaMovement();
        // Only a player not rising can land, so jumping up through a line passes it.
        if (velocity.y > 0) {
            return false;
        }

        double feet = player.getY();
        // What is underfoot: the highest line whose span covers this x, z and
        // sits under the feet now rather than far below them.
        Double surface = highestLineUnder(player, feet);

        // Lands only when this tick's fall would carry the feet down to the line or past it.
        if (surface == null || feet + velocity.y > surface) {
            return false;
        }

        // Meet the line rather than settling toward it.
        player.setPos(player.getX(), surface, player.getZ());
        player.fallDistance = 0;

        // A hard landing bounces off the line; a soft one settles on it.
        if (velocity.y < -0.15) {
            // A fall faster than 0.15 per tick rebounds at 65%: -0.4 becomes 0.26 upward.
            player.setDeltaMovement(velocity.x, -velocity.y * 0.65, velocity.z);
        } else {
            player.setDeltaMovement(velocity.x, 0, velocity.z);
            player.setOnGround(true);
        }

        return true;
    }

    @Nullable
    private static Double highestLineUnder(LocalPlayer player, double feet) {
        Double best = null;
        for (WebRopeEntity rope : WebRopes.all()) {
            if (rope.level() != player.level() || !rope.isStrung()) {
                continue;
            }

            Vec3[] line = rope.line();
            if (line == null) {
                continue;
            }

            Double surface = WebPhysics.surfaceHeight(player.getX(), player.getZ(), line[0], line[1]);
            // A line up to 0.12 above the feet still counts, so feet that have sunk slightly are
            // lifted back onto it.
            if (surface == null || feet < surface - 0.12) {
                continue;
            }
            if (best == null || surface > best) {
                best = surface;
            }
        }
        return best;
    }

    // True while a climbable line has us: the answer decides what gravity
    // does this tick, so it must be read now and not a tick late.
    private static boolean climb(LocalPlayer player, boolean jumpDown) {
        WebRopeEntity rope = climbable(player);
        if (rope == null) {
            hanging(player, false);
            return false;
        }

        Vec3 velocity = player.getDeltaMovement();
        double rise;
        if (jumpDown) {
            rise = 0.22;
        } else if (player.isShiftKeyDown()) {
            rise = -0.28;
        } else {
            rise = 0;
        }

        // Horizontal drift keeps 40% per tick, so sideways motion dies out quickly while holding
        // on.
        player.setDeltaMovement(velocity.x * 0.4, rise, velocity.z * 0.4);
        player.fallDistance = 0;

        hanging(player, true);

        return true;
    }

    private static void hanging(LocalPlayer player, boolean now) {
        // Unchanged state returns early, so the payload is sent only when hanging flips.
        if (player.getAttachedOrElse(HeroAttachments.HANGING, false) == now) {
            return;
        }

        // The server hears only the changes.
        player.setAttached(HeroAttachments.HANGING, now);
        ClientPlayNetworking.send(new WebHangPayload(now));
    }

    // Plays the tense sound once when the player starts drawing the line taut
    // with shift, and forgets it once he stops.
    private static void tensing(LocalPlayer player, WebRopeEntity rope, Vec3 anchor, double rest) {
        Vec3 toAnchor = WebPhysics.direction(player.position(), anchor);
        boolean drawing = toAnchor != null && player.isShiftKeyDown()
                && !rope.swinging
                && anchor.distanceTo(player.position()) > rest
                // Moving away from the anchor.
                && player.getDeltaMovement().dot(toAnchor) < 0;

        if (drawing && !rope.tensed) {
            // tensed latches the sound to a single play until drawing stops.
            rope.tensed = true;
            player.playSound(HeroSounds.TENSE_WEB, 0.7f, 1.0f);
        } else if (!drawing) {
            rope.tensed = false;
        }
    }

    // A steep line from the ceiling within reach of the player's middle,
    // looked for only while no movement key is held.
    @Nullable
    private static WebRopeEntity climbable(LocalPlayer player) {
        // Any movement key held means no climbing, so walking into a line never grabs it.
        if (player.input.getMoveVector().y != 0 || player.input.getMoveVector().x != 0) {
            return null;
        }

        Vec3 grip = player.position().add(0, player.getBbHeight() * 0.5, 0);
        for (WebRopeEntity rope : WebRopes.all()) {
            if (rope.level() != player.level()
                    || rope.swinging
                    // A line that was let go is not climbed.
                    || rope.letGo
                    // Only a line hung from overhead is climbed.
                    || !rope.isFromCeiling()) {
                continue;
            }

            Vec3[] line = rope.line();
            if (line == null) {
                continue;
            }

            Vec3 heading = line[1].subtract(line[0]);
            // Below a squared length of 1.0E-4, or 0.01 blocks, the direction is too unsteady to
            // judge steepness.
            if (heading.lengthSqr() < 1.0E-4) {
                // Too short to normalise.
                continue;
            }

            // Only a steep line is a ladder.
            if (Math.abs(heading.normalize().y) < 0.6) {
                continue;
            }

            if (WebPhysics.distanceToSegment(grip, line[0], line[1]) <= 0.9) {
                return rope;
            }
        }

        return null;
    }

    // Jumping lets go of every swinging rope and turns the swing into a leap.
    private static void jumpOffSwing(LocalPlayer player) {
        boolean released = false;
        for (int hand = 0; hand < 2; hand++) {
            boolean leftHand = hand == 1;
            WebRopeEntity rope = WebRopes.find(player, leftHand);
            if (rope != null && rope.isAttached() && rope.swinging) {
                release(rope, leftHand);
                released = true;
            }
        }

        if (released) {
            player.setDeltaMovement(WebPhysics.swingJump(player.getDeltaMovement()));
            // 16 ticks of carried momentum follow a jump-off, the same as a launching release.
            momentumTicks = 16;
        }
    }

    // Touching the ground ends the carried momentum.
    private static void carryMomentum(LocalPlayer player) {
        if (momentumTicks <= 0) {
            return;
        }
        if (player.onGround()) {
            momentumTicks = 0;
            return;
        }

        player.setDeltaMovement(WebPhysics.carryMomentum(player.getDeltaMovement(), momentumTicks));
        momentumTicks--;
    }

    // Pulls the player toward every attached anchor. False while cooling down
    // or when no rope gives a pull.
    public static boolean pull(LocalPlayer player) {
        if (pullCooldown > 0) {
            return false;
        }

        boolean swinging = false;
        for (int hand = 0; hand < 2; hand++) {
            WebRopeEntity rope = WebRopes.find(player, hand == 1);
            if (rope != null && rope.isAttached() && rope.swinging) {
                swinging = true;
            }
        }

        // A swing keeps its speed; otherwise the fall is arrested first.
        Vec3 velocity = swinging ? player.getDeltaMovement() : WebPhysics.arrestFall(player.getDeltaMovement());

        Vec3 impulse = Vec3.ZERO;
        for (int hand = 0; hand < 2; hand++) {
            WebRopeEntity rope = WebRopes.find(player, hand == 1);
            if (rope != null && rope.isAttached()) {
                impulse = impulse.add(WebPhysics.pullImpulse(player.position(), velocity, rope.getAnchorPos()));
            }
        }

        // With no rope giving impulse, no cooldown starts and velocity is left alone.
        if (impulse.lengthSqr() < 1.0E-8) {
            return false;
        }

        player.setDeltaMovement(velocity.add(impulse));
        player.fallDistance = 0;
        // Five ticks pass before the next pull, counted down in tick().
        pullCooldown = 5;
        return true;
    }

    // Each rope that leaves adds its own launch impulse before being released.
    private static void letGo(LocalPlayer player, boolean rightHand, boolean leftHand) {
        WebRopeEntity right = rightHand ? WebRopes.find(player, false) : null;
        WebRopeEntity left = leftHand ? WebRopes.find(player, true) : null;
        if (right == null && left == null) {
            return;
        }

        Vec3 velocity = player.getDeltaMovement();
        Vec3 impulse = impulseOf(player, velocity, right).add(impulseOf(player, velocity, left));

        // A release with next to no impulse changes no velocity and starts no momentum, but the
        // rope is still let go.
        if (impulse.lengthSqr() > 1.0E-8) {
            player.setDeltaMovement(velocity.add(impulse));
            momentumTicks = 16;

            // Only on a release that actually launched.
            ClientPlayNetworking.send(WebLaunchPayload.INSTANCE);
        }

        // Null ropes are skipped inside release, so only the hands actually let go are sent.
        release(right, false);
        release(left, true);
    }

    private static Vec3 impulseOf(LocalPlayer player, Vec3 velocity, @Nullable WebRopeEntity rope) {
        if (rope == null || !rope.isAttached()) {
            return Vec3.ZERO;
        }
        return WebPhysics.launchImpulse(
                player.position(),
                velocity,
                rope.getAnchorPos(),
                rope.getRestLength(),
                rope.charge,
                rope.swinging,
                player.isShiftKeyDown()
        );
    }

    private static void release(@Nullable WebRopeEntity rope, boolean leftHand) {
        if (rope == null) {
            return;
        }
        // Marked here at once, before the server answers.
        rope.letGo = true;
        ClientPlayNetworking.send(new WebRopeActionPayload(leftHand, false));
    }

    private static void applyRope(LocalPlayer player, boolean leftHand) {
        WebRopeEntity rope = WebRopes.find(player, leftHand);
        if (rope == null || !rope.isAttached()) {
            return;
        }

        Vec3 anchor = rope.getAnchorPos();
        double rest = rope.getRestLength();
        // The last swinging state goes in, so the swing can keep going instead of being judged
        // again from scratch.
        rope.swinging = WebPhysics.shouldSwing(player.position(),
                player.getDeltaMovement(), anchor, rest, player.onGround(), rope.swinging);
        tensing(player, rope, anchor, rest);
        rope.charge = WebPhysics.charge(rope.charge, player.position(), anchor, rest);

        Vec3 velocity = WebPhysics.constrain(player.position(), player.getDeltaMovement(),
                anchor, rest, rope.swinging, player.isShiftKeyDown(), rope.isPullable());

        // A swing is steered by the movement keys around the line.
        if (rope.swinging) {
            Vec3 toAnchor = WebPhysics.direction(player.position(), anchor);
            if (toAnchor != null) {
                velocity = WebPhysics.steerSwing(velocity, toAnchor, wishDirection(player));
            }
        }

        player.setDeltaMovement(velocity);
        // Every roped tick clears the fall, so a player held by a line takes no fall damage.
        player.fallDistance = 0;
    }

    // What the movement keys ask for: only X and Z, so looking up does
    // nothing.
    private static Vec3 wishDirection(LocalPlayer player) {
        float forward = player.input.getMoveVector().y;
        float sideways = player.input.getMoveVector().x;
        if (forward == 0 && sideways == 0) {
            return Vec3.ZERO;
        }

        double yaw = Math.toRadians(player.getYRot());
        double sin = Math.sin(yaw);
        double cos = Math.cos(yaw);
        // Move input turned by yaw onto the ground plane; forward at yaw 0 gives +Z, and the
        // result is unit length.
        return new Vec3(sideways * cos - forward * sin, 0, forward * cos + sideways * sin).normalize();
    }
}
