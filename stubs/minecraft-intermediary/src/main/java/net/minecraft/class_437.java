// Stand-in for Minecraft's screen: a title, a size and the widgets added to it. The host opens it with init,
// ticks it, renders it each frame and passes clicks to it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.main.ConsoleWidget;

public class class_437 implements class_364 {
    protected final class_2561 title;
    public int field_22789;
    public int field_22790;
    private final List<class_364> children = new ArrayList<>();

    protected class_437(class_2561 title) {
        this.title = title;
    }

    /** Called by the client when the screen is opened: sets the size and rebuilds the widgets. */
    public void init(int width, int height) {
        this.field_22789 = width;
        this.field_22790 = height;
        children.clear();
        method_25426();
    }

    protected void method_25426() {
    }

    protected <T extends class_339> T method_37063(T widget) {
        children.add(widget);
        return widget;
    }

    public List<class_364> method_25396() {
        return children;
    }

    public void method_25393() {
    }

    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_364 child : List.copyOf(children)) {
            if (child instanceof class_339 widget) widget.render(context, mouseX, mouseY, delta);
        }
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        for (class_364 child : List.copyOf(children)) {
            if (child.method_25402(click, doubled)) return true;
        }
        return false;
    }

    public boolean method_25421() {
        return true;
    }

    /** The widgets the launcher's console lists, in order. */
    public List<ConsoleWidget> consoleWidgets() {
        List<ConsoleWidget> widgets = new ArrayList<>();
        for (class_364 child : method_25396()) {
            if (child instanceof ConsoleWidget widget) widgets.add(widget);
        }
        return widgets;
    }
}
