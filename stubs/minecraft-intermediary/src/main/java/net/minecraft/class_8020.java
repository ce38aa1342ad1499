// Stand-in for Minecraft's logo drawer of the title screen; drawing does nothing.
package net.minecraft;

public class class_8020 {
    /** Draws the logo at the top of a screen of that width (nothing is drawn here). */
    public void method_48210(class_332 context, int screenWidth, float alpha, int y) {
    }
}
