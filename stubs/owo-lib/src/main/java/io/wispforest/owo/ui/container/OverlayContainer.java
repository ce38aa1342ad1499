// Stand-in for owo-lib's overlay container: one child shown over the rest of the screen.
package io.wispforest.owo.ui.container;

import io.wispforest.owo.ui.base.BaseParentUIComponent;
import io.wispforest.owo.ui.base.BaseUIComponent;

public class OverlayContainer<C extends BaseUIComponent> extends BaseParentUIComponent {
    protected final C child;

    protected OverlayContainer(C child) {
        this.child = child;
        children.add(child);
    }
}
