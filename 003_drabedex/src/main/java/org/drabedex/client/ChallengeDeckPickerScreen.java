/*
 * Lets the player pick one of three decks to challenge another player with: the constructor stores
 * the target's UUID, display name and decks array, and build() lays out one panel per deck. A
 * panel's button sends a C2SChallengePayload carrying the target UUID and that deck, then opens a
 * new OnlinePlayerListScreen. Back opens the same screen without sending anything.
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

import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_310;

import org.jetbrains.annotations.NotNull;
import org.drabedex.network.C2SChallengePayload;

public class ChallengeDeckPickerScreen extends BaseOwoScreen<FlowLayout> {

    private final UUID targetUuid;
    private final String targetName;
    private final DeckData[] decks;

    public ChallengeDeckPickerScreen(UUID targetUuid, String targetName, DeckData[] decks) {
        this.targetUuid = targetUuid;
        this.targetName = targetName;
        this.decks = decks;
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

        root.child(UIComponents.label(class_2561.method_43470("Challenge " + targetName))
                .color(Color.ofRgb(0xFFFF55))
                .margins(Insets.bottom(4)));
        root.child(UIComponents.label(class_2561.method_43470("Pick your deck:"))
                .color(Color.ofRgb(0xAAAAAA))
                .margins(Insets.bottom(16)));

        // Reads exactly indices 0 to 2 and dereferences each deck's name, so decks must hold at
        // least three non-null entries or building the screen throws.
        for (int i = 0; i < 3; i++) {
            // idx is copied into a final local so the button lambda can capture it; decks[idx]
            // refers to the same element as deck.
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

            slot.child(new PixelArtButtonComponent("Challenge with this deck", () -> {
                // The payload is sent first, and the screen then changes to the player list
                // without waiting for any answer.
                ClientPlayNetworking.send(new C2SChallengePayload(targetUuid, decks[idx]));
                class_310.method_1551().method_1507(new OnlinePlayerListScreen());
            }).sizing(Sizing.fill(100), Sizing.fixed(20)));

            root.child(slot);
        }

        root.child(new PixelArtButtonComponent("Back", 80, 20,
                () -> class_310.method_1551().method_1507(new OnlinePlayerListScreen()))
                .margins(Insets.top(4)));
    }
}
