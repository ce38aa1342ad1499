// Stand-in for Minecraft's item entity: a stack lying in the world.
package net.minecraft;

import java.util.UUID;

public class class_1542 extends class_1297 {
    private static final class_1299<class_1542> TYPE = class_1299.of("item");

    public class_1542() {
        super(UUID.randomUUID(), TYPE);
    }
}
