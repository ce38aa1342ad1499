// Stand-in for Minecraft's model: a root part, drawn with a texture's render layer (nothing is drawn here).
package net.minecraft;

public abstract class class_3879 {
    protected final class_630 root;

    protected class_3879(class_630 root) {
        this.root = root;
    }

    public class_630 method_63512() {
        return root;
    }

    public class_1921 method_23500(class_2960 texture) {
        return new class_1921(texture);
    }

    public void method_60879(class_4587 matrices, class_4588 vertices, int light, int overlay) {
    }
}
