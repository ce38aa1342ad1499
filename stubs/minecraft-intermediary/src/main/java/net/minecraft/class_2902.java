// Stand-in for Minecraft's heightmap: class_2903 names the kind of top block a height is asked for.
package net.minecraft;

public final class class_2902 {
    private class_2902() {
    }

    public enum class_2903 {
        /** The top block that blocks motion. */
        field_13203
    }
}
