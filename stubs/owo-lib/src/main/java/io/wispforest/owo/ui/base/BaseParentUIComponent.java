// Stand-in for owo-lib's base parent component: a component holding children, with a surface, padding and
// alignment of its children. Drawing it draws its children.
package io.wispforest.owo.ui.base;

import io.wispforest.owo.ui.core.HorizontalAlignment;
import io.wispforest.owo.ui.core.Insets;
import io.wispforest.owo.ui.core.OwoUIGraphics;
import io.wispforest.owo.ui.core.Surface;
import io.wispforest.owo.ui.core.VerticalAlignment;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseParentUIComponent extends BaseUIComponent {
    protected final List<BaseUIComponent> children = new ArrayList<>();
    protected Surface surface;
    protected Insets padding = Insets.of(0);
    protected HorizontalAlignment horizontalAlignment;
    protected VerticalAlignment verticalAlignment;

    public List<BaseUIComponent> children() {
        return List.copyOf(children);
    }

    public BaseParentUIComponent surface(Surface surface) {
        this.surface = surface;
        return this;
    }

    public BaseParentUIComponent padding(Insets padding) {
        this.padding = padding;
        return this;
    }

    public BaseParentUIComponent horizontalAlignment(HorizontalAlignment alignment) {
        this.horizontalAlignment = alignment;
        return this;
    }

    public BaseParentUIComponent verticalAlignment(VerticalAlignment alignment) {
        this.verticalAlignment = alignment;
        return this;
    }

    @Override
    public void draw(OwoUIGraphics graphics, int mouseX, int mouseY, float partialTicks, float delta) {
        // Only the children are drawn: surface, padding and alignment are stored but never painted
        // or applied, whereas owo-lib paints the surface behind the children and places them
        // inside the padding.
        for (BaseUIComponent child : children()) child.draw(graphics, mouseX, mouseY, partialTicks, delta);
    }
}
