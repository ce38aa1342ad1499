// Stand-in for Minecraft's special GUI element renderer: draws one kind of render state into an offscreen picture
// that the GUI then shows. Nothing is drawn here; the host calls render with a fresh matrix stack.
package net.minecraft;

public abstract class class_11239<T extends class_11256> {
    protected final class_4597.class_4598 field_59933;

    protected class_11239(class_4597.class_4598 vertexConsumers) {
        this.field_59933 = vertexConsumers;
    }

    public abstract Class<T> method_70903();

    protected abstract String method_70906();

    /** The scale the element is drawn at for an image of that size. */
    protected float method_70907(int imageSize, int scaleFactor) {
        return imageSize;
    }

    protected abstract void method_70905(class_11256 state, class_4587 matrices);
}
