package org.drabedex.client;

import net.minecraft.class_1702;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4174;
import net.minecraft.class_9334;

/**
 * Draws a saturation bar above the right half of the hotbar and, when the
 * player holds food in either hand, a readout of the nutrition and saturation
 * that food would give. The readout turns red when eating would overfill the
 * hunger bar.
 */
public class FoodOverlay {

    /**
     * The bar is scaled against 20, the maximum of the hunger row.
     */
    private static final int HUNGER_ROW_W = 81; // pixels — standard MC 20-point hunger bar

    public static void render(class_332 ctx, class_310 mc, int sw, int sh) {
        if (mc.field_1724 == null) return;
        // Only drawn in modes where the interaction manager reports a status bar.
        if (mc.field_1761 == null || !mc.field_1761.method_2908()) return;

        class_1702 hunger = mc.field_1724.method_7344();
        // sat holds the saturation level (method_7589) and foodLevel the hunger points
        // (method_7586); the bar uses the first and the overfeed check uses the second.
        float sat = hunger.method_7589();
        int foodLevel = hunger.method_7586();

        // Anchor: right edge matches the hotbar's right half (sw/2 + 91).
        // Bottom baseline aligns with the health/hunger bar row ~ sh - 39.
        int rightEdge = sw / 2 + 91;
        int baseY     = sh - 39;

        // ── Hunger saturation bar ───────────────────
        int satW = Math.round(Math.min(sat, 20f) / 20f * HUNGER_ROW_W);
        // Nothing is drawn at zero, not even the dark background track.
        if (satW > 0) {
            int barX = rightEdge - HUNGER_ROW_W;
            int barY = baseY + 10;
            ctx.method_25294(barX, barY, barX + HUNGER_ROW_W, barY + 2, 0x66000000);
            ctx.method_25294(barX, barY, barX + satW, barY + 2, 0xFFF0B429);
        }

        class_4174 fc = mc.field_1724.method_6047().method_58694(class_9334.field_50075);
        // The main hand takes priority; the off hand is checked only when the main hand holds no
        // food.
        if (fc == null) fc = mc.field_1724.method_6079().method_58694(class_9334.field_50075);
        if (fc == null) return;

        int  nutrition = fc.comp_2491();
        float satGain  = fc.comp_2492();
        // Eating is flagged as overfilling when the total would go past 20.
        boolean wouldOverfeed = (foodLevel + nutrition) > 20;

        // Text label drawn above the accent bar
        String readout = "+" + nutrition + "\uD83C\uDF57  +" + String.format("%.1f", satGain) + "\u2726";
        int textW = mc.field_1772.method_1727(readout);
        // Right-aligned to the hotbar edge, so longer readouts grow to the left.
        int textX = rightEdge - textW;
        int textY = baseY - 11;

        ctx.method_25294(textX - 3, textY - 2, rightEdge + 1, textY + 10, 0x88000000);
        ctx.method_27535(mc.field_1772, class_2561.method_43470(readout), textX, textY,
                wouldOverfeed ? 0xFFE5A23B : 0xFF4CD463);
    }
}
