package org.drabedex.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Client → Server: player actions during a game.
 *
 * action   : which action the player performed
 * arg1     : first integer argument  (meaning depends on action – see Action enum)
 * arg2     : second integer argument
 * boolArg  : boolean argument
 * strArg   : string argument (used for RESOLVE_PENDING)
 */
public record C2SGameActionPayload(
        C2SGameActionPayload.Action action,
        int    arg1,
        int    arg2,
        boolean boolArg,
        String strArg) implements class_8710 {

    public static final class_8710.class_9154<C2SGameActionPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("mctcg", "game_action"));

    public static final class_9139<class_2540, C2SGameActionPayload> CODEC =
            class_9139.method_56438(C2SGameActionPayload::encode, C2SGameActionPayload::decode);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }

    // ── Action types ──────────────────────────────────────────────────────────

    public enum Action {
        /** arg1 = RPS choice */
        RPS_CHOICE,

        /** arg1 = hand index, arg2 = active slot index, boolArg = faceUp */
        PLACE_CARD,

        /** arg1 = active slot index (flip face-down → face-up) */
        FLIP_CARD,

        /** arg1 = active slot index (trigger onActivate) */
        ACTIVATE_CARD,

        /** attack with current atk – no args */
        ATTACK,

        /** end the current turn – no args */
        END_TURN,

        /**
         * Resolve a pending interactive effect.
         * strArg = chosen card id.
         */
        RESOLVE_PENDING,

        FISHING_ROD_DISCARD,
        FISHING_ROD_DECK,
        FISHING_ROD_GIVE,
        CONCEDE
    }

    // ── Convenience constructors ──────────────────────────────────────────────

    public static C2SGameActionPayload simple(Action action) {
        // -1 marks an unused int argument and "" an unused string. decode still reads all five
        // fields every time.
        return new C2SGameActionPayload(action, -1, -1, false, "");
    }

    public static C2SGameActionPayload rps(int choice) {
        return new C2SGameActionPayload(Action.RPS_CHOICE, choice, -1, false, "");
    }

    public static C2SGameActionPayload place(int handIdx, int slotIdx, boolean faceUp) {
        return new C2SGameActionPayload(Action.PLACE_CARD, handIdx, slotIdx, faceUp, "");
    }

    public static C2SGameActionPayload slot(Action action, int slotIdx) {
        return new C2SGameActionPayload(action, slotIdx, -1, false, "");
    }

    public static C2SGameActionPayload resolve(String cardId) {
        // A null id becomes "", so strArg is never null for a resolve.
        return new C2SGameActionPayload(Action.RESOLVE_PENDING, -1, -1, false,
                cardId != null ? cardId : "");
    }

    // ── Serialization ─────────────────────────────────────────────────────────

    private static C2SGameActionPayload decode(class_2540 buf) {
        // Read order must match encode: action, arg1, arg2, boolArg, strArg.
        return new C2SGameActionPayload(
                buf.method_10818(Action.class),
                buf.readInt(),
                buf.readInt(),
                buf.readBoolean(),
                buf.method_19772());
    }

    private static void encode(C2SGameActionPayload payload, class_2540 buf) {
        buf.method_10817(payload.action());
        buf.method_53002(payload.arg1());
        buf.method_53002(payload.arg2());
        buf.method_52964(payload.boolArg());
        // strArg is always written, so null is sent as "".
        buf.method_10814(payload.strArg() != null ? payload.strArg() : "");
    }
}
