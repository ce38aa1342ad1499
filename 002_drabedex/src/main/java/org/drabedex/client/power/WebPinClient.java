/*
 * At the start of every client tick, while WebPin reports a pinned state for the local player,
 * snaps the player to the pinned position with no velocity; initialize registers that tick.
 */
package org.drabedex.client.power;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.world.phys.Vec3;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

import org.drabedex.power.web.PinnedState;
import org.drabedex.power.web.WebPin;

/** Client half of being pinned by a web: while pinned, hold position
 *  and cancel motion. */
public final class WebPinClient {

    private WebPinClient() {}

    public static void initialize() {
        ClientTickEvents.START_CLIENT_TICK.register(WebPinClient::tick);
    }

    private static void tick(Minecraft client) {
        LocalPlayer player = client.player;
        if (player == null) return;
        PinnedState pin = WebPin.get(player);
        // Without a pinned state the player is left untouched this tick.
        if (pin == null) return;
        Vec3 at = pin.pos();
        player.setPos(at.x, at.y, at.z);
        player.setDeltaMovement(Vec3.ZERO);
        // Zeroing fall distance each tick keeps a player pinned in mid-air from building up fall
        // damage to take on release.
        player.fallDistance = 0f;
        player.setOnGround(false);
    }
}
