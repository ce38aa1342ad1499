// Stand-in for Minecraft's rename-item packet: the name typed into an anvil, sent to the server.
package net.minecraft;

public record class_2855(String name) implements class_2596<Object> {
}
