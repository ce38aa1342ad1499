package org.drabedex.client.gui;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

import org.jetbrains.annotations.Nullable;
import org.drabedex.network.WorldRulesPayload;

/**
 * The client half of the rules screen. The last snapshot the server sent is cached here and the screen reads
 * the cache.
 */
public final class WorldRulesClient {

    /**
     * This stays null until the first snapshot arrives, so readers of state() must handle null.
     */
    @Nullable
    private static WorldRulesPayload.State state;

    private WorldRulesClient() {
    }

    public static void initialize() {
        // Each snapshot replaces the cache whole; nothing is merged.
        ClientPlayNetworking.registerGlobalReceiver(WorldRulesPayload.State.ID,
                (payload, context) -> state = payload);
    }

    @Nullable
    public static WorldRulesPayload.State state() {
        return state;
    }

    /** Asks the server for the current rules. */
    public static void refresh() {
        // Sending is skipped when the server cannot receive this payload, so the request is
        // dropped quietly rather than failing.
        if (ClientPlayNetworking.canSend(WorldRulesPayload.ID)) {
            ClientPlayNetworking.send(WorldRulesPayload.ask());
        }
    }

    /** Asks the server to change one rule. */
    public static void change(String rule, String value) {
        // The same guard as refresh: a change made where the channel is absent is dropped.
        if (ClientPlayNetworking.canSend(WorldRulesPayload.ID)) {
            ClientPlayNetworking.send(new WorldRulesPayload(rule, value));
        }
    }
}
