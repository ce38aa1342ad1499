// Stand-in for Minecraft's vertex consumer: takes vertices; nothing is drawn here.
package net.minecraft;

public interface class_4588 {
}
