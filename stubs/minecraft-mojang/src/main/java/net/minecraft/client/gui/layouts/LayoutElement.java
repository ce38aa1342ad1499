// Stand-in for Minecraft's LayoutElement: something with a place and size.
package net.minecraft.client.gui.layouts;

public interface LayoutElement {
    int getX();
    int getY();
    int getWidth();
    int getHeight();
    void setX(int x);
    void setY(int y);

    default void setPosition(int x, int y) {
        setX(x);
        setY(y);
    }
}
