/*
 * Builds the shop menu: a title, a prompt and a centred column of 200-wide buttons. Only Buy Packs
 * and Back change screens, opening MixBuyPacksScreen and MixMenuScreen. Buy Singles, Leader Cards
 * and Card Sleeves have empty actions, so pressing them does nothing.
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

public class MixShopScreen extends BaseOwoScreen<FlowLayout> {

    @Override @NotNull
    protected OwoUIAdapter<FlowLayout> createAdapter() {
        return OwoUIAdapter.create(this, UIContainers::verticalFlow);
    }

    @Override
    protected void build(FlowLayout root) {
        root.surface(Surface.VANILLA_TRANSLUCENT)
                .horizontalAlignment(HorizontalAlignment.CENTER)
                .verticalAlignment(VerticalAlignment.CENTER);

        root.child(UIComponents.label(class_2561.method_43470("Minecrafter Mix — Shop"))
                .color(Color.ofRgb(0xFFAA00))
                .margins(Insets.bottom(6)));
        root.child(UIComponents.label(class_2561.method_43470("What would you like to browse?"))
                .color(Color.ofRgb(0xAAAAAA))
                .margins(Insets.bottom(20)));

        // A content-sized column, so its width follows the 200-pixel buttons and it sits centred
        // under the labels.
        FlowLayout buttons = UIContainers.verticalFlow(Sizing.content(), Sizing.content());
        buttons.horizontalAlignment(HorizontalAlignment.CENTER);

        buttons.child(new PixelArtButtonComponent("Buy Packs", 200, 20,
                () -> class_310.method_1551().method_1507(new MixBuyPacksScreen()))
                .margins(Insets.bottom(5)));
        buttons.child(new PixelArtButtonComponent("Buy Singles", 200, 20, () -> {})
                .margins(Insets.bottom(5)));
        buttons.child(new PixelArtButtonComponent("Leader Cards", 200, 20, () -> {})
                .margins(Insets.bottom(5)));
        // The 20-pixel bottom margin here sets Back apart from the shop entries above it, which
        // are 5 pixels apart.
        buttons.child(new PixelArtButtonComponent("Card Sleeves", 200, 20, () -> {})
                .margins(Insets.bottom(20)));
        buttons.child(new PixelArtButtonComponent("Back", 200, 20,
                () -> class_310.method_1551().method_1507(new MixMenuScreen())));

        root.child(buttons);
    }
}
