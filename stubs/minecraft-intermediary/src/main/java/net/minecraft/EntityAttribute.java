// Stand-in for Minecraft's entity attribute (callers never name this type): a kind of value with its default.
package net.minecraft;

public record EntityAttribute(String name, double defaultValue) {
}
