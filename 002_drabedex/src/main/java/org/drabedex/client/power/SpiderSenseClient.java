/*
 * Raises short-lived warnings on the client while the player has spider powers and the sense is
 * switched on, run from the end of each client tick. Each tick first ages the stored warnings,
 * then scans nearby living things for a threatening item in the main hand and nearby projectiles
 * flying toward the player. Every hit goes through warn, which refreshes or adds an entry in one
 * shared list that callers read through warnings(). The toggle key only sends a request to the
 * server; the enabled state itself is read back through SpiderSense.
 */
package org.drabedex.client.power;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.drabedex.client.HeroClient;
import org.drabedex.network.SpiderSenseTogglePayload;
import org.drabedex.power.spider.SpiderPowers;
import org.drabedex.power.spider.SpiderSense;
import org.lwjgl.glfw.GLFW;

/**
 * Client side of Spider-Sense: the V toggle and the warnings. A warning is raised when a
 * nearby creature draws a threatening item, is already holding one close by, or when a
 * projectile heads toward the player. Warnings expire after a while or when their source
 * dies.
 */
public final class SpiderSenseClient {

    /** A warning about one source, with its remaining ticks. */
    public record Warning(net.minecraft.world.entity.Entity source, int[] ticks) {}

    /**
     * At 20 ticks a second this is three seconds, counted down once per tick in expire and reset
     * in full whenever the same source warns again.
     */
    public static final int WARNING_TICKS = 60;  // how long a warning lasts

    private static final double WATCH_RADIUS = 24.0;
    /**
     * Compared against squared distance, so the close check is distance squared under 100.
     */
    private static final double CLOSE_RADIUS = 10.0;
    private static final int MAX_WARNINGS = 4;

    public static final KeyMapping TOGGLE = KeyMappingHelper.registerKeyMapping(
            new KeyMapping("key.hero.spider_sense", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_V, HeroClient.KEY_CATEGORY));

    // What each nearby living thing was holding last tick.
    private static final Map<Integer, Item> LAST_HELD = new HashMap<>();
    /**
     * New warnings are appended and the oldest is evicted from index 0, so the list stays oldest
     * first and never exceeds four entries.
     */
    private static final List<Warning> WARNINGS = new ArrayList<>();

    private SpiderSenseClient() {}

    public static void initialize() {
        ClientTickEvents.END_CLIENT_TICK.register(SpiderSenseClient::tick);
    }

    /** The current warnings, oldest first. */
    public static List<Warning> warnings() { return WARNINGS; }

    private static void tick(Minecraft client) {
        LocalPlayer player = client.player;
        if (player == null || client.level == null) return;
        if (!SpiderPowers.has(player)) {
            // Queued presses are drained even without the power, so they cannot fire a toggle
            // later once the power is gained.
            while (TOGGLE.consumeClick()) {}
            WARNINGS.clear();
            LAST_HELD.clear();
            return;
        }
        while (TOGGLE.consumeClick()) {
            ClientPlayNetworking.send(SpiderSenseTogglePayload.INSTANCE);
            // The message names the opposite of the locally read state, the one the toggle just
            // sent to the server is expected to produce.
            client.gui.hud.setOverlayMessage(Component.translatable(
                    SpiderSense.isEnabled(player) ? "hero.spider_sense.off" : "hero.spider_sense.on"), true);
        }
        if (!SpiderSense.isEnabled(player)) {
            WARNINGS.clear();
            LAST_HELD.clear();
            return;
        }
        // Expiring before the scans means a warning raised this tick keeps its full count instead
        // of losing a tick at once.
        expire();
        watchHands(player);
        watchProjectiles(player);
    }

    private static void expire() {
        Iterator<Warning> live = WARNINGS.iterator();
        while (live.hasNext()) {
            Warning warning = live.next();
            if (--warning.ticks()[0] <= 0 || !warning.source().isAlive()) live.remove();
        }
    }

    private static void watchHands(LocalPlayer player) {
        AABB range = player.getBoundingBox().inflate(WATCH_RADIUS);
        for (LivingEntity candidate : player.level().getEntitiesOfClass(LivingEntity.class, range,
                other -> SpiderSense.isWatchable(other, player))) {
            Item held = candidate.getMainHandItem().getItem();
            // The held item is recorded before the threat check, so a later switch from a harmless
            // item to a weapon is seen as a change and warns.
            Item previous = LAST_HELD.put(candidate.getId(), held);
            if (!SpiderSense.isThreatening(candidate.getMainHandItem())) continue;
            if (previous != null && previous != held) warn(candidate);      // weapon drawn
            else if (previous == null && candidate.distanceToSqr(player) < CLOSE_RADIUS * CLOSE_RADIUS) warn(candidate);  // already armed when first seen close by
        }
        // Drops remembered entities that are gone or beyond 24 blocks (squared 576); if one comes
        // back it counts as first seen again.
        LAST_HELD.keySet().removeIf(id -> {
            Entity known = player.level().getEntity(id);
            return known == null || known.distanceToSqr(player) > WATCH_RADIUS * WATCH_RADIUS;
        });
    }

    private static void watchProjectiles(LocalPlayer player) {
        AABB range = player.getBoundingBox().inflate(7.0);
        for (Projectile projectile : player.level().getEntitiesOfClass(Projectile.class, range,
                shot -> shot.getOwner() != player)) {
            Vec3 toPlayer = player.position().add(0, player.getBbHeight() * 0.5, 0).subtract(projectile.position());
            Vec3 heading = projectile.getDeltaMovement();
            if (heading.lengthSqr() < 1.0e-6 || toPlayer.lengthSqr() < 1.0e-6) continue;
            // A dot product above 0.85 means the projectile's heading is within about 32 degrees
            // of the line to the player's mid-height.
            if (heading.normalize().dot(toPlayer.normalize()) > 0.85) warn(projectile);
        }
    }

    private static void warn(Entity source) {
        for (Warning warning : WARNINGS) {
            // The same source never holds two entries; warning again only restarts its count.
            if (warning.source() == source) { warning.ticks()[0] = WARNING_TICKS; return; }
        }
        if (WARNINGS.size() >= MAX_WARNINGS) WARNINGS.remove(0);
        WARNINGS.add(new Warning(source, new int[] {WARNING_TICKS}));
    }
}
