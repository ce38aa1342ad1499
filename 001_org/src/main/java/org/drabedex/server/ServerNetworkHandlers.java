package org.drabedex.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;

import org.drabedex.SwordCosmetics;
import org.drabedex.client.APIClient;
import org.drabedex.network.FaceOffChoicePayload;
import org.drabedex.network.FaceOffPhasePayload;
import org.drabedex.network.ModCheckChallengePayload;
import org.drabedex.network.ModCheckResponsePayload;
import org.drabedex.network.SwordCosmeticPayload;
import org.drabedex.network.SyncKitsPayload;

public class ServerNetworkHandlers {
    private static final Gson GSON = new Gson();

    public static Map<UUID, Map<String, String[]>> serverLayoutCache = new HashMap<>();

    // each player's cosmetic selections, slot -> cosmetic id.
    public static Map<UUID, Map<String, String>> cosmeticCache = new HashMap<>();

    /** Parse a "slot=cosmeticId,slot=cosmeticId" string into a map. Unknown ids and
     *  "default" are dropped — a missing key already means default (no override).
     *  Kept tolerant so a malformed payload can never throw off a network thread. */
    public static Map<String, String> parseCosmeticCsv(String csv) {
        Map<String, String> out = new HashMap<>();
        if (csv == null || csv.isEmpty()) return out;
        for (String pair : csv.split(",")) {
            int eq = pair.indexOf('=');
            // Pieces with no '=' or an empty slot name are skipped. A repeated slot keeps its last
            // value.
            if (eq <= 0) continue;
            String slot = pair.substring(0, eq).trim();
            String id = pair.substring(eq + 1).trim();
            if (SwordCosmetics.isValid(id)
                    && !"default".equals(id)) {
                out.put(slot, id);
            }
        }
        return out;
    }

    public static void registerHandlers() {
        // Each payload type is registered for its direction before a receiver for it is added.
        PayloadTypeRegistry.playS2C().register(ModCheckChallengePayload.ID, ModCheckChallengePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ModCheckResponsePayload.ID, ModCheckResponsePayload.CODEC);
        // Payload fields are read on the network thread, while the handler itself runs on the
        // server thread through execute.
        ServerPlayNetworking.registerGlobalReceiver(ModCheckResponsePayload.ID, (payload, context) -> {
            String modsJson = payload.modsJson();
            String hmac     = payload.hmac();
            context.server().execute(() -> ModWhitelistEnforcer.handleResponse(context.player(), modsJson, hmac));
        });


        PayloadTypeRegistry.playS2C().register(FaceOffPhasePayload.ID, FaceOffPhasePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(FaceOffChoicePayload.ID, FaceOffChoicePayload.CODEC);

        ServerPlayNetworking.registerGlobalReceiver(FaceOffChoicePayload.ID, (payload, context) -> {
            String kit = payload.kit();
            context.server().execute(() -> ServerMatchManager.handleFaceOffChoice(context.player(), kit));
        });

        // Only the client-to-server direction is registered for this payload.
        PayloadTypeRegistry.playC2S().register(SyncKitsPayload.ID, SyncKitsPayload.CODEC);
        
        ServerPlayNetworking.registerGlobalReceiver(SyncKitsPayload.ID, (payload, context) -> {
            String receivedJson = payload.getJson();
            context.server().execute(() -> {
                try {
                    // Decode map using Gson 
                    Type type = new TypeToken<Map<String, String[]>>(){}.getType();
                    // Gson returns null for empty input, so a null layout can be stored for the
                    // player.
                    Map<String, String[]> decodedLayouts = GSON.fromJson(receivedJson, type);
                    
                    // Store into memory cache keyed by player UUID
                    serverLayoutCache.put(context.player().method_5667(), decodedLayouts);
                } catch (Exception e) {
                    // Malformed JSON is logged and leaves the player's previous cached layout in
                    // place.
                    e.printStackTrace();
                }
            });
        });

        // ── Sword cosmetics ("slot=cosmeticId,..." string) ────────────────────
        // Cache every player's selections. In-match they also take effect live:
        // we re-apply them to the held inventory.
        PayloadTypeRegistry.playC2S().register(SwordCosmeticPayload.ID, SwordCosmeticPayload.CODEC);

        ServerPlayNetworking.registerGlobalReceiver(SwordCosmeticPayload.ID, (payload, context) -> {
            // This is parsed on the network thread, where parseCosmeticCsv does not throw on
            // malformed pairs.
            Map<String, String> selections = parseCosmeticCsv(payload.cosmetic());
            class_3222 player = context.player();
            UUID uuid = player.method_5667();

            System.out.println("[MCPVPR-Cosmetics] Received selections from "
                    + player.method_7334().name() + ": "
                    + (selections.isEmpty() ? "(none)" : selections));

            context.server().execute(() -> {
                // Only ids that pass isValid land here; ownership is checked
                // asynchronously below.
                cosmeticCache.put(uuid, new HashMap<>(selections));
                // live re-apply if the player is in any active match.
                if (ServerMatchManager.isInAnyMatch(player)) {
                    SwordCosmetics.applyToInventory(
                            player, selections, player.method_51469().method_30349());
                }
            });

            // Persistent-but-revertible ownership enforcement. We apply selections
            // optimistically above and then ASYNC-check the backend: if the player
            // claimed a model they don't own, revert THAT model to default. So a
            // hacked mod can't *keep* an unowned cosmetic — it lasts a moment and is
            // then stripped. (Skipped when the backend returns no data: don't punish
            // a clean selection because the check itself failed.)
            if (!selections.isEmpty()) {
                // Ownership is looked up by player name, not UUID.
                APIClient.getCosmetics(player.method_7334().name()).thenAccept(data -> {
                    if (data == null) return;
                    // The callback may run off the server thread, so cache access is moved back
                    // onto it.
                    context.server().execute(() -> {
                        // This reads the cache as it is now, which may already hold a newer
                        // selection than the one that triggered the lookup. A player with no cache
                        // entry yields an empty map and no change.
                        Map<String, String> cur = cosmeticCache.getOrDefault(uuid, new HashMap<>());
                        boolean changed = false;
                        // This iterates a copy because removing from cur while iterating it would
                        // throw ConcurrentModificationException.
                        for (Map.Entry<String, String> e : new HashMap<>(cur).entrySet()) {
                            if (!data.owned().contains(e.getValue())) {
                                cur.remove(e.getKey());   // back to default for that slot
                                changed = true;
                            }
                        }
                        if (changed) {
                            System.out.println("[MCPVPR-Cosmetics] Reverted unowned selections for "
                                    + player.method_7334().name() + " — backend owns: " + data.owned());
                            cosmeticCache.put(uuid, cur);
                            // Only what remains in cur is applied. Reverted slots have no entry,
                            // so they fall back to default.
                            if (ServerMatchManager.isInAnyMatch(player)) {
                                SwordCosmetics.applyToInventory(
                                        player, cur, player.method_51469().method_30349());
                            }
                        }
                    });
                });
            }
        });
    }
}
