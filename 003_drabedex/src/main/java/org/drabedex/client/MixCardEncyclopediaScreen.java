/*
 * Shows every MixCardRegistry leader as a searchable, scrollable list of rows with card art,
 * badges, description and stats. build wraps one vertical flow, contentRef, in a scroll container
 * once. After that, the Go and Clear buttons change searchText and call rebuildContent, which
 * empties contentRef and refills it through buildContent, so the scroll container itself is never
 * replaced. buildContent recomputes entryW and infoW from the current screen width before creating
 * rows, and buildEntry reads those values. Filtering uses the stored searchText, not the live text
 * box.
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
import org.drabedex.MixCardRegistry;

/** Minecrafter Mix — Card Encyclopedia. Scrollable, searchable list of all leaders. */
public class MixCardEncyclopediaScreen extends BaseOwoScreen<FlowLayout> {

    private static final int ART_W = 120;
    private static final int ART_H = 158;
    private static final int ART_GAP = 10;

    /**
     * searchText survives each rebuild and is the only search state; the text box is recreated
     * each time and refilled from it.
     */
    private String    searchText    = "";
    private FlowLayout contentRef;
    private int        entryW;
    private int        infoW;

    @Override
    protected @NotNull OwoUIAdapter<FlowLayout> createAdapter() {
        return OwoUIAdapter.create(this, UIContainers::verticalFlow);
    }

    @Override
    protected void build(FlowLayout root) {
        root.surface(Surface.VANILLA_TRANSLUCENT)
            .horizontalAlignment(HorizontalAlignment.CENTER)
            .verticalAlignment(VerticalAlignment.TOP);

        // The height is sized to content so the list can grow past the screen and be scrolled by
        // the wrapping container.
        contentRef = UIContainers.verticalFlow(Sizing.fill(100), Sizing.content());
        contentRef.horizontalAlignment(HorizontalAlignment.CENTER).padding(Insets.of(8));

        buildContent(contentRef);

        root.child(UIContainers.verticalScroll(
            Sizing.fill(100), Sizing.fill(100), contentRef
        ));
    }

    private void rebuildContent() {
        contentRef.clearChildren();
        buildContent(contentRef);
    }

    private void buildContent(FlowLayout inner) {
        // Rows are capped at 580 pixels and otherwise keep 8 pixels clear on each side. infoW
        // subtracts the art, its gap and the row's 8+8 padding. At width 427, entryW = 411 and
        // infoW = 411 - 120 - 10 - 16 = 265; at width 800, entryW = 580 and infoW = 434.
        entryW = Math.min(this.field_22789 - 16, 580);
        infoW  = entryW - ART_W - ART_GAP - 16;

        inner.child(UIComponents.label(class_2561.method_43470("Minecrafter Mix — Encyclopedia"))
            .color(Color.ofRgb(0xCC88FF))
            .margins(Insets.bottom(8)));

        // Search row
        FlowLayout searchRow = UIContainers.horizontalFlow(Sizing.fixed(entryW), Sizing.content());
        searchRow.verticalAlignment(VerticalAlignment.CENTER).margins(Insets.bottom(8));
        searchRow.child(UIComponents.label(class_2561.method_43470("Search: ")).margins(Insets.right(4)));

        // The box gets what remains after about 140 pixels for the label and buttons, but never
        // less than 80; an entryW of 411 gives 271.
        int searchBoxW = Math.max(80, entryW - 140);
        TextBoxComponent searchBox = UIComponents.textBox(Sizing.fixed(searchBoxW));
        searchBox.text(searchText);
        searchRow.child(searchBox);

        // The box text is read only when Go is pressed, so typing alone does not filter the list.
        searchRow.child(new PixelArtButtonComponent("Go", 30, 14, () -> {
            searchText = searchBox.method_1882();
            rebuildContent();
        }).margins(Insets.left(4)));

        // Clear appears only while a non-blank search is stored; a search made only of spaces
        // counts as none.
        if (!searchText.isBlank()) {
            searchRow.child(new PixelArtButtonComponent("Clear", 40, 14, () -> {
                searchText = "";
                rebuildContent();
            }).margins(Insets.left(3)));
        }
        inner.child(searchRow);

        // Count
        List<MixCardRegistry.MixLeaderEntry> cards = getFilteredCards();
        // Plural form depends on the exact count: 1 gives "1 card found" and 0 gives "0 cards
        // found".
        inner.child(UIComponents.label(class_2561.method_43470(
            cards.size() + " card" + (cards.size() == 1 ? "" : "s") + " found"
        )).color(Color.ofRgb(0x888888)).margins(Insets.bottom(5)));

        // Entries
        if (cards.isEmpty()) {
            inner.child(UIComponents.label(class_2561.method_43470("No cards match your search."))
                .color(Color.ofRgb(0x555555)).margins(Insets.vertical(16)));
        } else {
            for (MixCardRegistry.MixLeaderEntry entry : cards) {
                inner.child(buildEntry(entry));
            }
        }

        inner.child(new PixelArtButtonComponent("Back", 80, 20,
            () -> class_310.method_1551().method_1507(new MixMenuScreen()))
            .margins(Insets.top(12)));
    }

    private FlowLayout buildEntry(MixCardRegistry.MixLeaderEntry entry) {
        FlowLayout row = UIContainers.horizontalFlow(Sizing.fixed(entryW), Sizing.content());
        row.verticalAlignment(VerticalAlignment.TOP)
           .padding(Insets.of(8))
           .margins(Insets.bottom(4));

        // The first border colour tints the row, so borderColors needs at least one element. Its
        // alpha is replaced with 0x33, turning 0xFFFF8800 into 0x33FF8800.
        int tint = entry.borderColors[0];
        row.surface(Surface.flat(0x33000000 | (tint & 0x00FFFFFF)));

        // Card art
        row.child(new MixLeaderCardComponent(entry, ART_W, ART_H)
            .margins(Insets.right(ART_GAP)));

        // Info column
        FlowLayout info = UIContainers.verticalFlow(Sizing.fixed(infoW), Sizing.content());

        // Name row
        FlowLayout nameRow = UIContainers.horizontalFlow(Sizing.content(), Sizing.content());
        nameRow.verticalAlignment(VerticalAlignment.CENTER).margins(Insets.bottom(4));
        nameRow.child(UIComponents.label(class_2561.method_43470(entry.definition.getRegistryLabel() + "  "))
            .color(Color.ofRgb(0x666666)));
        nameRow.child(UIComponents.label(class_2561.method_43470(entry.definition.name))
            .color(Color.ofRgb(0xFFFFFF)));
        info.child(nameRow);

        // Tag row
        FlowLayout tagRow = UIContainers.horizontalFlow(Sizing.content(), Sizing.content());
        tagRow.verticalAlignment(VerticalAlignment.CENTER).margins(Insets.bottom(5));

        // Every entry gets the same "Leader" type badge and "Legendary" rarity badge; only the
        // rarity badge's colour varies with tint.
        FlowLayout typeBadge = UIContainers.verticalFlow(Sizing.content(), Sizing.content());
        typeBadge.surface(Surface.flat(0xFF1A2233));
        typeBadge.padding(Insets.of(1, 5, 1, 5))
            .margins(Insets.right(6));
        typeBadge.child(UIComponents.label(class_2561.method_43470("Leader"))
            .color(Color.ofRgb(0x88AAFF)));
        tagRow.child(typeBadge);

        FlowLayout rarityBadge = UIContainers.verticalFlow(Sizing.content(), Sizing.content());
        // Uses the same tint as the row but at alpha 0x44, while the label below keeps the tint's
        // own alpha through Color.ofArgb.
        rarityBadge.surface(Surface.flat(0x44000000 | (tint & 0x00FFFFFF)));
        rarityBadge.padding(Insets.of(1, 5, 1, 5));
        rarityBadge.child(UIComponents.label(class_2561.method_43470("Legendary"))
            .color(Color.ofArgb(tint)));
        tagRow.child(rarityBadge);
        info.child(tagRow);

        // Description
        if (!entry.definition.description.isBlank()) {
            info.child(UIComponents.label(class_2561.method_43470(entry.definition.description))
                .color(Color.ofRgb(0xCCCCCC))
                .sizing(Sizing.fixed(infoW), Sizing.content())
                .margins(Insets.bottom(5)));
        }

        // Stats
        info.child(UIComponents.label(class_2561.method_43470(
            "HP: " + entry.definition.hp + "   ATK: " + entry.definition.attack
            + "   DEF: " + entry.definition.defense
        )).color(Color.ofRgb(0x88FF88)).margins(Insets.top(5)));

        row.child(info);
        return row;
    }

    /**
     * Matches a case-insensitive substring in the name, description or id, and a blank query keeps
     * every entry in registry order. The query is not trimmed, so " fox" matches only text that
     * contains the leading space.
     */
    private List<MixCardRegistry.MixLeaderEntry> getFilteredCards() {
        String q = searchText.toLowerCase();
        return MixCardRegistry.all().stream()
            .filter(e -> q.isBlank()
                || e.definition.name.toLowerCase().contains(q)
                || e.definition.description.toLowerCase().contains(q)
                || e.definition.id.toLowerCase().contains(q))
            .toList();
    }
}
