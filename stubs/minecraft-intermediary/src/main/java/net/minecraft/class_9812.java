// Stand-in for Minecraft's disconnection info: why the client was disconnected.
package net.minecraft;

public record class_9812(class_2561 comp_2853) {
}
