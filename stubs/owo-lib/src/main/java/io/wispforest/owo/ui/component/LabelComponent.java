// Stand-in for owo-lib's label: a line of text in a colour.
package io.wispforest.owo.ui.component;

import io.wispforest.owo.ui.base.BaseUIComponent;
import io.wispforest.owo.ui.core.Color;
import io.wispforest.owo.ui.core.OwoUIGraphics;

import net.minecraft.class_2561;
import net.minecraft.class_310;

public class LabelComponent extends BaseUIComponent {
    protected class_2561 text;
    protected Color color = Color.ofRgb(0xFFFFFF);

    protected LabelComponent(class_2561 text) {
        this.text = text;
    }

    public LabelComponent color(Color color) {
        this.color = color;
        return this;
    }

    @Override
    public void draw(OwoUIGraphics graphics, int mouseX, int mouseY, float partialTicks, float delta) {
        graphics.method_51439(class_310.method_1551().field_1772, text, x, y, color.argb(), false);
    }
}
