// Stand-in for Minecraft's handled screen: a screen showing a container's slots.
package net.minecraft;

public class class_465<T extends class_1703> extends class_437 {
    private final T handler;

    public class_465(T handler, class_2561 title) {
        super(title);
        this.handler = handler;
    }

    public T method_17577() {
        return handler;
    }
}
