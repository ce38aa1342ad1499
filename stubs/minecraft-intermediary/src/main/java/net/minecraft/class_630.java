// Stand-in for Minecraft's model part: a named part with its rotation (pitch, yaw, roll) and its child parts.
package net.minecraft;

import java.util.Map;
import java.util.NoSuchElementException;

public class class_630 {
    public float field_3654;
    public float field_3675;
    public float field_3674;
    private final Map<String, class_630> children;

    public class_630(Map<String, class_630> children) {
        this.children = children;
    }

    public class_630 method_32086(String name) {
        class_630 child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    /** Applies this part's pivot and rotation to the matrices (nothing is drawn here). */
    public void method_22703(class_4587 matrices) {
    }
}
