// Stand-in for Minecraft's title packet: shows a title on the client's screen.
package net.minecraft;

public record class_5904(class_2561 text) implements class_2596<Object> {
}
