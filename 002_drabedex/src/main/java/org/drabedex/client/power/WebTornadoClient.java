/*
 * Each client tick, turns any queued presses of the dive key into one request. The request is sent
 * only when WebTornado allows a start, given whether a super-jump leap is under way. While the
 * player is diving, the fall speed is capped and sideways drift is damped, until landing ends the
 * dive.
 */
package org.drabedex.client.power;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;

import org.drabedex.client.HeroClient;
import org.drabedex.network.WebTornadoPayload;
import org.drabedex.power.web.WebTornado;

public final class WebTornadoClient {
    public static final KeyMapping DIVE = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            "key.hero.web_tornado",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_Z,
            HeroClient.KEY_CATEGORY
    ));

    /**
     * Fastest downward speed per tick during a dive; any faster fall is clamped to this.
     */
    private static final double MAX_FALL = 0.25;
    /**
     * Share of horizontal speed kept each tick of a dive: after five ticks about 0.82^5 ≈ 0.37 of
     * it remains.
     */
    private static final double DRIFT_DAMPING = 0.82;

    private WebTornadoClient() {
    }

    public static void initialize() {
        ClientTickEvents.START_CLIENT_TICK.register(WebTornadoClient::tick);
    }

    private static void tick(Minecraft client) {
        LocalPlayer player = client.player;
        if (player == null) {
            return;
        }

        // Several presses queued in one tick become a single request.
        boolean pressed = false;
        while (DIVE.consumeClick()) {
            pressed = true;
        }

        if (pressed && WebTornado.canStart(player, SuperJumpClient.isLeaping())) {
            ClientPlayNetworking.send(WebTornadoPayload.INSTANCE);
        }

        if (WebTornado.isDiving(player)) {
            descend(player);
        }
    }

    private static void descend(LocalPlayer player) {
        // Touching the ground ends the dive on the client before any motion is changed.
        if (player.onGround()) {
            WebTornado.stop(player);
            return;
        }

        Vec3 velocity = player.getDeltaMovement();
        // Math.max keeps the slower of the two, so a velocity.y of -0.6 becomes -0.25, while -0.1
        // or any upward speed passes unchanged.
        double fall = Math.max(velocity.y, -MAX_FALL);
        player.setDeltaMovement(velocity.x * DRIFT_DAMPING, fall, velocity.z * DRIFT_DAMPING);
        player.fallDistance = 0;
    }
}
