// Stand-in for Minecraft's armor trim material: known by its id.
package net.minecraft;

public record class_8054(class_2960 id) {
}
