// Stand-in for owo-lib's base UI component: position, size, sizing, margins, tooltip and mouse-down subscribers.
// There is no layout pass: a component's size is its fixed sizing (else 0) and its position stays 0,0.
package io.wispforest.owo.ui.base;

import io.wispforest.owo.ui.core.Insets;
import io.wispforest.owo.ui.core.OwoUIGraphics;
import io.wispforest.owo.ui.core.Sizing;
import io.wispforest.owo.ui.event.MouseDown;
import io.wispforest.owo.util.EventSource;

import java.util.List;

import net.minecraft.class_11909;
import net.minecraft.class_5684;

public abstract class BaseUIComponent {
    protected int x, y, width, height;
    /**
     * Never set here, and the tooltip is never shown; owo-lib sets it from the mouse and shows the
     * tooltip on hover.
     */
    protected boolean hovered;
    protected Sizing horizontalSizing = Sizing.content(), verticalSizing = Sizing.content();
    protected Insets margins = Insets.of(0);
    protected List<class_5684> tooltip = List.of();
    private final EventSource<MouseDown> mouseDown = new EventSource<>();

    public int x() {
        return x;
    }

    public int y() {
        return y;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public BaseUIComponent sizing(Sizing horizontal, Sizing vertical) {
        this.horizontalSizing = horizontal;
        this.verticalSizing = vertical;
        this.width = horizontal.method() == Sizing.Method.FIXED ? horizontal.value() : 0;
        this.height = vertical.method() == Sizing.Method.FIXED ? vertical.value() : 0;
        return this;
    }

    public BaseUIComponent sizing(Sizing both) {
        return sizing(both, both);
    }

    public BaseUIComponent margins(Insets margins) {
        this.margins = margins;
        return this;
    }

    public BaseUIComponent tooltip(List<class_5684> tooltip) {
        this.tooltip = tooltip;
        return this;
    }

    public EventSource<MouseDown> mouseDown() {
        return mouseDown;
    }

    /** A mouse button goes down on this component: the subscribers run until one handles it. */
    public boolean onMouseDown(class_11909 click, boolean doubled) {
        for (MouseDown subscriber : mouseDown.subscribers()) {
            if (subscriber.onMouseDown(click, doubled)) return true;
        }
        return false;
    }

    public abstract void draw(OwoUIGraphics graphics, int mouseX, int mouseY, float partialTicks, float delta);
}
