/*
 * While a pop is in progress, draws the custom totem texture centred on screen, growing, fading
 * and lifting it according to TotemManager's progress.
 */
package org.drabedex.client;

import net.minecraft.class_10799;
import net.minecraft.class_310;
import net.minecraft.class_332;

public class TotemOverlay {
    private static final int BASE = 96;

    public static void render(class_332 ctx, class_310 client, int screenWidth, int screenHeight) {
        float t = TotemManager.popProgress();
        if (t < 0) return;

        // Over the first 15% the image grows with ease-out while the overshoot shrinks from 1.25
        // to 1: at t=0.075, pop is 0.75 and over 1.0625, giving size 77 at scale 1. After 60% it
        // fades out and rises by up to 26 pixels.
        float pop = t < 0.15f ? easeOut(t / 0.15f) : 1f;
        float over = t < 0.15f ? 1f + 0.25f * (1f - pop) : 1f;
        float fade = t > 0.6f ? 1f - (t - 0.6f) / 0.4f : 1f;
        float rise = t > 0.6f ? ((t - 0.6f) / 0.4f) * 26f : 0f;

        int size = Math.round(BASE * TotemManager.getScale() * pop * over);
        if (size <= 0 || fade <= 0.01f) return;

        int x = screenWidth / 2 - size / 2;
        int y = screenHeight / 2 - size / 2 - Math.round(rise);
        int alpha = Math.round(Math.min(1f, fade) * 255);
        // Alpha goes in the top byte, with white RGB so the texture's colours are left unchanged.
        ctx.method_25291(
                class_10799.field_56883,
                TotemManager.customTexture(),
                x, y,
                0f, 0f,
                size, size,
                size, size,
                (alpha << 24) | 0x00FFFFFF
        );
    }

    private static float easeOut(float x) {
        x = Math.max(0f, Math.min(1f, x));
        return 1f - (1f - x) * (1f - x);
    }
}
