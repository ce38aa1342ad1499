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
import org.drabedex.network.SuperJumpPayload;
import org.drabedex.power.spider.SpiderPowers;
import org.lwjgl.glfw.GLFW;

/**
 * The Spider's leap, on a key of its own. A press while standing on the ground gives one
 * upward impulse, with a short client-side cooldown, and tells the server about it.
 */
public final class SuperJumpClient {

    private static final double TAKEOFF = 1.4;  // vertical speed of the leap

    public static final KeyMapping LEAP = KeyMappingHelper.registerKeyMapping(
            new KeyMapping("key.hero.super_jump", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_X, HeroClient.KEY_CATEGORY));

    private static int cooldown;
    private static boolean leaping;

    private SuperJumpClient() {}

    /** Airborne from a leap that hasn't landed yet. */
    public static boolean isLeaping() { return leaping; }

    public static void initialize() {
        // Registered at tick start, so the new velocity is in place before the player moves this
        // tick.
        ClientTickEvents.START_CLIENT_TICK.register(SuperJumpClient::tick);
    }

    private static void tick(Minecraft client) {
        if (cooldown > 0) cooldown--;
        LocalPlayer player = client.player;
        if (player == null) { leaping = false; return; }
        // Landing clears the leap flag before the key check, so a new leap can start on the same
        // tick.
        if (player.onGround()) leaping = false;
        boolean pressed = false;
        while (LEAP.consumeClick()) pressed = true;
        if (!pressed || cooldown > 0 || !player.onGround() || !SpiderPowers.has(player)) return;
        Vec3 velocity = player.getDeltaMovement();
        player.setDeltaMovement(velocity.x, TAKEOFF, velocity.z);
        // Asks for the changed velocity to be sent to the server.
        player.needsSync = true;
        // 10 ticks is half a second before the next leap is allowed.
        cooldown = 10;
        leaping = true;
        // tell the server about the leap
        ClientPlayNetworking.send(SuperJumpPayload.INSTANCE);
    }
}
