// Stand-in for Minecraft's GridLayout: rows of elements.
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class GridLayout {
    private final List<LayoutElement> children = new ArrayList<>();

    /**
     * Unlike Minecraft, ignores row, column and cell settings.
     */
    public <T extends LayoutElement> T addChild(T child, int row, int column, Function<LayoutSettings, LayoutSettings> settings) {
        children.add(child);
        return child;
    }
    public List<LayoutElement> children() { return children; }
}
