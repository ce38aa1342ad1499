// Stand-in for Minecraft's block argument parser: writes a block state as its id.
package net.minecraft;

public final class class_2259 {
    private class_2259() {
    }

    public static String method_9685(class_2680 state) {
        return class_7923.field_41175.method_10221(state.method_26204()).toString();
    }
}
