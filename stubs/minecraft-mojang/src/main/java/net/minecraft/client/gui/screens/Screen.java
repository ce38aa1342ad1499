// Stand-in for Minecraft's Screen: a titled screen with widgets; input goes to its widgets.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen implements Renderable, GuiEventListener {
    protected final Component title;
    public int width;
    public int height;
    protected Minecraft minecraft;
    protected Font font;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() { return title; }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        clearWidgets();
        init();
    }

    protected void init() {}
    public void tick() {}
    public void removed() {}
    public void added() {}
    public boolean isPauseScreen() { return true; }

    public void onClose() {
        minecraft.setScreen(null);
    }

    protected <T extends GuiEventListener & Renderable> T addRenderableWidget(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    protected void rebuildWidgets() {
        clearWidgets();
        init();
    }

    protected void clearWidgets() {
        children.clear();
        renderables.clear();
    }

    public List<? extends GuiEventListener> children() { return children; }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractBackground(graphics, mouseX, mouseY, partialTick);
        for (Renderable r : List.copyOf(renderables)) r.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {}

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Unlike Minecraft, the child that takes the click is not given focus, so keyPressed below
        // reaches only children already focused.
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.mouseClicked(event, doubleClick)) return true;
        }
        return false;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Escape always closes here; Minecraft first checks shouldCloseOnEsc and also handles Tab
        // and arrow navigation.
        if (event.isEscape()) {
            onClose();
            return true;
        }
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.isFocused() && child.keyPressed(event)) return true;
        }
        return false;
    }
}
