// Stand-in for Minecraft's status effect kind (callers never name this type).
package net.minecraft;

public record StatusEffect(String name) {
}
