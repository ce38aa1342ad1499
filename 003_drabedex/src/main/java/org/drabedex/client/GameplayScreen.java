/*
 * Draws the card-game table as an owo-lib screen and turns button clicks into game moves. Every
 * state change clears one content container and rebuilds it from GameState through buildContent,
 * which picks the RPS, playing or game-over builder by phase. In local games the click handlers
 * call GameState methods directly and then call refresh, which also runs AiController for player
 * index 1 when vsAi is set. In online games the handlers send a C2SGameActionPayload and the
 * screen waits for receiveStateUpdate to swap in the server's state. Across rebuilds the screen
 * keeps only two pieces of its own UI state: the selected hand index and the local RPS step.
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

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_5481;
import net.minecraft.class_5684;

import org.jetbrains.annotations.NotNull;
import org.drabedex.CardDefinition;
import org.drabedex.CardRegistry;
import org.drabedex.CardType;
import org.drabedex.client.game.ActiveSlot;
import org.drabedex.client.game.AiController;
import org.drabedex.client.game.GamePhase;
import org.drabedex.client.game.GameState;
import org.drabedex.client.game.PlayerState;
import org.drabedex.network.C2SGameActionPayload;

/**
 * The root is a vertical flow. build runs once to create contentRef, and every later redraw
 * empties and refills that same container instead of building a new screen.
 */
public class GameplayScreen extends BaseOwoScreen<FlowLayout> {

    // Table and card geometry
    private static final int TABLE_W = 460;
    /**
     * Slot and hand cards are drawn at slightly different sizes. Active slots wrap a hand-sized
     * card inside a slot-sized box, so the 2px difference shows as a coloured frame.
     */
    private static final int SLOT_W = 56;
    private static final int SLOT_H = 74;
    private static final int SLOT_GAP = 4;
    private static final int LEADER_W = 74;
    private static final int LEADER_H = 100;
    private static final int HAND_W = 54;
    private static final int HAND_H = 72;

    /**
     * Not final because receiveStateUpdate replaces the whole state object in online games.
     */
    private GameState gameState;
    private final boolean vsAi;
    private final boolean isOnline;
    /**
     * In online games 0 means this client is player1 and 1 means player2. It is compared with
     * gameState.currentPlayerIndex to decide whose turn it is.
     */
    private final int myPlayerIndex; // -1 for local games
    /**
     * Index into the shown player's hand, or -1 for no selection. The Open and Hide slot buttons
     * appear only while it is 0 or more, and placeCard sends it as the card to play.
     */
    private int selectedHandIndex;
    /**
     * Used only by local RPS. 0 means player1 is choosing and 1 means player2 is choosing.
     * Refreshes in other phases pass it through unchanged.
     */
    private int rpsStep;
    /**
     * Set in build. refresh and receiveStateUpdate clear and refill it, so both need build to have
     * run first.
     */
    private FlowLayout contentRef;

    /** Local-only convenience constructor. */
    public GameplayScreen(GameState gameState) {
        // Both local constructors start with no selection and rpsStep 0. myPlayerIndex -1 marks
        // the game as not online.
        this(gameState, false, false, -1, -1, 0);
    }

    /** Local-only with vsAi flag. */
    public GameplayScreen(GameState gameState, boolean vsAi) {
        this(gameState, vsAi, false, -1, -1, 0);
    }

    /** Factory for an online game — myPlayerIndex is 0 or 1. */
    public static GameplayScreen forOnline(GameState state, int myPlayerIndex) {
        // Online screens never have vsAi set, so refresh never triggers the AI for them.
        return new GameplayScreen(state, false, true, myPlayerIndex, -1, 0);
    }

    /**
     * All public entry points go through this constructor. Only the factory sets isOnline.
     */
    private GameplayScreen(GameState gameState, boolean vsAi, boolean isOnline,
                            int myPlayerIndex, int selectedHandIndex, int rpsStep) {
        this.gameState = gameState;
        this.vsAi = vsAi;
        this.isOnline = isOnline;
        this.myPlayerIndex = myPlayerIndex;
        this.selectedHandIndex = selectedHandIndex;
        this.rpsStep = rpsStep;
    }

    /**
     * Lets outside code check whether a received state update is meant for this screen.
     */
    public boolean isOnlineGame() { return isOnline; }

    /** Called when the server sends an updated game state for an online game. */
    public void receiveStateUpdate(GameState newState) {
        // The selection is reset because the server's hand may differ from the one the index was
        // chosen in. Unlike refresh, this path never runs the AI.
        this.gameState = newState;
        this.selectedHandIndex = -1;
        contentRef.clearChildren();
        buildContent(contentRef);
    }

    @Override
    protected @NotNull OwoUIAdapter<FlowLayout> createAdapter() {
        // The screen's root is a vertical flow created by owo's adapter. build then fills it.
        return OwoUIAdapter.create(this, UIContainers::verticalFlow);
    }

    @Override
    protected void build(FlowLayout root) {
        // The translucent surface covers the whole screen. Content is centred horizontally and
        // pinned to the top.
        root.surface(Surface.VANILLA_TRANSLUCENT)
                .horizontalAlignment(HorizontalAlignment.CENTER)
                .verticalAlignment(VerticalAlignment.TOP);

        // The full-width inner column is wrapped in a vertical scroll below, so a table taller
        // than the window can still be reached.
        contentRef = UIContainers.verticalFlow(Sizing.fill(100), Sizing.content());
        contentRef.horizontalAlignment(HorizontalAlignment.CENTER)
                .padding(Insets.of(8));
        buildContent(contentRef);

        root.child(UIContainers.verticalScroll(Sizing.fill(100), Sizing.fill(100), contentRef));
    }

    private void buildContent(FlowLayout inner) {
        // A switch statement with no default, so any phase other than these three draws nothing.
        switch (gameState.phase) {
            case RPS -> buildRpsPhase(inner);
            case PLAYING -> buildPlayingPhase(inner);
            case GAME_OVER -> buildGameOverPhase(inner);
        }
    }

    /**
     * @param newSelected updated selectedHandIndex, or -1 to deselect
     * @param newRpsStep  updated rpsStep (0 or 1)
     */
    private void refresh(int newSelected, int newRpsStep) {
        // Stores the new UI state first, then lets the AI move, then redraws, so one click can
        // show both the player's action and the AI's reply.
        selectedHandIndex = newSelected;
        rpsStep = newRpsStep;
        // Trigger AI turn if it is the AI's turn (local only)
        if (!isOnline && vsAi
                && gameState.phase == GamePhase.PLAYING
                && gameState.currentPlayerIndex == 1) {
            AiController.takeTurn(gameState);
            selectedHandIndex = -1;
        }
        // The old children must be removed first; otherwise the new layout is appended below the
        // stale one.
        contentRef.clearChildren();
        buildContent(contentRef);
    }

    /** Sends a game-action packet to the server (online games only). */
    private void sendAction(C2SGameActionPayload payload) {
        // Used only by online branches. Local branches call GameState directly instead.
        ClientPlayNetworking.send(payload);
    }

    // ── RPS ───────────────────────────────────────────────────────────────────

    private void buildRpsPhase(FlowLayout inner) {
        inner.child(UIComponents.label(class_2561.method_43470("Who Goes First?"))
                .margins(Insets.bottom(12)));

        // The last game message is shown only when it is non-empty.
        if (!gameState.lastMessage.isEmpty()) {
            inner.child(UIComponents.label(class_2561.method_43470(gameState.lastMessage))
                    .color(Color.ofRgb(0xFFFF55))
                    .margins(Insets.bottom(8)));
        }

        // Which player must choose?
        // Online: only show the local player's own choice buttons (or "waiting" if already chosen).
        final int myRps = isOnline
                ? (myPlayerIndex == 0 ? gameState.p1RpsChoice : gameState.p2RpsChoice)
                : -1;

        if (isOnline && myRps >= 0) {
            // We already chose — waiting for the other player
            inner.child(UIComponents.label(class_2561.method_43470("Waiting for opponent's choice..."))
                    .color(Color.ofRgb(0x888888))
                    .margins(Insets.bottom(10)));
            return;
        }

        // Online, the prompt always names this client's own player. Locally it names whichever
        // player rpsStep points to.
        String chooser = isOnline
                ? (myPlayerIndex == 0 ? gameState.player1.name : gameState.player2.name)
                : (rpsStep == 0 ? gameState.player1.name : gameState.player2.name);
        inner.child(UIComponents.label(class_2561.method_43470(chooser + ", choose:"))
                .margins(Insets.bottom(10)));

        FlowLayout choices = UIContainers.horizontalFlow(Sizing.content(), Sizing.content());
        choices.verticalAlignment(VerticalAlignment.CENTER);

        // labels and icons are matched by index. The choice passed on is that index, 0 to 2.
        String[] labels = {"Shears", "Paper", "Cobblestone"};
        class_1799[] icons = {
                class_1802.field_8868.method_7854(),
                class_1802.field_8407.method_7854(),
                class_1802.field_20412.method_7854()
        };

        for (int i = 0; i < 3; i++) {
            // A final copy of the loop index, so each button's lambda keeps its own choice.
            final int choice = i;
            FlowLayout btn = UIContainers.verticalFlow(Sizing.fixed(75), Sizing.content());
            btn.horizontalAlignment(HorizontalAlignment.CENTER)
                    .surface(Surface.flat(Color.ofRgb(0x2A2A2A).argb()))
                    .padding(Insets.of(8))
                    .margins(Insets.right(8));
            btn.child(UIComponents.item(icons[i]).sizing(Sizing.fixed(24)));
            btn.child(UIComponents.label(class_2561.method_43470(labels[i])).margins(Insets.vertical(4)));
            btn.child(new PixelArtButtonComponent("Choose", 60, 16, () -> onRpsChoice(choice)));
            choices.child(btn);
        }
        inner.child(choices);
        // Leaves the game without any state change. The current GameState is simply dropped with
        // the screen.
        inner.child(new PixelArtButtonComponent("Back to Menu", 110, 16,
                () -> class_310.method_1551().method_1507(new TcgMenuScreen(true)))
                .margins(Insets.top(12)));
    }

    /**
     * Online, the choice is sent and also written into the local copy. The following rebuild then
     * sees myRps as 0 or more and shows the waiting label until the server replies.
     */
    private void onRpsChoice(int choice) {
        if (isOnline) {
            sendAction(C2SGameActionPayload.rps(choice));
            if (myPlayerIndex == 0) gameState.p1RpsChoice = choice;
            else gameState.p2RpsChoice = choice;
            // Wait for server state update — refresh so UI knows we've chosen
            refresh(-1, rpsStep);
            return;
        }
        // Local hot-seat flow. Step 0 stores player1's pick; against the AI it also draws the AI's
        // pick and resolves at once, otherwise it moves to step 1. Step 1 stores player2's pick,
        // resolves, and resets rpsStep to 0 so any further RPS round starts with player1 again.
        if (rpsStep == 0) {
            gameState.p1RpsChoice = choice;
            if (vsAi) {
                gameState.p2RpsChoice = AiController.randomRpsChoice();
                gameState.resolveRps();
                refresh(-1, 0);
            } else {
                refresh(-1, 1);
            }
        } else {
            gameState.p2RpsChoice = choice;
            gameState.resolveRps();
            refresh(-1, 0);
        }
    }

    // ── Game Over ─────────────────────────────────────────────────────────────

    private void buildGameOverPhase(FlowLayout inner) {
        // The winner's name comes straight from gameState.winnerName, which concede and the game
        // logic set.
        inner.child(UIComponents.label(class_2561.method_43470("Game Over"))
                .margins(Insets.bottom(8)));
        inner.child(UIComponents.label(class_2561.method_43470(gameState.winnerName + " wins!"))
                .color(Color.ofRgb(0xFFD700))
                .margins(Insets.bottom(20)));
        // Always starts a new local screen, even when called from an online game. It needs
        // decks[0], and also decks[1] when not playing the AI, from the saved decks.
        inner.child(new PixelArtButtonComponent("Play Again", 100, 20, () -> {
            DeckData[] decks = DeckSaveManager.loadDecks();
            GameState fresh = vsAi
                    ? new GameState(decks[0], VanillaVsScreen.createAiDeck())
                    : new GameState(decks[0], decks[1]);
            class_310.method_1551().method_1507(new GameplayScreen(fresh, vsAi));
        }).margins(Insets.bottom(5)));
        inner.child(new PixelArtButtonComponent("Back to Menu", 120, 20,
                () -> class_310.method_1551().method_1507(new TcgMenuScreen())));
    }

    // ── Playing ───────────────────────────────────────────────────────────────

    private void buildPlayingPhase(FlowLayout inner) {
        // Determine the local player's state and whether it's their turn
        PlayerState current = isOnline
                ? (myPlayerIndex == 0 ? gameState.player1 : gameState.player2)
                : gameState.getCurrentPlayer();
        PlayerState opponent = isOnline
                ? (myPlayerIndex == 0 ? gameState.player2 : gameState.player1)
                : gameState.getOpponent();

        // Always true in local games, since the shown player is by definition the current one.
        boolean myTurn = !isOnline || (gameState.currentPlayerIndex == myPlayerIndex);

        // For example, 460 minus 8 gives 452, the width that the info bar, leader row and action
        // bar also use.
        int zoneW = TABLE_W - 8; // leave 4px padding on each side of the table

        // ── Table wrapper ─────────────────────────────────────────────────────
        FlowLayout table = UIContainers.verticalFlow(Sizing.fixed(TABLE_W), Sizing.content());
        // The 4px padding on every side accounts for the 8px taken off zoneW.
        table.surface(Surface.flat(Color.ofRgb(0x060C06).argb()))
                .horizontalAlignment(HorizontalAlignment.CENTER)
                .padding(Insets.of(4));

        // Opponent zone (top)
        FlowLayout oppZone = UIContainers.verticalFlow(Sizing.fixed(zoneW), Sizing.content());
        // The opponent zone is stacked info bar, slots, then leader. The player zone reverses that
        // order, so the two leaders face each other across the action bar.
        oppZone.surface(Surface.flat(Color.ofRgb(0x091614).argb()))
                .horizontalAlignment(HorizontalAlignment.CENTER)
                .padding(Insets.vertical(4));
        oppZone.child(buildInfoBar(opponent));
        // Passing false hides every slot button and status label for the opponent's side.
        oppZone.child(buildSlotsArea(opponent, false).margins(Insets.vertical(3)));
        oppZone.child(buildLeaderRow(opponent));
        table.child(oppZone.margins(Insets.bottom(2)));

        // Action bar
        table.child(buildActionBar(current, myTurn));

        // Player zone (bottom)
        FlowLayout playerZone = UIContainers.verticalFlow(Sizing.fixed(zoneW), Sizing.content());
        playerZone.surface(Surface.flat(Color.ofRgb(0x091409).argb()))
                .horizontalAlignment(HorizontalAlignment.CENTER)
                .padding(Insets.vertical(4));
        // Slot buttons are shown only on this client's turn. When it is not, the player's slots
        // show cards but no actions.
        playerZone.child(buildLeaderRow(current));
        playerZone.child(buildSlotsArea(current, myTurn).margins(Insets.vertical(3)));
        playerZone.child(buildInfoBar(current));
        table.child(playerZone.margins(Insets.top(2)));

        inner.child(table);

        // ── Message line ──────────────────────────────────────────────────────
        if (!gameState.lastMessage.isEmpty()) {
            inner.child(UIComponents.label(class_2561.method_43470(gameState.lastMessage))
                    .color(Color.ofRgb(0xFFFF55))
                    .margins(Insets.vertical(5)));
        }

        // ── Effect card picker ────────────────────────────────────────────────
        if (gameState.pendingAction != GameState.PendingAction.NONE && myTurn) {
            // While an effect choice is pending, it replaces the rest of the lower area and the
            // hand is not drawn. This only happens on the deciding client's turn.
            buildCardPickerSection(inner);
            return;
        }

        // ── Not your turn ─────────────────────────────────────────────────────
        if (!myTurn) {
            // Shown on online clients while the other player moves. The hand is hidden until the
            // turn comes back.
            inner.child(UIComponents.label(class_2561.method_43470("Waiting for opponent's turn..."))
                    .color(Color.ofRgb(0x888888))
                    .margins(Insets.of(8, 0, 4, 0)));
            return;
        }

        // ── Selected card indicator ───────────────────────────────────────────
        if (selectedHandIndex >= 0 && selectedHandIndex < current.hand.size()) {
            // The bounds check above skips this label when a stored index no longer fits the hand.
            // A card id missing from the registry is shown as "?".
            CardDefinition sel = CardRegistry.getById(current.hand.get(selectedHandIndex));
            String selName = sel != null ? sel.name : "?";
            inner.child(UIComponents.label(class_2561.method_43470("Selected: " + selName + " \u2014 click Open or Hide on a slot"))
                    .color(Color.ofRgb(0x55FF55))
                    .margins(Insets.bottom(4)));
        }

        // The count uses the full hand size, including any ids that buildHandRow skips because
        // they are not in the registry.
        inner.child(UIComponents.label(class_2561.method_43470("Hand (" + current.hand.size() + ")"))
                .margins(Insets.of(8, 0, 4, 0)));
        inner.child(buildHandRow(current));
    }

    // ── Info bar (name + HP bar + ATK/DEF) ───────────────────────────────────

    private FlowLayout buildInfoBar(PlayerState player) {
        // Shared layout for both players. Only the values differ, so the same method serves the
        // top and bottom zones.
        int zoneW = TABLE_W - 8;
        FlowLayout bar = UIContainers.horizontalFlow(Sizing.fixed(zoneW), Sizing.content());
        bar.verticalAlignment(VerticalAlignment.CENTER)
                .surface(Surface.flat(Color.ofRgb(0x030806).argb()))
                .padding(Insets.of(4));

        bar.child(UIComponents.label(class_2561.method_43470(cap(player.name, 12)))
                .color(Color.ofRgb(0xFFFFAA))
                .margins(Insets.right(10)));

        // HP: text bar of block characters
        int maxBars = 10;
        // The HP ratio is scaled to 10 blocks and rounded. For example, 7 of 20 HP gives 3.5,
        // which rounds to 4 filled and 6 empty. A maxHp of 0 gives an empty bar.
        int filled = player.maxHp > 0
                ? Math.round((float) player.currentHp / player.maxHp * maxBars) : 0;
        // Clamping keeps repeat's count between 0 and 10 even when currentHp is negative or above
        // maxHp.
        filled = Math.max(0, Math.min(maxBars, filled));
        // Full blocks for remaining HP and light-shade blocks for the missing part, always 10
        // characters in total.
        String hpBar = "\u2588".repeat(filled) + "\u2591".repeat(maxBars - filled);
        bar.child(UIComponents.label(class_2561.method_43470(player.currentHp + "/" + player.maxHp + " " + hpBar))
                .color(hpColor(player))
                .margins(Insets.right(10)));

        // The effective values come from PlayerState, so any equipment or effects it accounts for
        // are already included.
        bar.child(UIComponents.label(class_2561.method_43470("ATK " + player.getEffectiveAtk()))
                .color(Color.ofRgb(0xFF9999))
                .margins(Insets.right(6)));
        bar.child(UIComponents.label(class_2561.method_43470("DEF " + player.getEffectiveDef()))
                .color(Color.ofRgb(0x99AAFF))
                .margins(Insets.right(10)));
        bar.child(UIComponents.label(class_2561.method_43470("Deck " + player.deck.size()))
                .color(Color.ofRgb(0x88FFAA))
                .margins(Insets.right(6)));
        bar.child(UIComponents.label(class_2561.method_43470("Disc " + player.discard.size()))
                .color(Color.ofRgb(0xFF9999))
                .margins(Insets.right(10)));

        // Status badges appear only while active. A bundle or burn count of 0 or less, or a false
        // dodge flag, adds nothing.
        if (player.bundleRoundsLeft > 0)
            bar.child(UIComponents.label(class_2561.method_43470("BUNDLE " + player.bundleRoundsLeft + "t"))
                    .color(Color.ofRgb(0xFFAA00))
                    .margins(Insets.right(6)));
        if (player.burnRoundsLeft > 0)
            bar.child(UIComponents.label(class_2561.method_43470("BURN " + player.burnRoundsLeft))
                    .color(Color.ofRgb(0xFF6600))
                    .margins(Insets.right(6)));
        if (player.dodgeNextTurn)
            bar.child(UIComponents.label(class_2561.method_43470("DODGE"))
                    .color(Color.ofRgb(0x55FFFF)));

        return bar;
    }

    // ── Card picker UI (Ender Chest / Emerald / Eye / Fishing Rod) ───────────

    private void buildCardPickerSection(FlowLayout inner) {
        // Fishing Rod sub-menu: show action choice buttons before picking
        if (gameState.pendingAction == GameState.PendingAction.FISHING_ROD_MENU) {
            // The fishing-rod action menu comes first; its three sub-modes then come back through
            // the generic picker below.
            buildFishingRodMenu(inner);
            return;
        }

        // These two flags change how the picker works: the Eye of Ender has no pick buttons, and
        // the give mode reads slot indices instead of card ids.
        boolean eyeOfEnder      = gameState.pendingAction == GameState.PendingAction.EYE_OF_ENDER;
        boolean fishingRodGive  = gameState.pendingAction == GameState.PendingAction.FISHING_ROD_GIVE;

        // The default covers every other pending action, including FISHING_ROD_MENU, which is
        // handled above. Those cases get an empty title.
        String title = switch (gameState.pendingAction) {
            case ENDER_CHEST -> "Ender Chest \u2014 pick any card from your deck:";
            case EMERALD -> "Emerald \u2014 pick 1 of 4 offered cards:";
            case EYE_OF_ENDER -> "Eye of Ender \u2014 opponent's hand:";
            case FISHING_ROD_DISCARD -> "Fishing Rod \u2014 pick a card from your discard pile:";
            case FISHING_ROD_GIVE -> "Fishing Rod \u2014 choose a bench card to give:";
            default -> "";
        };

        inner.child(UIComponents.label(class_2561.method_43470(title))
                .color(Color.ofRgb(0xFFFF55))
                .margins(Insets.of(8, 0, 4, 0)));

        FlowLayout cardRow = UIContainers.horizontalFlow(Sizing.content(), Sizing.content());
        cardRow.verticalAlignment(VerticalAlignment.TOP);

        if (fishingRodGive) {
            // Fishing Rod give phase: pendingCards = slot index strings for the player's field
            PlayerState myPlayer = isOnline
                    ? (myPlayerIndex == 0 ? gameState.player1 : gameState.player2)
                    : gameState.getCurrentPlayer();
            // In give mode each pendingCards entry is a slot index held as a string. It must parse
            // as an int and index into this player's slots. Slots whose card id is not in the
            // registry are skipped.
            for (String slotIdxStr : gameState.pendingCards) {
                int slotIdx = Integer.parseInt(slotIdxStr);
                ActiveSlot slot = myPlayer.slots[slotIdx];
                CardDefinition card = CardRegistry.getById(slot.cardId);
                if (card == null) continue;

                FlowLayout entry = UIContainers.verticalFlow(Sizing.fixed(HAND_W), Sizing.content());
                entry.horizontalAlignment(HorizontalAlignment.CENTER).margins(Insets.right(4));
                entry.child(new CardComponent(card, HAND_W, HAND_H).tooltip(cardTooltip(card)));
                entry.child(new PixelArtButtonComponent("Give", HAND_W, 12, () -> {
                    if (isOnline) {
                        // The same index string is sent back as the resolve value, so the server
                        // or GameState receives the slot to give, not a card id.
                        sendAction(C2SGameActionPayload.resolve(slotIdxStr));
                    } else {
                        gameState.resolvePendingAction(slotIdxStr);
                        refresh(-1, rpsStep);
                    }
                }).margins(Insets.top(2)));
                cardRow.child(entry);
            }
        } else {
            // Normal picker: one entry per pending card
            for (String cardId : gameState.pendingCards) {
                // Each entry here is a card id. Unknown ids are skipped, so the row can hold fewer
                // cards than pendingCards.
                CardDefinition card = CardRegistry.getById(cardId);
                if (card == null) continue;

                FlowLayout entry = UIContainers.verticalFlow(Sizing.fixed(HAND_W), Sizing.content());
                entry.horizontalAlignment(HorizontalAlignment.CENTER).margins(Insets.right(4));
                entry.child(new CardComponent(card, HAND_W, HAND_H).tooltip(cardTooltip(card)));
                // The Eye of Ender only reveals the opponent's hand. Its cards get no buttons, and
                // the single Got it button below dismisses it.
                if (!eyeOfEnder) {
                    entry.child(new PixelArtButtonComponent("Pick", HAND_W, 12, () -> {
                        if (isOnline) {
                            sendAction(C2SGameActionPayload.resolve(cardId));
                        } else {
                            gameState.resolvePendingAction(cardId);
                            refresh(-1, rpsStep);
                        }
                    }).margins(Insets.top(2)));
                }
                cardRow.child(entry);
            }
        }

        // A horizontal scroll keeps a long row, such as a whole deck for the Ender Chest, inside
        // the screen width.
        inner.child(UIContainers.horizontalScroll(Sizing.fill(100), Sizing.content(), cardRow));

        // Eye of Ender: dismiss only
        if (eyeOfEnder) {
            // Resolving with null closes the reveal without choosing a card.
            inner.child(new PixelArtButtonComponent("Got it", 70, 16, () -> {
                if (isOnline) {
                    sendAction(C2SGameActionPayload.resolve(null));
                } else {
                    gameState.resolvePendingAction(null);
                    refresh(-1, rpsStep);
                }
            }).margins(Insets.top(6)));
        }
    }

    /**
     * Each button moves the fishing rod into one sub-mode. Locally, the next rebuild then shows
     * that mode's picker through buildCardPickerSection.
     */
    private void buildFishingRodMenu(FlowLayout inner) {
        inner.child(UIComponents.label(class_2561.method_43470("Fishing Rod \u2014 choose an action:"))
                .color(Color.ofRgb(0xFFFF55))
                .margins(Insets.of(8, 0, 4, 0)));

        FlowLayout menuRow = UIContainers.horizontalFlow(Sizing.content(), Sizing.content());
        menuRow.verticalAlignment(VerticalAlignment.CENTER)
                .margins(Insets.bottom(6));
        menuRow.child(new PixelArtButtonComponent("Fish from Discard", 110, 16, () -> {
            if (isOnline) {
                sendAction(C2SGameActionPayload.simple(C2SGameActionPayload.Action.FISHING_ROD_DISCARD));
            } else {
                gameState.fishingRodSelectDiscard();
                refresh(-1, rpsStep);
            }
        }).margins(Insets.right(4)));
        menuRow.child(new PixelArtButtonComponent("Fish from Deck", 100, 16, () -> {
            if (isOnline) {
                sendAction(C2SGameActionPayload.simple(C2SGameActionPayload.Action.FISHING_ROD_DECK));
            } else {
                gameState.fishingRodSelectDeck();
                refresh(-1, rpsStep);
            }
        }).margins(Insets.right(4)));
        menuRow.child(new PixelArtButtonComponent("Give a Card", 80, 16, () -> {
            if (isOnline) {
                sendAction(C2SGameActionPayload.simple(C2SGameActionPayload.Action.FISHING_ROD_GIVE));
            } else {
                gameState.fishingRodSelectGive();
                refresh(-1, rpsStep);
            }
        }));
        inner.child(menuRow);
    }

    // ── Leader card row (with equipment areas) ────────────────────────────────

    private FlowLayout buildLeaderRow(PlayerState player) {
        // The leader column matches the slot row width, and the equipment columns share what is
        // left. For example, 5 slots give 5×56+4×4=296 and equipW=(452−296)/2=78, so 78+296+78
        // fills 452.
        int count = player.getActiveSlotCount();
        int slotsW = count * SLOT_W + (count - 1) * SLOT_GAP;
        // Because of the 40px floor, a very wide slot row could make the row wider than innerW.
        int equipW = Math.max(40, ((TABLE_W - 8) - slotsW) / 2);
        int innerW = TABLE_W - 8;

        FlowLayout row = UIContainers.horizontalFlow(Sizing.fixed(innerW), Sizing.content());
        row.verticalAlignment(VerticalAlignment.CENTER);

        // Left equipment area
        row.child(buildEquippedColumn(player.equippedArmor, equipW));

        // Leader card
        FlowLayout center = UIContainers.verticalFlow(Sizing.fixed(slotsW), Sizing.content());
        center.horizontalAlignment(HorizontalAlignment.CENTER);
        CardDefinition def = CardRegistry.getById(player.leaderId);
        if (def != null) {
            center.child(new LeaderCardComponent(def, LEADER_W, LEADER_H));
        }
        row.child(center);

        // Right equipment area
        row.child(buildEquippedColumn(player.equippedWeapons, equipW));

        return row;
    }

    /**
     * Armor goes to the left column and weapons to the right. Each entry becomes a badge with its
     * item icon, a shortened name and any durability.
     */
    private FlowLayout buildEquippedColumn(java.util.List<PlayerState.EquippedEntry> items, int colW) {
        FlowLayout col = UIContainers.verticalFlow(Sizing.fixed(colW), Sizing.content());
        col.horizontalAlignment(HorizontalAlignment.CENTER)
                .padding(Insets.of(2));

        for (PlayerState.EquippedEntry entry : items) {
            CardDefinition card = CardRegistry.getById(entry.cardId);
            if (card == null) continue;

            FlowLayout badge = UIContainers.horizontalFlow(Sizing.fixed(colW - 4), Sizing.content());
            // The card's border colour is kept for RGB and its alpha is replaced with 0x44, giving
            // a faint tint of the rarity colour.
            int bgColor = (0x44000000 | (card.rarity.borderColor & 0x00FFFFFF));
            badge.surface(Surface.flat(bgColor));
            badge.verticalAlignment(VerticalAlignment.CENTER)
                    .padding(Insets.of(2))
                    .margins(Insets.bottom(2));
            badge.child(UIComponents.item(card.artItem).sizing(Sizing.fixed(12)).margins(Insets.right(3)));

            FlowLayout nameCol = UIContainers.verticalFlow(Sizing.content(), Sizing.content());
            nameCol.child(UIComponents.label(class_2561.method_43470(cap(card.name, 9)))
                    .color(Color.ofArgb(card.rarity.borderColor)));
            // A negative durabilityLeft shows no counter. A value of 0 or more is shown in turns,
            // as in "3t".
            if (entry.durabilityLeft >= 0) {
                nameCol.child(UIComponents.label(class_2561.method_43470(entry.durabilityLeft + "t"))
                        .color(Color.ofRgb(0xFFFF55)));
            }
            badge.child(nameCol);
            col.child(badge);
        }

        // An empty column gets a blank box as tall as a leader card, so both sides of the leader
        // row keep the same height.
        if (items.isEmpty()) {
            col.child(UIContainers.verticalFlow(Sizing.fixed(colW - 4), Sizing.fixed(LEADER_H))); // empty placeholder
        }

        return col;
    }

    // ── Slot row ──────────────────────────────────────────────────────────────

    private FlowLayout buildSlotsArea(PlayerState player, boolean isCurrentPlayer) {
        // Uses the same width formula as buildLeaderRow, so the slot row lines up under the leader
        // card.
        int count = player.getActiveSlotCount();
        int rowW = count * SLOT_W + (count - 1) * SLOT_GAP;
        FlowLayout row = UIContainers.horizontalFlow(Sizing.fixed(rowW), Sizing.content());
        row.verticalAlignment(VerticalAlignment.TOP);
        for (int i = 0; i < count; i++) {
            FlowLayout slot = buildSlotWidget(player, i, isCurrentPlayer);
            // The gap goes only between slots. Adding it after the last slot would push the row
            // past rowW.
            if (i < count - 1) slot.margins(Insets.right(SLOT_GAP));
            row.child(slot);
        }
        return row;
    }

    private FlowLayout buildSlotWidget(PlayerState player, int slotIndex, boolean isCurrentPlayer) {
        // Builds one slot: a card area that is empty, face-down or face-up, and, only for the
        // player who may act, a status row under it with the action allowed for that slot.
        ActiveSlot slot = player.slots[slotIndex];

        FlowLayout container = UIContainers.verticalFlow(Sizing.fixed(SLOT_W), Sizing.content());
        container.horizontalAlignment(HorizontalAlignment.CENTER);

        // The face-down check comes after the empty check, so an empty slot is never drawn as
        // hidden. Face-down cards show only "?", even to their owner.
        if (slot.isEmpty()) {
            FlowLayout emptyBox = UIContainers.verticalFlow(Sizing.fixed(SLOT_W), Sizing.fixed(SLOT_H));
            emptyBox.horizontalAlignment(HorizontalAlignment.CENTER)
                    .verticalAlignment(VerticalAlignment.CENTER)
                    .surface(Surface.flat(Color.ofRgb(0x111111).argb()));
            emptyBox.child(UIComponents.label(class_2561.method_43470("Empty")).color(Color.ofRgb(0x3A3A3A)));
            container.child(emptyBox);
        } else if (!slot.faceUp) {
            FlowLayout faceDownBox = UIContainers.verticalFlow(Sizing.fixed(SLOT_W), Sizing.fixed(SLOT_H));
            faceDownBox.horizontalAlignment(HorizontalAlignment.CENTER)
                    .verticalAlignment(VerticalAlignment.CENTER)
                    .surface(Surface.flat(Color.ofRgb(0x12122A).argb()));
            faceDownBox.child(UIComponents.label(class_2561.method_43470("?")).color(Color.ofRgb(0x8888FF)));
            container.child(faceDownBox);
        } else {
            // Lit TNT and burning blaze rods get their own frames. Every other card counts as
            // active if it was activated or still has rounds left. For example, tnt with
            // effectRoundsLeft 2 is ignited, not active.
            boolean isIgnitedTnt   = "tnt".equals(slot.cardId)       && slot.effectRoundsLeft > 0;
            boolean isBlazeActive  = "blaze_rod".equals(slot.cardId) && slot.effectRoundsLeft > 0;
            boolean isActive       = (slot.activated || slot.effectRoundsLeft > 0)
                    && !isIgnitedTnt && !isBlazeActive;
            CardDefinition card = CardRegistry.getById(slot.cardId);

            if (isIgnitedTnt) {
                FlowLayout wrapper = UIContainers.verticalFlow(Sizing.fixed(SLOT_W), Sizing.fixed(SLOT_H));
                wrapper.surface(Surface.flat(0x66CC3300))
                        .horizontalAlignment(HorizontalAlignment.CENTER)
                        .verticalAlignment(VerticalAlignment.CENTER);
                // The frame is slot-sized and the card is hand-sized. A missing registry entry
                // leaves just the coloured box.
                if (card != null) wrapper.child(new CardComponent(card, HAND_W, HAND_H).tooltip(cardTooltip(card)));
                container.child(wrapper);
            } else if (isBlazeActive) {
                FlowLayout wrapper = UIContainers.verticalFlow(Sizing.fixed(SLOT_W), Sizing.fixed(SLOT_H));
                wrapper.surface(Surface.flat(0x66FF6600))
                        .horizontalAlignment(HorizontalAlignment.CENTER)
                        .verticalAlignment(VerticalAlignment.CENTER);
                if (card != null) wrapper.child(new CardComponent(card, HAND_W, HAND_H).tooltip(cardTooltip(card)));
                container.child(wrapper);
            } else if (isActive) {
                FlowLayout activeWrapper = UIContainers.verticalFlow(Sizing.fixed(SLOT_W), Sizing.fixed(SLOT_H));
                activeWrapper.surface(Surface.flat(0x6600AAAA))
                        .horizontalAlignment(HorizontalAlignment.CENTER)
                        .verticalAlignment(VerticalAlignment.CENTER);
                if (card != null) activeWrapper.child(new CardComponent(card, HAND_W, HAND_H).tooltip(cardTooltip(card)));
                container.child(activeWrapper);
            } else if (card != null) {
                // An idle face-up card fills the whole slot. If the card is not in the registry,
                // the slot shows nothing.
                container.child(new CardComponent(card, SLOT_W, SLOT_H).tooltip(cardTooltip(card)));
            }
        }

        // Status / actions row (current player only)
        if (isCurrentPlayer) {
            // The fixed 14px height keeps slots level even when a status row is empty.
            FlowLayout statusRow = UIContainers.horizontalFlow(Sizing.fixed(SLOT_W), Sizing.fixed(14));
            statusRow.horizontalAlignment(HorizontalAlignment.CENTER)
                    .verticalAlignment(VerticalAlignment.CENTER)
                    .margins(Insets.top(2));

            if (slot.isEmpty()) {
                // The Open and Hide buttons only appear while a hand card is selected. Each is
                // 56/2−2=26px wide, so two buttons plus the 2px margin fit in 56.
                if (selectedHandIndex >= 0) {
                    int btnW = (SLOT_W / 2) - 2;
                    statusRow.child(new PixelArtButtonComponent("Open", btnW, 12,
                            () -> placeCard(slotIndex, true)).margins(Insets.right(2)));
                    statusRow.child(new PixelArtButtonComponent("Hide", btnW, 12,
                            () -> placeCard(slotIndex, false)));
                }
            } else if (!slot.faceUp) {
                // Flipping keeps the current hand selection, so a chosen card can still be placed
                // afterwards.
                statusRow.child(new PixelArtButtonComponent("Flip", SLOT_W - 2, 12,
                        () -> {
                            if (isOnline) {
                                sendAction(C2SGameActionPayload.slot(
                                        C2SGameActionPayload.Action.FLIP_CARD, slotIndex));
                            } else {
                                gameState.flipCard(slotIndex);
                                refresh(selectedHandIndex, rpsStep);
                            }
                        }));
            } else {
                boolean isIgnitedTnt   = "tnt".equals(slot.cardId)       && slot.effectRoundsLeft > 0;
                boolean isBlazeActive  = "blaze_rod".equals(slot.cardId) && slot.effectRoundsLeft > 0;
                boolean isActive = (slot.activated || slot.effectRoundsLeft > 0)
                        && !isIgnitedTnt && !isBlazeActive;
                CardDefinition card = CardRegistry.getById(slot.cardId);
                boolean isTrap = card != null && card.type == CardType.TRAP;

                // The checks are tried in order, and the first match decides the row: fuse, burn,
                // active countdown, cooldown, trap, unlit TNT, passive blaze rod, then Activate.
                if (isIgnitedTnt) {
                    statusRow.child(UIComponents.label(class_2561.method_43470("FUSE " + slot.effectRoundsLeft + "t"))
                            .color(Color.ofRgb(0xFF4400)));
                } else if (isBlazeActive) {
                    statusRow.child(UIComponents.label(class_2561.method_43470("BURN " + slot.effectRoundsLeft + "t"))
                            .color(Color.ofRgb(0xFF6600)));
                } else if (isActive) {
                    String label = slot.effectRoundsLeft > 0
                            ? slot.effectRoundsLeft + "t"
                            : "ACTIVE";
                    statusRow.child(UIComponents.label(class_2561.method_43470(label))
                            .color(Color.ofRgb(0x55FFFF)));
                } else if (slot.cooldown) {
                    statusRow.child(UIComponents.label(class_2561.method_43470("next turn"))
                            .color(Color.ofRgb(0x444444)));
                } else if (isTrap) {
                    statusRow.child(UIComponents.label(class_2561.method_43470("auto"))
                            .color(Color.ofRgb(0x555566)));
                } else if ("tnt".equals(slot.cardId)) {
                    statusRow.child(UIComponents.label(class_2561.method_43470("unlit"))
                            .color(Color.ofRgb(0x886644)));
                } else if ("blaze_rod".equals(slot.cardId)) {
                    statusRow.child(UIComponents.label(class_2561.method_43470("passive"))
                            .color(Color.ofRgb(0xFF6600)));
                } else if (gameState.pendingAction == GameState.PendingAction.NONE) {
                    // Activate is offered only when no effect choice is pending, so a second
                    // effect cannot start while one is open.
                    statusRow.child(new PixelArtButtonComponent("Activate", SLOT_W - 2, 12,
                            () -> {
                                if (isOnline) {
                                    sendAction(C2SGameActionPayload.slot(
                                            C2SGameActionPayload.Action.ACTIVATE_CARD, slotIndex));
                                } else {
                                    gameState.activateCard(slotIndex);
                                    // Local activation keeps the selection. Online, the server's
                                    // update clears it anyway.
                                    refresh(selectedHandIndex, rpsStep);
                                }
                            }));
                }
            }

            container.child(statusRow);
        }

        return container;
    }

    // ── Action bar (between table zones) ─────────────────────────────────────

    private FlowLayout buildActionBar(PlayerState current, boolean myTurn) {
        // The middle bar names whose turn it is. Attack, End Turn and Concede appear only on this
        // client's turn, while Menu is always there.
        int innerW = TABLE_W - 8;
        FlowLayout bar = UIContainers.horizontalFlow(Sizing.fixed(innerW), Sizing.content());
        bar.horizontalAlignment(HorizontalAlignment.CENTER)
                .verticalAlignment(VerticalAlignment.CENTER)
                .surface(Surface.flat(Color.ofRgb(0x050F05).argb()))
                .padding(Insets.of(5))
                .margins(Insets.vertical(2));

        // Online, the name comes from currentPlayerIndex and is not shortened. Locally the current
        // player's name is cut to 10 characters.
        String turnName = isOnline
                ? (gameState.currentPlayerIndex == 0 ? gameState.player1.name : gameState.player2.name)
                : cap(current.name, 10);
        bar.child(UIComponents.label(class_2561.method_43470(turnName + "'s turn"))
                .color(myTurn ? Color.ofRgb(0x88FF88) : Color.ofRgb(0x888888))
                .margins(Insets.right(12)));

        if (myTurn) {
            // The label changes to Attacked after an attack. Clicking it then does nothing because
            // of the guard inside.
            String attackLabel = gameState.hasAttackedThisTurn ? "Attacked" : "Attack";
            bar.child(new PixelArtButtonComponent(attackLabel, 60, 16, () -> {
                if (!gameState.hasAttackedThisTurn) {
                    if (isOnline) {
                        sendAction(C2SGameActionPayload.simple(C2SGameActionPayload.Action.ATTACK));
                    } else {
                        gameState.attack();
                        refresh(-1, rpsStep);
                    }
                }
            }).margins(Insets.right(4)));
            bar.child(new PixelArtButtonComponent("End Turn", 60, 16, () -> {
                if (isOnline) {
                    sendAction(C2SGameActionPayload.simple(C2SGameActionPayload.Action.END_TURN));
                } else {
                    gameState.endTurn();
                    refresh(-1, rpsStep);
                }
            }).margins(Insets.right(4)));
            bar.child(new PixelArtButtonComponent("Concede", 52, 16, () -> {
                if (isOnline) {
                    sendAction(C2SGameActionPayload.simple(C2SGameActionPayload.Action.CONCEDE));
                } else {
                    // Local concede skips GameState logic: the opponent of the current player is
                    // declared winner and the game-over view is drawn.
                    gameState.phase = GamePhase.GAME_OVER;
                    gameState.winnerName = gameState.getOpponent().name;
                    refresh(-1, rpsStep);
                }
            }).margins(Insets.right(4)));
        }

        // Leaves the game from any turn. It uses the same menu screen argument as the RPS Back
        // button.
        bar.child(new PixelArtButtonComponent("Menu", 44, 16,
                () -> class_310.method_1551().method_1507(new TcgMenuScreen(true))));

        return bar;
    }

    // ── Hand row ──────────────────────────────────────────────────────────────

    private FlowLayout buildHandRow(PlayerState current) {
        // Each hand card gets a Select or Deselect toggle. Selection only changes screen state
        // until a slot's Open or Hide button uses it.
        FlowLayout row = UIContainers.horizontalFlow(Sizing.content(), Sizing.content());
        row.verticalAlignment(VerticalAlignment.TOP);

        for (int i = 0; i < current.hand.size(); i++) {
            String cardId = current.hand.get(i);
            CardDefinition card = CardRegistry.getById(cardId);
            // Skipped cards still use up their index, so handIndex always matches the card's real
            // position in the hand.
            if (card == null) continue;
            final int handIndex = i;
            boolean isSelected = (handIndex == selectedHandIndex);

            FlowLayout entry = UIContainers.verticalFlow(Sizing.fixed(HAND_W), Sizing.content());
            entry.horizontalAlignment(HorizontalAlignment.CENTER)
                    .margins(Insets.right(2));

            // Highlight selected card
            if (isSelected) {
                entry.surface(Surface.flat(Color.ofRgb(0x003A00).argb()));
            }

            entry.child(new CardComponent(card, HAND_W, HAND_H).tooltip(cardTooltip(card)));
            // The toggle only redraws with a new selection. In local AI games, refresh may still
            // let the AI act if it is index 1's turn.
            entry.child(new PixelArtButtonComponent(isSelected ? "Deselect" : "Select", HAND_W, 12,
                    () -> refresh(isSelected ? -1 : handIndex, rpsStep))
                    .margins(Insets.top(2)));
            row.child(entry);
        }

        return row;
    }

    // ── Card placement ────────────────────────────────────────────────────────

    private void placeCard(int slotIndex, boolean faceUp) {
        // Sends or applies the selected hand index with the target slot. The buttons that call
        // this only exist while the index is 0 or more.
        if (isOnline) {
            sendAction(C2SGameActionPayload.place(selectedHandIndex, slotIndex, faceUp));
        } else {
            gameState.placeCard(selectedHandIndex, slotIndex, faceUp);
            refresh(-1, rpsStep);
        }
    }

    // ── Utilities ─────────────────────────────────────────────────────────────

    private Color hpColor(PlayerState player) {
        // Both thresholds are strict. For example, 12 of 20 HP is exactly 0.6, which gives orange,
        // while 13 of 20 gives green. At 0.3 or below the colour is red.
        float ratio = (float) player.currentHp / player.maxHp;
        if (ratio > 0.6f) return Color.ofRgb(0x55FF55);
        if (ratio > 0.3f) return Color.ofRgb(0xFFAA00);
        return Color.ofRgb(0xFF4444);
    }

    private String cap(String s, int max) {
        // Strings over max are cut to max−2 characters plus "..". For example, a 17-character name
        // with max 12 becomes 10 characters and "..", 12 in all.
        return s.length() <= max ? s : s.substring(0, max - 2) + "..";
    }

    private static List<class_5684> cardTooltip(CardDefinition card) {
        // Both switches are exhaustive switch expressions with no default, so adding a CardType or
        // rarity constant fails to compile until a label is added here.
        String typeName = switch (card.type) {
            case LEADER    -> "Leader";
            case EQUIPMENT -> "Equipment";
            case ITEM      -> "Item";
            case TRAP      -> "Trap";
            case SPECIAL   -> "Special";
        };
        String rarityName = switch (card.rarity) {
            case COMMON    -> "Common";
            case RARE      -> "Rare";
            case EPIC      -> "Epic";
            case LEGENDARY -> "Legendary";
            case LEADER    -> "Leader";
        };

        List<class_5684> list = new ArrayList<>();
        // The first line joins the registry label and the card name with two spaces. Each String
        // becomes a tooltip line through method_30937 and method_32662.
        list.add(class_5684.method_32662(class_2561.method_43470(card.getRegistryLabel() + "  " + card.name).method_30937()));
        list.add(class_5684.method_32662(class_2561.method_43470("Type: " + typeName + "   Rarity: " + rarityName).method_30937()));

        class_327 tr = class_310.method_1551().field_1772;
        // The description is wrapped to 200 pixels, and each wrapped line is added as its own
        // tooltip line.
        for (class_5481 line : tr.method_1728(class_2561.method_43470(card.description), 200)) {
            list.add(class_5684.method_32662(line));
        }

        if (card.type == CardType.LEADER) {
            list.add(class_5684.method_32662(class_2561.method_43470("HP: " + card.hp + "  ATK: " + card.attack + "  DEF: " + card.defense)
                    .method_30937()));
        }

        if (card.type == CardType.EQUIPMENT) {
            // Builds one stat line. For example, attackModifier 2, defenseModifier −1 and
            // durability 3 give "+2 ATK  -1 DEF  Durability: 3". strip removes trailing spaces,
            // and an empty builder adds no line.
            StringBuilder sb = new StringBuilder();
            if (card.attackModifier != 0) sb.append(card.attackModifier > 0 ? "+" : "").append(card.attackModifier).append(" ATK  ");
            if (card.defenseModifier != 0) sb.append(card.defenseModifier > 0 ? "+" : "").append(card.defenseModifier).append(" DEF  ");
            if (card.hasDurability()) sb.append("Durability: ").append(card.durability);
            if (!sb.isEmpty()) list.add(class_5684.method_32662(class_2561.method_43470(sb.toString().strip()).method_30937()));
        }

        // Shown only when the chance is below 1. For example, 0.75 is rounded to "Activation:
        // 75%".
        if (card.activationChance < 1.0f) {
            list.add(class_5684.method_32662(class_2561.method_43470("Activation: " + Math.round(card.activationChance * 100.0f) + "%").method_30937()));
        }

        return list;
    }
}
