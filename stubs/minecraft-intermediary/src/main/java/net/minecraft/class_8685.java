// Stand-in for Minecraft's skin textures of a player; nothing is rendered, so it holds no images.
package net.minecraft;

public final class class_8685 {
}
