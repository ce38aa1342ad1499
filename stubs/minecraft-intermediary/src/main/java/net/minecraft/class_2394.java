// Stand-in for Minecraft's particle effect: what kind of particle to show (nothing is shown here).
package net.minecraft;

public interface class_2394 {
}
