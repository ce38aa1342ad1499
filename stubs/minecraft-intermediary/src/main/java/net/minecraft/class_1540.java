// Stand-in for Minecraft's falling block.
package net.minecraft;

import java.util.UUID;

public class class_1540 extends class_1297 {
    private static final class_1299<class_1540> TYPE = class_1299.of("falling_block");

    /**
     * Holds no block state here.
     */
    public class_1540() {
        super(UUID.randomUUID(), TYPE);
    }
}
