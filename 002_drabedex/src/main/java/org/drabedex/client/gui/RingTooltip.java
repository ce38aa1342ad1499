/*
 * Adds two lines to the hover tooltip of ring items only: a charge percentage coloured by how much
 * remains, then either the charge as minutes and seconds or a prompt once the charge is gone. The
 * charge is read from the stack through RingCharge each time the tooltip is built.
 */
package org.drabedex.client.gui;

import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.drabedex.item.GreenLanternRingItem;
import org.drabedex.power.lantern.RingCharge;

/** Appends charge readout to the ring's hover tooltip. */
public final class RingTooltip {
    /**
     * Percent thresholds for colour(): 60 and above is green, 25 to 59 is yellow, below 25 is red.
     */
    private static final int HEALTHY = 60;
    private static final int LOW = 25;
    private static final int TICKS_PER_SECOND = 20;

    private RingTooltip() {}

    public static void initialize() {
        ItemTooltipCallback.EVENT.register((stack, context, type, lines) -> {
            // Any other item leaves the tooltip untouched.
            if (!(stack.getItem() instanceof GreenLanternRingItem)) return;
            int charge = RingCharge.charge(stack);
            int percent = percent(stack);
            lines.add(Component.literal("Charge: " + percent + "%")
                    .withStyle(colour(percent)));
            // The readout line needs charge above zero, so a spent ring gets the prompt in place
            // of a time.
            lines.add(Component.literal(charge > 0 ? remaining(charge) : "Spent -- recite the oath")
                    .withStyle(ChatFormatting.DARK_GRAY));
        });
    }

    /** Never rounds to 0 while any charge remains -- 0% means the ring is dead. */
    private static int percent(ItemStack ring) {
        if (RingCharge.charge(ring) <= 0) return 0;
        // The result is clamped to at least 1, so a charge too small to round up still reads 1%.
        return Math.max(1, Math.round(RingCharge.fraction(ring) * 100F));
    }

    private static String remaining(int charge) {
        // Charge counts ticks here: 2500 gives 125 seconds, then 2 minutes and 125 % 60 = 5,
        // giving "2m 5s worn"; under a minute it shows seconds only.
        int seconds = charge / TICKS_PER_SECOND;
        int minutes = seconds / 60;
        return minutes > 0 ? minutes + "m " + (seconds % 60) + "s worn" : seconds + "s worn";
    }

    private static ChatFormatting colour(int percent) {
        if (percent >= HEALTHY) return ChatFormatting.GREEN;
        return percent >= LOW ? ChatFormatting.YELLOW : ChatFormatting.RED;
    }
}
