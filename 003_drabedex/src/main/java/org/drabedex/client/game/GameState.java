package org.drabedex.client.game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import net.minecraft.class_2540;

import org.drabedex.CardDefinition;
import org.drabedex.CardRegistry;
import org.drabedex.CardType;
import org.drabedex.client.DeckData;

public class GameState {

    public enum PendingAction {
        NONE,
        ENDER_CHEST,            // picking 1 card from deck (offered = full deck, deduped)
        EMERALD,                // offered 4 random non-leader cards
        EYE_OF_ENDER,           // revealing opponent hand
        FISHING_ROD_MENU,       // picking mode: discard / deck / give
        FISHING_ROD_DISCARD,    // picking a card from own discard pile
        FISHING_ROD_GIVE        // picking a bench card to give to opponent
    }

    public final PlayerState player1;
    public final PlayerState player2;

    /** 0 = player1's turn, 1 = player2's turn */
    public int currentPlayerIndex = 0;
    public GamePhase phase = GamePhase.RPS;
    /** null while game is in progress */
    public String winnerName = null;
    public String lastMessage = "";

    // -- Pending action state (populated when a card effect needs player input) --
    public PendingAction pendingAction = PendingAction.NONE;
    /** Card IDs (or slot indices for Fishing Rod give) shown in the choice screen */
    public java.util.List<String> pendingCards = new ArrayList<>();
    private int pendingPlayerIndex = -1;
    private int pendingSlotIndex = -1;

    // -- RPS phase state --
    public int p1RpsChoice = -1;
    public int p2RpsChoice = -1;

    // -- Per-turn flags --
    public boolean hasAttackedThisTurn = false;

    private static final Random RANDOM = new Random();

    // -- Construction -----------------------------------------------------------

    public GameState(DeckData deck1, DeckData deck2) {
        this.player1 = new PlayerState(deck1.name, deck1.leader, buildDeckList(deck1));
        this.player2 = new PlayerState(deck2.name, deck2.leader, buildDeckList(deck2));
    }

    /** Private constructor used by fromPacket. */
    private GameState(PlayerState p1, PlayerState p2) {
        this.player1 = p1;
        this.player2 = p2;
    }

    // -- Serialization ----------------------------------------------------------

    public void writeTo(class_2540 buf) {
        player1.write(buf);
        player2.write(buf);
        buf.method_53002(currentPlayerIndex);
        buf.method_10817(phase);
        // A presence flag comes before winnerName because the name is null while the game runs.
        // fromPacket reads the string only when the flag is true.
        buf.method_52964(winnerName != null);
        if (winnerName != null) buf.method_10814(winnerName);
        buf.method_10814(lastMessage);
        buf.method_10817(pendingAction);
        // The list is prefixed with its size so the reader knows how many strings follow. An empty
        // list writes only the zero count.
        buf.method_53002(pendingCards.size());
        for (String s : pendingCards) buf.method_10814(s);
        buf.method_53002(pendingPlayerIndex);
        buf.method_53002(pendingSlotIndex);
        buf.method_53002(p1RpsChoice);
        buf.method_53002(p2RpsChoice);
        buf.method_52964(hasAttackedThisTurn);
    }

    /**
     * This mirrors writeTo field for field. The two PlayerState reads must come first and in
     * player1, player2 order.
     */
    public static GameState fromPacket(class_2540 buf) {
        PlayerState p1 = new PlayerState(buf);
        PlayerState p2 = new PlayerState(buf);
        // This uses the private constructor so the decks are not rebuilt from DeckData. The
        // received player states are used as they are.
        GameState state = new GameState(p1, p2);
        state.currentPlayerIndex = buf.readInt();
        state.phase = buf.method_10818(GamePhase.class);
        state.winnerName = buf.readBoolean() ? buf.method_19772() : null;
        state.lastMessage = buf.method_19772();
        state.pendingAction = buf.method_10818(PendingAction.class);
        int pendingSz = buf.readInt();
        for (int i = 0; i < pendingSz; i++) state.pendingCards.add(buf.method_19772());
        state.pendingPlayerIndex = buf.readInt();
        state.pendingSlotIndex = buf.readInt();
        state.p1RpsChoice = buf.readInt();
        state.p2RpsChoice = buf.readInt();
        state.hasAttackedThisTurn = buf.readBoolean();
        return state;
    }

    // -- Helpers ----------------------------------------------------------------

    private static List<String> buildDeckList(DeckData deck) {
        List<String> list = new ArrayList<>();
        if (deck.slots != null) {
            for (String slot : deck.slots) {
                // Null deck slots are skipped, so the deck list holds only real card IDs and may
                // be shorter than the slot array.
                if (slot != null) list.add(slot);
            }
        }
        return list;
    }

    // -- Player accessors -------------------------------------------------------

    public PlayerState getCurrentPlayer() {
        return currentPlayerIndex == 0 ? player1 : player2;
    }

    public PlayerState getOpponent() {
        return currentPlayerIndex == 0 ? player2 : player1;
    }

    // -- RPS phase --------------------------------------------------------------

    /**
     * Resolves rock-paper-scissors once both choices are set.
     * Returns true if there is now a winner (no tie).
     */
    public boolean resolveRps() {
        // Returns false while either choice is still -1 (unset), so this can be called after each
        // pick.
        if (p1RpsChoice < 0 || p2RpsChoice < 0) return false;
        if (p1RpsChoice == p2RpsChoice) {
            lastMessage = "Tie! Choose again.";
            // Both choices go back to -1, so both players must pick again before the next resolve.
            p1RpsChoice = -1;
            p2RpsChoice = -1;
            return false;
        }
        // Choices are 0, 1 or 2, and 0 beats 1, 1 beats 2, 2 beats 0. For example, p1=2 and p2=0
        // gives p1 the win. Any non-tie that is not listed here counts as a p2 win.
        boolean p1Wins = (p1RpsChoice == 0 && p2RpsChoice == 1)
                || (p1RpsChoice == 1 && p2RpsChoice == 2)
                || (p1RpsChoice == 2 && p2RpsChoice == 0);
        currentPlayerIndex = p1Wins ? 0 : 1;
        lastMessage = (p1Wins ? player1.name : player2.name) + " goes first!";
        startGame();
        return true;
    }

    /**
     * Each player draws two cards before play begins, whoever goes first.
     */
    private void startGame() {
        player1.drawCard();
        player1.drawCard();
        player2.drawCard();
        player2.drawCard();
        phase = GamePhase.PLAYING;
        hasAttackedThisTurn = false;
    }

    // -- Player actions ----------------------------------------------------------

    /**
     * Place the current player's hand card handIndex into the active slot slotIndex.
     * faceUp=true places face-up, false places face-down.
     * Returns true if the placement was valid.
     */
    public boolean placeCard(int handIndex, int slotIndex, boolean faceUp) {
        PlayerState current = getCurrentPlayer();
        if (handIndex < 0 || handIndex >= current.hand.size()) return false;
        if (slotIndex < 0 || slotIndex >= current.getActiveSlotCount()) return false;
        // Only an empty active slot can receive a card. Occupied slots are never overwritten here.
        if (!current.slots[slotIndex].isEmpty()) return false;

        String cardId = current.hand.get(handIndex);
        CardDefinition card = CardRegistry.getById(cardId);
        // An ID unknown to the registry is rejected before the hand is touched, so the hand stays
        // unchanged on failure.
        if (card == null) return false;

        current.hand.remove(handIndex);
        ActiveSlot slot = current.slots[slotIndex];
        slot.cardId = cardId;
        slot.faceUp = faceUp;
        slot.cooldown = true;   // cannot activate this turn regardless of face
        slot.activated = false;
        slot.effectRoundsLeft = 0;

        lastMessage = card.name + (faceUp ? " placed. Activate next turn." : " placed face down.");
        return true;
    }

    /**
     * Flip a face-down card to face-up. Sets cooldown (cannot activate this turn).
     * Returns true if successful.
     */
    public boolean flipCard(int slotIndex) {
        PlayerState current = getCurrentPlayer();
        if (slotIndex < 0 || slotIndex >= current.getActiveSlotCount()) return false;
        ActiveSlot slot = current.slots[slotIndex];
        if (slot.isEmpty() || slot.faceUp) return false;

        CardDefinition card = CardRegistry.getById(slot.cardId);
        slot.faceUp = true;
        slot.cooldown = true;   // flipping sets cooldown, same as placing
        lastMessage = (card != null ? card.name : "Card") + " revealed. Activate next turn.";
        return true;
    }

    /**
     * Activate a face-up card that was placed on a previous turn.
     * Cards placed this turn cannot be activated until next turn.
     * Returns true if activation was valid and started.
     */
    public boolean activateCard(int slotIndex) {
        PlayerState current = getCurrentPlayer();
        if (slotIndex < 0 || slotIndex >= current.getActiveSlotCount()) return false;

        ActiveSlot slot = current.slots[slotIndex];
        // A positive effectRoundsLeft means a timed effect is already running in this slot, so it
        // cannot be started again.
        if (slot.isEmpty() || !slot.faceUp || slot.cooldown || slot.activated || slot.effectRoundsLeft > 0) return false;

        CardDefinition card = CardRegistry.getById(slot.cardId);
        if (card == null) return false;

        // TNT must be lit with Flint and Steel — direct activation is blocked.
        if ("tnt".equals(slot.cardId)) {
            lastMessage = "TNT is inert — use Flint and Steel to light the fuse!";
            return false;
        }
        // Blaze Rod ignites automatically at end of turn — direct activation is blocked.
        if ("blaze_rod".equals(slot.cardId)) {
            lastMessage = "Blaze Rod is passive — it activates automatically each turn.";
            return false;
        }
        // Equipment: prevent double-equipping the same card.
        if (card.type == CardType.EQUIPMENT && current.isEquipped(card.id)) {
            lastMessage = card.name + " is already equipped!";
            return false;
        }
        // Bundle: prevent stacking duration.
        if ("bundle".equals(slot.cardId) && current.bundleRoundsLeft > 0) {
            lastMessage = "Bundle is already active!";
            return false;
        }
        // Dependency check: block activation if the required card isn't equipped.
        if (card.requiresCardId != null && !current.isEquipped(card.requiresCardId)) {
            lastMessage = card.name + " requires " + card.requiresCardId.replace("_", " ") + " equipped first!";
            return false;
        }

        activateSlot(current, slotIndex);
        // activateSlot may clear the slot (the card was consumed or moved to an equipped list) or
        // open a pending choice. Only a card still sitting in the slot with no pending choice is
        // marked activated, which stops it firing twice in one turn.
        if (!slot.isEmpty() && pendingAction == PendingAction.NONE) {
            // Still occupying the slot (e.g. duration items)
            // → mark as activated for this turn
            slot.activated = true;
        }
        return true;
    }

    // -- Card activation --------------------------------------------------------

    private void activateSlot(PlayerState player, int slotIndex) {
        ActiveSlot slot = player.slots[slotIndex];
        CardDefinition card = CardRegistry.getById(slot.cardId);
        if (card == null) return;

        // The opponent is found by object identity against player1, so player must be one of the
        // two fields.
        PlayerState opponent = (player == player1) ? player2 : player1;

        if (card.type == CardType.ITEM) {
            switch (card.id) {

                case "chest": {
                    int hopperSlot = findFaceDownSlot(opponent, "hopper");
                    // A face-down Hopper on the opponent's side intercepts the draw. The top deck
                    // card (index 0) goes to the opponent's hand instead. The Hopper is still used
                    // up even when the deck is empty.
                    if (hopperSlot >= 0) {
                        opponent.slots[hopperSlot].faceUp = true;
                        if (!player.deck.isEmpty()) {
                            String stolen = player.deck.remove(0);
                            opponent.hand.add(stolen);
                            lastMessage = "Hopper activated! " + opponent.name + " stole your drawn card!";
                        }
                        discardSlot(opponent, hopperSlot);
                    } else {
                        player.drawCard();
                        lastMessage = "Drew a card from your deck!";
                    }
                    // The chest is discarded in both branches, after the Hopper or draw has
                    // resolved.
                    discardSlot(player, slotIndex);
                    break;
                }
                case "cooked_steak":
                    // Healing does not happen now. endTurn heals 1 HP on each of the next 2 ends
                    // of turn, then discards the steak.
                    slot.effectRoundsLeft = 2;
                    lastMessage = "Cooked Steak activated! Healing 1 HP/turn for 2 turns.";
                    break;
                case "ender_pearl":
                    // Consumed at once; the player dodges the opponent's next attack
                    player.dodgeNextTurn = true;
                    discardSlot(player, slotIndex);
                    lastMessage = "Ender Pearl used! You will dodge the next attack.";
                    break;
                case "arrows":
                    applyDamage(opponent, 1, true);
                    discardSlot(player, slotIndex);
                    // Skip the message if the arrow ended the game, so the win message set by
                    // checkDeath is kept.
                    if (phase != GamePhase.GAME_OVER)
                        lastMessage = "Arrow fired! 1 damage, bypassing DEF.";
                    break;
                case "ender_chest":
                    if (!player.deck.isEmpty()) {
                        // Duplicates are removed so each card ID is offered once. Resolution then
                        // takes out only the first matching copy from the deck.
                        pendingCards = player.deck.stream().distinct().collect(Collectors.toList());
                        pendingAction = PendingAction.ENDER_CHEST;
                        pendingPlayerIndex = (player == player1) ? 0 : 1;
                        // pendingSlotIndex remembers which slot to discard once the choice is
                        // resolved.
                        pendingSlotIndex = slotIndex;
                        lastMessage = "Ender Chest: choose a card from your deck.";
                    } else {
                        discardSlot(player, slotIndex);
                        lastMessage = "Ender Chest: deck is empty!";
                    }
                    break;
                case "emerald": {
                    List<CardDefinition> pool = new ArrayList<>(CardRegistry.getNonLeaderCards());
                    Collections.shuffle(pool, RANDOM);
                    // At most 4 cards are offered. If the non-leader pool is smaller, fewer are
                    // offered.
                    pendingCards = pool.stream().limit(4).map(c -> c.id).collect(Collectors.toList());
                    pendingAction = PendingAction.EMERALD;
                    pendingPlayerIndex = (player == player1) ? 0 : 1;
                    pendingSlotIndex = slotIndex;
                    lastMessage = "Emerald: choose 1 of 4 offered cards.";
                    break;
                }
                case "eye_of_ender":
                    // This copies the opponent's hand, so later changes to the hand do not alter
                    // what is shown.
                    pendingCards = new ArrayList<>(opponent.hand);
                    pendingAction = PendingAction.EYE_OF_ENDER;
                    pendingPlayerIndex = (player == player1) ? 0 : 1;
                    pendingSlotIndex = slotIndex;
                    lastMessage = "Eye of Ender! Seeing " + opponent.name + "'s hand ("
                            + opponent.hand.size() + " cards).";
                    break;
                case "flint_and_steel": {
                    boolean ignited = false;
                    // Only slots 0 to 3 are scanned, so TNT in slot 4 is never lit here. The first
                    // unlit face-up TNT found is the one ignited.
                    for (int i = 0; i < 4; i++) {
                        if (i == slotIndex) continue;
                        ActiveSlot ts = player.slots[i];
                        if ("tnt".equals(ts.cardId) && ts.faceUp && ts.effectRoundsLeft == 0) {
                            ts.effectRoundsLeft = 3; // 3-turn fuse
                            ignited = true;
                            break;
                        }
                    }
                    discardSlot(player, slotIndex);
                    lastMessage = ignited
                            ? "Flint and Steel! TNT fuse lit — explodes in 3 turns!"
                            : "Flint and Steel: no unlit TNT found in active slots!";
                    break;
                }
                default:
                    // Other items are simply consumed
                    discardSlot(player, slotIndex);
                    break;
            }
        } else if (card.type == CardType.EQUIPMENT) {
            // -1 marks equipment without durability. The end-of-turn durability tick skips
            // negative values, so such items never break.
            int dur = card.hasDurability() ? card.durability : -1;
            PlayerState.EquippedEntry entry = new PlayerState.EquippedEntry(card.id, dur);
            // Items count as armor when isArmorCard says so. Every other equipment goes to the
            // weapons list, and that list decides which effective stat it adds to.
            if (isArmorCard(card)) {
                player.equippedArmor.add(entry);
            } else {
                player.equippedWeapons.add(entry);
            }
            // The slot is cleared without discarding, because the card now lives in the equipped
            // list. It reaches the discard pile only when it breaks or is consumed.
            freeSlot(player, slotIndex); // equipment stays until durability runs out or effect removes it
            lastMessage = card.name + " equipped.";
        } else if (card.type == CardType.SPECIAL) {
            switch (card.id) {
                case "fishing_rod":
                    // The rod stays in its slot while the menu is open. One of the
                    // fishingRodSelect* methods either discards it or moves on to a card choice.
                    pendingAction = PendingAction.FISHING_ROD_MENU;
                    pendingPlayerIndex = (player == player1) ? 0 : 1;
                    pendingSlotIndex = slotIndex;
                    lastMessage = "Fishing Rod — choose an action.";
                    break;
                case "bundle":
                    // The player gets 5 turns of bundleRoundsLeft. endTurn counts it down and
                    // clears slot 4 when it reaches zero.
                    player.bundleRoundsLeft = 5;
                    discardSlot(player, slotIndex); // used once
                    lastMessage = "Bundle equipped! Extra active slot for 5 turns.";
                    break;
                default:
                    discardSlot(player, slotIndex);
                    break;
            }
        }
    }

    // -- Combat -----------------------------------------------------------------

    public void attack() {
        // At most one attack per turn, and only during PLAYING.
        if (hasAttackedThisTurn || phase != GamePhase.PLAYING) return;

        PlayerState attacker = getCurrentPlayer();
        PlayerState defender = getOpponent();

        // Ender Pearl dodge (defender had it last turn)
        if (defender.dodgeNextTurn) {
            defender.dodgeNextTurn = false;
            // The dodge still uses up this turn's attack.
            hasAttackedThisTurn = true;
            lastMessage = defender.name + " dodged the attack with Ender Pearl!";
            return;
        }

        // Boat face-down trap: interrupts the attack; always triggers if face-down.
        // TODO: implement full card activation UI to let the defender choose which card to use.
        int boatSlot = findFaceDownSlot(defender, "boat");
        if (boatSlot >= 0) {
            // The card is turned face-up before discarding, so it counts as revealed. Only the
            // first face-down Boat found triggers.
            defender.slots[boatSlot].faceUp = true;
            discardSlot(defender, boatSlot);
            hasAttackedThisTurn = true;
            lastMessage = "Boat trap! Attack interrupted — " + defender.name +
                    " may activate 1 card. (TODO: card activation UI)";
            return;
        }

        // Slimeball: sticky trap — launches one of the defender's active cards to the
        // attacker's bench (prioritises TNT temp effects).
        int slimeIdx = findFaceDownSlot(defender, "slimeball");
        if (slimeIdx >= 0) {
            defender.slots[slimeIdx].faceUp = true;

            // Prioritise TNT with temp effects, then fall back to any active card.
            int launchIdx = -1;
            // Two passes: a lit TNT is preferred because launching it sends its running fuse to
            // the attacker. Otherwise the first face-up card is taken. The Slimeball's own slot is
            // excluded in both passes.
            for (int i = 0; i < defender.getActiveSlotCount(); i++) {
                if (i == slimeIdx) continue;
                ActiveSlot s = defender.slots[i];
                if (!s.isEmpty() && s.faceUp && "tnt".equals(s.cardId) && s.effectRoundsLeft > 0) {
                    launchIdx = i; break;
                }
            }
            if (launchIdx < 0) {
                for (int i = 0; i < defender.getActiveSlotCount(); i++) {
                    if (i == slimeIdx) continue;
                    if (!defender.slots[i].isEmpty() && defender.slots[i].faceUp) {
                        launchIdx = i; break;
                    }
                }
            }

            int destIdx = findEmptyBenchSlot(attacker);
            if (launchIdx >= 0 && destIdx >= 0) {
                ActiveSlot src = defender.slots[launchIdx];
                ActiveSlot dst = attacker.slots[destIdx];
                dst.cardId = src.cardId;
                dst.faceUp = true;
                // The launched card arrives ready, with no cooldown, and keeps its remaining
                // effect rounds.
                dst.cooldown = false;
                dst.activated = false;
                dst.effectRoundsLeft = src.effectRoundsLeft;
                src.clear();
                CardDefinition launched = CardRegistry.getById(dst.cardId);
                lastMessage = "Slimeball! " + (launched != null ? launched.name : dst.cardId)
                        + " launched to " + attacker.name + "'s bench!";
            } else {
                lastMessage = "Slimeball triggered but nothing to launch!";
            }
            discardSlot(defender, slimeIdx);
        }

        // Lava Bucket: chance to set the attacker burning; consumed either way.
        int lavaBucketSlot = findFaceDownSlot(defender, "lava_bucket");
        if (lavaBucketSlot >= 0) {
            CardDefinition lava = CardRegistry.getById("lava_bucket");
            if (lava != null && RANDOM.nextFloat() < lava.activationChance) {
                // Burning adds to any remaining turns rather than resetting them. For example, 2
                // turns left plus 3 gives 5.
                attacker.burnRoundsLeft += 3;
                lastMessage = "Lava Bucket triggered! " + attacker.name + " is burning for 3 turns!";
            } else {
                lastMessage = "Lava Bucket failed to activate.";
            }
            discardSlot(defender, lavaBucketSlot);
        }

        // Normal attack
        int rawDamage = attacker.getEffectiveAtk();
        // This uses the same formula applyDamage applies without bypass, worked out beforehand
        // only for the message. For example, ATK 5 against DEF 2 deals 3, and DEF 6 deals 0.
        int actualDamage = Math.max(0, rawDamage - defender.getEffectiveDef());
        applyDamage(defender, rawDamage, false);
        hasAttackedThisTurn = true;
        if (phase != GamePhase.GAME_OVER) {
            // The attack text is appended after any trap message from this attack. This is skipped
            // on game over so the win message is kept.
            lastMessage = (lastMessage.isEmpty() ? "" : lastMessage + " ")
                    + "Dealt " + actualDamage + " damage.";
        }
    }

    /**
     * End the current player's turn, start of next player's turn.
     * Runs end-of-turn effects (burning, cooked steak, blaze rod, TNT),
     * ticks down equipment durability, then draws a card.
     */
    public void endTurn() {
        if (phase != GamePhase.PLAYING) return;

        PlayerState current = getCurrentPlayer();

        // Clear per-turn flags
        for (ActiveSlot slot : current.slots) {
            // Cooldown and activated flags are cleared only for the player whose turn is ending.
            // Cards placed this turn become usable on that player's next turn.
            slot.cooldown = false;
            slot.activated = false;
        }

        // Burning: 1 HP loss per turn (bypasses DEF).
        if (current.burnRoundsLeft > 0) {
            current.currentHp--;
            current.burnRoundsLeft--;
            // If burning kills the player, the turn stops here. There is no draw and no turn
            // change, and phase is already GAME_OVER.
            if (checkDeath(current)) return;
        }

        // End-of-turn active effects
        for (int i = 0; i < current.getActiveSlotCount(); i++) {
            ActiveSlot slot = current.slots[i];
            if (slot.isEmpty() || !slot.faceUp) continue;

            if ("cooked_steak".equals(slot.cardId) && slot.effectRoundsLeft > 0) {
                current.currentHp = Math.min(current.currentHp + 1, current.maxHp);
                // Activated Cooked Steak heals every end of turn, capped at maxHp. With 2 rounds it heals on
                // two ends of turn and is then discarded.
                slot.effectRoundsLeft--;
                if (slot.effectRoundsLeft <= 0) discardSlot(current, i);

            } else if ("tnt".equals(slot.cardId) && slot.effectRoundsLeft > 0) {
                // A fuse of 3 explodes on the third end of its owner's turn. The explosion hurts
                // the owner and ignores DEF.
                slot.effectRoundsLeft--;
                if (slot.effectRoundsLeft <= 0) {
                    discardSlot(current, i);
                    applyDamage(current, 3, true);
                    if (phase == GamePhase.GAME_OVER) return;
                    lastMessage = "TNT exploded! " + current.name + " took 3 damage!";
                }

            } else if ("blaze_rod".equals(slot.cardId)) {
                // First tick starts a 3-turn countdown; each tick deals 1 DEF-bypassing damage.
                if (slot.effectRoundsLeft == 0) {
                    slot.effectRoundsLeft = 3;
                }
                applyDamage(getOpponent(), 1, true);
                slot.effectRoundsLeft--;
                if (slot.effectRoundsLeft <= 0) {
                    discardSlot(current, i);
                    lastMessage = "Blaze Rod burned out!";
                }
                // This checks only after the tick, because the opponent may have died from the
                // blaze damage.
                if (phase == GamePhase.GAME_OVER) return;
            }
        }

        // Durability tick — equipment breaks when durability hits 0
        current.equippedArmor.removeIf(e -> {
            // A negative value means no durability, so the item is never removed. A durability of
            // 2 breaks at the end of the second turn and goes to the discard pile.
            if (e.durabilityLeft < 0) return false;
            e.durabilityLeft--;
            if (e.durabilityLeft <= 0) {
                current.discard.add(e.cardId);
                return true;
            }
            return false;
        });
        current.equippedWeapons.removeIf(e -> {
            if (e.durabilityLeft < 0) return false;
            e.durabilityLeft--;
            if (e.durabilityLeft <= 0) {
                current.discard.add(e.cardId);
                return true;
            }
            return false;
        });

        // Bundle tick — when it expires, free slot 4 if occupied
        if (current.bundleRoundsLeft > 0) {
            current.bundleRoundsLeft--;
            // Slot index 4 exists only while the Bundle is active. On expiry its card is discarded
            // so nothing stays stuck in a slot that no longer counts.
            if (current.bundleRoundsLeft <= 0 && !current.slots[4].isEmpty()) {
                discardSlot(current, 4);
            }
        }

        // The opponent's face-down Slimeball dissolves if no attack was made this turn.
        if (!hasAttackedThisTurn) {
            int slimeIdx = findFaceDownSlot(getOpponent(), "slimeball");
            if (slimeIdx >= 0) {
                discardSlot(getOpponent(), slimeIdx);
                lastMessage = "Slimeball dissolved — no attack was made!";
            }
        }

        // Current player draws, then the turn passes
        current.drawCard();
        currentPlayerIndex = 1 - currentPlayerIndex;
        hasAttackedThisTurn = false;
        lastMessage = getCurrentPlayer().name + "'s turn.";
    }

    // -- Damage & death ---------------------------------------------------------

    /**
     * @param rawDamage      the unmitigated damage value
     * @param bypassDefense  true for effects that ignore DEF (arrows, TNT, blaze rod)
     */
    private void applyDamage(PlayerState target, int rawDamage, boolean bypassDefense) {
        // Unbypassed damage never goes below 0, so a high DEF cannot heal the target.
        int actual = bypassDefense ? rawDamage : Math.max(0, rawDamage - target.getEffectiveDef());
        target.currentHp -= actual;
        checkDeath(target);
    }

    private boolean checkDeath(PlayerState target) {
        // The Totem is checked in the equipped weapons first, then in a face-up active slot.
        // Either one is used up and sets HP to exactly 2. Only one Totem is spent per death.
        if (target.currentHp > 0) return false;

        // Totem of Undying -- check equipped weapons first, then active slots
        for (int i = 0; i < target.equippedWeapons.size(); i++) {
            if ("totem_of_undying".equals(target.equippedWeapons.get(i).cardId)) {
                target.equippedWeapons.remove(i);
                target.discard.add("totem_of_undying");
                target.currentHp = 2;
                lastMessage = "Totem of Undying activated! " + target.name + " revives with 2 HP!";
                return false;
            }
        }
        int totemSlot = findEquippedSlot(target, "totem_of_undying");
        if (totemSlot >= 0) {
            target.currentHp = 2;
            discardSlot(target, totemSlot);
            lastMessage = "Totem of Undying activated! " + target.name + " revives with 2 HP!";
            return false;
        }

        // HP is clamped to 0 so negative values never show, and the other player wins.
        target.currentHp = 0;
        phase = GamePhase.GAME_OVER;
        winnerName = (target == player1) ? player2.name : player1.name;
        lastMessage = winnerName + " wins!";
        return true;
    }

    // -- Pending action resolution ----------------------------------------------

    /**
     * Player selected a card in the pending-action modal.
     */
    public void resolvePendingAction(String chosenCardId) {
        if (pendingAction == PendingAction.NONE) return;

        boolean choosesOffered = pendingAction == PendingAction.ENDER_CHEST
                || pendingAction == PendingAction.EMERALD
                || pendingAction == PendingAction.FISHING_ROD_DISCARD
                || pendingAction == PendingAction.FISHING_ROD_GIVE;
        // Choice-based actions accept only an ID from the offered list, and null or anything else
        // is ignored. EYE_OF_ENDER accepts any value because it only dismisses.
        if (choosesOffered && (chosenCardId == null || !pendingCards.contains(chosenCardId))) return;

        PlayerState player = (pendingPlayerIndex == 0) ? player1 : player2;

        if (pendingAction == PendingAction.ENDER_CHEST) {
            player.deck.remove(chosenCardId); // remove first copy
            player.hand.add(chosenCardId);
            CardDefinition chosen = CardRegistry.getById(chosenCardId);
            lastMessage = (chosen != null ? chosen.name : "Card") + " added to your hand!";

        } else if (pendingAction == PendingAction.EMERALD) {
            player.hand.add(chosenCardId);
            CardDefinition chosen = CardRegistry.getById(chosenCardId);
            lastMessage = (chosen != null ? chosen.name : "Card") + " added to your hand!";

        } else if (pendingAction == PendingAction.EYE_OF_ENDER) {
            // Reveal-only — no card chosen
            lastMessage = "Eye of Ender dismissed.";

        } else if (pendingAction == PendingAction.FISHING_ROD_DISCARD) {
            // Retrieve a specific card from discard pile
            player.discard.remove(chosenCardId);
            player.hand.add(chosenCardId);
            CardDefinition chosen = CardRegistry.getById(chosenCardId);
            lastMessage = "Fishing Rod fished " + (chosen != null ? chosen.name : chosenCardId)
                    + " from discard!";

        } else if (pendingAction == PendingAction.FISHING_ROD_GIVE) {
            // Give a bench card to opponent; chosenCardId is the slot index
            int srcSlot = Integer.parseInt(chosenCardId);
            PlayerState opponent = (pendingPlayerIndex == 0) ? player2 : player1;
            int destIdx = findEmptyBenchSlot(opponent);
            ActiveSlot src = player.slots[srcSlot];
            if (destIdx >= 0) {
                ActiveSlot dst = opponent.slots[destIdx];
                dst.cardId = src.cardId;
                dst.faceUp = true;
                // A given card arrives with cooldown set. This differs from a Slimeball launch, so
                // the receiver cannot use it on the same turn.
                dst.cooldown = true;
                dst.activated = false;
                dst.effectRoundsLeft = src.effectRoundsLeft;
                src.clear();
                CardDefinition given = CardRegistry.getById(dst.cardId);
                lastMessage = "Fishing Rod gave " + (given != null ? given.name : dst.cardId)
                        + " to " + opponent.name + "!";
            } else {
                lastMessage = "Fishing Rod: opponent's bench is full!";
            }
        }

        // Discard the card that started the pending action
        discardSlot(player, pendingSlotIndex);

        pendingAction = PendingAction.NONE;
        pendingCards.clear();
        pendingPlayerIndex = -1;
        pendingSlotIndex = -1;
    }

    // -- Fishing Rod ------------------------------------------------------------

    /** Sub-action: retrieve a card from own discard pile. */
    public void fishingRodSelectDiscard() {
        if (pendingAction != PendingAction.FISHING_ROD_MENU) return;
        PlayerState player = (pendingPlayerIndex == 0) ? player1 : player2;
        // If the discard pile is empty, the rod is used up with no effect and the pending state is
        // cleared right away.
        if (player.discard.isEmpty()) {
            // Nothing to fish — consume without effect
            discardSlot(player, pendingSlotIndex);
            pendingAction = PendingAction.NONE;
            pendingCards.clear();
            pendingPlayerIndex = -1;
            pendingSlotIndex = -1;
            lastMessage = "Fishing Rod: discard pile is empty!";
            return;
        }
        pendingCards = new ArrayList<>(player.discard);
        pendingAction = PendingAction.FISHING_ROD_DISCARD;
        lastMessage = "Fishing Rod: choose a card from your discard pile.";
    }

    /** Sub-action: draw a random card from own deck. */
    public void fishingRodSelectDeck() {
        if (pendingAction != PendingAction.FISHING_ROD_MENU) return;
        PlayerState player = (pendingPlayerIndex == 0) ? player1 : player2;
        if (player.deck.isEmpty()) {
            discardSlot(player, pendingSlotIndex);
            pendingAction = PendingAction.NONE;
            pendingCards.clear();
            pendingPlayerIndex = -1;
            pendingSlotIndex = -1;
            lastMessage = "Fishing Rod: deck is empty!";
            return;
        }
        // This is one uniform pick from the whole deck, not the top card.
        int idx = RANDOM.nextInt(player.deck.size());
        String cardId = player.deck.remove(idx);
        player.hand.add(cardId);
        discardSlot(player, pendingSlotIndex);
        pendingAction = PendingAction.NONE;
        pendingCards.clear();
        pendingPlayerIndex = -1;
        pendingSlotIndex = -1;
        CardDefinition card = CardRegistry.getById(cardId);
        lastMessage = "Fishing Rod fished " + (card != null ? card.name : cardId) + " from the deck!";
    }

    /** Sub-action: switch to card-choice mode for giving a bench card to opponent. */
    public void fishingRodSelectGive() {
        if (pendingAction != PendingAction.FISHING_ROD_MENU) return;
        PlayerState player = (pendingPlayerIndex == 0) ? player1 : player2;
        // Build list of occupied bench-slot indices as strings (for modal display)
        java.util.List<String> giveable = new ArrayList<>();
        for (int i = 0; i < player.getActiveSlotCount(); i++) {
            // The rod's own slot is excluded so it cannot give itself away.
            if (i == pendingSlotIndex) continue; // can't give the Fishing Rod itself
            if (!player.slots[i].isEmpty()) giveable.add(String.valueOf(i));
        }
        if (giveable.isEmpty()) {
            discardSlot(player, pendingSlotIndex);
            pendingAction = PendingAction.NONE;
            pendingCards.clear();
            pendingPlayerIndex = -1;
            pendingSlotIndex = -1;
            lastMessage = "Fishing Rod: no bench cards to give!";
            return;
        }
        pendingCards = giveable;
        pendingAction = PendingAction.FISHING_ROD_GIVE;
        lastMessage = "Fishing Rod: choose a bench card to give to your opponent.";
    }

    // -- Slot helpers -----------------------------------------------------------

    /** Discard a slot's card into the player's discard pile and clear the slot. */
    public void discardSlot(PlayerState player, int slotIndex) {
        ActiveSlot slot = player.slots[slotIndex];
        // A card goes to the discard pile only if the slot held one. The slot is cleared in either
        // case, so calling this on an empty slot is harmless.
        if (!slot.isEmpty()) {
            player.discard.add(slot.cardId);
        }
        slot.clear();
    }

    /** Clear a slot without adding to discard (the card lives on in the equipped lists). */
    private void freeSlot(PlayerState player, int slotIndex) {
        player.slots[slotIndex].clear();
    }

    private static boolean isArmorCard(CardDefinition card) {
        // A card counts as armor if it has a positive defense modifier or is the shield, even if
        // the shield's modifier is zero.
        return card.defenseModifier > 0 || "shield".equals(card.id);
    }

    /**
     * Only the active slot count is searched, so slot 4 is included only while it is active. The
     * first match wins.
     */
    private int findFaceDownSlot(PlayerState player, String cardId) {
        for (int i = 0; i < player.getActiveSlotCount(); i++) {
            if (cardId.equals(player.slots[i].cardId) && !player.slots[i].faceUp) return i;
        }
        return -1;
    }

    /**
     * Face-up cards still in a slot count here. Equipment moved to the equipped lists is checked
     * separately.
     */
    private int findEquippedSlot(PlayerState player, String cardId) {
        for (int i = 0; i < player.getActiveSlotCount(); i++) {
            if (cardId.equals(player.slots[i].cardId) && player.slots[i].faceUp) return i;
        }
        return -1;
    }

    /**
     * This returns the lowest empty active slot, or -1 when none is free, and callers skip the
     * transfer on -1.
     */
    private int findEmptyBenchSlot(PlayerState player) {
        for (int i = 0; i < player.getActiveSlotCount(); i++) {
            if (player.slots[i].isEmpty()) return i;
        }
        return -1;
    }
}
