// Stand-in for Minecraft's in-game HUD; drawing does nothing.
package net.minecraft;

public class class_329 {
    private static final class_2960 CROSSHAIR = class_2960.method_60656("hud/crosshair");

    /** Draws the crosshair in the middle of the screen. */
    public void method_1736(class_332 context, class_9779 tickCounter) {
        context.method_52706(class_10799.field_56883, CROSSHAIR, (context.method_51421() - 15) / 2, (context.method_51443() - 15) / 2, 15, 15);
    }
}
