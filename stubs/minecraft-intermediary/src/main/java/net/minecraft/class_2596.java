// Stand-in for Minecraft's game packet: something the server sends a client outside the mods' payloads.
package net.minecraft;

public interface class_2596<T> {
}
