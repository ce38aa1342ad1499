// Stand-in for Minecraft's explosion.
package net.minecraft;

public interface class_1927 {
}
