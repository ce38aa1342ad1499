// Stand-in for Minecraft's primed TNT.
package net.minecraft;

import java.util.UUID;

public class class_1541 extends class_1297 {
    private static final class_1299<class_1541> TYPE = class_1299.of("tnt");

    /**
     * No fuse; never explodes here.
     */
    public class_1541() {
        super(UUID.randomUUID(), TYPE);
    }
}
