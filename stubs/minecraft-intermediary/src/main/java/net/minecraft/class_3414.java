// Stand-in for Minecraft's sound event: a sound known by its identifier. Nothing is heard here.
package net.minecraft;

public record class_3414(class_2960 id) {
}
