/*
 * Pairs players into two-player card matches, either first come first served from a shared queue
 * or through a direct challenge the target accepts, and routes each player's in-game actions to
 * their session's shared game state. Every path into a match ends in startMatch, which registers
 * the session under a random id and indexes both players in playerToSession. That index blocks a
 * second match, lets handleAction find the state, and is cleared when a game ends. Challenges wait
 * in pendingChallenges from sendChallenge until respondToChallenge or declineChallenge.
 */
package org.drabedex.server;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.drabedex.client.DeckData;
import org.drabedex.client.game.GamePhase;
import org.drabedex.client.game.GameState;
import org.drabedex.network.C2SGameActionPayload;
import org.drabedex.network.S2CChallengeInvitePayload;
import org.drabedex.network.S2COpenChallengeResponsePayload;
import org.drabedex.network.S2CQueueStatusPayload;

/**
 * Manages one global matchmaking queue and all active online game sessions.
 * Both queue and challenge matches go through this single class.
 */
public class OnlineGameManager {

    /**
     * Single shared instance; the private constructor keeps all queue, challenge and session state
     * in this one object.
     */
    public static final OnlineGameManager INSTANCE = new OnlineGameManager();

    /** Ordered queue of players waiting for a random match. */
    private final Map<UUID, DeckData> queue = new LinkedHashMap<>();

    /** Active sessions keyed by a generated session UUID. */
    private final Map<UUID, OnlineGameSession> sessions = new ConcurrentHashMap<>();

    /** Reverse-index: player UUID → session UUID. */
    private final Map<UUID, UUID> playerToSession = new ConcurrentHashMap<>();

    private OnlineGameManager() {}

    // -------------------------------------------------------------------------
    // Queue
    // -------------------------------------------------------------------------

    public synchronized void joinQueue(MinecraftServer server, UUID playerUuid, DeckData deck) {
        // Already queued or in a session
        if (playerToSession.containsKey(playerUuid)) return;
        if (queue.containsKey(playerUuid)) return;

        // The linked map keeps join order, which decides who is paired first and who becomes
        // player 0.
        queue.put(playerUuid, deck);
        // Index -1 means no seat is assigned yet.
        notifyQueueStatus(server, playerUuid, S2CQueueStatusPayload.Status.IN_QUEUE, -1);

        // Since pairing happens as soon as two wait, at most one player is left waiting after each
        // join. For example, if A is waiting and B joins, A becomes player 0 and B player 1.
        if (queue.size() >= 2) {
            Iterator<Map.Entry<UUID, DeckData>> it = queue.entrySet().iterator();
            // Each entry is removed through the iterator right after it is read, so the second
            // next() sees the following entry and both players are out of the queue before the
            // match starts.
            Map.Entry<UUID, DeckData> e1 = it.next(); it.remove();
            Map.Entry<UUID, DeckData> e2 = it.next(); it.remove();
            startMatch(server, e1.getKey(), e1.getValue(), e2.getKey(), e2.getValue());
        }
    }

    /** Pending challenges keyed by target UUID, waiting for the target to respond. */
    private final Map<UUID, ChallengeEntry> pendingChallenges = new ConcurrentHashMap<>();

    /**
     * Only a player actually in the queue gets the CANCELLED notice; for anyone else the call does
     * nothing.
     */
    public synchronized void leaveQueue(MinecraftServer server, UUID playerUuid) {
        if (queue.remove(playerUuid) != null) {
            notifyQueueStatus(server, playerUuid, S2CQueueStatusPayload.Status.CANCELLED, -1);
        }
    }

    // -------------------------------------------------------------------------
    // Gameplay
    // -------------------------------------------------------------------------

    public void handleAction(MinecraftServer server, UUID playerUuid, C2SGameActionPayload payload) {
        // Actions from players with no session, or whose session is already gone, are dropped
        // silently.
        UUID sessionId = playerToSession.get(playerUuid);
        if (sessionId == null) return;
        OnlineGameSession session = sessions.get(sessionId);
        if (session == null) return;

        int idx = session.playerIndex(playerUuid);
        if (idx < 0) return;

        GameState state = session.state;
        // Turn ownership gates every action below except the rock-paper-scissors pick and
        // conceding, which either player may send at any time.
        boolean myTurn = state.currentPlayerIndex == idx;

        switch (payload.action()) {
            case RPS_CHOICE -> {
                // Each pick is stored only while that player's value is still negative, so a
                // repeated pick cannot overwrite the first. The round is resolved once both values
                // are 0 or higher.
                if (idx == 0 && state.p1RpsChoice < 0) state.p1RpsChoice = payload.arg1();
                if (idx == 1 && state.p2RpsChoice < 0) state.p2RpsChoice = payload.arg1();
                if (state.p1RpsChoice >= 0 && state.p2RpsChoice >= 0) state.resolveRps();
            }
            case PLACE_CARD -> { if (myTurn) state.placeCard(payload.arg1(), payload.arg2(), payload.boolArg()); }
            case FLIP_CARD -> { if (myTurn) state.flipCard(payload.arg1()); }
            case ACTIVATE_CARD -> { if (myTurn) state.activateCard(payload.arg1()); }
            case ATTACK -> { if (myTurn) state.attack(); }
            case END_TURN -> { if (myTurn) state.endTurn(); }
            case RESOLVE_PENDING -> {
                // An empty string from the client stands for no choice and is passed on as null.
                String chosen = payload.strArg().isEmpty() ? null : payload.strArg();
                if (myTurn) state.resolvePendingAction(chosen);
            }
            case FISHING_ROD_DISCARD -> { if (myTurn) state.fishingRodSelectDiscard(); }
            case FISHING_ROD_DECK    -> { if (myTurn) state.fishingRodSelectDeck(); }
            case FISHING_ROD_GIVE    -> { if (myTurn) state.fishingRodSelectGive(); }
            // Conceding ends the game at once regardless of turn. Sender index 0 makes player 2
            // the winner, and index 1 makes player 1 the winner.
            case CONCEDE -> {
                state.phase = GamePhase.GAME_OVER;
                state.winnerName = idx == 0 ? state.player2.name : state.player1.name;
                state.lastMessage = state.winnerName + " wins! (opponent conceded)";
            }
            default -> { }
        }

        // Both players get the updated state after every action, even one ignored because it was
        // not the sender's turn.
        session.broadcast(server);

        // Once the phase is GAME_OVER, both players are unindexed and the session is dropped. The
        // broadcast above is then their last update, and both can queue again.
        if (session.isOver()) {
            playerToSession.remove(session.p1Uuid);
            playerToSession.remove(session.p2Uuid);
            sessions.remove(sessionId);
        }
    }

    // -------------------------------------------------------------------------
    // Challenge system
    // -------------------------------------------------------------------------

    /**
     * Sends a challenge invite to {@code targetUuid}.
     */
    public void sendChallenge(MinecraftServer server, UUID challengerUuid,
                              DeckData challengerDeck, UUID targetUuid) {
        // A challenger already in a match cannot send invites; the target's status is checked only
        // when the challenge is answered.
        if (playerToSession.containsKey(challengerUuid)) return;

        // Players are looked up by UUID in the server's player list, and a null result is treated
        // as offline.
        class_3222 challenger = server.method_3760().method_14602(challengerUuid);
        if (challenger == null) return;

        // Target may have left the server
        class_3222 target = server.method_3760().method_14602(targetUuid);
        if (target == null) {
            if (challenger != null)
                challenger.method_64398(class_2561.method_43470("[MCTCG] That player is no longer online."));
            return;
        }

        // Keyed by target, so a target holds at most one pending challenge and a newer one
        // replaces the older. The challenger's deck is stored now for use when the target replies.
        pendingChallenges.put(targetUuid, new ChallengeEntry(challengerUuid, challenger.method_5477().getString(), challengerDeck));
        ServerPlayNetworking.send(target, new S2CChallengeInvitePayload(challengerUuid, challenger.method_5477().getString()));
    }

    /**
     * Target chose to open the game; the challenge stays pending until they respond.
     */
    public void acceptChallenge(MinecraftServer server, UUID targetUuid) {
        // The entry is read, not removed, so it stays pending until respondToChallenge or
        // declineChallenge runs.
        ChallengeEntry entry = pendingChallenges.get(targetUuid);
        if (entry == null) return;

        class_3222 target = server.method_3760().method_14602(targetUuid);
        if (target == null) return;

        // Tell the target's client the challenger's name
        ServerPlayNetworking.send(target,
                new S2COpenChallengeResponsePayload(entry.challengerName));
    }

    /**
     * Target declined the challenge.
     */
    public void declineChallenge(MinecraftServer server, UUID targetUuid) {
        // Declining is a reply with accepted set to false and no deck.
        respondToChallenge(server, targetUuid, false, null);
    }

    /**
     * Target sends their deck choice after accepting, or {@code accepted = false} to decline.
     */
    public synchronized void respondToChallenge(MinecraftServer server, UUID targetUuid,
                                   boolean accepted, DeckData targetDeck) {
        // Removing first means any reply, accepted or not, uses up the challenge, and a second
        // reply finds nothing.
        ChallengeEntry entry = pendingChallenges.remove(targetUuid);
        if (entry == null) return;

        if (!accepted) {
            class_3222 challenger = server.method_3760().method_14602(entry.challengerUuid);
            if (challenger != null) {
                class_3222 t = server.method_3760().method_14602(targetUuid);
                // If the target has already gone offline, the notice uses a generic name instead.
                String name = t != null ? t.method_5477().getString() : "Your opponent";
                challenger.method_64398(class_2561.method_43470("[MCTCG] " + name + " declined your challenge."));
            }
            return;
        }

        // If either side has entered a match in the meantime, the accepted challenge is dropped
        // with no match and no message.
        if (playerToSession.containsKey(targetUuid) || playerToSession.containsKey(entry.challengerUuid)) return;
        // Both players leave the queue so they cannot also be paired there.
        queue.remove(targetUuid);
        queue.remove(entry.challengerUuid);

        // The challenger always takes seat 0 and the target seat 1.
        startMatch(server, entry.challengerUuid, entry.challengerDeck,
                   targetUuid, targetDeck);
    }

    // -------------------------------------------------------------------------
    // Disconnect
    // -------------------------------------------------------------------------

    public void playerDisconnected(MinecraftServer server, UUID playerUuid) {
        // A leaving player is cleared from the queue, from any challenge aimed at them and from
        // any challenge they sent, before their game is handled.
        queue.remove(playerUuid);
        pendingChallenges.remove(playerUuid);
        pendingChallenges.values().removeIf(e -> e.challengerUuid.equals(playerUuid));

        UUID sessionId = playerToSession.get(playerUuid);
        if (sessionId == null) return;
        // The session is removed here and both seats are unindexed below before the remaining
        // player is told, so later actions find no game.
        OnlineGameSession session = sessions.remove(sessionId);
        if (session == null) return;

        playerToSession.remove(session.p1Uuid);
        playerToSession.remove(session.p2Uuid);

        // The winner is the other seat. If player 1 leaves, other is p2, playerIndex gives 1, and
        // player 2's name is used.
        UUID other = session.p1Uuid.equals(playerUuid) ? session.p2Uuid : session.p1Uuid;
        session.state.phase = GamePhase.GAME_OVER;
        session.state.winnerName = session.playerIndex(other) == 0
                ? session.state.player1.name : session.state.player2.name;
        session.state.lastMessage = session.state.winnerName + " wins! (opponent disconnected)";
        session.broadcast(server);
    }

    // -------------------------------------------------------------------------
    // Internal
    // -------------------------------------------------------------------------

    private void startMatch(MinecraftServer server, UUID u1, DeckData d1, UUID u2, DeckData d2) {
        // Deck order matches seat order: d1 belongs to player 0 and d2 to player 1.
        GameState state = new GameState(d1, d2);
        // Session ids are random rather than derived from the players, so a rematch between the
        // same two gets a fresh id.
        UUID sessionId = UUID.randomUUID();
        OnlineGameSession session = new OnlineGameSession(u1, u2, state);
        // The session and both index entries are stored before any message goes out, so an action
        // sent in reply to MATCH_FOUND can find its session.
        sessions.put(sessionId, session);
        playerToSession.put(u1, sessionId);
        playerToSession.put(u2, sessionId);

        // MATCH_FOUND carries each player's seat, which the client needs to read the state
        // broadcast that follows.
        notifyQueueStatus(server, u1, S2CQueueStatusPayload.Status.MATCH_FOUND, 0);
        notifyQueueStatus(server, u2, S2CQueueStatusPayload.Status.MATCH_FOUND, 1);

        session.broadcast(server);
    }

    /**
     * Players not found online are skipped, so notifying a disconnected player does nothing.
     */
    private void notifyQueueStatus(MinecraftServer server, UUID playerUuid,
                                   S2CQueueStatusPayload.Status status, int playerIndex) {
        class_3222 player = server.method_3760().method_14602(playerUuid);
        if (player != null)
            ServerPlayNetworking.send(player, new S2CQueueStatusPayload(status, playerIndex));
    }

    /**
     * A pending challenge keeps who sent it, their display name at send time, and their chosen
     * deck.
     */
    private record ChallengeEntry(UUID challengerUuid, String challengerName, DeckData challengerDeck) {}
}
