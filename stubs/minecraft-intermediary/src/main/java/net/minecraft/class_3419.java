// Stand-in for Minecraft's sound categories.
package net.minecraft;

public enum class_3419 {
    /** Players. */
    field_15248,
    /** Blocks. */
    field_15245
}
