/*
 * Shows one Mix leader on a centred, translucent vertical column: a 140 by 196 card component,
 * then its name, its registry label, a line of HP, ATK and DEF, and a Back button. The entry and
 * the binder spread are fixed when the screen is constructed. build reads the entry's definition
 * and its first border colour. Back builds a new MixBinderScreen from the stored spread, so the
 * binder reopens on the page the card was opened from.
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
import io.wispforest.owo.ui.core.Surface;
import io.wispforest.owo.ui.core.VerticalAlignment;

import net.minecraft.class_2561;
import net.minecraft.class_310;

import org.jetbrains.annotations.NotNull;
import org.drabedex.MixCardRegistry;

/** Minecrafter Mix — one leader from the binder, shown large with its name, label and stats. */
public class MixCardDetailScreen extends BaseOwoScreen<FlowLayout> {

    /**
     * The leader to draw; build reads its definition for the texts and the first element of
     * borderColors for the name's colour.
     */
    private final MixCardRegistry.MixLeaderEntry entry;
    /** The binder spread the card was opened from; Back returns to it. */
    private final int spread;

    public MixCardDetailScreen(MixCardRegistry.MixLeaderEntry entry, int spread) {
        this.entry = entry;
        this.spread = spread;
    }

    @Override @NotNull
    protected OwoUIAdapter<FlowLayout> createAdapter() {
        // A vertical flow root stacks the children that build adds from top to bottom, in the
        // order they are added.
        return OwoUIAdapter.create(this, UIContainers::verticalFlow);
    }

    @Override
    protected void build(FlowLayout root) {
        root.surface(Surface.VANILLA_TRANSLUCENT)
                .horizontalAlignment(HorizontalAlignment.CENTER)
                .verticalAlignment(VerticalAlignment.CENTER);

        root.child(new MixLeaderCardComponent(entry, 140, 196).margins(Insets.bottom(8)));

        // The name is tinted with borderColors[0], read as ARGB, so an entry with an empty
        // borderColors array makes build throw.
        root.child(UIComponents.label(class_2561.method_43470(entry.definition.name))
                .color(Color.ofArgb(entry.borderColors[0]))
                .margins(Insets.bottom(2)));
        root.child(UIComponents.label(class_2561.method_43470(entry.definition.getRegistryLabel()))
                .color(Color.ofRgb(0x666666))
                .margins(Insets.bottom(4)));
        // Values are joined with three spaces, e.g. hp 20, attack 5 and defense 3 give "HP: 20
        // ATK: 5   DEF: 3".
        root.child(UIComponents.label(class_2561.method_43470(
                "HP: " + entry.definition.hp + "   ATK: " + entry.definition.attack
                + "   DEF: " + entry.definition.defense))
                .color(Color.ofRgb(0x88FF88))
                .margins(Insets.bottom(12)));

        // Back opens a fresh MixBinderScreen at the saved spread instead of returning to an
        // earlier binder instance; MixTest checks that this lands on the same spread.
        root.child(new PixelArtButtonComponent("Back", 80, 20,
                () -> class_310.method_1551().method_1507(new MixBinderScreen(spread))));
    }
}
