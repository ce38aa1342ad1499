/*
 * Resolves a player name to a class_8685 value and keeps each result in a shared concurrent cache.
 * getSkin tries the cache first, then the method_1562 entry for that name, then the session's own
 * profile. Failing those, it starts a background web lookup and returns a value derived from a
 * name-based offline UUID. When the background lookup succeeds it fills the same cache, so a later
 * getSkin call for that name returns the fetched value.
 */
package org.drabedex.client;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.yggdrasil.ProfileResult;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1068;
import net.minecraft.class_310;
import net.minecraft.class_320;
import net.minecraft.class_640;
import net.minecraft.class_8685;

public class SkinManager {

    /**
     * Keyed by the exact player name and written from background threads as well as the caller's,
     * so it must stay concurrent; entries are never removed.
     */
    private static final Map<String, class_8685> skinCache = new ConcurrentHashMap<>();
    /**
     * Holds the names whose background lookup is in flight, so only one lookup per name runs at a
     * time.
     */
    private static final Set<String> pendingLookups = ConcurrentHashMap.newKeySet();
    private static final Gson gson = new Gson();

    public static class_8685 getSkin(String name) {
        if (skinCache.containsKey(name))
            return skinCache.get(name);

        class_310 client = class_310.method_1551();

        if (client.method_1562() != null) {
            class_640 entry = client.method_1562().method_2874(name);
            if (entry != null) {
                class_8685 tex = entry.method_52810();
                skinCache.put(name, tex);
                return tex;
            }
        }

        class_320 session = client.method_1548();
        // method_52862 gives a value right away, while method_52863 completes later and caches its
        // result; until it does, this branch runs again on each call.
        if (name.equals(session.method_1676())) {
            GameProfile profile = new GameProfile(session.method_44717(), session.method_1676());
            class_8685 tex = client.method_1582().method_52862(profile);
            client.method_1582().method_52863(profile)
                    .thenAccept(optionalTex -> optionalTex.ifPresent(t -> skinCache.put(name, t)));
            return tex;
        }

        fetchSkinAsync(name);

        // The same name always maps to the same UUID, so the fallback value stays stable between
        // calls.
        UUID offlineUuid = UUID
                .nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        return class_1068.method_4648(offlineUuid);
    }

    private static void fetchSkinAsync(String name) {
        // add returns false if the name is already present, so a repeat call starts no duplicate
        // request.
        if (!pendingLookups.add(name))
            return;

        CompletableFuture.runAsync(() -> {
            try {
                class_310 client = class_310.method_1551();

                URL url = URI.create("https://api.mojang.com/users/profiles/minecraft/" + name).toURL();
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                // Any other status, such as 404 for an unknown name, leaves the cache empty, and a
                // later getSkin call retries.
                if (conn.getResponseCode() == 200) {
                    InputStreamReader reader = new InputStreamReader(conn.getInputStream());
                    JsonObject json = gson.fromJson(reader, JsonObject.class);
                    String rawUuid = json.get("id").getAsString();

                    // The response gives 32 hex digits without dashes; the regex splits them
                    // 8-4-4-4-12 so UUID.fromString accepts them.
                    UUID uuid = UUID.fromString(
                            rawUuid.replaceFirst("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})", "$1-$2-$3-$4-$5"));

                    ProfileResult profileRes = client.method_1495().fetchProfile(uuid, true);

                    if (profileRes != null) {
                        client.method_1582().method_52863(profileRes.profile())
                                .thenAccept(optionalTex -> {
                                    optionalTex.ifPresent(t -> skinCache.put(name, t));
                                });
                    }
                }
            } catch (Exception e) {
                // Lookup failures are ignored; the default skin stays in use.
            } finally {
                // Clearing the name here allows a retry after a failure, even though the cache
                // write from method_52863 may land after this point.
                pendingLookups.remove(name);
            }
        });
    }
}
