// Stand-in for owo-lib's UI adapter: holds the root component of a screen's UI.
package io.wispforest.owo.ui.core;

import io.wispforest.owo.ui.base.BaseParentUIComponent;

import java.util.function.BiFunction;

import net.minecraft.class_437;

public class OwoUIAdapter<R extends BaseParentUIComponent> {
    public final R rootComponent;

    protected OwoUIAdapter(R rootComponent) {
        this.rootComponent = rootComponent;
    }

    public static <R extends BaseParentUIComponent> OwoUIAdapter<R> create(class_437 screen, BiFunction<Sizing, Sizing, R> rootComponentMaker) {
        // The screen is ignored here; owo-lib sizes the adapter to it.
        return new OwoUIAdapter<>(rootComponentMaker.apply(Sizing.fill(100), Sizing.fill(100)));
    }
}
