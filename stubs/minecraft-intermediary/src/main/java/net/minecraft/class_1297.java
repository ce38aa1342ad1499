// Stand-in for Minecraft's entity: the base of everything in a world, known by its UUID.
package net.minecraft;

import java.util.UUID;

public abstract class class_1297 {
    private final UUID uuid;

    protected class_1297(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID method_5667() {
        return uuid;
    }

    public abstract class_2561 method_5477();
}
