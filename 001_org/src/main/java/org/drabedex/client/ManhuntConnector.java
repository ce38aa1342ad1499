package org.drabedex.client;

import anticheat.RunnerState;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_310;
import net.minecraft.class_412;
import net.minecraft.class_525;
import net.minecraft.class_639;
import net.minecraft.class_642;

/**
 * Starts a Manhunt match once the queue has matched this player: the speedrunner
 * hosts the world, hunters connect to it through the P2P relay.
 */
public final class ManhuntConnector {

    private ManhuntConnector() {
    }

    /**
     * True from begin until hosting or joining fails; every failure path sets it back to false so
     * the player can re-queue.
     */
    private static volatile boolean connecting = false;
    /**
     * Lobby ids are remembered for the life of the client and reset() does not clear them, so a
     * lobby can never be started twice.
     */
    private static final Set<String> startedLobbies =
            Collections.synchronizedSet(new LinkedHashSet<>());

    public static boolean isConnecting() {
        return connecting;
    }

    public static volatile boolean matchLive = false;

    public static volatile long matchStartedAtMs = 0;

    public static volatile boolean hudActive = false;

    public static volatile String myRole = null;

    public static volatile Long cachedPersonalBestMs = null;

    /**
     * Reset all per-match state.
     */
    public static void reset() {
        connecting = false;
        matchLive = false;
        hudActive = false;
        matchStartedAtMs = 0;
        myRole = null;
        cachedPersonalBestMs = null;
    }

    /**
     * Called when a manhunt match has been found. The speedrunner hosts the world,
     * a hunter connects to the runner through the relay.
     */
    public static void begin(APIClient.ManhuntQueueStatus s) {
        // A second match-found event while one start is in flight or a match is live is ignored,
        // so begin runs at most once per match.
        if (connecting) return;
        if (matchLive) return; // a match is already running
        // Each lobby is started only once
        String lobby = s.lobbyId();
        // A null or empty lobby id skips this guard, so such a match can be started again; a
        // repeated id returns here before any state changes.
        if (lobby != null && !lobby.isEmpty() && !startedLobbies.add(lobby)) return;
        connecting = true;
        matchLive = false;
        // Any role other than exactly "speedrunner" is treated as a hunter, including null.
        myRole = "speedrunner".equals(s.role()) ? "Speedrunner" : "Hunter";
        if ("speedrunner".equals(s.role())) hostConnect(s);
        else guestConnect(s);
    }

    private static void hostConnect(APIClient.ManhuntQueueStatus s) {
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.method_1548() == null) {
            connecting = false;
            return;
        }
        String me = mc.method_1548().method_1676();

        // Runs independently of the hosting chain; its result lands in cachedPersonalBestMs
        // whenever it arrives, or never if the request fails.
        APIClient.getManhuntPersonalBest(me).thenAccept(pb -> cachedPersonalBestMs = pb);

        // Fetch the seed for this runner's ELO, then set up hosting on the client thread.
        APIClient.getPlayerStats(me, "Manhunt", "Speedrunner")
                .thenCompose(rs -> {
                    // Saved before the match so the post-match screen can show the ELO change; it
                    // may be null.
                    ManhuntPostMatchScreen.pendingPrevStats = rs;
                    // With no stored stats, the seed is fetched for an ELO of 1000.
                    int rankElo = rs != null ? rs.elo() : 1000;
                    return APIClient.getManhuntSeed(rankElo);
                })
                .thenAccept(seed -> mc.execute(() -> {
                    // A null seed ends the attempt on the client thread and tells the player to
                    // re-queue.
                    if (seed == null) {
                        connecting = false;
                        org.drabedex.client.P2PRelay.chat(
                                "§c[Manhunt] Couldn't fetch a seed — please re-queue.");
                        return;
                    }
                    // Everything the hosted world needs is staged before the world is opened on
                    // the next line.
                    ManhuntSeeds.setPending(seed);
                    MCPVPRClient.pendingTeamGuestRelays = MCPVPRClient.parseGuestRelayIds(s.guestRelays());
                    MCPVPRClient.setMatchAllowsOfflineGuests(s.offlineOk());
                    RunnerState.startMatch(me, s.hunters(), s.lobbyId(), s.matchToken(), s.bracketSize());
                    org.drabedex.client.P2PRelay.pendingHostRelay = "MANHUNT";
                    class_525.method_31130(mc, () -> { });
                }))
                // A failure anywhere in the chain must still reset connecting.
                .exceptionally(e -> {
                    mc.execute(() -> {
                        connecting = false;
                        org.drabedex.client.P2PRelay.chat(
                                "§c[Manhunt] Couldn't set up hosting — please re-queue.");
                    });
                    return null;
                });
    }

    private static void guestConnect(APIClient.ManhuntQueueStatus s) {
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.method_1548() == null) {
            connecting = false;
            return;
        }
        String relayId = s.relayId();
        // Without a relay id there is nothing to join, so the attempt ends quietly.
        if (relayId == null || relayId.isEmpty()) {
            connecting = false;
            return;
        }

        // Hunter stats before the match, shown on the post-match screen
        APIClient.getPlayerStats(mc.method_1548().method_1676(), "Manhunt", "Hunter")
                .thenAccept(hs -> ManhuntPostMatchScreen.pendingPrevStats = hs);
        // Waiting for the runner's relay host must not block the client thread.
        CompletableFuture.runAsync(() -> {
            if (!APIClient.waitForRelayHostReady(relayId)) {
                mc.execute(() -> {
                    connecting = false;
                    MatchCancelledScreen.show(
                            "Couldn't reach the runner — they may have cancelled.");
                });
                return;
            }
            try {
                // The guest relay listens on a local port, and the client joins through loopback
                // instead of the runner's address.
                int port = P2PRelay.startGuest(relayId);
                mc.execute(() -> class_412.method_36877(null, mc,
                        class_639.method_2950("127.0.0.1:" + port),
                        new class_642("Manhunt", "127.0.0.1",
                                class_642.class_8678.field_45611),
                        false, null));
            } catch (IOException e) {
                // Reset so the player can re-queue
                mc.execute(() -> {
                    connecting = false;
                    MatchCancelledScreen.show("Couldn't set up your connection — please re-queue.");
                });
            }
        });
    }

}
