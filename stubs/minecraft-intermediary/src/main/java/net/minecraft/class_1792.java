// Stand-in for Minecraft's item: known by its registry id; its default components hold its model (its id) and it
// may have a durability.
package net.minecraft;

public class class_1792 implements class_1935 {
    private final int maxDamage;
    private ComponentMap components;

    public class_1792() {
        this(0);
    }

    public class_1792(int maxDamage) {
        this.maxDamage = maxDamage;
    }

    @Override
    public class_1792 method_8389() {
        return this;
    }

    public class_1799 method_7854() {
        return new class_1799(this);
    }

    /** The item's default components. */
    public ComponentMap method_57347() {
        if (components == null) {
            components = new ComponentMap();
            components.values.put(class_9334.field_54199, class_7923.field_41178.method_10221(this));
        }
        return components;
    }

    int maxDamage() {
        return maxDamage;
    }

    @Override
    public String toString() {
        return class_7923.field_41178.method_10221(this).path();
    }
}
