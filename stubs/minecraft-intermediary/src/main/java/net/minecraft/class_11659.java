// Stand-in for Minecraft's queue of render commands (nothing is drawn here).
package net.minecraft;

public interface class_11659 {
}
