// Stand-in launcher: what the console sees of one widget on a screen, and what it can do with it.
package net.minecraft.client.main;

public interface ConsoleWidget {
    /** The widget's kind and what it shows, e.g. {@code button "Back"}. */
    String describe();

    /** Presses it with the primary mouse button; returns whether it took the click. */
    boolean click();

    /** Sets its text; returns false if it holds no text. */
    default boolean type(String text) {
        return false;
    }
}
