// Stand-in for Minecraft's area effect cloud.
package net.minecraft;

import java.util.UUID;

public class class_1295 extends class_1297 {
    private static final class_1299<class_1295> TYPE = class_1299.of("area_effect_cloud");

    public class_1295() {
        super(UUID.randomUUID(), TYPE);
    }
}
