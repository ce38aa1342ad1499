/*
 * Lists the saved decks with name and leader id, each with an Edit Deck button that opens
 * DeckBuilderScreen on that index, plus a Back button to TcgMenuScreen. The deck array is read
 * from disk when the screen is created and the same array is handed to every builder it opens. The
 * builder returns through a new DeckSelectScreen, so the list is reloaded from the file each time.
 */
package org.drabedex.client;

import io.wispforest.owo.ui.base.BaseOwoScreen;
import io.wispforest.owo.ui.component.UIComponents;
import io.wispforest.owo.ui.container.FlowLayout;
import io.wispforest.owo.ui.container.UIContainers;
import io.wispforest.owo.ui.core.HorizontalAlignment;
import io.wispforest.owo.ui.core.Insets;
import io.wispforest.owo.ui.core.OwoUIAdapter;
import io.wispforest.owo.ui.core.Sizing;
import io.wispforest.owo.ui.core.Surface;
import io.wispforest.owo.ui.core.VerticalAlignment;

import net.minecraft.class_2561;
import net.minecraft.class_310;

import org.jetbrains.annotations.NotNull;

public class DeckSelectScreen extends BaseOwoScreen<FlowLayout> {

    /**
     * Loaded once per screen instance; loadDecks guarantees three non-null entries, which the loop
     * below relies on.
     */
    private final DeckData[] decks = DeckSaveManager.loadDecks();

    @Override
    protected @NotNull OwoUIAdapter<FlowLayout> createAdapter() {
        return OwoUIAdapter.create(this, UIContainers::verticalFlow);
    }

    @Override
    protected void build(FlowLayout rootComponent) {
        rootComponent.surface(Surface.VANILLA_TRANSLUCENT)
                .horizontalAlignment(HorizontalAlignment.CENTER)
                .verticalAlignment(VerticalAlignment.CENTER);

        rootComponent.child(UIComponents.label(class_2561.method_43470("Select a Deck"))
                .margins(Insets.bottom(20)));

        // Fixed at 3, the same count as MAX_DECKS in DeckSaveManager; a shorter array would fail
        // here.
        for (int i = 0; i < 3; i++) {
            final int index = i;
            DeckData deck = decks[i];

            FlowLayout deckSlot = UIContainers.verticalFlow(Sizing.fixed(200), Sizing.content());
            deckSlot.surface(Surface.DARK_PANEL)
                    .padding(Insets.of(10))
                    .horizontalAlignment(HorizontalAlignment.CENTER)
                    .margins(Insets.bottom(10));

            deckSlot.child(UIComponents.label(class_2561.method_43470(deck.name))
                    .margins(Insets.bottom(4)));

            // Shows the raw leader id, not a card name.
            String leaderText = deck.leader == null ? "No Leader" : "Leader: " + deck.leader;
            deckSlot.child(UIComponents.label(class_2561.method_43470(leaderText))
                    .margins(Insets.bottom(8)));

            // The builder edits this shared array in place and saves after each change.
            deckSlot.child(new PixelArtButtonComponent("Edit Deck",
                    () -> class_310.method_1551().method_1507(new DeckBuilderScreen(index, decks)))
                    .sizing(Sizing.fill(100), Sizing.fixed(20)));

            rootComponent.child(deckSlot);
        }

        rootComponent.child(new PixelArtButtonComponent("Back", 100, 20, () -> {
            class_310.method_1551().method_1507(new TcgMenuScreen(true));
        }).margins(Insets.top(10)));
    }
}
