// Stand-in for Minecraft's toast manager (no toasts are shown here).
package net.minecraft;

public class class_374 {
    /** Shows a toast. */
    public void method_1999(class_368 toast) {
    }

    /** Shows the toast of the music track that starts. */
    public void method_71815() {
    }
}
