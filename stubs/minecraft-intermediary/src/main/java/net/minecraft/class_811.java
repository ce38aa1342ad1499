// Stand-in for Minecraft's item display contexts: how an item is shown (held, on its own in a GUI).
package net.minecraft;

public enum class_811 {
    field_4319,
    field_4320
}
