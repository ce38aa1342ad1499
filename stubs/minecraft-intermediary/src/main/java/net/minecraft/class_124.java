// Stand-in for Minecraft's chat formatting codes (the colours 003 uses).
package net.minecraft;

public enum class_124 {
    field_1054,
    field_1060,
    field_1061,
    field_1068
}
