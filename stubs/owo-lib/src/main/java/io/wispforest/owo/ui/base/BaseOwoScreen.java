// Stand-in for owo-lib's screen base: on opening it creates the adapter and builds the UI into its root; each
// frame draws the UI. The console lists every leaf component, in tree order, with what it draws.
package io.wispforest.owo.ui.base;

import io.wispforest.owo.ui.component.TextBoxComponent;
import io.wispforest.owo.ui.core.OwoUIAdapter;
import io.wispforest.owo.ui.core.OwoUIGraphics;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.client.main.ConsoleWidget;

public abstract class BaseOwoScreen<R extends BaseParentUIComponent> extends class_437 {
    protected OwoUIAdapter<R> uiAdapter;

    protected BaseOwoScreen() {
        super(class_2561.method_43470(""));
    }

    protected abstract OwoUIAdapter<R> createAdapter();

    protected abstract void build(R rootComponent);

    @Override
    protected void method_25426() {
        // The UI is built only the first time; later calls leave the tree as it is, where owo-lib
        // moves and resizes the existing adapter instead, and nothing here inflates or lays out
        // the tree, so every component stays at 0,0.
        if (uiAdapter == null) {
            uiAdapter = createAdapter();
            build(uiAdapter.rootComponent);
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (uiAdapter != null) uiAdapter.rootComponent.draw(OwoUIGraphics.of(context), mouseX, mouseY, delta, delta);
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public List<ConsoleWidget> consoleWidgets() {
        List<ConsoleWidget> widgets = super.consoleWidgets();
        if (uiAdapter != null) addLeaves(uiAdapter.rootComponent, widgets);
        return widgets;
    }

    private static void addLeaves(BaseUIComponent component, List<ConsoleWidget> widgets) {
        if (component instanceof BaseParentUIComponent parent) {
            for (BaseUIComponent child : parent.children()) addLeaves(child, widgets);
            return;
        }
        widgets.add(new ConsoleWidget() {
            @Override
            public String describe() {
                List<String> shown = new ArrayList<>();
                component.draw(new OwoUIGraphics(shown), 0, 0, 0, 0);
                return component.getClass().getSimpleName() + (shown.isEmpty() ? "" : " " + String.join(" ", shown));
            }

            @Override
            public boolean click() {
                return component.onMouseDown(new class_11909(component.x() + component.width() / 2.0,
                        component.y() + component.height() / 2.0, 0), false);
            }

            @Override
            public boolean type(String text) {
                if (!(component instanceof TextBoxComponent box)) return false;
                box.text(text);
                return true;
            }
        });
    }
}
