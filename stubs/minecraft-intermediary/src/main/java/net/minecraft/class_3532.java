// Stand-in for Minecraft's math helper: the few functions 001 calls.
package net.minecraft;

public final class class_3532 {
    private class_3532() {
    }

    public static float method_15363(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    /** The angle in degrees, wrapped into [-180, 180). */
    public static float method_15393(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) wrapped -= 360.0F;
        if (wrapped < -180.0F) wrapped += 360.0F;
        return wrapped;
    }
}
