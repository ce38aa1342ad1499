/*
 * Registers each payload's ID with its codec in Fabric's play-phase registries, with
 * client-to-server and server-to-client kept separate. A payload type must be registered for its
 * direction before it can be sent or received.
 */
package org.drabedex.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/** Registers all payload types. */
public final class NetworkHandler {
    private NetworkHandler() { }

    public static void registerAll() {
        // C2S payloads
        PayloadTypeRegistry.playC2S().register(C2SJoinQueuePayload.ID,          C2SJoinQueuePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(C2SLeaveQueuePayload.ID,         C2SLeaveQueuePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(C2SGameActionPayload.ID,         C2SGameActionPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(C2SChallengePayload.ID,          C2SChallengePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(C2SChallengeResponsePayload.ID,  C2SChallengeResponsePayload.CODEC);

        // S2C payloads
        PayloadTypeRegistry.playS2C().register(S2CQueueStatusPayload.ID,           S2CQueueStatusPayload.CODEC);
        // The game-state sync is registered only server to client; moves go the other way as
        // C2SGameActionPayload.
        PayloadTypeRegistry.playS2C().register(S2CGameStatePayload.ID,             S2CGameStatePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(S2CChallengeInvitePayload.ID,       S2CChallengeInvitePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(S2COpenChallengeResponsePayload.ID, S2COpenChallengeResponsePayload.CODEC);
    }
}
