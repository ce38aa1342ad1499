/*
 * Each client tick, checks the local player for a hard sideways hit and reports the speed lost to
 * the server. Then, while the cling key is held by a player with spider powers next to a wall, it
 * replaces the player's motion with a climb along that wall. The velocity stored after both steps
 * is what the next tick's hit check subtracts from.
 */
package org.drabedex.client.power;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

import org.drabedex.client.HeroClient;
import org.drabedex.network.ImpactPayload;
import org.drabedex.power.spider.Impact;
import org.drabedex.power.spider.SpiderPowers;
import org.drabedex.power.spider.WallCling;

public final class WallClingClient {
    public static final KeyMapping CLING = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            "key.hero.wall_cling",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_C,
            HeroClient.KEY_CATEGORY
    ));

    /**
     * Motion at the end of the previous tick. It is reset to zero while there is no player, so a
     * new session does not compare against an old one's motion.
     */
    private static Vec3 previousVelocity = Vec3.ZERO;

    private WallClingClient() {
    }

    public static void initialize() {
        ClientTickEvents.START_CLIENT_TICK.register(WallClingClient::tick);
    }

    private static void tick(Minecraft client) {
        LocalPlayer player = client.player;
        if (player == null) {
            previousVelocity = Vec3.ZERO;
            return;
        }

        crash(player);
        cling(player);
        previousVelocity = player.getDeltaMovement();
    }

    private static void cling(LocalPlayer player) {
        if (!CLING.isDown() || !SpiderPowers.has(player)) {
            return;
        }

        Direction wall = WallCling.findWall(player);
        if (wall == null) {
            return;
        }

        // The move vector's y is the forward input and its x the sideways input. Clearing fall
        // distance stops a long hold from turning into fall damage later.
        player.setDeltaMovement(WallCling.climb(wall, player.input.getMoveVector().y, player.input.getMoveVector().x));
        player.fallDistance = 0.0;
        player.setOnGround(true);
    }

    private static void crash(LocalPlayer player) {
        if (!player.horizontalCollision) {
            return;
        }

        // Only the horizontal part counts. For example, previous (0.6, 0, 0) and now (0, 0, 0.1)
        // leave lost (0.6, 0, -0.1), so the speed is sqrt(0.37) ≈ 0.61.
        Vec3 lost = previousVelocity.subtract(player.getDeltaMovement());
        double speed = Math.sqrt(lost.x * lost.x + lost.z * lost.z);
        if (Impact.damageFor(speed) > 0.0f) {
            // Only hits hard enough to hurt are reported, and only the speed
            // lost against the wall is sent.
            ClientPlayNetworking.send(new ImpactPayload((float) speed));
        }
    }

}
