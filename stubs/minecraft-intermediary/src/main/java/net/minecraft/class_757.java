// Stand-in for Minecraft's game renderer: drawing does nothing.
package net.minecraft;

public class class_757 {
    /** Shows an item floating up in front of the camera (a totem pop); nothing is drawn here. */
    public void method_3190(float progress) {
    }
}
