/*
 * A custom packet carrying one cosmetic string under the type "mcpvpranked:sword_cosmetic"; CODEC
 * writes it with field_48554 and rebuilds the record through its constructor.
 */
package org.drabedex.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record SwordCosmeticPayload(String cosmetic) implements class_8710 {

    public static final class_8710.class_9154<SwordCosmeticPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("mcpvpranked", "sword_cosmetic"));

    public static final class_9139<class_9129, SwordCosmeticPayload> CODEC =
            class_9139.method_56434(
                    class_9135.field_48554,
                    SwordCosmeticPayload::cosmetic,
                    SwordCosmeticPayload::new
            );

    /**
     * Returns the static ID, so every instance reports the same packet type.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
