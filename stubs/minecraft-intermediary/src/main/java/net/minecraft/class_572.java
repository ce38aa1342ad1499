// Stand-in for Minecraft's biped entity model: head, body, arms and legs as parts of one root. Drawing does nothing.
package net.minecraft;

public class class_572<T> extends class_3879 {
    public class_572(class_630 root) {
        super(root);
    }

    public class_630 method_2838() {
        return root.method_32086("head");
    }

    public class_630 method_2808(class_1306 arm) {
        return root.method_32086(arm == class_1306.field_6182 ? "left_arm" : "right_arm");
    }
}
