// Stand-in for Minecraft's render layer: how something is drawn (here only the texture it uses).
package net.minecraft;

public record class_1921(class_2960 texture) {
}
