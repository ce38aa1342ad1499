// Stand-in for owo-lib's scroll container: one child that scrolls along one direction (nothing scrolls here).
package io.wispforest.owo.ui.container;

import io.wispforest.owo.ui.base.BaseParentUIComponent;
import io.wispforest.owo.ui.base.BaseUIComponent;
import io.wispforest.owo.ui.core.Sizing;

public class ScrollContainer<C extends BaseUIComponent> extends BaseParentUIComponent {
    public enum ScrollDirection { VERTICAL, HORIZONTAL }

    protected final ScrollDirection direction;
    protected final C child;

    protected ScrollContainer(ScrollDirection direction, Sizing horizontal, Sizing vertical, C child) {
        this.direction = direction;
        this.child = child;
        sizing(horizontal, vertical);
        children.add(child);
    }
}
