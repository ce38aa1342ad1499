// Stand-in for Minecraft's score reset packet: removes a line from an objective.
package net.minecraft;

public record class_9006(String holder, String objective) implements class_2596<Object> {
}
