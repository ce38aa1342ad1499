// Stand-in for Minecraft's vertex consumer: takes vertices; nothing is drawn here.
package net.minecraft;

public interface class_4588 {
    /** The color of the vertex being given. */
    default class_4588 method_22915(float red, float green, float blue, float alpha) {
        return this;
    }
}
