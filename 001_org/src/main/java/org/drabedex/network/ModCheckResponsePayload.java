/*
 * A custom packet under the type "mcpvpranked:mod_check_response" that pairs a modsJson string
 * with an hmac string, both serialized by CODEC.
 */
package org.drabedex.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record ModCheckResponsePayload(String modsJson, String hmac) implements class_8710 {
    public static final class_8710.class_9154<ModCheckResponsePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("mcpvpranked", "mod_check_response"));

    /**
     * method_56435 takes two codec and getter pairs, so modsJson is written before hmac and read
     * back in that order. A receiver decoding the fields in the other order would swap the two
     * values.
     */
    public static final class_9139<class_9129, ModCheckResponsePayload> CODEC =
            class_9139.method_56435(
                    class_9135.field_48554,
                    ModCheckResponsePayload::modsJson,
                    class_9135.field_48554,
                    ModCheckResponsePayload::hmac,
                    ModCheckResponsePayload::new
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }


}
