// Stand-in for Minecraft's arm (main hand side).
package net.minecraft;

public enum class_1306 {
    field_6182,
    field_6183
}
