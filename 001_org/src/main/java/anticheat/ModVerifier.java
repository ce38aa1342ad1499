package anticheat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.drabedex.client.APIClient;
import org.drabedex.client.MCPVPRClient;
import org.drabedex.network.ModCheckChallengePayload;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

/**
 * Mod attestation. The match host sends every joining player a fresh nonce; the client answers with
 * its sorted mod list as JSON and an HMAC-SHA256 of nonce and list, keyed with the shared secret the
 * backend hands out. The host checks the HMAC and every listed mod against the backend's whitelist,
 * and removes a player whose answer is wrong, disallowed or late.
 */
public class ModVerifier {

    /** Time a joining player has to answer the challenge. */
    private static final long CHALLENGE_TIMEOUT_MS = 10_000L;

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Shared HMAC key from the backend; null until fetched. */
    private static volatile String secret = null;
    /** Allowed mod ids from the backend; null until fetched, and then nothing is refused. */
    private static volatile Set<String> whitelist = null;
    /** The last refusal, for the waiting host to show; taken once. */
    private static volatile String pendingDenial = null;

    private record Challenge(String nonce, long deadline) {}

    private static final Map<UUID, Challenge> challenges = new ConcurrentHashMap<>();

    // ── Server side ─────────────────────────────────────────────────────

    public static void prefetchSecret() {
        APIClient.getAttestationSecret().thenAccept(s -> {
            // A failed fetch leaves any earlier secret in place.
            if (s != null) secret = s;
        });
    }

    public static void sendChallenge(class_3222 player, MinecraftServer server) {
        // A secret that did not arrive at start-up is asked for again, in time for the answer.
        if (secret == null) prefetchSecret();
        // 16 random bytes make a 32-character hex nonce.
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        String nonce = HexFormat.of().formatHex(bytes);
        challenges.put(player.method_5667(), new Challenge(nonce, System.currentTimeMillis() + CHALLENGE_TIMEOUT_MS));
        ServerPlayNetworking.send(player, new ModCheckChallengePayload(nonce));
    }

    public static void clearChallenge(UUID uuid) {
        challenges.remove(uuid);
    }

    /** Removes every player whose challenge deadline has passed without an answer. */
    public static void expireChallenges(MinecraftServer server) {
        if (challenges.isEmpty()) return;
        long now = System.currentTimeMillis();
        // Iterates over a copy because refusing a player disconnects them, which may change the
        // live list.
        for (class_3222 player : new ArrayList<>(server.method_3760().method_14571())) {
            Challenge c = challenges.get(player.method_5667());
            // An answer arriving after the deadline but before this sweep still counts, since
            // verification does not check the deadline.
            if (c != null && now > c.deadline()) {
                challenges.remove(player.method_5667());
                refuse(player, "Mod check timed out.", "Your opponent didn't answer the mod check.");
            }
        }
    }

    public static void verifyChallengeResponse(class_3222 player, String modsJson, String hmac) {
        // Removing first consumes the challenge whatever the outcome, so a repeated or replayed
        // answer finds nothing and is ignored.
        Challenge c = challenges.remove(player.method_5667());
        // An answer nobody asked for, or a second answer, is ignored.
        if (c == null) return;

        String key = secret;
        // A host that never received the secret refuses every answer.
        String expected = key == null ? null : sign(key, c.nonce(), modsJson);
        // MessageDigest.isEqual does not return at the first differing byte. Both sides hex-encode
        // through sign, so the encodings match.
        if (expected == null || hmac == null
                || !MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), hmac.getBytes(StandardCharsets.UTF_8))) {
            refuse(player, "Mod check failed.", "Your opponent failed the mod check.");
            return;
        }

        List<String> mods;
        try {
            mods = GSON.fromJson(modsJson, new TypeToken<List<String>>() {}.getType());
        } catch (Exception e) {
            mods = null;
        }
        // Gson returns null for empty input or the JSON literal null. An empty array passes with
        // no mods.
        if (mods == null) {
            refuse(player, "Mod check failed.", "Your opponent failed the mod check.");
            return;
        }
        List<String> bad = new ArrayList<>();
        for (String id : mods) {
            // Until the whitelist arrives, isAllowedMod accepts everything, so only the HMAC is
            // checked then.
            if (!isAllowedMod(id)) bad.add(id);
        }
        if (!bad.isEmpty()) {
            refuse(player, "Disallowed mods: " + String.join(", ", bad),
                    "Your opponent is using disallowed mods: " + String.join(", ", bad));
            return;
        }
        System.out.println("[MCPVPR|ModCheck] " + player.method_7334().name() + " passed the mod check.");
    }

    /**
     * The host is never challenged; its own mods, those this game loaded from its mods folder, are
     * checked against the whitelist when its match starts and a disallowed one is reported.
     */
    public static void checkModList(class_3222 host) {
        List<String> bad = MCPVPRClient.DISALLOWED_MODS;
        if (bad == null || bad.isEmpty()) return;
        System.out.println("[MCPVPR|ModCheck] Host " + host.method_7334().name() + " runs disallowed mods: " + bad);
        host.method_7353(class_2561.method_43470("Disallowed mods: " + String.join(", ", bad)).method_27692(class_124.field_1061), false);
        MatchManager.reportCheat(host, "mods");
    }

    private static void refuse(class_3222 player, String reason, String hostReason) {
        System.out.println("[MCPVPR|ModCheck] Refused " + player.method_7334().name() + ": " + reason);
        // Only the most recent refusal is kept; an earlier one not yet taken is overwritten.
        pendingDenial = hostReason;
        player.field_13987.method_52396(class_2561.method_43470(reason));
    }

    // ── Client side ─────────────────────────────────────────────────────

    public static String signWithCurrentSecret(String nonce, String modsJson) {
        String key = secret;
        // Without a secret the answer is unsigned and the host refuses it.
        String signature = key == null ? null : sign(key, nonce, modsJson);
        // An empty string, not null, is returned, and it can never equal a hex HMAC.
        return signature != null ? signature : "";
    }

    public static boolean isAllowedMod(String id) {
        Set<String> allowed = whitelist;
        return allowed == null || allowed.contains(id);
    }

    public static String takePendingDenial() {
        String d = pendingDenial;
        pendingDenial = null;
        return d;
    }

    /** Loads the whitelist from the backend and runs onLoaded once it has arrived. */
    public static void fetchWhitelist(Runnable onLoaded) {
        APIClient.getModWhitelist().thenAccept(mods -> {
            if (mods == null) return;
            // The set is replaced as a whole, so readers see either the old set or the new one.
            whitelist = Set.copyOf(mods);
            if (onLoaded != null) onLoaded.run();
        });
    }

    private static String sign(String key, String nonce, String modsJson) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            mac.update(nonce.getBytes(StandardCharsets.UTF_8));
            // The newline separates the nonce from the mod list, so both sides must hash exactly
            // nonce, '\n', list, all in UTF-8. The hex nonce itself never contains a newline.
            mac.update((byte) '\n');
            return HexFormat.of().formatHex(mac.doFinal(modsJson.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }
}
