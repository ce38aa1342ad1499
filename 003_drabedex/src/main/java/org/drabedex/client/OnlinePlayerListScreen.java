/*
 * Lists the other players in the client's network handler, one row each with a
 * class_1802.field_8575 item, the name and a Challenge button. The player's own UUID is filtered
 * out, and an empty result shows a message instead of the panel. Decks are loaded once when the
 * screen is constructed and passed to each ChallengeDeckPickerScreen opened from a row, along with
 * that player's id and name. The player list is read in build, so joins and leaves after that are
 * not shown until build runs again.
 */
package org.drabedex.client;

import com.mojang.authlib.GameProfile;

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
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_640;

import org.jetbrains.annotations.NotNull;

public class OnlinePlayerListScreen extends BaseOwoScreen<FlowLayout> {

    /**
     * Loaded once at construction and shared by every row, so decks saved while this screen is
     * open are not picked up.
     */
    private final DeckData[] decks = DeckSaveManager.loadDecks();

    @Override @NotNull
    protected OwoUIAdapter<FlowLayout> createAdapter() {
        return OwoUIAdapter.create(this, UIContainers::verticalFlow);
    }

    @Override
    protected void build(FlowLayout root) {
        root.surface(Surface.VANILLA_TRANSLUCENT)
                .horizontalAlignment(HorizontalAlignment.CENTER)
                .verticalAlignment(VerticalAlignment.CENTER);

        root.child(UIComponents.label(class_2561.method_43470("Online Players"))
                .color(Color.ofRgb(0xFFFF55))
                .margins(Insets.bottom(16)));

        class_310 mc = class_310.method_1551();
        class_634 netHandler = mc.method_1562();
        // selfUuid is null when field_1724 is null; equals then returns false for each entry's id,
        // and every entry is listed.
        UUID selfUuid = mc.field_1724 != null ? mc.field_1724.method_5667() : null;

        List<class_640> players = new ArrayList<>();
        // A null handler leaves the list empty, which leads to the no-players message.
        if (netHandler != null) {
            for (class_640 e : netHandler.method_2880()) {
                GameProfile p = e.method_2966();
                if (!p.id().equals(selfUuid)) {
                    players.add(e);
                }
            }
        }

        if (players.isEmpty()) {
            root.child(UIComponents.label(class_2561.method_43470("No other players online."))
                    .color(Color.ofRgb(0xAAAAAA))
                    .margins(Insets.bottom(12)));
        } else {
            // A fixed 280-pixel panel that grows downward by one 28-high row plus a 4-pixel margin
            // per player.
            FlowLayout listPanel = UIContainers.verticalFlow(Sizing.fixed(280), Sizing.content());
            listPanel.surface(Surface.DARK_PANEL)
                    .padding(Insets.of(8))
                    .margins(Insets.bottom(12));

            for (class_640 entry : players) {
                listPanel.child(buildPlayerRow(entry));
            }
            root.child(listPanel);
        }

        // Back button
        root.child(new PixelArtButtonComponent("Back", 80, 20,
                () -> class_310.method_1551().method_1507(new VanillaVsScreen())));
    }

    private FlowLayout buildPlayerRow(class_640 entry) {
        GameProfile profile = entry.method_2966();
        // Every row gets a new stack of the same item, whatever the player.
        class_1799 skull = new class_1799(class_1802.field_8575);
        FlowLayout row = UIContainers.horizontalFlow(Sizing.fill(100), Sizing.fixed(28));
        row.verticalAlignment(VerticalAlignment.CENTER).padding(Insets.of(4)).margins(Insets.bottom(4));

        row.child(UIComponents.item(skull).sizing(Sizing.fixed(16), Sizing.fixed(16)).margins(Insets.right(8)));

        // A null name is shown as "?", but the Challenge action below passes profile.name() on
        // unchanged.
        row.child(UIComponents.label(class_2561.method_43470(profile.name() != null ? profile.name() : "?"))
                .sizing(Sizing.fill(60), Sizing.content()));

        // The action captures this row's profile and the screen's shared decks array.
        row.child(new PixelArtButtonComponent("Challenge", 70, 18, () -> {
            class_310.method_1551().method_1507(new ChallengeDeckPickerScreen(
                    profile.id(), profile.name(), decks));
        }));

        return row;
    }
}
