/*
 * Shows a waiting screen while the player is queued online and switches to gameplay once a match
 * arrives. Code outside this class stores a GameState in pendingState and the player's index in
 * pendingPlayerIndex. Each call to method_25393 checks pendingState, copies and resets both
 * fields, and opens GameplayScreen.forOnline with the copies. Cancel sends C2SLeaveQueuePayload
 * and returns to VanillaVsScreen.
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
import io.wispforest.owo.ui.core.Surface;
import io.wispforest.owo.ui.core.VerticalAlignment;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_310;

import org.jetbrains.annotations.NotNull;
import org.drabedex.client.game.GameState;
import org.drabedex.network.C2SLeaveQueuePayload;

public class OnlineMatchmakingScreen extends BaseOwoScreen<FlowLayout> {

    /** Set from outside when a match is found; consumed on the next tick. */
    public static volatile GameState pendingState = null;
    /**
     * -1 marks that no index is pending; method_25393 reads it only after finding pendingState
     * non-null.
     */
    public static volatile int pendingPlayerIndex = -1;

    @Override @NotNull
    protected OwoUIAdapter<FlowLayout> createAdapter() {
        return OwoUIAdapter.create(this, UIContainers::verticalFlow);
    }

    @Override
    protected void build(FlowLayout root) {
        root.surface(Surface.VANILLA_TRANSLUCENT)
                .horizontalAlignment(HorizontalAlignment.CENTER)
                .verticalAlignment(VerticalAlignment.CENTER);

        root.child(UIComponents.label(class_2561.method_43470("Searching for opponent..."))
                .color(Color.ofRgb(0xFFFF55))
                .margins(Insets.bottom(16)));

        root.child(UIComponents.label(class_2561.method_43470("You will be matched with a player on this server."))
                .color(Color.ofRgb(0xAAAAAA))
                .margins(Insets.bottom(24)));

        root.child(new PixelArtButtonComponent("Cancel", 80, 20, () -> {
            // Cancelling leaves pendingState untouched; only this screen's method_25393 reads and
            // clears it.
            ClientPlayNetworking.send(new C2SLeaveQueuePayload());
            class_310.method_1551().method_1507(new VanillaVsScreen());
        }));
    }

    @Override
    public void method_25393() {
        super.method_25393();
        // If a match was found and pendingState was set, start the game
        if (pendingState != null) {
            // Both statics are copied into locals and reset before the screen change, so a later
            // call sees no pending match and the same state is not opened twice.
            GameState state = pendingState;
            int myIdx = pendingPlayerIndex;
            pendingState = null;
            pendingPlayerIndex = -1;
            class_310.method_1551().method_1507(GameplayScreen.forOnline(state, myIdx));
        }
    }
}
