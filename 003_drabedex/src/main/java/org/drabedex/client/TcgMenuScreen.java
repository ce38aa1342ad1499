/*
 * Builds a centred menu in two stages chosen by a single constructor flag. With the flag false it
 * shows two image buttons; with it true it shows a column of five pixel-art text buttons. Nothing
 * changes between stages: every button callback builds a fresh screen and hands it to method_1507.
 * So the first image button creates new TcgMenuScreen(true), and Back creates new
 * TcgMenuScreen(false). The adapter makes the root a vertical flow, which build then centres on
 * both axes.
 */
package org.drabedex.client;

import io.wispforest.owo.ui.base.BaseOwoScreen;
import io.wispforest.owo.ui.container.FlowLayout;
import io.wispforest.owo.ui.container.UIContainers;
import io.wispforest.owo.ui.core.HorizontalAlignment;
import io.wispforest.owo.ui.core.Insets;
import io.wispforest.owo.ui.core.OwoUIAdapter;
import io.wispforest.owo.ui.core.Sizing;
import io.wispforest.owo.ui.core.Surface;
import io.wispforest.owo.ui.core.VerticalAlignment;

import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.jetbrains.annotations.NotNull;

public class TcgMenuScreen extends BaseOwoScreen<FlowLayout> {
    private static final class_2960 TEX_VANILLA = class_2960.method_60655("mctcg", "textures/gui/vanillatcg.png");
    private static final class_2960 TEX_YOUTUBER = class_2960.method_60655("mctcg", "textures/gui/youtuber.png");

    // Button sizes
    private static final int VANILLA_W = 200, VANILLA_H = 79;   // vanillatcg.png is 2026×795
    /**
     * Each height follows its texture's aspect ratio at a 200 px width: 200 × 795 / 2026 ≈ 78.5
     * gives 79, and 200 × 1080 / 1920 = 112.5 gives 112. Changing a width means recomputing its
     * height the same way.
     */
    private static final int YOUTUBER_W = 200, YOUTUBER_H = 112;  // youtuber.png is 1920×1080

    /**
     * Chooses which stage build lays out; since it is final, switching stages always goes through
     * a new instance.
     */
    private final boolean vanillaSelected;

    /**
     * The default entry point opens the image-button stage.
     */
    public TcgMenuScreen() {
        this(false);
    }

    public TcgMenuScreen(boolean vanillaSelected) {
        this.vanillaSelected = vanillaSelected;
    }

    @Override
    protected @NotNull OwoUIAdapter<FlowLayout> createAdapter() {
        return OwoUIAdapter.create(this, UIContainers::verticalFlow);
    }

    @Override
    protected void build(FlowLayout rootComponent) {
        rootComponent.surface(Surface.VANILLA_TRANSLUCENT)
                .horizontalAlignment(HorizontalAlignment.CENTER)
                .verticalAlignment(VerticalAlignment.CENTER);

        // Both stages wrap their buttons in a content-sized vertical flow, so the whole group is
        // centred as one block inside the root.
        if (!vanillaSelected) {
            rootComponent.child(
                UIContainers.verticalFlow(Sizing.content(), Sizing.content())
                    .child(
                        new ImageButtonComponent(TEX_VANILLA, 2026, 795, VANILLA_W, VANILLA_H,
                            () -> class_310.method_1551().method_1507(new TcgMenuScreen(true)))
                        .margins(Insets.bottom(12))
                    )
                    .child(
                        new ImageButtonComponent(TEX_YOUTUBER, 1920, 1080, YOUTUBER_W, YOUTUBER_H,
                            () -> class_310.method_1551().method_1507(new MixMenuScreen()))
                    )
                    .horizontalAlignment(HorizontalAlignment.CENTER)
                    .verticalAlignment(VerticalAlignment.CENTER)
            );
        } else {
            // Each text button is 200 × 20, which clears the 18 px threshold in
            // PixelArtButtonComponent, so the gold lines and diamond caps are drawn. The larger 20
            // px bottom margin before Back separates it from the four entries above.
            rootComponent.child(
                UIContainers.verticalFlow(Sizing.content(), Sizing.content())
                    .child(
                        new PixelArtButtonComponent("Build a Deck", 200, 20, () -> {
                            class_310.method_1551().method_1507(new DeckSelectScreen());
                        }).margins(Insets.bottom(5))
                    )
                    .child(
                        new PixelArtButtonComponent("Play VS", 200, 20, () -> {
                            class_310.method_1551().method_1507(new VanillaVsScreen());
                        }).margins(Insets.bottom(5))
                    )
                    .child(
                        new PixelArtButtonComponent("Customization", 200, 20, () -> {})
                            .margins(Insets.bottom(5))
                    )
                    .child(
                        new PixelArtButtonComponent("Shop", 200, 20, () -> {})
                            .margins(Insets.bottom(20))
                    )
                    .child(
                        new PixelArtButtonComponent("Back", 200, 20, () -> {
                            class_310.method_1551().method_1507(new TcgMenuScreen(false));
                        })
                    )
                    .horizontalAlignment(HorizontalAlignment.CENTER)
                    .verticalAlignment(VerticalAlignment.CENTER)
            );
        }
    }
}
