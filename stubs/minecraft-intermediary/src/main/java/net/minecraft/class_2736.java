// Stand-in for Minecraft's scoreboard display packet: shows an objective in a display slot (none: clears it).
package net.minecraft;

public record class_2736(class_8646 slot, class_266 objective) implements class_2596<Object> {
}
