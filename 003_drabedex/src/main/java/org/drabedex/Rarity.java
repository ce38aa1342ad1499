/*
 * Lists card rarities, each with a fixed ARGB border color, and computes a time-cycling color for
 * the single animated rarity.
 */
package org.drabedex;

public enum Rarity {
    COMMON    (0xFFAAAAAA),
    RARE      (0xFF5555FF),
    EPIC      (0xFFAA00FF),
    LEGENDARY (0xFFFFFFFF),
    LEADER    (0xFFFF0000);

    public final int borderColor;

    Rarity(int borderColor) {
        this.borderColor = borderColor;
    }

    // Only LEGENDARY border is animated
    public boolean isAnimated() {
        return this == LEGENDARY;
    }

    /**
     * Speed 0.5 maps time onto t in [0,1), so the color sweeps red, yellow, green, cyan, then
     * toward magenta every two seconds. For example, time 1.5 gives t 0.75, which takes the last
     * branch with p 0 and returns 0xFF00FFFF.
     */
    public static int getLegendaryColor(float time) {
        float speed = 0.5f;
        float t = (time * speed) % 1f;
        float r, g, b;
        if (t < 0.25f) { float p = t / 0.25f; r = 1f; g = p; b = 0f; }
        else if (t < 0.5f) { float p = (t - 0.25f) / 0.25f; r = 1f - p; g = 1f; b = 0f; }
        else if (t < 0.75f) { float p = (t - 0.5f) / 0.25f; r = 0f; g = 1f; b = p; }
        else { float p = (t - 0.75f) / 0.25f; r = p; g = 1f - p; b = 1f; }
        int ri = (int)(r * 255);
        int gi = (int)(g * 255);
        int bi = (int)(b * 255);
        return 0xFF000000 | (ri << 16) | (gi << 8) | bi;
    }
}
