// Stand-in for Minecraft's sprite atlas texture: a texture made of many sprites, known by its id.
package net.minecraft;

public record class_1059(class_2960 id) {
}
