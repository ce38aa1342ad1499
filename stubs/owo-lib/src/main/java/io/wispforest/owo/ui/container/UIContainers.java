// Stand-in for owo-lib's container factory.
package io.wispforest.owo.ui.container;

import io.wispforest.owo.ui.base.BaseUIComponent;
import io.wispforest.owo.ui.core.Sizing;

public final class UIContainers {
    private UIContainers() {
    }

    public static FlowLayout verticalFlow(Sizing horizontal, Sizing vertical) {
        return new FlowLayout(horizontal, vertical, FlowLayout.Algorithm.VERTICAL);
    }

    public static FlowLayout horizontalFlow(Sizing horizontal, Sizing vertical) {
        return new FlowLayout(horizontal, vertical, FlowLayout.Algorithm.HORIZONTAL);
    }

    public static <C extends BaseUIComponent> ScrollContainer<C> verticalScroll(Sizing horizontal, Sizing vertical, C child) {
        return new ScrollContainer<>(ScrollContainer.ScrollDirection.VERTICAL, horizontal, vertical, child);
    }

    public static <C extends BaseUIComponent> ScrollContainer<C> horizontalScroll(Sizing horizontal, Sizing vertical, C child) {
        return new ScrollContainer<>(ScrollContainer.ScrollDirection.HORIZONTAL, horizontal, vertical, child);
    }

    public static <C extends BaseUIComponent> OverlayContainer<C> overlay(C child) {
        return new OverlayContainer<>(child);
    }
}
