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
    protected class_310 field_22787;
    protected class_327 field_22793;
    private final List<class_364> children = new ArrayList<>();
    /** The children the screen draws itself (added with method_25429): the screen's render does not draw them. */
    private final List<class_364> drawnByScreen = new ArrayList<>();

    protected class_437(class_2561 title) {
        this.title = title;
    }

    /** Called by the client when the screen is opened: sets the size and rebuilds the widgets. */
    public void init(int width, int height) {
        this.field_22789 = width;
        this.field_22790 = height;
        this.field_22787 = class_310.method_1551();
        this.field_22793 = field_22787.field_1772;
        method_41843();
    }

    protected void method_25426() {
    }

    public class_2561 method_25440() {
        return title;
    }

    protected <T extends class_339> T method_37063(T widget) {
        children.add(widget);
        return widget;
    }

    /** Adds a child that takes input but that the screen draws itself. */
    protected <T extends class_364> T method_25429(T child) {
        children.add(child);
        drawnByScreen.add(child);
        return child;
    }

    protected void method_37066(class_364 child) {
        children.remove(child);
    }

    /** Focuses the widget when the screen opens. */
    protected void method_48265(class_339 widget) {
        widget.method_25365(true);
    }

    /** Clears the widgets and builds them again. */
    protected void method_41843() {
        children.clear();
        drawnByScreen.clear();
        method_25426();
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
            if (child instanceof class_339 widget && !drawnByScreen.contains(child)) widget.method_25394(context, mouseX, mouseY, delta);
        }
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        for (class_364 child : List.copyOf(children)) {
            // The first child that takes the click wins, but unlike Minecraft the screen does not
            // keep it as focused.
            if (child.method_25402(click, doubled)) return true;
        }
        return false;
    }

    public boolean method_25421() {
        return true;
    }

    public boolean method_25422() {
        return true;
    }

    /** Escape closes the screen when it allows it. */
    @Override
    public boolean method_25404(class_11908 input) {
        // Only Escape is handled: unlike Minecraft, Tab and arrow keys do not move focus.
        if (input.comp_4795() == 256 && method_25422()) {
            method_25419();
            return true;
        }
        return false;
    }

    public void method_25419() {
        field_22787.method_1507(null);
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
