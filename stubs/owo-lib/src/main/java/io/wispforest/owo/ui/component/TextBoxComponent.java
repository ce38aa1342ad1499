// Stand-in for owo-lib's text box: an editable line of text.
package io.wispforest.owo.ui.component;

import io.wispforest.owo.ui.base.BaseUIComponent;
import io.wispforest.owo.ui.core.OwoUIGraphics;
import io.wispforest.owo.ui.core.Sizing;

import net.minecraft.class_310;

public class TextBoxComponent extends BaseUIComponent {
    protected String text = "";

    protected TextBoxComponent(Sizing horizontal) {
        sizing(horizontal, Sizing.fixed(20));
    }

    public TextBoxComponent text(String text) {
        this.text = text;
        return this;
    }

    public String method_1882() {
        return text;
    }

    /**
     * Only the text is drawn; owo-lib's text box, a vanilla text field, also draws its border.
     */
    @Override
    public void draw(OwoUIGraphics graphics, int mouseX, int mouseY, float partialTicks, float delta) {
        graphics.method_51433(class_310.method_1551().field_1772, text, x, y, 0xFFE0E0E0, true);
    }
}
