/*
 * Builds the hub screen: a title label above a centred, content-sized column of 200x20
 * PixelArtButtonComponent buttons. Each wired button hands a freshly constructed screen to
 * class_310.method_1551().method_1507, so no state carries over between visits; for example,
 * reopening the encyclopedia starts with an empty search.
 */
package org.drabedex.client;

import io.wispforest.owo.ui.base.BaseOwoScreen;
import io.wispforest.owo.ui.component.UIComponents;
import io.wispforest.owo.ui.container.FlowLayout;
import io.wispforest.owo.ui.container.UIContainers;
import io.wispforest.owo.ui.core.Color;
import io.wispforest.owo.ui.core.HorizontalAlignment;
import io.wispforest.owo.ui.core.Insets;
import io.wispforest.owo.ui.core.OwoUIAdapter;
import io.wispforest.owo.ui.core.Sizing;
import io.wispforest.owo.ui.core.Surface;
import io.wispforest.owo.ui.core.VerticalAlignment;

import net.minecraft.class_2561;
import net.minecraft.class_310;

import org.jetbrains.annotations.NotNull;

/** Minecrafter Mix — main hub screen. */
public class MixMenuScreen extends BaseOwoScreen<FlowLayout> {

    @Override
    protected @NotNull OwoUIAdapter<FlowLayout> createAdapter() {
        return OwoUIAdapter.create(this, UIContainers::verticalFlow);
    }

    @Override
    protected void build(FlowLayout root) {
        // The root centres its children both ways, so the title and the button column sit in the
        // middle of the screen.
        root.surface(Surface.VANILLA_TRANSLUCENT)
            .horizontalAlignment(HorizontalAlignment.CENTER)
            .verticalAlignment(VerticalAlignment.CENTER);

        root.child(UIComponents.label(class_2561.method_43470("Minecrafter Mix"))
            .color(Color.ofRgb(0xFFAA00))
            .margins(Insets.bottom(16)));

        // The column sizes itself to its widest child, the 200-pixel buttons, and centres them
        // horizontally.
        FlowLayout buttons = UIContainers.verticalFlow(Sizing.content(), Sizing.content());
        buttons.horizontalAlignment(HorizontalAlignment.CENTER);

        // Buttons are stacked with 5-pixel gaps, and each click creates a new target screen
        // instead of reusing an earlier one.
        buttons.child(new PixelArtButtonComponent("Binder", 200, 20,
            () -> class_310.method_1551().method_1507(new MixBinderScreen()))
            .margins(Insets.bottom(5)));

        buttons.child(new PixelArtButtonComponent("Shop", 200, 20,
            () -> class_310.method_1551().method_1507(new MixShopScreen()))
            .margins(Insets.bottom(5)));

        buttons.child(new PixelArtButtonComponent("Encyclopedia", 200, 20,
            () -> class_310.method_1551().method_1507(new MixCardEncyclopediaScreen()))
            .margins(Insets.bottom(5)));

        buttons.child(new PixelArtButtonComponent("Build Deck", 200, 20, () -> {}).margins(Insets.bottom(5)));
        buttons.child(new PixelArtButtonComponent("1vs1",       200, 20, () -> {}).margins(Insets.bottom(20)));

        // Back is the last child and opens TcgMenuScreen; the 20-pixel margin on the button above
        // it sets it apart from the rest.
        buttons.child(new PixelArtButtonComponent("Back", 200, 20,
            () -> class_310.method_1551().method_1507(new TcgMenuScreen())));

        root.child(buttons);
    }
}
