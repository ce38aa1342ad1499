package org.drabedex.client.power;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.drabedex.power.web.PinnedState;
import org.drabedex.power.web.WebPin;

/** Client half of being pinned by a web: while pinned, hold position
 *  and cancel motion. */
public final class WebPinClient {

    private WebPinClient() {}

    public static void initialize() {
        ClientTickEvents.START_CLIENT_TICK.register(WebPinClient::tick);
    }

    private static void tick(class_310 client) {
        class_746 player = client.field_1724;
        if (player == null) return;
        PinnedState pin = WebPin.get(player);
        if (pin == null) return;
        class_243 at = pin.pos();
        // Position and velocity are forced every tick, so any input or knockback is undone each
        // tick.
        player.method_5814(at.field_1352, at.field_1351, at.field_1350);
        player.method_18799(class_243.field_1353);
        player.field_6017 = 0f;
        // Held off the ground, which also blocks a super jump while pinned.
        player.method_24830(false);
    }
}
