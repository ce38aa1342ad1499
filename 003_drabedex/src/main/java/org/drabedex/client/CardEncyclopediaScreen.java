/*
 * Builds a scrollable screen that lists the cards from CardRegistry.getAllCards(), narrowed by a
 * submitted search query and optional type and rarity filters held in instance fields. build()
 * creates the scroll container once and keeps its inner layout in contentRef. Each filter or
 * search button changes a field and calls rebuildContent(), which clears that layout and runs
 * buildContent() again from the current fields. buildContent() draws the controls, asks
 * getFilteredCards() for the matching cards and adds one buildEntry() row per card, each pairing a
 * CardComponent image with a text column of name, badges, description and stats.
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

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;

import org.jetbrains.annotations.NotNull;
import org.drabedex.CardDefinition;
import org.drabedex.CardRegistry;
import org.drabedex.CardType;
import org.drabedex.Rarity;

/**
 * Searchable/filterable list of all registered cards.
 * Layout: [Card image on the left]  [Name, badges, description, stats on the right]
 */
public class CardEncyclopediaScreen extends BaseOwoScreen<FlowLayout> {

    // Card image size
    private static final int ART_W = 120;
    private static final int ART_H = 158;
    /**
     * ART_GAP is used both as the image's right margin in buildEntry and as a term in the infoW
     * subtraction, so the info column fits beside the art only while both uses share this value.
     */
    private static final int ART_GAP = 10;

    /**
     * Holds the last submitted query, not the live text box contents: only the Go and Clear
     * buttons change it, and getFilteredCards reads it.
     */
    private String searchText = "";
    /**
     * A null filter skips that check entirely, and the "All" buttons set it to null.
     */
    private CardType typeFilter = null; // null = All
    private Rarity rarityFilter = null; // null = All

    /**
     * Assigned in build(); rebuildContent() dereferences it, so build() has to run before any
     * rebuild.
     */
    private FlowLayout contentRef;
    /**
     * Recomputed at the start of each buildContent() pass, then read by buildEntry for the row and
     * column widths.
     */
    private int entryW;
    private int infoW; // width of the right-hand info column

    @Override
    protected @NotNull OwoUIAdapter<FlowLayout> createAdapter() {
        return OwoUIAdapter.create(this, UIContainers::verticalFlow);
    }

    @Override
    protected void build(FlowLayout root) {
        root.surface(Surface.VANILLA_TRANSLUCENT)
                .horizontalAlignment(HorizontalAlignment.CENTER)
                .verticalAlignment(VerticalAlignment.TOP);

        // The inner layout is wrapped in the scroll container only once; rebuilds replace its
        // children in place, so the scroll container itself is never recreated.
        contentRef = UIContainers.verticalFlow(Sizing.fill(100), Sizing.content());
        contentRef.horizontalAlignment(HorizontalAlignment.CENTER)
                .padding(Insets.of(8));

        buildContent(contentRef);
        root.child(UIContainers.verticalScroll(Sizing.fill(100), Sizing.fill(100), contentRef));
    }

    /**
     * Discards every row, control and text box and builds them again, so text typed but not
     * submitted with Go is lost and the search box shows searchText again.
     */
    private void rebuildContent() {
        contentRef.clearChildren();
        buildContent(contentRef);
    }

    private void buildContent(FlowLayout inner) {
        // Capped at 580 wide; for example, with field_22789 at 400 this gives entryW 384 and infoW
        // 384 - 120 - 10 - 16 = 238.
        entryW = Math.min(field_22789 - 16, 580);
        // info column = entry width minus art, gap, and inner padding (8px each side)
        infoW  = entryW - ART_W - ART_GAP - 16;

        inner.child(UIComponents.label(class_2561.method_43470("Card Encyclopedia"))
                .color(Color.ofRgb(0xFFFF88))
                .margins(Insets.bottom(8)));

        // ── Search bar ─────────────────────────────────────────────────
        FlowLayout searchRow = UIContainers.horizontalFlow(Sizing.fixed(entryW), Sizing.content());
        searchRow.verticalAlignment(VerticalAlignment.CENTER).margins(Insets.bottom(5));
        searchRow.child(UIComponents.label(class_2561.method_43470("Search: ")).margins(Insets.right(4)));
        // Leaves 140 pixels of the row for the label and buttons but never goes below 80: entryW
        // 384 gives 244, and entryW 200 gives 80.
        int searchBoxW = Math.max(80, entryW - 140);
        TextBoxComponent searchBox = UIComponents.textBox(Sizing.fixed(searchBoxW));
        searchBox.text(searchText);
        searchRow.child(searchBox);
        searchRow.child(new PixelArtButtonComponent("Go", 30, 14, () -> {
            // The box is read only when Go is pressed, so typing alone never changes the list.
            searchText = searchBox.method_1882();
            rebuildContent();
        }).margins(Insets.left(4)));
        // The Clear button exists only while a non-blank query is applied; pressing it empties the
        // query and rebuilds without it.
        if (!searchText.isBlank()) {
            searchRow.child(new PixelArtButtonComponent("Clear", 40, 14, () -> {
                searchText = ""; rebuildContent();
            }).margins(Insets.left(3)));
        }
        inner.child(searchRow);

        // ── Type filter ─────────────────────────────────────────────────
        FlowLayout typeRow = UIContainers.horizontalFlow(Sizing.fixed(entryW), Sizing.content());
        typeRow.verticalAlignment(VerticalAlignment.CENTER).margins(Insets.bottom(3));
        typeRow.child(UIComponents.label(class_2561.method_43470("Type:")).margins(Insets.right(4)));
        // Flat array of value/label pairs walked two at a time; the null first value is the "All"
        // option that clears the filter.
        Object[] typeEntries = {null,"All", CardType.ITEM,"Item", CardType.EQUIPMENT,"Equip",
                CardType.TRAP,"Trap", CardType.LEADER,"Leader", CardType.SPECIAL,"Special"};
        for (int i = 0; i < typeEntries.length; i += 2) {
            CardType t = (CardType) typeEntries[i];
            String name = (String) typeEntries[i + 1];
            // Reference comparison is enough for enum constants and also matches null to null, so
            // "All" shows as "[All]" when no type filter is set.
            boolean active = t == typeFilter;
            // t is a fresh local on each iteration, so each lambda captures its own filter value.
            typeRow.child(new PixelArtButtonComponent(active ? "[" + name + "]" : name, 48, 13, () -> {
                typeFilter = t; rebuildContent();
            }).margins(Insets.right(2)));
        }
        inner.child(typeRow);

        // ── Rarity filter ───────────────────────────────────────────────
        FlowLayout rarityRow = UIContainers.horizontalFlow(Sizing.fixed(entryW), Sizing.content());
        rarityRow.verticalAlignment(VerticalAlignment.CENTER).margins(Insets.bottom(8));
        rarityRow.child(UIComponents.label(class_2561.method_43470("Rarity:")).margins(Insets.right(4)));
        // Rarity.LEADER has no button here, so cards of that rarity appear only while the rarity
        // filter is All.
        Object[] rarityEntries = {null,"All", Rarity.COMMON,"Common", Rarity.RARE,"Rare",
                Rarity.EPIC,"Epic", Rarity.LEGENDARY,"Legendary"};
        for (int i = 0; i < rarityEntries.length; i += 2) {
            Rarity r = (Rarity) rarityEntries[i];
            String name = (String) rarityEntries[i + 1];
            boolean active = r == rarityFilter;
            rarityRow.child(new PixelArtButtonComponent(active ? "[" + name + "]" : name, 58, 13, () -> {
                rarityFilter = r; rebuildContent();
            }).margins(Insets.right(2)));
        }
        inner.child(rarityRow);

        // ── Card count ──────────────────────────────────────────────────
        List<CardDefinition> cards = getFilteredCards();
        // Pluralises by count: 1 gives "1 card found", while 0 and 2 give "0 cards found" and "2
        // cards found".
        inner.child(UIComponents.label(
                        class_2561.method_43470(cards.size() + " card" + (cards.size() == 1 ? "" : "s") + " found"))
                .color(Color.ofRgb(0x888888))
                .margins(Insets.bottom(5)));

        // ── Card entries ────────────────────────────────────────────────
        if (cards.isEmpty()) {
            inner.child(UIComponents.label(class_2561.method_43470("No cards match your search."))
                    .color(Color.ofRgb(0x555555))
                    .margins(Insets.vertical(16)));
        } else {
            for (CardDefinition card : cards) {
                inner.child(buildEntry(card));
            }
        }

        // Passes a new TcgMenuScreen to method_1507 on the method_1551() result; the filter and
        // search state of this screen are not carried over.
        inner.child(new PixelArtButtonComponent("Back", 80, 20,
                () -> class_310.method_1551().method_1507(new TcgMenuScreen())
        ).margins(Insets.top(12)));
    }

    /**
     * Each entry: horizontal flow → [card art] [gap] [info column]
     * Info column: name+id, badges, description, stats
     */
    private FlowLayout buildEntry(CardDefinition card) {
        FlowLayout entry = UIContainers.horizontalFlow(Sizing.fixed(entryW), Sizing.content());
        entry.verticalAlignment(VerticalAlignment.TOP)
                .padding(Insets.of(8)).margins(Insets.bottom(4));

        // Animated rarities take a colour from the seconds elapsed since
        // CardComponent.ANIMATION_START_MILLIS; the result is a plain int fixed into the surface,
        // so the row tint keeps that colour until the next rebuild.
        int rarityRgb = card.rarity.isAnimated()
                ? Rarity.getLegendaryColor((System.currentTimeMillis() - CardComponent.ANIMATION_START_MILLIS) / 1000f)
                : card.rarity.borderColor;
        // Keeps the RGB of the rarity colour and forces the alpha to 0x33, so 0xFF55AAFF becomes
        // 0x3355AAFF, a faint tint.
        entry.surface(Surface.flat(0x33000000 | (rarityRgb & 0x00FFFFFF)));

        // Card image
        entry.child(new CardComponent(card, ART_W, ART_H, 4f)
                .margins(Insets.right(ART_GAP)));

        // Right info column
        FlowLayout info = UIContainers.verticalFlow(Sizing.fixed(infoW), Sizing.content());

        // Name + registry ID
        FlowLayout nameRow = UIContainers.horizontalFlow(Sizing.content(), Sizing.content());
        nameRow.verticalAlignment(VerticalAlignment.CENTER).margins(Insets.bottom(4));
        nameRow.child(UIComponents.label(class_2561.method_43470(card.getRegistryLabel() + "  "))
                .color(Color.ofRgb(0x666666)));
        nameRow.child(UIComponents.label(class_2561.method_43470(card.name))
                .color(Color.ofRgb(0xFFFFFF)));
        info.child(nameRow);

        // Type + rarity badges
        FlowLayout tagRow = UIContainers.horizontalFlow(Sizing.content(), Sizing.content());
        tagRow.verticalAlignment(VerticalAlignment.CENTER).margins(Insets.bottom(5));

        FlowLayout typeBadge = UIContainers.verticalFlow(Sizing.content(), Sizing.content());
        typeBadge.surface(Surface.flat(0xFF1A2233)).padding(Insets.of(1, 5, 1, 5))
                .margins(Insets.right(6));
        typeBadge.child(UIComponents.label(class_2561.method_43470(typeName(card.type)))
                .color(Color.ofRgb(0x88AAFF)));
        tagRow.child(typeBadge);

        // Recomputed with a new timestamp instead of reusing rarityRgb, so for animated rarities
        // the badge colour and the row tint can differ slightly.
        int rarityColor = card.rarity.isAnimated()
                ? Rarity.getLegendaryColor((System.currentTimeMillis() - CardComponent.ANIMATION_START_MILLIS) / 1000f)
                : card.rarity.borderColor;
        FlowLayout rarityBadge = UIContainers.verticalFlow(Sizing.content(), Sizing.content());
        // Same RGB with alpha 0x44 behind the badge, while the label text uses the full ARGB
        // value.
        rarityBadge.surface(Surface.flat(0x44000000 | (rarityColor & 0x00FFFFFF)))
                .padding(Insets.of(1, 5, 1, 5));
        rarityBadge.child(UIComponents.label(class_2561.method_43470(rarityName(card.rarity)))
                .color(Color.ofArgb(rarityColor)));
        tagRow.child(rarityBadge);
        info.child(tagRow);

        // Description (fixed width)
        info.child(UIComponents.label(class_2561.method_43470(card.description))
                .color(Color.ofRgb(0xCCCCCC))
                .sizing(Sizing.fixed(infoW), Sizing.content()));

        // Stats
        if (card.type == CardType.LEADER) {
            // Base stats are shown only for LEADER-type cards.
            info.child(UIComponents.label(class_2561.method_43470(
                            "HP: " + card.hp + "   ATK: " + card.attack + "   DEF: " + card.defense))
                    .color(Color.ofRgb(0x88FF88))
                    .margins(Insets.top(5)));
        }
        if (card.type == CardType.EQUIPMENT) {
            StringBuilder sb = new StringBuilder();
            // Only non-zero modifiers are listed, positive ones with an explicit plus:
            // attackModifier 2 and defenseModifier -1 give "+2 ATK   -1 DEF   ".
            if (card.attackModifier != 0)
                sb.append(card.attackModifier > 0 ? "+" : "").append(card.attackModifier).append(" ATK   ");
            if (card.defenseModifier != 0)
                sb.append(card.defenseModifier > 0 ? "+" : "").append(card.defenseModifier).append(" DEF   ");
            if (card.hasDurability())
                sb.append("Durability: ").append(card.durability).append("   ");
            if (card.requiresCardId != null)
                sb.append("Requires: ").append(card.requiresCardId.replace("_", " "));
            // An equipment card with no modifiers, durability or requirement gets no stats line.
            if (!sb.isEmpty()) {
                // strip() drops the trailing spaces left by the last appended part, so the example
                // above ends as "+2 ATK   -1 DEF".
                info.child(UIComponents.label(class_2561.method_43470(sb.toString().strip()))
                        .color(Color.ofRgb(0xFFDD88))
                        .margins(Insets.top(5)));
            }
        }
        // A card of any type with a chance below 1 shows it rounded to a whole percent, so 0.25
        // gives "25%" and 0.333 gives "33%"; a chance of exactly 1 prints nothing.
        if (card.activationChance < 1f) {
            info.child(UIComponents.label(class_2561.method_43470(
                            "Activation chance: " + Math.round(card.activationChance * 100) + "%"))
                    .color(Color.ofRgb(0xFF9944))
                    .margins(Insets.top(5)));
        }

        entry.child(info);
        return entry;
    }

    // ── Helpers ──────────────────────────────────────────────────────

    private List<CardDefinition> getFilteredCards() {
        // The query and each searched field are both lower-cased, so matching is a
        // case-insensitive substring test.
        String q = searchText.toLowerCase();
        // The three filters combine with AND. A blank query (empty or whitespace only) passes
        // every card; otherwise a card matches if its name, description or id contains the query.
        return CardRegistry.getAllCards().stream()
                .filter(c -> typeFilter == null || c.type == typeFilter)
                .filter(c -> rarityFilter == null || c.rarity == rarityFilter)
                .filter(c -> q.isBlank()
                        || c.name.toLowerCase().contains(q)
                        || c.description.toLowerCase().contains(q)
                        || c.id.toLowerCase().contains(q))
                .toList();
    }

    /**
     * Exhaustive switch over CardType; it gives the longer label "Equipment" where the filter
     * button says "Equip".
     */
    private static String typeName(CardType type) {
        return switch (type) {
            case LEADER    -> "Leader";
            case EQUIPMENT -> "Equipment";
            case ITEM      -> "Item";
            case TRAP      -> "Trap";
            case SPECIAL   -> "Special";
        };
    }

    private static String rarityName(Rarity rarity) {
        return switch (rarity) {
            case COMMON    -> "Common";
            case RARE      -> "Rare";
            case EPIC      -> "Epic";
            case LEGENDARY -> "Legendary";
            // LEADER gets a label here even though the rarity filter row has no button for it.
            case LEADER    -> "Leader";
        };
    }
}
