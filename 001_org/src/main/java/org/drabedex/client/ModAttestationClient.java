/*
 * Answers a server mod-check challenge. It collects the ID of every loaded Fabric mod, sorts them,
 * and serializes them to JSON. It then signs that JSON together with the challenge nonce through
 * ModVerifier and sends both back. The work runs on the client thread via
 * context.client().execute.
 */
package org.drabedex.client;

import anticheat.ModVerifier;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

import org.drabedex.network.ModCheckChallengePayload;
import org.drabedex.network.ModCheckResponsePayload;

public class ModAttestationClient {

    private static final Gson GSON = new Gson();

    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(ModCheckChallengePayload.ID,
                (payload, context) -> {
                    String nonce = payload.nonce();
                    context.client().execute(() -> {
                        List<String> mods = new ArrayList<>();
                        for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
                            mods.add(mod.getMetadata().getId());
                        }
                        // Sorting makes the JSON independent of the order the loader lists mods
                        // in, so the same mod set always signs the same.
                        Collections.sort(mods);

                        String json = GSON.toJson(mods);
                        String signature = ModVerifier.signWithCurrentSecret(nonce, json);
                        ClientPlayNetworking.send(new ModCheckResponsePayload(json, signature));
                    });
                });
    }
}
