// Stand-in for Minecraft's thrown ender pearl.
package net.minecraft;

public class class_1684 extends class_1676 {
    private static final class_1299<class_1684> TYPE = class_1299.of("ender_pearl");

    public class_1684() {
        super(TYPE);
    }
}
