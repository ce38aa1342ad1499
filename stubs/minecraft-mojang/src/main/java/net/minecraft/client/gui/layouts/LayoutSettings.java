// Stand-in for Minecraft's LayoutSettings: how an element sits in its layout cell.
package net.minecraft.client.gui.layouts;

public interface LayoutSettings {
    LayoutSettings alignHorizontallyCenter();
}
