// Stand-in for Minecraft's GUI element: something on a screen that can take a mouse click.
package net.minecraft;

public interface class_364 {
    default boolean method_25402(class_11909 click, boolean doubled) {
        return false;
    }
}
