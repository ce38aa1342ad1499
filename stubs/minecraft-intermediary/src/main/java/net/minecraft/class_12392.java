// Stand-in for Minecraft's attack range component of a weapon: its reach is the two parts added.
package net.minecraft;

public record class_12392(float comp_5261, float comp_5262) {
}
