/*
 * Wires the mod up at startup: it calls the network setup, hooks in the /mctcg command tree,
 * registers five client-to-server receivers and adds a disconnect hook. All of these forward into
 * the single OnlineGameManager.INSTANCE. Each handler passes the server and the sender's
 * method_5667 value, plus any payload fields the action needs. Every call is wrapped in
 * server.execute, so the manager's work is queued onto the server instead of running inside the
 * callback.
 */
package org.drabedex;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

import org.drabedex.network.C2SChallengePayload;
import org.drabedex.network.C2SChallengeResponsePayload;
import org.drabedex.network.C2SGameActionPayload;
import org.drabedex.network.C2SJoinQueuePayload;
import org.drabedex.network.C2SLeaveQueuePayload;
import org.drabedex.network.NetworkHandler;
import org.drabedex.server.OnlineGameManager;

public class MCTCG implements ModInitializer {
    @Override
    public void onInitialize() {
        // Runs before any receiver below is registered against a payload ID.
        NetworkHandler.registerAll();
        // MCTCGCommand.register runs whenever Fabric fires this callback with a dispatcher, not
        // during this method.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> MCTCGCommand.register(dispatcher));

        // C2S: Join/Leave queue
        ServerPlayNetworking.registerGlobalReceiver(C2SJoinQueuePayload.ID,
                (payload, ctx) -> ctx.server().execute(() ->
                        OnlineGameManager.INSTANCE.joinQueue(ctx.server(), ctx.player().method_5667(), payload.deck())));

        // Leaving the queue needs no payload fields, only the sender's id.
        ServerPlayNetworking.registerGlobalReceiver(C2SLeaveQueuePayload.ID,
                (payload, ctx) -> ctx.server().execute(() ->
                        OnlineGameManager.INSTANCE.leaveQueue(ctx.server(), ctx.player().method_5667())));

        // C2S: In-game actions
        ServerPlayNetworking.registerGlobalReceiver(C2SGameActionPayload.ID,
                (payload, ctx) -> ctx.server().execute(() ->
                        OnlineGameManager.INSTANCE.handleAction(ctx.server(), ctx.player().method_5667(), payload)));

        // C2S: Challenges
        ServerPlayNetworking.registerGlobalReceiver(C2SChallengePayload.ID,
                (payload, ctx) -> ctx.server().execute(() ->
                        OnlineGameManager.INSTANCE.sendChallenge(ctx.server(), ctx.player().method_5667(), payload.myDeck(), payload.targetUuid())));

        // The responder's own deck travels with the accept flag, while the challenger's deck came
        // with the challenge payload, so the manager receives both decks.
        ServerPlayNetworking.registerGlobalReceiver(C2SChallengeResponsePayload.ID,
                (payload, ctx) -> ctx.server().execute(() ->
                        OnlineGameManager.INSTANCE.respondToChallenge(ctx.server(), ctx.player().method_5667(), payload.accepted(), payload.myDeck())));

        // Disconnect cleanup
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                server.execute(() -> OnlineGameManager.INSTANCE.playerDisconnected(server, handler.field_14140.method_5667())));
    }
}
