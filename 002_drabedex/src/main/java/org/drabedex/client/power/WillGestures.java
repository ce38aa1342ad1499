package org.drabedex.client.power;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.HitResult;

import org.drabedex.client.render.CarryPose;
import org.drabedex.network.BubblePayload;
import org.drabedex.network.WillPayload;
import org.drabedex.power.lantern.Constructs;
import org.drabedex.power.lantern.DrillConstruct;
import org.drabedex.power.lantern.GiantMace;
import org.drabedex.power.lantern.GiantSword;
import org.drabedex.power.lantern.GiantTnt;

/**
 * Translates the client's use key (and sneak) into will network packets.
 *
 * <p>Gestures are only read when the main hand is empty, a ring is worn, the offhand
 * holds no power battery and no drill/mace/sword/TNT construct is out.</p>
 *
 * <p>Sneak + press toggles the bubble. Otherwise a press held for {@link #HOLD} ticks
 * sends CHARGE; on release into open air a short press sends BOLT and a long one WAVE,
 * while releasing a long press at a target sends CANCEL.</p>
 */
public final class WillGestures {
    /** Hold threshold in client ticks. */
    private static final int HOLD = 5; // ~250 ms

    /**
     * Use-key state from the previous tick; a press or release is detected only by comparing it
     * with this tick's state.
     */
    private static boolean useWasDown;
    private static int held;
    /**
     * Set when the sneak toggle fired on press, so neither CHARGE nor a release act follows in the
     * same press.
     */
    private static boolean spent; // the bubble toggle already went out this press — don't also bolt on release

    private WillGestures() {
    }

    public static void initialize() {
        ClientTickEvents.END_CLIENT_TICK.register(WillGestures::tick);
    }

    /**
     * Runs once per client tick; the counter and flags carry over between ticks.
     */
    private static void tick(final Minecraft client) {
        final LocalPlayer player = client.player;
        // With no player the counter resets, but the previous key state is kept.
        if (player == null) {
            held = 0;
            return;
        }
        // If any condition fails while the key is held, use becomes false and the next tick is
        // treated as a release.
        final boolean armed = player.getMainHandItem().isEmpty()
                && Constructs.wearingRing(player)
                && !CarryPose.isBattery(player.getOffhandItem())
                && !DrillConstruct.out(player)
                && !GiantMace.out(player)
                && !GiantSword.out(player)
                && !GiantTnt.out(player);
        final boolean use = armed && client.options.keyUse.isDown();
        final boolean crouched = player.isShiftKeyDown();

        if (use && !useWasDown) {                          // press
            // A fresh press restarts the count at zero, so CHARGE goes out on the fifth held tick
            // after the press.
            held = 0;
            spent = false;
            if (crouched) {                                // lantern-bubble toggle
                ClientPlayNetworking.send(BubblePayload.INSTANCE);
                spent = true;
            }
        } else if (use) {
            held++;
            // The equality check makes CHARGE go out once per press, not every tick past the
            // threshold.
            if (held == HOLD && !spent) {                  // holding past the threshold charges
                ClientPlayNetworking.send(new WillPayload(WillPayload.Act.CHARGE));
            }
        } else if (useWasDown && !spent) {                  // release
            // A short release at a block or entity sends nothing; only a long one sends CANCEL.
            if (atOpenAir(client)) {
                ClientPlayNetworking.send(new WillPayload(held >= HOLD ? WillPayload.Act.WAVE : WillPayload.Act.BOLT));
            } else if (held >= HOLD) {
                ClientPlayNetworking.send(new WillPayload(WillPayload.Act.CANCEL));
            }
        }
        useWasDown = use;
    }

    private static boolean atOpenAir(final Minecraft client) {
        // A null hit result counts as open air, the same as a miss.
        return client.hitResult == null || client.hitResult.getType() == HitResult.Type.MISS;
    }
}
