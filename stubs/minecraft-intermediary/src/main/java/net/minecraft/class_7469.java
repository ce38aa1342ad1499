// Stand-in for Minecraft's message signature of a chat message (nothing is signed here).
package net.minecraft;

public final class class_7469 {
}
