// Stand-in for Minecraft's LayoutSettings: how an element sits in its layout cell.
package net.minecraft.client.gui.layouts;

public interface LayoutSettings {
    LayoutSettings alignHorizontallyCenter();
    LayoutSettings paddingTop(int padding);

    static LayoutSettings defaults() {
        return new LayoutSettings() {
            @Override public LayoutSettings alignHorizontallyCenter() { return this; }
            @Override public LayoutSettings paddingTop(int padding) { return this; }
        };
    }
}
