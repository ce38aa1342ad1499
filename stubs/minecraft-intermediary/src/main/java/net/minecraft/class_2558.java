// Stand-in for Minecraft's click event on a piece of chat text.
package net.minecraft;

public interface class_2558 {
    /** Clicking runs a command. */
    record class_10609(String command) implements class_2558 {
    }
}
