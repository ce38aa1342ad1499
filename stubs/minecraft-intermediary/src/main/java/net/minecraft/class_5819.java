// Stand-in for Minecraft's random source.
package net.minecraft;

public interface class_5819 {
}
