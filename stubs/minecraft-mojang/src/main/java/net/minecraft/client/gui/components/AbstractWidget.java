// Stand-in for Minecraft's AbstractWidget: a widget with a place, size, message, active and visible flags; click calls onClick.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.layouts.LayoutElement;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractWidget implements Renderable, GuiEventListener, LayoutElement {
    private int x;
    private int y;
    protected int width;
    protected int height;
    private Component message;
    public boolean active = true;
    public boolean visible = true;
    private boolean focused;
    private @Nullable Tooltip tooltip;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    @Override
    public final void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (visible) extractWidgetRenderState(graphics, mouseX, mouseY, partialTick);
    }

    protected abstract void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick);
    protected abstract void updateWidgetNarration(NarrationElementOutput narration);

    public void onClick(MouseButtonEvent event, boolean doubleClick) {}

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Any mouse button clicks here, with no sound; Minecraft accepts only the left button by
        // default and plays the click sound.
        if (!active || !visible || !isMouseOver(event.x(), event.y())) return false;
        onClick(event, doubleClick);
        return true;
    }

    @Override public boolean isMouseOver(double mx, double my) { return visible && mx >= x && my >= y && mx < x + width && my < y + height; }
    @Override public int getX() { return x; }
    @Override public int getY() { return y; }
    @Override public int getWidth() { return width; }
    @Override public int getHeight() { return height; }
    @Override public void setX(int x) { this.x = x; }
    @Override public void setY(int y) { this.y = y; }
    public Component getMessage() { return message; }
    public void setMessage(Component message) { this.message = message; }
    public boolean isActive() { return visible && active; }
    /**
     * Always false here; Minecraft sets hover from the mouse position each time the widget is
     * rendered.
     */
    public boolean isHovered() { return false; }
    @Override public boolean isFocused() { return focused; }
    @Override public void setFocused(boolean focused) { this.focused = focused; }
    public void setTooltip(@Nullable Tooltip tooltip) { this.tooltip = tooltip; }
    public @Nullable Tooltip getTooltip() { return tooltip; }
    protected void defaultButtonNarrationText(NarrationElementOutput narration) { narration.add(NarrationElementOutput.NarratedElementType.TITLE, message); }
}
