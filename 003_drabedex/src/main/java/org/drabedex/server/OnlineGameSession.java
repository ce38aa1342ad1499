/*
 * Holds one two-player match: the two player ids in seat order and the game state they share. The
 * manager creates it, changes its state, and calls broadcast to push that state to both seats.
 */
package org.drabedex.server;

import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.drabedex.client.game.GamePhase;
import org.drabedex.client.game.GameState;
import org.drabedex.network.S2CGameStatePayload;

public class OnlineGameSession {

    public final UUID p1Uuid;
    public final UUID p2Uuid;
    final GameState state;

    OnlineGameSession(UUID p1Uuid, UUID p2Uuid, GameState state) {
        this.p1Uuid = p1Uuid;
        this.p2Uuid = p2Uuid;
        this.state  = state;
    }

    /**
     * Each player gets the same state tagged with their own seat, 0 or 1. A seat not found online
     * is skipped.
     */
    void broadcast(MinecraftServer server) {
        class_3222 p1 = server.method_3760().method_14602(p1Uuid);
        class_3222 p2 = server.method_3760().method_14602(p2Uuid);
        if (p1 != null) ServerPlayNetworking.send(p1, new S2CGameStatePayload(state, 0));
        if (p2 != null) ServerPlayNetworking.send(p2, new S2CGameStatePayload(state, 1));
    }

    boolean isOver()           { return state.phase == GamePhase.GAME_OVER; }
    boolean involves(UUID uuid){ return p1Uuid.equals(uuid) || p2Uuid.equals(uuid); }

    /**
     * Gives the seat for a player id and is used to validate actions; -1 means the id is in
     * neither seat.
     */
    int playerIndex(UUID uuid) {
        if (p1Uuid.equals(uuid)) return 0;
        if (p2Uuid.equals(uuid)) return 1;
        return -1;
    }
}
