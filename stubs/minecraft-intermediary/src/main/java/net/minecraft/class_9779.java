// Stand-in for Minecraft's render tick counter: how far the frame is between ticks.
package net.minecraft;

public class class_9779 {
}
