// Stand-in for Minecraft's TNT minecart.
package net.minecraft;

import java.util.UUID;

/**
 * Unlike Minecraft's TNT minecart, this one extends the plain entity directly and has no fuse or
 * explosion.
 */
public class class_1701 extends class_1297 {
    private static final class_1299<class_1701> TYPE = class_1299.of("tnt_minecart");

    public class_1701() {
        super(UUID.randomUUID(), TYPE);
    }
}
