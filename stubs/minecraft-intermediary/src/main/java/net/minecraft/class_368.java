// Stand-in for Minecraft's toast (a popup in the corner).
package net.minecraft;

public interface class_368 {
}
