// Stand-in for Minecraft's scoreboard display slots.
package net.minecraft;

public enum class_8646 {
    /** The tab list. */
    field_45156,
    /** The sidebar. */
    field_45157
}
