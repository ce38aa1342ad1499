/*
 * Client entry point that registers a key binding for the TCG menu and receivers for
 * server-to-client game payloads. Each receiver passes its work to the client thread through
 * execute, so screens and chat are only touched there. A game state update goes to one of three
 * places depending on the open screen: into a running online game, parked on the matchmaking
 * screen, or used to open a new gameplay screen. Challenge invites become clickable chat messages,
 * and challenge responses open a response screen.
 */
package org.drabedex.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_5250;

import org.drabedex.network.S2CChallengeInvitePayload;
import org.drabedex.network.S2CGameStatePayload;
import org.drabedex.network.S2COpenChallengeResponsePayload;
import org.drabedex.network.S2CQueueStatusPayload;
import org.lwjgl.glfw.GLFW;

public class MCTCGClient implements ClientModInitializer {

    /**
     * Held statically so the tick callback can poll it after registration.
     */
    private static class_304 openMenuKey;

    @Override
    public void onInitializeClient() {
        // The default key is R, placed in a category built from the mctcg:keys identifier.
        openMenuKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.mctcg.open_menu",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_R,
                class_304.class_11900.method_74698(class_2960.method_60655("mctcg", "keys"))
        ));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Looping until the check fails consumes every pending press in this tick. When a
            // screen is already open, the press is dropped rather than deferred.
            while (openMenuKey.method_1436()) {
                if (client.field_1755 == null) {
                    client.method_1507(new TcgMenuScreen());
                }
            }
        });

        ClientPlayNetworking.registerGlobalReceiver(S2CQueueStatusPayload.ID, (payload, context) -> {
            context.client().execute(() -> {});
        });

        ClientPlayNetworking.registerGlobalReceiver(S2CGameStatePayload.ID, (payload, context) -> {
            context.client().execute(() -> {
                class_310 client = context.client();
                class_437 currentScreen = client.field_1755;

                // Only an online GameplayScreen takes the update in place. A local game screen
                // falls through to the last branch and is replaced by a new online screen.
                if (currentScreen instanceof GameplayScreen gps && gps.isOnlineGame()) {
                    gps.receiveStateUpdate(payload.state());
                } else if (client.field_1755 instanceof OnlineMatchmakingScreen) {
                    // The matchmaking screen picks up the state once it transitions
                    OnlineMatchmakingScreen.pendingState = payload.state();
                    // Both values are static, so a second payload that arrives before the screen
                    // reads them overwrites the first.
                    OnlineMatchmakingScreen.pendingPlayerIndex = payload.myPlayerIndex();
                } else {
                    client.method_1507(GameplayScreen.forOnline(payload.state(), payload.myPlayerIndex()));
                }
            });
        });

        ClientPlayNetworking.registerGlobalReceiver(S2CChallengeInvitePayload.ID, (payload, context) -> {
            context.client().execute(() -> {
                class_310 client = context.client();
                // Invites that arrive with no local player are dropped.
                if (client.field_1724 == null) return;

                // Each button is bold styled text with a click event that runs the matching /mctcg
                // command.
                class_5250 acceptButton = class_2561.method_43470(" [Accept]")
                        .method_10862(class_2583.field_24360
                                .method_10977(class_124.field_1060)
                                .method_10982(true)
                                .method_10958(new class_2558.class_10609("/mctcg accept")));

                class_5250 declineButton = class_2561.method_43470(" [Decline]")
                        .method_10862(class_2583.field_24360
                                .method_10977(class_124.field_1061)
                                .method_10982(true)
                                .method_10958(new class_2558.class_10609("/mctcg decline")));

                // The challenger's name is spliced between two fixed text pieces, and the two
                // buttons are appended in order: accept, then decline.
                class_5250 message = class_2561.method_43470("[MCTCG] ").method_27692(class_124.field_1054)
                        .method_10852(class_2561.method_43470(payload.challengerName()).method_27692(class_124.field_1068))
                        .method_10852(class_2561.method_43470(" has challenged you to a duel!").method_27692(class_124.field_1054))
                        .method_10852(acceptButton)
                        .method_10852(declineButton);

                client.field_1724.method_7353(message, false);
            });
        });

        ClientPlayNetworking.registerGlobalReceiver(S2COpenChallengeResponsePayload.ID, (payload, context) -> {
            context.client().execute(() -> {
                class_310 client = context.client();
                // The response screen opens unconditionally and replaces whatever screen is
                // showing.
                client.method_1507(new ChallengeResponseScreen(payload.challengerName()));
            });
        });
    }
}
