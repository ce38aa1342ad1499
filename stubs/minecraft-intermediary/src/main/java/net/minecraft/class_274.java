// Stand-in for Minecraft's scoreboard criterion; class_275 is how an objective's scores are drawn.
package net.minecraft;

public final class class_274 {
    /** Scores set only by commands and mods. */
    public static final class_274 field_1468 = new class_274();

    private class_274() {
    }

    public enum class_275 {
        /** As numbers. */
        field_1472
    }
}
