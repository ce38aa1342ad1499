/*
 * A custom packet under the type "mcpvpranked:faceoff_phase" that holds an int phase and two
 * string fields, selectableCsv and blockedCsv, serialized together by CODEC.
 */
package org.drabedex.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record FaceOffPhasePayload(
        int phase,
        String selectableCsv,
        String blockedCsv
) implements class_8710 {

    public static final class_8710.class_9154<FaceOffPhasePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("mcpvpranked", "faceoff_phase"));

    /**
     * The pairs are written in the order listed: phase with field_48550, then selectableCsv and
     * blockedCsv with field_48554. Decoding reads them in the same order before calling the
     * constructor, so reordering these pairs changes the byte layout both ends must share.
     */
    public static final class_9139<class_9129, FaceOffPhasePayload> CODEC =
            class_9139.method_56436(
                    class_9135.field_48550,
                    FaceOffPhasePayload::phase,
                    class_9135.field_48554,
                    FaceOffPhasePayload::selectableCsv,
                    class_9135.field_48554,
                    FaceOffPhasePayload::blockedCsv,
                    FaceOffPhasePayload::new
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
