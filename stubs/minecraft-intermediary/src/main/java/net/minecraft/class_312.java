// Stand-in for Minecraft's mouse handler: button presses, and the cursor's movement that turns the local player.
package net.minecraft;

public class class_312 {
    private final class_310 client;
    /** How far the cursor moved since the last update (the console moves no cursor, so it stays still). */
    private double cursorDeltaX, cursorDeltaY;

    public class_312(class_310 client) {
        this.client = client;
    }

    /** A mouse button goes down (action 1) or up (0) in the window. */
    public void method_1601(long window, class_11910 input, int action) {
    }

    /** Each frame: the cursor's movement turns the local player (at the options' sensitivity). */
    public void method_1606(double timeDelta) {
        if (client.field_1724 != null && client.field_1755 == null) client.field_1724.method_5872(cursorDeltaX * 0.6, cursorDeltaY * 0.6);
        cursorDeltaX = cursorDeltaY = 0;
    }
}
