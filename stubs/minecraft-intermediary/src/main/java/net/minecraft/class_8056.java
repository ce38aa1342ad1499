// Stand-in for Minecraft's armor trim pattern: known by its id.
package net.minecraft;

public record class_8056(class_2960 id) {
}
