// Stand-in for Minecraft's structure (village, temple ...): a kind of structure the world generator can place.
package net.minecraft;

/**
 * This stub is empty; the game's structure class is abstract and carries generation logic.
 */
public class class_3195 {
}
