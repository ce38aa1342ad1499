// Stand-in for Minecraft's entity status packet as far as a totem pop goes (callers never name this type): the server
// tells a player's client that their totem of undying was used.
package net.minecraft;

public record TotemPop() implements class_2596<Object> {
}
