// Stand-in for Minecraft's subtitle packet: shows a subtitle under the title.
package net.minecraft;

public record class_5903(class_2561 text) implements class_2596<Object> {
}
