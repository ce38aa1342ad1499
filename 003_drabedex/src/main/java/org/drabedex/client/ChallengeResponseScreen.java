/*
 * Shown to a challenged player, listing the three decks from DeckSaveManager.loadDecks() so one
 * can be used to accept. The decks are loaded once in the constructor, so later saves are not
 * reflected while this screen object lives. Accepting sends a C2SChallengeResponsePayload with
 * true and the chosen deck, then opens OnlineMatchmakingScreen. Decline sends false with a null
 * deck and opens VanillaVsScreen.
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

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_310;

import org.jetbrains.annotations.NotNull;
import org.drabedex.network.C2SChallengeResponsePayload;

public class ChallengeResponseScreen extends BaseOwoScreen<FlowLayout> {

    private final String challengerName;
    private final DeckData[] decks;

    public ChallengeResponseScreen(String challengerName) {
        this.challengerName = challengerName;
        this.decks = DeckSaveManager.loadDecks();
    }

    @Override
    protected @NotNull OwoUIAdapter<FlowLayout> createAdapter() {
        return OwoUIAdapter.create(this, UIContainers::verticalFlow);
    }

    @Override
    protected void build(FlowLayout root) {
        root.surface(Surface.VANILLA_TRANSLUCENT)
                .horizontalAlignment(HorizontalAlignment.CENTER)
                .verticalAlignment(VerticalAlignment.CENTER);

        root.child(UIComponents.label(class_2561.method_43470(challengerName + " challenged you!"))
                .color(Color.ofRgb(0xFFFF55))
                .margins(Insets.bottom(4)));
        root.child(UIComponents.label(class_2561.method_43470("Pick a deck to accept:"))
                .color(Color.ofRgb(0xAAAAAA))
                .margins(Insets.bottom(16)));

        // Only indices 0 to 2 are read and each deck's name is dereferenced, so loadDecks() must
        // return at least three non-null decks.
        for (int i = 0; i < 3; i++) {
            final int idx = i;
            final DeckData deck = decks[i];

            FlowLayout slot = UIContainers.verticalFlow(Sizing.fixed(220), Sizing.content());
            slot.surface(Surface.DARK_PANEL)
                    .padding(Insets.of(10))
                    .horizontalAlignment(HorizontalAlignment.CENTER)
                    .margins(Insets.bottom(8));

            slot.child(UIComponents.label(class_2561.method_43470(deck.name)).margins(Insets.bottom(2)));
            // A null leader shows "No Leader" instead of "Leader: null".
            String leaderText = deck.leader == null ? "No Leader" : "Leader: " + deck.leader;
            slot.child(UIComponents.label(class_2561.method_43470(leaderText))
                    .color(Color.ofRgb(0xAAAAAA))
                    .margins(Insets.bottom(8)));

            slot.child(new PixelArtButtonComponent("Accept with this deck", () -> {
                // true marks acceptance, and the deck is read back through the captured slot
                // index.
                ClientPlayNetworking.send(new C2SChallengeResponsePayload(true, decks[idx]));
                class_310.method_1551().method_1507(new OnlineMatchmakingScreen());
            }).sizing(Sizing.fill(100), Sizing.fixed(20)));

            root.child(slot);
        }

        root.child(new PixelArtButtonComponent("Decline", 100, 20, () -> {
            // Declining sends only false and no deck, then goes to VanillaVsScreen instead of the
            // matchmaking screen.
            ClientPlayNetworking.send(new C2SChallengeResponsePayload(false, null));
            class_310.method_1551().method_1507(new VanillaVsScreen());
        }).margins(Insets.top(4)));
    }
}
