// Stand-in for Minecraft's clickable widget: a rectangle with a message that reacts to the primary button.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.main.ConsoleWidget;

public abstract class class_339 implements class_364, ConsoleWidget {
    protected int x, y, width, height;
    protected class_2561 message;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_51439(class_310.method_1551().field_1772, message, x, y, 0xFFFFFFFF, true);
    }

    protected abstract void onClick();

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        boolean inside = click.comp_4798() >= x && click.comp_4798() < x + width
                && click.comp_4799() >= y && click.comp_4799() < y + height;
        if (!inside || click.method_74245() != 0) return false;
        onClick();
        return true;
    }

    @Override
    public String describe() {
        List<String> shown = new ArrayList<>();
        render(new class_332(shown), 0, 0, 0);
        return getClass().getSimpleName() + " " + String.join(" ", shown);
    }

    @Override
    public boolean click() {
        return method_25402(new class_11909(x + width / 2.0, y + height / 2.0, 0), false);
    }
}
