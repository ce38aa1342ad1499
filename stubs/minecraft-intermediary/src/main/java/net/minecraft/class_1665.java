// Stand-in for Minecraft's arrow (a projectile that stays where it lands).
package net.minecraft;

public class class_1665 extends class_1676 {
    private static final class_1299<class_1665> TYPE = class_1299.of("arrow");

    public class_1665() {
        super(TYPE, null);
    }
}
