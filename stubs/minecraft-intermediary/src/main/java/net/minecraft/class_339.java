// Stand-in for Minecraft's clickable widget: a rectangle with a message that reacts to the primary button.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.main.ConsoleWidget;

public abstract class class_339 implements class_364, ConsoleWidget {
    protected int x, y, width, height;
    protected class_2561 message;
    public boolean field_22764 = true;
    public boolean field_22763 = true;
    protected float alpha = 1.0F;
    protected boolean focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_51439(class_310.method_1551().field_1772, message, x, y, 0xFFFFFFFF, true);
    }

    protected abstract void onClick();

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    public void method_46421(int x) {
        this.x = x;
    }

    public void method_46419(int y) {
        this.y = y;
    }

    public int method_25368() {
        return width;
    }

    public int method_25364() {
        return height;
    }

    public void method_25358(int width) {
        this.width = width;
    }

    public void method_53533(int height) {
        this.height = height;
    }

    public class_2561 method_25369() {
        return message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    public void method_25350(float alpha) {
        this.alpha = alpha;
    }

    /** Whether the click is inside the widget's rectangle. */
    protected boolean inside(class_11909 click) {
        return click.comp_4798() >= x && click.comp_4798() < x + width && click.comp_4799() >= y && click.comp_4799() < y + height;
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        if (!field_22764 || !field_22763 || !inside(click) || click.method_74245() != 0) return false;
        // Minecraft's widget plays its click sound before running the click; this stub plays none.
        onClick();
        return true;
    }

    @Override
    public String describe() {
        List<String> shown = new ArrayList<>();
        method_25394(new class_332(shown), 0, 0, 0);
        return getClass().getSimpleName() + " " + String.join(" ", shown);
    }

    @Override
    public boolean click() {
        class_11909 click = new class_11909(x + width / 2.0, y + height / 2.0, 0);
        // A widget of the open screen is clicked through the screen, as the host's mouse does.
        class_310 client = class_310.method_1551();
        if (client.field_1755 != null && client.field_1755.method_25396().contains(this)) return client.mouseClick(click);
        return method_25402(click, false);
    }
}
