// Stand-in for owo-lib's item component: shows an item stack.
package io.wispforest.owo.ui.component;

import io.wispforest.owo.ui.base.BaseUIComponent;
import io.wispforest.owo.ui.core.OwoUIGraphics;
import io.wispforest.owo.ui.core.Sizing;

import net.minecraft.class_1799;

public class ItemComponent extends BaseUIComponent {
    protected final class_1799 stack;

    protected ItemComponent(class_1799 stack) {
        this.stack = stack;
        sizing(Sizing.fixed(16));
    }

    @Override
    public void draw(OwoUIGraphics graphics, int mouseX, int mouseY, float partialTicks, float delta) {
        graphics.method_51427(stack, x, y);
    }
}
