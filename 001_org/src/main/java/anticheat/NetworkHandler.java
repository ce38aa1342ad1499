/*
 * Wires the mod's custom packets to server-side handlers and keeps the per-player data they bring
 * in. registerPayloads pairs each payload type with its codec and, for client-to-server types,
 * attaches a receiver. Each receiver reads the payload fields on the networking thread and hands
 * the work to the server thread through execute. Kit lists and cosmetic selections are kept in
 * static maps keyed by player UUID. Cosmetic selections are applied at once and later pruned
 * against the backend's owned list.
 */
package anticheat;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;

import org.drabedex.client.APIClient;
import org.drabedex.network.FaceOffChoicePayload;
import org.drabedex.network.FaceOffPhasePayload;
import org.drabedex.network.ModCheckChallengePayload;
import org.drabedex.network.ModCheckResponsePayload;
import org.drabedex.network.SwordCosmeticPayload;
import org.drabedex.network.SyncKitsPayload;

public class NetworkHandler {

    private static final Gson gson = new Gson();
    /**
     * Maps each player UUID to the kit map that client last sent; each sync replaces the whole
     * entry.
     */
    public static Map<UUID, Map<String, String[]>> syncedKits = new HashMap<>();

    /**
     * Cosmetic selections per player (UUID): category → itemId.
     */
    public static Map<java.util.UUID, java.util.Map<String, String>> cosmeticsByPlayer =
            new java.util.HashMap<>();

    /** Parses the wire format "category=id,category2=id2" into a selections map. */
    public static java.util.Map<String, String> parseSelections(String raw) {
        java.util.Map<String, String> selections = new java.util.HashMap<>();
        // Null or empty input yields an empty map rather than null.
        if (raw == null || raw.isEmpty()) return selections;
        for (String part : raw.split(",")) {
            int eq = part.indexOf('=');
            // Skips parts with no '=' (index -1) and parts with an empty category ('=x' gives
            // index 0).
            if (eq <= 0) continue;
            String category = part.substring(0, eq).trim();
            String itemId = part.substring(eq + 1).trim();
            // Only valid, non-default ids are kept; for 'sword=a,sword=b' the later part wins when
            // both pass.
            if (CosmeticCatalog.isValidItem(itemId)
                    && !CosmeticCatalog.DEFAULT.equals(itemId)) {
                selections.put(category, itemId);
            }
        }
        return selections;
    }

    /**
     * Each type is registered with its codec before a receiver is attached to it; the two
     * server-to-client types get no receiver here.
     */
    public static void registerPayloads() {
        PayloadTypeRegistry.playS2C().register(ModCheckChallengePayload.ID, ModCheckChallengePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ModCheckResponsePayload.ID, ModCheckResponsePayload.CODEC);

        ServerPlayNetworking.registerGlobalReceiver(ModCheckResponsePayload.ID, (payload, context) -> {
            handleModCheckResponse(payload, context);
        });
        PayloadTypeRegistry.playS2C().register(FaceOffPhasePayload.ID, FaceOffPhasePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(FaceOffChoicePayload.ID, FaceOffChoicePayload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(FaceOffChoicePayload.ID, (payload, context) -> {
            handleFaceOffChoice(payload, context);
        });
        PayloadTypeRegistry.playC2S().register(SyncKitsPayload.ID, SyncKitsPayload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(SyncKitsPayload.ID, (payload, context) -> {
            handleSyncKits(payload, context);
        });

        PayloadTypeRegistry.playC2S().register(SwordCosmeticPayload.ID, SwordCosmeticPayload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(SwordCosmeticPayload.ID, (payload, context) -> {
            handleCosmeticSelection(payload, context);
        });
    }

    /**
     * Receives the player's cosmetic selections (category=itemId wire format),
     * stores them and applies them right away if the player is in a match.
     *
     * Selections are applied optimistically, then checked against the backend's
     * owned list — anything unowned is removed and the rest re-applied.
     */
    private static void handleCosmeticSelection(SwordCosmeticPayload payload, ServerPlayNetworking.Context context) {
        // Parsing runs on the networking thread; only the map writes and item changes below are
        // deferred to the server thread.
        java.util.Map<String, String> selections = parseSelections(payload.cosmetic());
        class_3222 player = context.player();
        java.util.UUID playerUuid = player.method_5667();

        System.out.println("[MCPVPR-Cosmetics] Received selections from " + player.method_7334().name()
                + ": " + (selections.isEmpty() ? "(none)" : selections));

        context.server().execute(() -> {
            // Stores a copy, so the pruning pass below edits its own map rather than the one
            // passed to applySelections.
            cosmeticsByPlayer.put(playerUuid, new java.util.HashMap<>(selections));

            // Player is already in a match: apply the selections live.
            if (MatchManager.isInMatch(player)) {
                CosmeticCatalog.applySelections(
                        player, selections, player.method_51469().method_30349());
            }
        });

        // Confirm ownership against the backend catalog; revert any unowned selections.
        if (!selections.isEmpty()) {
            // Looks up ownership by player name asynchronously; an empty selection skips the call
            // entirely.
            APIClient.getCosmetics(player.method_7334().name()).thenAccept(catalog -> {
                if (catalog == null) return; // no data — keep optimistic state
                context.server().execute(() -> {
                    // Reads whatever is stored when the reply arrives, which may be a newer
                    // selection than the one that triggered this lookup; a missing entry yields an
                    // empty map and nothing to revert.
                    java.util.Map<String, String> current =
                            cosmeticsByPlayer.getOrDefault(playerUuid, new java.util.HashMap<>());
                    boolean changed = false;
                    // Iterates over a copy so entries can be removed from current inside the loop
                    // without a ConcurrentModificationException.
                    for (var entry : new java.util.HashMap<>(current).entrySet()) {
                        if (!catalog.owned().contains(entry.getValue())) {
                            current.remove(entry.getKey());
                            changed = true;
                        }
                    }
                    if (changed) {
                        System.out.println("[MCPVPR-Cosmetics] Reverted unowned selections for "
                                + player.method_7334().name() + " — backend owns: " + catalog.owned());
                        cosmeticsByPlayer.put(playerUuid, current);
                        // Re-applies the pruned set only while the player is still in a match.
                        if (MatchManager.isInMatch(player)) {
                            CosmeticCatalog.applySelections(
                                    player, current, player.method_51469().method_30349());
                        }
                    }
                });
            });
        }
    }

    private static void handleSyncKits(SyncKitsPayload payload, ServerPlayNetworking.Context context) {
        String json = payload.getJson();
        context.server().execute(() -> {
            try {
                // The subclass carries the generic type Map<String, String[]> to Gson.
                Type type = new SyncedKitsTypeToken().getType();
                Map<String, String[]> kits = gson.fromJson(json, type);
                syncedKits.put(context.player().method_5667(), kits);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private static void handleFaceOffChoice(FaceOffChoicePayload payload, ServerPlayNetworking.Context context) {
        String kit = payload.kit();
        context.server().execute(() -> {
            // The kit name is forwarded unchanged on the server thread.
            MatchManager.handleFaceOffChoice(context.player(), kit);
        });
    }

    private static void handleModCheckResponse(ModCheckResponsePayload payload, ServerPlayNetworking.Context context) {
        String modsJson = payload.modsJson();
        String hmac = payload.hmac();
        // Verification of the mod list and its hmac runs on the server thread.
        context.server().execute(() -> {
            ModVerifier.verifyChallengeResponse(context.player(), modsJson, hmac);
        });
    }
}
