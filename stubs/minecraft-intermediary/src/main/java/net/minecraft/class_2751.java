// Stand-in for Minecraft's scoreboard objective packet: adds (mode 0) or removes (mode 1) an objective.
package net.minecraft;

public record class_2751(class_266 objective, int mode) implements class_2596<Object> {
}
