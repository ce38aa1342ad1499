/*
 * A custom packet holding one nonce string under the type "mcpvpranked:mod_check_challenge"; CODEC
 * encodes it with field_48554 and decodes through the record constructor.
 */
package org.drabedex.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record ModCheckChallengePayload(String nonce) implements class_8710 {
    public static final class_8710.class_9154<ModCheckChallengePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("mcpvpranked", "mod_check_challenge"));

    public static final class_9139<class_9129, ModCheckChallengePayload> CODEC =
            class_9139.method_56434(
                    class_9135.field_48554,
                    ModCheckChallengePayload::nonce,
                    ModCheckChallengePayload::new
            );

    /**
     * Hands back the shared static ID rather than building a new one per instance.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }


}
