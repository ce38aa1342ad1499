// Stand-in for Minecraft's game renderer: drawing does nothing.
package net.minecraft;

public class class_757 {
    private final class_308 diffuseLighting = new class_308();
    private final class_11684 renderCommands = new class_11684();
    private final class_4603 overlays = new class_4603();

    public class_4603 overlays() {
        return overlays;
    }

    public class_308 method_71114() {
        return diffuseLighting;
    }

    public class_11684 method_72911() {
        return renderCommands;
    }

    /** The field of view the world is drawn with, in degrees. */
    public float method_3196(float tickDelta) {
        // Fixed here; Minecraft follows the field-of-view setting.
        return 70.0f;
    }

    /** Shows an item floating up in front of the camera (a totem pop); nothing is drawn here. */
    public void method_3190(float progress) {
    }
}
