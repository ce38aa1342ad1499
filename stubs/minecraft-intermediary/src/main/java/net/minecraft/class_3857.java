// Stand-in for Minecraft's thrown item entity (snowball, potion, pearl ...): an entity that carries the item it shows.
package net.minecraft;

import java.util.UUID;

public abstract class class_3857 extends class_1297 {
    private class_1799 item = class_1799.field_8037;

    protected class_3857(UUID uuid, class_1299<?> type) {
        super(uuid, type);
    }

    public void method_16940(class_1799 item) {
        this.item = item;
    }
}
