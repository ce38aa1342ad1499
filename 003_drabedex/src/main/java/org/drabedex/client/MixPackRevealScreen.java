/*
 * Shows a still result for a pulled leader card: a header, an optional tier label, the card as a
 * MixLeaderCardComponent and two navigation buttons. All of it is built once in build on a centred
 * vertical flow. The screen keeps only its two constructor values and runs no animation.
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
import org.drabedex.MixCardRegistry;

public class MixPackRevealScreen extends BaseOwoScreen<FlowLayout> {

    private final MixCardRegistry.MixLeaderEntry pulled;
    private final String tierLabel;

    public MixPackRevealScreen(MixCardRegistry.MixLeaderEntry pulled, String tierLabel) {
        this.pulled = pulled;
        this.tierLabel = tierLabel;
    }

    @Override @NotNull
    protected OwoUIAdapter<FlowLayout> createAdapter() {
        return OwoUIAdapter.create(this, UIContainers::verticalFlow);
    }

    @Override
    protected void build(FlowLayout root) {
        root.surface(Surface.VANILLA_TRANSLUCENT)
                .horizontalAlignment(HorizontalAlignment.CENTER)
                .verticalAlignment(VerticalAlignment.CENTER);

        root.child(UIComponents.label(class_2561.method_43470("You pulled!"))
                .color(Color.ofRgb(0xFFAA00))
                .margins(Insets.bottom(4)));

        // A blank tier label adds no label at all; otherwise MixBuyPacksScreen.tierColor gives its
        // colour, read as ARGB.
        if (!tierLabel.isBlank()) {
            root.child(UIComponents.label(class_2561.method_43470(tierLabel))
                    .color(Color.ofArgb(MixBuyPacksScreen.tierColor(tierLabel)))
                    .margins(Insets.bottom(12)));
        }

        root.child(new MixLeaderCardComponent(pulled, 140, 196).margins(Insets.bottom(16)));

        // Buttons
        FlowLayout buttons = UIContainers.horizontalFlow(Sizing.content(), Sizing.content());
        buttons.gap(8);
        // Open Another goes back to MixBuyPacksScreen instead of pulling a card here, unlike the
        // button in MixPackOpeningScreen; Back to Shop opens MixShopScreen.
        buttons.child(new PixelArtButtonComponent("Open Another", 110, 20,
                () -> class_310.method_1551().method_1507(new MixBuyPacksScreen())));
        buttons.child(new PixelArtButtonComponent("Back to Shop", 110, 20,
                () -> class_310.method_1551().method_1507(new MixShopScreen())));
        root.child(buttons);
    }
}
