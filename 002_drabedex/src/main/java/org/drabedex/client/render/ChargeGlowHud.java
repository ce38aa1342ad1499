package org.drabedex.client.render;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Mth;

import org.drabedex.power.lantern.ChargeFlare;

/**
 * Screen-edge glow while the charge flare runs: banded frames fading toward the screen
 * centre, with an opacity that rises quickly and then eases out.
 */
public final class ChargeGlowHud {
    /** Outermost band reach, as a fraction of the shorter screen side. */
    private static final float DEPTH = 0.30f;
    private static final int BANDS = 28;

    /** Opacity of the outermost band at the envelope's peak. */
    private static final float PEAK_ALPHA = 0.62f;
    /** Edge-band fade: strongest at the screen border, gone toward the centre. */
    private static final float FALLOFF = 2.4f;
    /** Fraction of the flare spent rising before the fade. */
    private static final float PEAK_AT = 0.10f;

    private ChargeGlowHud() {
    }

    public static void render(final GuiGraphicsExtractor context, final DeltaTracker tracker) {
        final Minecraft client = Minecraft.getInstance();
        if (client.player == null) {
            return;
        }
        final float intensity = ChargeFlare.intensity(client.player,
                tracker.getGameTimeDeltaPartialTick(false));
        if (intensity <= 0f) {
            return;
        }
        // Intensity counts down, so 1 minus it gives the elapsed fraction the envelope expects.
        final float strength = envelope(1f - intensity);
        if (strength <= 0.004f) {
            return;
        }

        final int guiWidth = context.guiWidth();
        final int guiHeight = context.guiHeight();
        // On a 480 by 270 GUI the glow reaches 81 pixels; bands are 81 / 28 = 2 pixels thick.
        final int depth = Math.max(1, Math.round(Math.min(guiWidth, guiHeight) * DEPTH));
        // Integer division leaves a small remainder uncovered, and the band is at least 1 pixel on
        // tiny screens.
        final int band = Math.max(1, depth / BANDS);
        for (int i = 0; i < BANDS; i++) {
            final int inset = i * band;
            final float across = i / (float) (BANDS - 1);
            final float alpha = strength * PEAK_ALPHA * (float) Math.pow(1.0f - across, FALLOFF);
            if (alpha <= 0.004f) {
                // Alpha only falls with i, so the first faint band ends the loop.
                break;
            }
            frame(context, guiWidth, guiHeight, inset, band, colour(alpha));
        }
    }

    /** Opacity over the flare's elapsed fraction 0..1: linear rise to {@link #PEAK_AT}, then a quadratic fade. */
    private static float envelope(final float t) {
        if (t < PEAK_AT) {
            // Rises linearly: at t 0.05 the strength is 0.5.
            return t / PEAK_AT;
        }
        final float after = (t - PEAK_AT) / (1f - PEAK_AT);
        // At t 0.55 after is 0.5 and strength 0.75; it reaches 0 at t 1.
        return Mth.clamp(1f - after * after, 0f, 1f);
    }

    /** Mint (0x5CFFA8) in ARGB with the given alpha. */
    private static int colour(final float alpha) {
        return (Math.round(Mth.clamp(alpha, 0f, 1f) * 255f) << 24) | 0x5CFFA8;
    }

    private static void frame(final GuiGraphicsExtractor context, final int width, final int height,
                              final int inset, final int thickness, final int colour) {
        final int left = inset;
        final int top = inset;
        final int right = width - inset;
        final int bottom = height - inset;
        // Skips a band once the frame would be too narrow for its four sides to stay apart without
        // overlap.
        if (right - left <= thickness * 2 || bottom - top <= thickness * 2) {
            return;
        }
        context.fill(left, top, right, top + thickness, colour);
        context.fill(left, bottom - thickness, right, bottom, colour);
        // Side strips start and end inside the top and bottom strips so corners are not filled
        // twice and look no brighter.
        context.fill(left, top + thickness, left + thickness, bottom - thickness, colour);
        context.fill(right - thickness, top + thickness, right, bottom - thickness, colour);
    }
}
