// Stand-in for Minecraft's end crystal.
package net.minecraft;

import java.util.UUID;

public class class_1511 extends class_1297 {
    private static final class_1299<class_1511> TYPE = class_1299.of("end_crystal");

    /**
     * Takes no world, unlike Minecraft.
     */
    public class_1511() {
        super(UUID.randomUUID(), TYPE);
    }
}
