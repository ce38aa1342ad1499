/*
 * A custom packet under the type "mcpvpranked:sync_kits" that carries a single json string. It is
 * written as a plain class, so getJson and the constructor do the work a record's accessor would
 * do for CODEC.
 */
package org.drabedex.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public class SyncKitsPayload implements class_8710 {

    public static final class_8710.class_9154<SyncKitsPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("mcpvpranked", "sync_kits"));

    /**
     * getJson supplies the value to encode and the constructor rebuilds the payload on decode.
     * Changing the json field's type means changing field_48554 here as well.
     */
    public static final class_9139<class_9129, SyncKitsPayload> CODEC =
            class_9139.method_56434(
                    class_9135.field_48554,
                    SyncKitsPayload::getJson,
                    SyncKitsPayload::new
            );

    /**
     * Final and assigned only in the constructor, with no setter, so the reference stays fixed
     * after creation.
     */
    private final String json;

    public SyncKitsPayload(String json) {
        this.json = json;
    }

    public String getJson() { return json; }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
