/*
 * Sends the whole game state to one client together with that client's player index, so each
 * receiver learns which side is theirs.
 */
package org.drabedex.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

import org.drabedex.client.game.GameState;

/**
 * Server → Client: full game state sync,
 * together with the receiving player's index.
 */
public record S2CGameStatePayload(GameState state, int myPlayerIndex) implements class_8710 {
    public static final class_8710.class_9154<S2CGameStatePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("mctcg", "game_state"));

    public static final class_9139<class_2540, S2CGameStatePayload> CODEC =
            class_9139.method_56438(S2CGameStatePayload::encode, S2CGameStatePayload::decode);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }

    private static S2CGameStatePayload decode(class_2540 buf) {
        // Java evaluates arguments left to right, so fromPacket consumes the state before the
        // trailing index is read.
        return new S2CGameStatePayload(GameState.fromPacket(buf), buf.readInt());
    }

    private static void encode(S2CGameStatePayload payload, class_2540 buf) {
        // writeTo must emit exactly what fromPacket reads, or the index that follows is taken from
        // the wrong bytes.
        payload.state().writeTo(buf);
        buf.method_53002(payload.myPlayerIndex());
    }
}
