// Stand-in for Minecraft's experience orb.
package net.minecraft;

import java.util.UUID;

public class class_1303 extends class_1297 {
    private static final class_1299<class_1303> TYPE = class_1299.of("experience_orb");

    /**
     * Takes no world, unlike Minecraft.
     */
    public class_1303() {
        super(UUID.randomUUID(), TYPE);
    }
}
