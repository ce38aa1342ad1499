// Stand-in for Minecraft's ender dragon.
package net.minecraft;

import java.util.UUID;

public class class_1510 extends class_1309 {
    private static final class_1299<class_1510> TYPE = class_1299.of("ender_dragon");

    /**
     * Max health 20, not 200.
     */
    public class_1510() {
        super(UUID.randomUUID(), TYPE);
    }
}
