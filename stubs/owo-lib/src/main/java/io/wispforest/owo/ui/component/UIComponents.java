// Stand-in for owo-lib's component factory.
package io.wispforest.owo.ui.component;

import io.wispforest.owo.ui.core.Sizing;

import net.minecraft.class_1799;
import net.minecraft.class_2561;

public final class UIComponents {
    private UIComponents() {
    }

    public static LabelComponent label(class_2561 text) {
        return new LabelComponent(text);
    }

    public static TextBoxComponent textBox(Sizing horizontal) {
        return new TextBoxComponent(horizontal);
    }

    public static ItemComponent item(class_1799 stack) {
        return new ItemComponent(stack);
    }
}
