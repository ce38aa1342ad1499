// Stand-in for Minecraft's spawn reasons: why an entity was made.
package net.minecraft;

public enum class_3730 {
    /** Loaded from a saved chunk or made from a stored copy. */
    field_52444
}
