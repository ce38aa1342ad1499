// Stand-in for Minecraft's anvil screen.
package net.minecraft;

public class class_471 extends class_465<class_1706> {
    public class_471(class_1706 handler, class_2561 title) {
        super(handler, title);
    }
}
