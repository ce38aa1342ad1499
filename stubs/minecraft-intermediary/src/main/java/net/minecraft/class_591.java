// Stand-in for Minecraft's player model: the biped model with wide or slim arms.
package net.minecraft;

public class class_591 extends class_572<class_10034> {
    private final boolean slim;

    public class_591(class_630 root, boolean slim) {
        super(root);
        this.slim = slim;
    }
}
