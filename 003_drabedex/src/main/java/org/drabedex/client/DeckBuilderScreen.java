/*
 * Lets the player edit one saved deck: pick a leader, fill the 20 main slots from the non-leader
 * card pool within per-rarity limits, then randomize, rename or leave. The screen keeps the whole
 * deck array it was given and edits allDecks[deckIndex] in place. deckSlots points at that deck's
 * slots array, so validateAdd reads the same data that addCard, removeSlot and randomizeDeck
 * write. Every change saves all decks through DeckSaveManager.saveDecks and then calls
 * rebuildContent, which redraws everything from the fields and needs build to have set contentRef
 * first.
 */
package org.drabedex.client;

import io.wispforest.owo.ui.base.BaseOwoScreen;
import io.wispforest.owo.ui.component.TextBoxComponent;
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
import java.util.Random;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_5481;
import net.minecraft.class_5684;

import org.jetbrains.annotations.NotNull;
import org.drabedex.CardDefinition;
import org.drabedex.CardRegistry;
import org.drabedex.CardType;
import org.drabedex.Rarity;

public class DeckBuilderScreen extends BaseOwoScreen<FlowLayout> {

    private final int deckIndex;
    /**
     * The caller's own array, not a copy, so edits here are visible to whoever opened the screen;
     * each save writes every deck in it, not only this one.
     */
    private final DeckData[] allDecks;
    /**
     * Card id of the leader, or null when none; each change is mirrored into
     * allDecks[deckIndex].leader before saving.
     */
    private String selectedLeader;
    /**
     * Alias of allDecks[deckIndex].slots, not a copy; null entries are empty slots.
     */
    private String[] deckSlots;
    /**
     * Set in build; rename popups are layered onto this root, while rebuildContent clears and
     * refills contentRef.
     */
    private FlowLayout rootRef;
    private FlowLayout contentRef;
    /**
     * Drawn in red under the deck count on the next rebuild; any successful add, remove or
     * randomize clears it.
     */
    private String errorMessage = null;

    public DeckBuilderScreen(int deckIndex, DeckData[] allDecks) {
        this.deckIndex = deckIndex;
        this.allDecks = allDecks;
        this.selectedLeader = allDecks[deckIndex].leader;
        this.deckSlots = allDecks[deckIndex].slots;
    }

    /**
     * Counts every non-null entry, including ids the registry no longer knows, for the "Deck
     * (n/20)" label.
     */
    private int countFilledSlots() {
        int count = 0;
        for (String s : deckSlots) if (s != null) count++;
        return count;
    }

    /**
     * Discards all child components and builds them again from the current fields; only valid
     * after build has assigned contentRef.
     */
    private void rebuildContent() {
        contentRef.clearChildren();
        buildContent(contentRef);
    }

    // Returns an error string if the card cannot be added, null otherwise
    private String validateAdd(CardDefinition card) {
        // One pass counts exact copies of this id and every slot whose registry card shares its
        // rarity; an id with no registry entry counts only as a copy when it matches. For each
        // rarity the deck-wide cap is tested before the copy cap, so with 2 Legendaries already in
        // the deck, adding one of them again reports the carry limit rather than the duplicate.
        // Whether the deck is full is not checked here.
        int copies = 0;
        int rarityCount = 0;
        for (String s : deckSlots) {
            if (s == null) continue;
            if (s.equals(card.id)) copies++;
            CardDefinition d = CardRegistry.getById(s);
            if (d != null && d.rarity == card.rarity) rarityCount++;
        }
        // This switch expression has no default, so a new Rarity constant will not compile until
        // it gets a case; COMMON has a copy cap of 4 and no deck-wide cap.
        return switch (card.rarity) {
            case LEADER    -> null; // no limits for the leader rarity
            case COMMON    -> copies >= 4     ? "Copy limit reached — max 4 copies of the same Common card." : null;
            case RARE      -> rarityCount >= 6 ? "You can only carry 6 Rare cards in a deck."
                    : copies >= 3              ? "Copy limit reached — max 3 copies of the same Rare card." : null;
            case EPIC      -> rarityCount >= 3 ? "You can only carry 3 Epic cards in a deck."
                    : copies >= 2              ? "Copy limit reached — max 2 copies of the same Epic card." : null;
            case LEGENDARY -> rarityCount >= 2 ? "You can only carry 2 Legendary cards in a deck."
                    : copies >= 1              ? "Copy limit reached — Legendary cards cannot have duplicates." : null;
        };
    }

    /**
     * A rejected card only sets errorMessage and redraws; nothing is saved.
     */
    private void addCard(CardDefinition card) {
        String error = validateAdd(card);
        if (error != null) {
            errorMessage = error;
            rebuildContent();
            return;
        }
        errorMessage = null;
        // Fills the first null slot, so a gap left by removeSlot is filled before later slots. If
        // no slot is null nothing is placed, and the save and redraw still run.
        for (int i = 0; i < allDecks[deckIndex].slots.length; i++) {
            if (allDecks[deckIndex].slots[i] == null) {
                allDecks[deckIndex].slots[i] = card.id;
                break;
            }
        }
        // Re-reads the deck's array so deckSlots stays the array that validateAdd scans.
        deckSlots = allDecks[deckIndex].slots;
        DeckSaveManager.saveDecks(allDecks);
        rebuildContent();
    }

    /**
     * Clears one slot without shifting the rest; the index comes from the grid position, 0 to 19.
     */
    private void removeSlot(int index) {
        errorMessage = null;
        allDecks[deckIndex].slots[index] = null;
        deckSlots = allDecks[deckIndex].slots;
        DeckSaveManager.saveDecks(allDecks);
        rebuildContent();
    }

    /**
     * Empties every slot first so the counts in validateAdd start from zero.
     */
    private void randomizeDeck() {
        for (int i = 0; i < allDecks[deckIndex].slots.length; i++)
            allDecks[deckIndex].slots[i] = null;
        deckSlots = allDecks[deckIndex].slots;

        List<CardDefinition> pool = CardRegistry.getNonLeaderCards();
        // An empty pool returns here with the slots already cleared, skipping the save and redraw.
        if (pool.isEmpty()) return;

        Random rand = new Random();
        // The valid list is recomputed for each slot because every pick raises the counts
        // validateAdd sees; once two Legendaries are placed, no Legendary passes any more. When
        // nothing passes, the loop stops and the remaining slots stay null.
        for (int i = 0; i < allDecks[deckIndex].slots.length; i++) {
            List<CardDefinition> valid = pool.stream()
                    .filter(c -> validateAdd(c) == null)
                    .toList();
            if (valid.isEmpty()) break;
            allDecks[deckIndex].slots[i] = valid.get(rand.nextInt(valid.size())).id;
            deckSlots = allDecks[deckIndex].slots;
        }
        errorMessage = null;
        DeckSaveManager.saveDecks(allDecks);
        rebuildContent();
    }

    /**
     * Builds a rename popup prefilled with the current deck name and layers it over rootRef.
     */
    private void showRenameOverlay() {
        FlowLayout popup = UIContainers.verticalFlow(Sizing.fixed(200), Sizing.content());
        popup.surface(Surface.DARK_PANEL)
                .padding(Insets.of(15))
                .horizontalAlignment(HorizontalAlignment.CENTER);

        popup.child(UIComponents.label(class_2561.method_43470("Rename Deck"))
                .margins(Insets.bottom(10)));

        TextBoxComponent textBox = UIComponents.textBox(Sizing.fill(100));
        textBox.text(allDecks[deckIndex].name);
        popup.child(textBox);

        popup.child(new PixelArtButtonComponent("Confirm", () -> {
            String newName = textBox.method_1882(); // current text of the box
            // Blank or whitespace-only text does nothing; a valid name is saved and a fresh
            // DeckBuilderScreen on the same deck array is opened so the title shows it.
            if (!newName.isBlank()) {
                allDecks[deckIndex].name = newName;
                DeckSaveManager.saveDecks(allDecks);
                class_310.method_1551().method_1507(new DeckBuilderScreen(deckIndex, allDecks)); // refresh
            }
        })
                .sizing(Sizing.fill(100), Sizing.fixed(20))
                .margins(Insets.top(10)));

        rootRef.child(UIContainers.overlay(popup));
    }

    @Override
    protected @NotNull OwoUIAdapter<FlowLayout> createAdapter() {
        return OwoUIAdapter.create(this, UIContainers::verticalFlow);
    }

    @Override
    protected void build(FlowLayout rootComponent) {
        // Kept so showRenameOverlay can add to the root after build returns.
        rootRef = rootComponent;

        rootComponent.surface(Surface.VANILLA_TRANSLUCENT)
                .horizontalAlignment(HorizontalAlignment.CENTER)
                .verticalAlignment(VerticalAlignment.TOP);

        // Content-height column inside a full-size vertical scroll, so sections taller than the
        // window can be scrolled; rebuildContent refills this same container.
        contentRef = UIContainers.verticalFlow(Sizing.fill(100), Sizing.content());
        contentRef.horizontalAlignment(HorizontalAlignment.CENTER)
                .verticalAlignment(VerticalAlignment.TOP)
                .padding(Insets.of(10));

        buildContent(contentRef);

        rootComponent.child(UIContainers.verticalScroll(
                Sizing.fill(100), Sizing.fill(100), contentRef));
    }

    /**
     * Builds tooltip lines in fixed order: registry label and name, type and rarity, wrapped
     * description, then the stats that apply to the card's type, then the activation chance.
     */
    private static List<class_5684> cardTooltip(CardDefinition card) {
        // Both switches have no default, so new CardType or Rarity constants must be added here
        // before this compiles.
        String typeName = switch (card.type) {
            case LEADER    -> "Leader";
            case EQUIPMENT -> "Equipment";
            case ITEM      -> "Item";
            case TRAP      -> "Trap";
            case SPECIAL   -> "Special";
        };
        String rarityName = switch (card.rarity) {
            case LEADER    -> "Leader";
            case COMMON    -> "Common";
            case RARE      -> "Rare";
            case EPIC      -> "Epic";
            case LEGENDARY -> "Legendary";
        };
        List<class_5684> list = new ArrayList<>();
        // Name header
        list.add(class_5684.method_32662(class_2561.method_43470(card.getRegistryLabel() + "  " + card.name).method_30937()));
        // Type + rarity
        list.add(class_5684.method_32662(class_2561.method_43470("Type: " + typeName + "   Rarity: " + rarityName).method_30937()));
        // Word-wrapped description at 200px wide — no cap, shows everything
        class_327 tr = class_310.method_1551().field_1772;
        for (class_5481 line : tr.method_1728(class_2561.method_43470(card.description), 200))
            list.add(class_5684.method_32662(line));
        // Stats
        if (card.type == CardType.LEADER)
            list.add(class_5684.method_32662(class_2561.method_43470("HP: " + card.hp + "  ATK: " + card.attack + "  DEF: " + card.defense).method_30937()));
        // Only non-zero modifiers appear, positive ones with an explicit plus: attackModifier 2,
        // defenseModifier -1 and durability 5 give "+2 ATK  -1 DEF  Durability: 5". strip removes
        // the trailing spaces left when durability is absent, and the line is skipped if nothing
        // was appended.
        if (card.type == CardType.EQUIPMENT) {
            StringBuilder sb = new StringBuilder();
            if (card.attackModifier  != 0) sb.append(card.attackModifier  > 0 ? "+" : "").append(card.attackModifier ).append(" ATK  ");
            if (card.defenseModifier != 0) sb.append(card.defenseModifier > 0 ? "+" : "").append(card.defenseModifier).append(" DEF  ");
            if (card.hasDurability())       sb.append("Durability: ").append(card.durability);
            if (!sb.isEmpty()) list.add(class_5684.method_32662(class_2561.method_43470(sb.toString().strip()).method_30937()));
        }
        // Activation chance
        if (card.activationChance < 1.0f)
            list.add(class_5684.method_32662(class_2561.method_43470("Activation: " + Math.round(card.activationChance * 100.0f) + "%").method_30937()));
        // When present, the activation line comes last: a chance of 0.755 rounds to "Activation:
        // 76%", and 1.0 or more adds no line.
        return list;
    }

    /**
     * Appends the title row, leader section, 20-slot grid, owned-card pool and bottom buttons to
     * inner, reading selectedLeader, deckSlots and errorMessage afresh on each call.
     */
    private void buildContent(FlowLayout inner) {
        // ── Title + rename ──
        FlowLayout titleRow = UIContainers.horizontalFlow(Sizing.content(), Sizing.content());
        titleRow.verticalAlignment(VerticalAlignment.CENTER)
                .margins(Insets.bottom(8));
        titleRow.child(UIComponents.label(class_2561.method_43470(allDecks[deckIndex].name))
                .margins(Insets.right(10)));
        titleRow.child(new PixelArtButtonComponent("Rename", 60, 16, () -> showRenameOverlay()));
        inner.child(titleRow);

        // ── Leader slots info
        FlowLayout leaderSection = UIContainers.verticalFlow(Sizing.fill(100), Sizing.content());
        leaderSection.horizontalAlignment(HorizontalAlignment.CENTER)
                .margins(Insets.bottom(8));
        leaderSection.child(UIComponents.label(class_2561.method_43470("Leader Card"))
                .margins(Insets.bottom(4)));

        // Leader slot: empty = dark panel with a Select button; full = card with a Remove button
        FlowLayout leaderSlot = UIContainers.verticalFlow(Sizing.fixed(100), Sizing.fixed(140));
        leaderSlot.horizontalAlignment(HorizontalAlignment.CENTER)
                .verticalAlignment(VerticalAlignment.CENTER);
        // Select stores the fixed id steve_leader, and the filled branch draws that same registry
        // card.
        if (selectedLeader == null) {
            leaderSlot.surface(Surface.flat(Color.ofRgb(0x2A2A2A).argb()));
            leaderSlot.child(UIComponents.label(class_2561.method_43470("Empty"))
                    .margins(Insets.bottom(4)));
            leaderSlot.child(new PixelArtButtonComponent("Select", 60, 16, () -> {
                selectedLeader = "steve_leader";
                allDecks[deckIndex].leader = selectedLeader;
                DeckSaveManager.saveDecks(allDecks);
                rebuildContent();
            }));
        } else {
            leaderSlot.surface(Surface.flat(Color.ofRgb(0x1A1A1A).argb()));
            CardDefinition steveDef = CardRegistry.getById("steve_leader");
            leaderSlot.child(new LeaderCardComponent(steveDef, 90, 120));
            // Remove clears both the field and the stored deck before saving, so the redraw shows
            // the empty branch.
            leaderSlot.child(new PixelArtButtonComponent("Remove", 60, 14, () -> {
                selectedLeader = null;
                allDecks[deckIndex].leader = null;
                DeckSaveManager.saveDecks(allDecks);
                rebuildContent();
            }).margins(Insets.top(2)));
        }
        leaderSection.child(leaderSlot);
        inner.child(leaderSection);

        // ── Main deck (20 slots) ──
        FlowLayout deckSection = UIContainers.verticalFlow(Sizing.fill(100), Sizing.content());
        deckSection.horizontalAlignment(HorizontalAlignment.CENTER)
                .margins(Insets.bottom(8));
        deckSection.child(UIComponents.label(class_2561.method_43470("Deck (" + countFilledSlots() + "/20)"))
                .margins(Insets.bottom(errorMessage != null ? 2 : 4)));
        if (errorMessage != null) {
            deckSection.child(UIComponents.label(class_2561.method_43470(errorMessage))
                    .color(Color.ofRgb(0xFF4444))
                    .margins(Insets.bottom(4)));
        }

        FlowLayout slotsGrid = UIContainers.verticalFlow(Sizing.content(), Sizing.content());
        slotsGrid.horizontalAlignment(HorizontalAlignment.CENTER);

        // 3 rows: 8 + 8 + 4 = 20 slots
        int[] rowSizes = {8, 8, 4};
        int slotIndex = 0;
        // Rows of 8, 8 and 4 walk slotIndex from 0 to 19 in order, so deckSlots must hold at least
        // 20 entries.
        for (int row = 0; row < rowSizes.length; row++) {
            FlowLayout slotRow = UIContainers.horizontalFlow(Sizing.content(), Sizing.content());
            slotRow.margins(Insets.bottom(3));
            for (int col = 0; col < rowSizes[row]; col++) {
                // Copied into a final local so each X button's lambda removes its own slot.
                final int index = slotIndex++;
                // Each slot: card box (empty or filled) + X button below
                String cardId = deckSlots[index];
                FlowLayout slot = UIContainers.verticalFlow(Sizing.fixed(50), Sizing.content());
                slot.horizontalAlignment(HorizontalAlignment.CENTER)
                        .verticalAlignment(VerticalAlignment.TOP)
                        .margins(Insets.right(3));

                // A filled slot is a 62-pixel card or placeholder plus a 14-pixel X button, 76 in
                // total, matching the 76-pixel empty box so rows line up.
                if (cardId != null) {
                    CardDefinition slotCard = CardRegistry.getById(cardId);
                    if (slotCard != null)
                        slot.child(new CardComponent(slotCard, 50, 62)
                                .tooltip(cardTooltip(slotCard)));
                    else {
                        // An id missing from the registry gets a "?" box but keeps its X button,
                        // so it can still be removed.
                        FlowLayout unknownBox = UIContainers.verticalFlow(Sizing.fixed(50), Sizing.fixed(62));
                        unknownBox.horizontalAlignment(HorizontalAlignment.CENTER)
                                .verticalAlignment(VerticalAlignment.CENTER)
                                .surface(Surface.flat(Color.ofRgb(0x3A1A1A).argb()));
                        unknownBox.child(UIComponents.label(class_2561.method_43470("?")));
                        slot.child(unknownBox);
                    }
                    slot.child(new PixelArtButtonComponent("X", 50, 14, () -> removeSlot(index)));
                } else {
                    FlowLayout emptyBox = UIContainers.verticalFlow(Sizing.fixed(50), Sizing.fixed(76));
                    emptyBox.horizontalAlignment(HorizontalAlignment.CENTER)
                            .verticalAlignment(VerticalAlignment.CENTER)
                            .surface(Surface.flat(Color.ofRgb(0x2A2A2A).argb()));
                    emptyBox.child(UIComponents.label(class_2561.method_43470("Empty")));
                    slot.child(emptyBox);
                }
                slotRow.child(slot);
            }
            slotsGrid.child(slotRow);
        }
        deckSection.child(slotsGrid);
        inner.child(deckSection);

        // ── Owned cards ──
        FlowLayout ownedSection = UIContainers.verticalFlow(Sizing.fill(100), Sizing.content());
        ownedSection.horizontalAlignment(HorizontalAlignment.CENTER)
                .margins(Insets.bottom(8));
        ownedSection.child(UIComponents.label(class_2561.method_43470("Owned Cards"))
                .margins(Insets.bottom(4)));

        // Sort: LEGENDARY → EPIC → RARE → COMMON
        Rarity[] rarityOrder = {Rarity.LEGENDARY, Rarity.EPIC, Rarity.RARE, Rarity.COMMON};
        // Leader-rarity cards have no entry in rarityOrder, so only these four groups are drawn,
        // in this order.
        List<CardDefinition> allOwned = CardRegistry.getNonLeaderCards();
        for (Rarity rarity : rarityOrder) {
            List<CardDefinition> group = allOwned.stream().filter(c -> c.rarity == rarity).toList();
            if (group.isEmpty()) continue;

            // Rarity label header
            String rarityName = rarity.name().charAt(0) + rarity.name().substring(1).toLowerCase();
            ownedSection.child(UIComponents.label(class_2561.method_43470("— " + rarityName + " —"))
                    .color(Color.ofArgb(rarity.borderColor))
                    .margins(Insets.of(6, 0, 4, 0)));

            int i = 0;
            // i also advances inside the inner loop, so each row takes up to 8 cards: 11 Epic
            // cards give rows of 8 and 3.
            while (i < group.size()) {
                FlowLayout row = UIContainers.horizontalFlow(Sizing.content(), Sizing.content());
                row.margins(Insets.bottom(4));
                for (int j = 0; j < 8 && i < group.size(); j++, i++) {
                    CardDefinition ownedCard = group.get(i);
                    FlowLayout cardEntry = UIContainers.verticalFlow(Sizing.fixed(70), Sizing.content());
                    cardEntry.horizontalAlignment(HorizontalAlignment.CENTER)
                            .margins(Insets.right(5));
                    cardEntry.child(new CardComponent(ownedCard, 70, 95)
                            .tooltip(cardTooltip(ownedCard)));
                    // Add is offered for every card; validateAdd decides on click and shows its
                    // message if a limit is hit.
                    cardEntry.child(new PixelArtButtonComponent("Add", 70, 16, () -> addCard(ownedCard))
                            .margins(Insets.top(2)));
                    row.child(cardEntry);
                }
                ownedSection.child(row);
            }
        }
        inner.child(ownedSection);

        // ── Bottom bar: Save + Randomize + Back ──
        FlowLayout bottomBar = UIContainers.horizontalFlow(Sizing.fill(100), Sizing.content());
        bottomBar.horizontalAlignment(HorizontalAlignment.CENTER)
                .verticalAlignment(VerticalAlignment.CENTER)
                .margins(Insets.top(4));
        // Writes the fields back into the deck they already mirror, saves, and returns to the deck
        // list, which reloads from the file.
        bottomBar.child(new PixelArtButtonComponent("Save Deck", 100, 20, () -> {
            allDecks[deckIndex].leader = selectedLeader;
            allDecks[deckIndex].slots = deckSlots;
            DeckSaveManager.saveDecks(allDecks);
            class_310.method_1551().method_1507(new DeckSelectScreen());
        }).margins(Insets.right(8)));
        bottomBar.child(new PixelArtButtonComponent("Randomize", 90, 20, () -> randomizeDeck())
                .margins(Insets.right(8)));
        // Back skips saving, but each edit on this screen was already saved when it was made.
        bottomBar.child(new PixelArtButtonComponent("Back", 80, 20, () -> {
            class_310.method_1551().method_1507(new DeckSelectScreen());
        }));
        inner.child(bottomBar);
    }
}
