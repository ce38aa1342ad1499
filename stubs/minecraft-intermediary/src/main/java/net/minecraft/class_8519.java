// Stand-in for Minecraft's splash text renderer of the title screen; drawing does nothing.
package net.minecraft;

public class class_8519 {
    /** Draws the splash text beside the logo (nothing is drawn here). */
    public void method_51453(class_332 context, int screenWidth, class_327 textRenderer, float alpha) {
    }
}
