// Stand-in for Minecraft's projectile: an entity thrown or shot by an owner.
package net.minecraft;

import java.util.UUID;

public abstract class class_1676 extends class_1297 {
    private final class_1297 owner;

    protected class_1676(class_1299<?> type, class_1297 owner) {
        super(UUID.randomUUID(), type);
        this.owner = owner;
    }

    public class_1297 method_24921() {
        return owner;
    }
}
