// Stand-in for Minecraft's potion (callers never name this type): a named potion kind.
package net.minecraft;

public record Potion(String name) {
}
