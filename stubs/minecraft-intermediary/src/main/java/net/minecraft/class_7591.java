// Stand-in for Minecraft's message indicator: the mark beside a chat line.
package net.minecraft;

public final class class_7591 {
}
