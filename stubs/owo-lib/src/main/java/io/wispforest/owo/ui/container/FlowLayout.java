// Stand-in for owo-lib's flow layout: children in a row or a column, in the order added.
package io.wispforest.owo.ui.container;

import io.wispforest.owo.ui.base.BaseParentUIComponent;
import io.wispforest.owo.ui.base.BaseUIComponent;
import io.wispforest.owo.ui.core.Sizing;

public class FlowLayout extends BaseParentUIComponent {
    public enum Algorithm { VERTICAL, HORIZONTAL }

    protected final Algorithm algorithm;
    protected int gap;

    protected FlowLayout(Sizing horizontal, Sizing vertical, Algorithm algorithm) {
        this.algorithm = algorithm;
        sizing(horizontal, vertical);
    }

    public FlowLayout child(BaseUIComponent child) {
        children.add(child);
        return this;
    }

    public FlowLayout clearChildren() {
        children.clear();
        return this;
    }

    /**
     * Gap and algorithm are only stored; owo-lib's flow layout places each child along its axis
     * with this gap between them.
     */
    public FlowLayout gap(int gap) {
        this.gap = gap;
        return this;
    }
}
