// Stand-in for Minecraft's food component: the hunger and saturation eating gives.
package net.minecraft;

public record class_4174(int comp_2491, float comp_2492) {
}
