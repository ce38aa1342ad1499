/*
 * Lays out the versus-mode hub as two side-by-side panels in a horizontal root flow: a fixed-size
 * panel with the Steve leader card on the left and a column of action buttons on the right. Most
 * buttons hand a freshly built screen to method_1507. The match buttons first load saved decks
 * through DeckSaveManager, then either send a queue request with ClientPlayNetworking or build a
 * local GameState and open a GameplayScreen on it. createAiDeck supplies the fixed opponent deck
 * for the practice option.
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
import org.drabedex.CardDefinition;
import org.drabedex.CardRegistry;
import org.drabedex.client.game.GameState;
import org.drabedex.network.C2SJoinQueuePayload;

public class VanillaVsScreen extends BaseOwoScreen<FlowLayout> {
    @Override
    protected @NotNull OwoUIAdapter<FlowLayout> createAdapter() {
        return OwoUIAdapter.create(this, UIContainers::horizontalFlow);
    }

    @Override
    protected void build(FlowLayout rootComponent) {
        rootComponent.surface(Surface.VANILLA_TRANSLUCENT)
                .horizontalAlignment(HorizontalAlignment.CENTER)
                .verticalAlignment(VerticalAlignment.CENTER);

        // The sizes fit the card exactly: 180 wide minus 10 px padding on each side leaves 160 for
        // the 160-wide card. Likewise, 280 minus 20 of padding leaves 260 for the label, its 10 px
        // margin and the 220 px card.
        FlowLayout cardPanel = UIContainers.verticalFlow(Sizing.fixed(180), Sizing.fixed(280));
        cardPanel.surface(Surface.flat(Color.ofRgb(0x2A2A2A).argb()))
            .padding(Insets.of(10))
            .margins(Insets.right(20));
        cardPanel.horizontalAlignment(HorizontalAlignment.CENTER);

        cardPanel.child(UIComponents.label(class_2561.method_43470("Leader: Steve")).margins(Insets.bottom(10)));
        
        CardDefinition steveDef = CardRegistry.getById("steve_leader");
        cardPanel.child(new LeaderCardComponent(steveDef, 160, 220));

        FlowLayout menuPanel = UIContainers.verticalFlow(Sizing.fixed(200), Sizing.content());
        menuPanel.surface(Surface.DARK_PANEL).padding(Insets.of(15)).horizontalAlignment(HorizontalAlignment.CENTER).verticalAlignment(VerticalAlignment.CENTER);

        menuPanel.child(UIComponents.label(class_2561.method_43470("Vanilla 1v1 Combat")).margins(Insets.bottom(15)));
        
        // The two-argument constructor first fixes the size at 200 × 30; the chained sizing call
        // then replaces that with the full panel width and a 20 px height, which still clears the
        // 18 px threshold for the gold decoration.
        menuPanel.child(new PixelArtButtonComponent("Select Deck: Default", () -> {
        }).sizing(Sizing.fill(100), Sizing.fixed(20)).margins(Insets.bottom(5)));
        menuPanel.child(new PixelArtButtonComponent("Build a Deck", () -> {
            class_310.method_1551().method_1507(new DeckSelectScreen());
        }).sizing(Sizing.fill(100), Sizing.fixed(20)).margins(Insets.bottom(10)));

        menuPanel.child(new PixelArtButtonComponent("Find Match (Online)", () -> {
            // The first saved deck is the one put in the payload, and the payload is sent before
            // the matchmaking screen opens.
            DeckData[] decks = DeckSaveManager.loadDecks();
            ClientPlayNetworking.send(new C2SJoinQueuePayload(decks[0]));
            class_310.method_1551().method_1507(new OnlineMatchmakingScreen());
        }).sizing(Sizing.fill(100), Sizing.fixed(20)).margins(Insets.bottom(5)));

        menuPanel.child(new PixelArtButtonComponent("VS AI (Practice)", () -> {
            // Local game against the CPU deck
            DeckData[] decks = DeckSaveManager.loadDecks();
            // The player gets the first saved deck and the opponent gets the fixed deck from
            // createAiDeck. The extra true passed to GameplayScreen is the only difference from
            // the Host Local Game call below.
            GameState gameState = new GameState(decks[0], createAiDeck());
            class_310.method_1551().method_1507(new GameplayScreen(gameState, true));
        }).sizing(Sizing.fill(100), Sizing.fixed(20)).margins(Insets.bottom(5)));

        menuPanel.child(new PixelArtButtonComponent("Host Local Game", () -> {
            // Local Host logic
            DeckData[] decks = DeckSaveManager.loadDecks();
            // Both sides come from saved decks, taking the first and second entries.
            GameState gameState = new GameState(decks[0], decks[1]);
            class_310.method_1551().method_1507(new GameplayScreen(gameState));
        }).sizing(Sizing.fill(100), Sizing.fixed(20)).margins(Insets.bottom(15)));

        menuPanel.child(new PixelArtButtonComponent("Player List", () -> {
            class_310.method_1551().method_1507(new OnlinePlayerListScreen());
        }).sizing(Sizing.fill(100), Sizing.fixed(20)).margins(Insets.bottom(5)));

        menuPanel.child(new PixelArtButtonComponent("Card Encyclopedia", () -> {
            class_310.method_1551().method_1507(new CardEncyclopediaScreen());
        }).sizing(Sizing.fill(100), Sizing.fixed(20)).margins(Insets.bottom(10)));

        // Back keeps its own fixed 80 px width instead of filling the panel, and it returns to the
        // menu in its text-button stage.
        menuPanel.child(new PixelArtButtonComponent("Back", 80, 20, () -> {
            class_310.method_1551().method_1507(new TcgMenuScreen(true));
        }));

        rootComponent.child(cardPanel);
        rootComponent.child(menuPanel);
    }

    /**
     * Builds a new DeckData on each call, using the same leader id shown in the left panel. Its
     * twenty slots hold three copies each of four cards, single copies of six others and two lava
     * buckets.
     */
    public static DeckData createAiDeck() {
        DeckData deck = new DeckData();
        deck.name = "CPU";
        deck.leader = "steve_leader";
        deck.slots = new String[]{
            "wooden_sword", "wooden_sword", "wooden_sword", "cooked_steak", "cooked_steak", "cooked_steak", "chest", "chest", "chest", "arrows", "arrows", "arrows", "iron_sword", "bow", "diamond_chestplate", "diamond_helmet", "lava_bucket", "lava_bucket", "diamond_sword", "totem_of_undying"
        };
        return deck;
    }
}
