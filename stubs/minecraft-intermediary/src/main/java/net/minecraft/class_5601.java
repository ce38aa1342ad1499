// Stand-in for Minecraft's entity model layer: which model (an id) and which layer of it (a name).
package net.minecraft;

public record class_5601(class_2960 id, String name) {
}
