/*
 * Wraps the calls the client makes to the ranked backend in static methods. Each one signs in
 * first, sends one HTTP request and turns the JSON reply into small records or plain strings.
 * authenticate() gets and caches a session token after a joinServer call, and the requests send
 * that token as X-Session-Token; any 401 reply clears the cached token so the next call signs in
 * again. Most reads go through request(), get() or getJson(), which turn failures into null, empty
 * lists or default records instead of failed futures. Static flags such as queuing,
 * needsQueueRejoin and manhuntQueuing, plus the active match id and token, are shared state that
 * callers read or set.
 */
package org.drabedex.client;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.UnaryOperator;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;

public class APIClient {
    /**
     * The backend root comes from the mcpvpranked.api system property when it is set, else from
     * the default; every path below is appended to it as is, so paths must begin with '/'.
     */
    private static final String baseUrl = System.getProperty("mcpvpranked.api", "https://ranked-api.example");
    /**
     * Sent as X-Mod-Version on each request and compared with the server's required version in
     * checkVersion; a 426 reply at login is handled as an outdated mod.
     */
    private static final String modVersion = "1.0.0";
    private static final String serverHost = "mcpvp.club";

    /**
     * One cached pool serves both the HttpClient and every async stage that is passed executor
     * below; threads are created on demand and reused when idle.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * HTTP/1.1 with a 5 second connect timeout; only connection setup is bounded here.
     */
    private static final HttpClient httpClient = HttpClient.newBuilder()
            .version(HttpClient.Version.HTTP_1_1)
            .executor(executor)
            .connectTimeout(Duration.ofSeconds(5))
            .build();

    /**
     * One Gson instance does all parsing and serialising; records are built by hand from
     * JsonObject fields rather than mapped.
     */
    private static final Gson gson = new Gson();

    /**
     * Cached session token; null means authenticate() must log in again, and any 401 reply in this
     * class sets it back to null.
     */
    private static String sessionToken = null;
    /**
     * Absolute expiry in epoch milliseconds, set at login from the reply's expiry in seconds; for
     * example, expiry 3600 gives now + 3,600,000.
     */
    private static long tokenExpiry = 0;

    /**
     * Set true when a 1v1 or team queue join starts, and false on leaving or when a check reports
     * a match; sendHeartbeat only looks at in_queue while it is true.
     */
    private static boolean queuing = false;
    /**
     * Raised by sendHeartbeat when the backend reports the player is no longer queued; this class
     * only ever sets it to true.
     */
    public static volatile boolean needsQueueRejoin = false;
    /**
     * Mode of the last join request ('1v1' for joinQueue); it is written before the request is
     * sent, so it holds even if that request fails.
     */
    public static volatile String lastQueuedMode = "1v1";
    // Ensures the "outdated" chat warning is shown only once
    private static boolean outdatedWarned = false;

    public static boolean isQueuing() {
        return queuing;
    }

    public static void setQueuing(boolean queuing) {
        APIClient.queuing = queuing;
    }

    // ── Auth ────────────────────────────────────────────────────────────

    private static String computeServerHash(String username) {
        // SHA-1 over the fixed prefix and then the username, rendered through BigInteger(1, ...)
        // so the hex has no sign; leading zero digits are dropped, so the result can be shorter
        // than 40 characters. Any exception gives the literal "error".
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update("mcpvpranked".getBytes(StandardCharsets.UTF_8));
            digest.update(username.getBytes(StandardCharsets.UTF_8));
            return new BigInteger(1, digest.digest()).toString(16);
        } catch (Exception e) {
            return "error";
        }
    }

    private static CompletableFuture<String> authenticate() {
        // Reuses the cached token until 60 seconds before its expiry: with expiry T the token is
        // returned at once while now < T - 60,000, and otherwise a new login starts.
        if (sessionToken != null && System.currentTimeMillis() < tokenExpiry - 60000) {
            return CompletableFuture.completedFuture(sessionToken);
        }

        // Login runs on the shared executor; any failure completes this future exceptionally, and
        // the exceptionally stages below turn that into their own defaults.
        return CompletableFuture.supplyAsync(() -> {
            class_310 client = class_310.method_1551();
            // Without a session there is no username to sign in with, so the future fails at once.
            if (client.method_1548() == null) {
                throw new RuntimeException("No Session");
            }

            String username = client.method_1548().method_1676();
            // The same derived value is passed to joinServer and then sent as server_id, so both
            // calls carry one id.
            String serverId = computeServerHash(username);

            try {
                // joinServer runs before the backend login; if it throws, the catch below wraps
                // the error and no login request is sent.
                client.method_1495().joinServer(
                    client.method_1548().method_44717(),
                    client.method_1548().method_1674(),
                    serverId
                );

                // The login sends username and server id as query parameters with an empty POST
                // body.
                String url = baseUrl + "/auth/login?username=" + username + "&server_id=" + serverId;
                HttpRequest request = HttpRequest.newBuilder()
                        .uri(URI.create(url))
                        .header("X-Mod-Version", modVersion)
                        .POST(HttpRequest.BodyPublishers.noBody())
                        .build();

                HttpResponse<String> response = httpClient.send(request, HttpResponse.BodyHandlers.ofString());
                
                if (response.statusCode() != 200) {
                    // A 426 sets outdatedWarned before queuing the message, so the warning is
                    // queued at most once per run, while the login itself still fails every time.
                    if (response.statusCode() == 426) {
                        if (!outdatedWarned) {
                            outdatedWarned = true;
                            // The message is handed to the class_310 instance's execute queue and
                            // skipped if field_1724 is null when it runs.
                            class_310.method_1551().execute(() -> {
                                if (class_310.method_1551().field_1724 != null) {
                                    class_310.method_1551().field_1724.method_7353(class_2561.method_30163("§c[Ranked] Mod is outdated! Please download the newest version from the Discord."), false);
                                }
                            });
                        }
                        throw new RuntimeException("Mod Outdated");
                    }
                    throw new RuntimeException("Login Failed: " + response.statusCode());
                }

                // token and expiry are both required; a reply missing either throws, is wrapped
                // below and fails the login.
                JsonObject json = gson.fromJson(response.body(), JsonObject.class);
                sessionToken = json.get("token").getAsString();
                tokenExpiry = System.currentTimeMillis() + (json.get("expiry").getAsLong() * 1000);
                return sessionToken;

            } catch (Exception e) {
                // Checked exceptions from send and the RuntimeExceptions thrown above all end up
                // wrapped here, so supplyAsync carries them as the failure cause.
                throw new RuntimeException(e);
            }
        }, executor);
    }

    /**
     * Base builder for every authenticated call: the full URL plus version and session headers;
     * callers add the method, body and any extra headers.
     */
    private static HttpRequest.Builder buildRequest(String url, String token) {
        return HttpRequest.newBuilder()
                .uri(URI.create(url))
                .header("X-Mod-Version", modVersion)
                .header("X-Session-Token", token);
    }

    // ── API Calls ───────────────────────────────────────────────────────

    public static CompletableFuture<PlayerStats> getPlayerStats(String username, String kit) {
        // Same as the three-argument form with no mode parameter in the URL.
        return getPlayerStats(username, kit, null);
    }

    public static CompletableFuture<PlayerStats> getPlayerStats(String username, String kit, String mode) {
        // On a non-200 reply or any failure the result is a default record (elo 1000, peak 1000,
        // tier "Unranked", everything else zero), so the returned future never completes
        // exceptionally.
        return authenticate().thenComposeAsync(token -> {
            String url = baseUrl + "/player/" + username + "/" + kit + (mode != null ? "?mode=" + mode : "");
            HttpRequest request = buildRequest(url, token).GET().build();

            return httpClient.sendAsync(request, HttpResponse.BodyHandlers.ofString())
                    .thenApply(response -> {
                        if (response.statusCode() != 200) {
                            // A 401 drops the cached token so the next call logs in again; this
                            // call still returns the defaults.
                            if (response.statusCode() == 401)
                                sessionToken = null;
                            return new PlayerStats(1000, 0, "Unranked", 0, 1000, 0, 0.0f, 0, 0, 0);
                        }

                        // Each field falls back to its own default when absent, so a partial reply
                        // still yields a record; a field present as JSON null throws and ends in
                        // the defaults through exceptionally.
                        JsonObject json = gson.fromJson(response.body(), JsonObject.class);
                        return new PlayerStats(
                                json.has("elo") ? json.get("elo").getAsInt() : 1000,
                                json.has("rank") ? json.get("rank").getAsInt() : 0,
                                json.has("tier") ? json.get("tier").getAsString() : "Unranked",
                                json.has("placements") ? json.get("placements").getAsInt() : 0,
                                json.has("peak_elo") ? json.get("peak_elo").getAsInt() : 1000,
                                json.has("peak_rank") ? json.get("peak_rank").getAsInt() : 0,
                                json.has("win_rate") ? json.get("win_rate").getAsFloat() : 0.0f,
                                json.has("wins") ? json.get("wins").getAsInt() : 0,
                                json.has("total_matches") ? json.get("total_matches").getAsInt() : 0,
                                json.has("streak") ? json.get("streak").getAsInt() : 0
                        );
                    });
        }, executor).exceptionally(e -> new PlayerStats(1000, 0, "Unranked", 0, 1000, 0, 0.0f, 0, 0, 0));
    }

    public static void postMatchResult(String winner, String loser, String kit, boolean isAbandon, int winnerScore, int loserScore, float hpPercent) {
        // Only hp_percent is measured here; the other PerfMetrics fields are set to -1 and are
        // still sent.
        postMatchResult(winner, loser, kit, isAbandon, winnerScore, loserScore, new PerfMetrics(hpPercent, -1, -1f, -1, -1, -1));
    }

    public static void postMatchResult(String winner, String loser, String kit, boolean isAbandon, int winnerScore, int loserScore, PerfMetrics perf) {
        // The future is dropped and has no exceptionally stage, so login or network failures are
        // not reported anywhere.
        authenticate().thenComposeAsync(token -> {
            String url = baseUrl + "/match/result";
            JsonObject payload = new JsonObject();
            payload.addProperty("winner", winner);
            payload.addProperty("loser", loser);
            payload.addProperty("kit", kit);
            payload.addProperty("is_abandon", isAbandon);
            payload.addProperty("winner_score", winnerScore);
            payload.addProperty("loser_score", loserScore);
            // Perf fields are merged into the same object as the match fields; a null perf leaves
            // them out.
            addPerf(payload, perf);

            HttpRequest request = buildRequest(url, token)
                    .POST(HttpRequest.BodyPublishers.ofString(gson.toJson(payload)))
                    .header("Content-Type", "application/json")
                    .build();

            // Only a 200 leads to a message; a 401 just clears the token and other codes are
            // ignored.
            return httpClient.sendAsync(request, HttpResponse.BodyHandlers.ofString())
                    .thenAccept(response -> {
                        if (response.statusCode() == 200) {
                            // Show outcome based on response data
                            showMatchResultMessage(winner, response.body());
                        } else if (response.statusCode() == 401) {
                            sessionToken = null;
                        }
                    });
        }, executor);
    }

    /**
     * Parses the reply on the calling pool thread, then builds and shows the text on the class_310
     * instance's execute queue.
     */
    private static void showMatchResultMessage(String winner, String responseBody) {
        JsonObject resp = gson.fromJson(responseBody, JsonObject.class);
        class_310.method_1551().execute(() -> {
            if (class_310.method_1551().field_1724 == null) return;
            
            // Handle duplicate/ignored status
            if (resp.has("status")) {
                String status = resp.get("status").getAsString();
                if (status.equals("ignored") || status.equals("ignored_duplicate")) return;
            }

            // Determine if this client won
            boolean won = winner.equals(class_310.method_1551().method_1548().method_1676());
            int placements = won ? (resp.has("winner_placements") ? resp.get("winner_placements").getAsInt() : 0)
                    : (resp.has("loser_placements") ? resp.get("loser_placements").getAsInt() : 0);
            String tier = won ? (resp.has("winner_tier") ? resp.get("winner_tier").getAsString() : "Unranked")
                    : (resp.has("loser_tier") ? resp.get("loser_tier").getAsString() : "Unranked");
            int change = won ? (resp.has("winner_change") ? resp.get("winner_change").getAsInt() : 0)
                    : (resp.has("loser_change") ? resp.get("loser_change").getAsInt() : 0);
            
            String msg = (won ? "§a[Match] Won! " : "§c[Match] Lost! ");
            
            // The ELO change is shown only for a ranked tier with more than 10 placements. For
            // example, tier "Gold" with 12 placements and change 15 gives "(+15 ELO)", while 10
            // placements gives "Placement Match Recorded: 10/10".
            if (!tier.equalsIgnoreCase("Unranked") && placements > 10) {
                // A '+' is added only for zero or positive changes; negatives keep their own minus
                // sign, so -8 shows as -8.
                msg += "§7(§" + (won ? "a" : "c") + (change >= 0 ? "+" : "") + change + " ELO§7)";
            } else {
                msg += "§7(§6Placement Match Recorded: " + placements + "/10§7)";
            }

            class_310.method_1551().field_1724.method_7353(class_2561.method_30163(msg), false);
        });
    }

    /**
     * Blocking form that uses HttpURLConnection on the calling thread; it never logs in, so
     * without a cached token nothing is sent.
     */
    public static void postMatchResultSync(String winner, String loser, String kit, boolean isAbandon, int winnerScore, int loserScore, float hpPercent) {
        if (sessionToken == null) {
            return;
        }

        try {
            HttpURLConnection uc = (HttpURLConnection) URI.create(baseUrl + "/match/result")
                    .toURL()
                    .openConnection();
            uc.setRequestMethod("POST");
            uc.setRequestProperty("Content-Type", "application/json");
            uc.setRequestProperty("X-Mod-Version", modVersion);
            // Sends the cached token as is; its expiry is not checked here.
            uc.setRequestProperty("X-Session-Token", sessionToken);
            uc.setDoOutput(true);

            JsonObject payload = new JsonObject();
            payload.addProperty("winner", winner);
            payload.addProperty("loser", loser);
            payload.addProperty("kit", kit);
            payload.addProperty("is_abandon", isAbandon);
            payload.addProperty("winner_score", winnerScore);
            payload.addProperty("loser_score", loserScore);
            // Only hp_percent is sent; the other PerfMetrics fields are not part of this payload.
            payload.addProperty("hp_percent", hpPercent);

            try (OutputStream os = uc.getOutputStream()) {
                os.write(gson.toJson(payload).getBytes(StandardCharsets.UTF_8));
            }

            // Reading the response code makes the request complete; the code itself is discarded,
            // and any exception is swallowed by the catch.
            uc.getResponseCode(); // Trigger request
        } catch (Exception ignored) {
        }
    }

    public static CompletableFuture<List<LeaderboardEntry>> getLeaderboard(String kit) {
        // Same as the two-argument form with no mode parameter.
        return getLeaderboard(kit, null);
    }

    public static CompletableFuture<List<LeaderboardEntry>> getLeaderboard(String kit, String mode) {
        // Builds the list from a JSON array; non-200 replies and any failure give an empty list,
        // never null.
        return authenticate().thenComposeAsync(token -> {
            String url = baseUrl + "/leaderboard/" + kit + (mode != null ? "?mode=" + mode : "");
            HttpRequest request = buildRequest(url, token).GET().build();

            return httpClient.sendAsync(request, HttpResponse.BodyHandlers.ofString())
                    .thenApply(response -> {
                        List<LeaderboardEntry> entries = new ArrayList<>();
                        if (response.statusCode() != 200) {
                            if (response.statusCode() == 401)
                                sessionToken = null;
                            return entries;
                        }

                        JsonArray jsonArray = gson.fromJson(response.body(), JsonArray.class);
                        for (JsonElement el : jsonArray) {
                            JsonObject obj = el.getAsJsonObject();
                            // rank, username, elo and tier are required: one entry missing any of
                            // them throws, and the whole list falls back to empty through
                            // exceptionally. region defaults to an empty string.
                            entries.add(new LeaderboardEntry(
                                    obj.get("rank").getAsInt(),
                                    obj.get("username").getAsString(),
                                    obj.get("elo").getAsInt(),
                                    obj.get("tier").getAsString(),
                                    obj.has("region") ? obj.get("region").getAsString() : ""
                            ));
                        }

                        return entries;
                    });
        }, executor).exceptionally(e -> new ArrayList<>());
    }

    public static CompletableFuture<List<MatchHistoryEntry>> getMatchHistory(String username, String kit) {
        // Per-kit history; the kit given here is copied into every entry instead of being read
        // from the reply.
        return fetchMatchHistory(baseUrl + "/match/history/" + username + "/" + kit, kit);
    }

    public static CompletableFuture<List<MatchHistoryEntry>> getAllMatchHistory(String username, int limit, int offset) {
        // All-kit history with paging; the null kit makes each entry take its kit from the reply.
        return fetchMatchHistory(baseUrl + "/match/history/" + username + "?limit=" + limit + "&offset=" + offset, null);
    }

    /**
     * Shared by both history reads. A non-null kit overrides each entry's kit; a null kit requires
     * a "kit" field in every entry.
     */
    private static CompletableFuture<List<MatchHistoryEntry>> fetchMatchHistory(String url, String kit) {
        return authenticate().thenComposeAsync(token -> {
            HttpRequest request = buildRequest(url, token).GET().build();

            return httpClient.sendAsync(request, HttpResponse.BodyHandlers.ofString())
                    .thenApply(response -> {
                        List<MatchHistoryEntry> out = new ArrayList<>();
                        if (response.statusCode() != 200) {
                            if (response.statusCode() == 401)
                                sessionToken = null;
                            return out;
                        }

                        JsonArray json = gson.fromJson(response.body(), JsonArray.class);
                        for (JsonElement el : json) {
                            JsonObject obj = el.getAsJsonObject();
                            // Every field except tier is required; one malformed entry empties the
                            // whole result through exceptionally.
                            out.add(new MatchHistoryEntry(
                                    obj.get("opponent").getAsString(),
                                    obj.get("result").getAsString(),
                                    obj.get("eloChange").getAsInt(),
                                    obj.get("timestamp").getAsLong(),
                                    kit != null ? kit : obj.get("kit").getAsString(),
                                    obj.get("myScore").getAsInt(),
                                    obj.get("oppScore").getAsInt(),
                                    obj.has("tier") ? obj.get("tier").getAsString() : "Unranked"
                            ));
                        }

                        return out;
                    });
        }, executor).exceptionally(e -> new ArrayList<>());
    }

    public static void sendHeartbeat(String username) {
        // The inner sendAsync future is not returned, so its failures are dropped along with login
        // failures.
        authenticate().thenAcceptAsync(token -> {
            String url = baseUrl + "/heartbeat/" + username;
            HttpRequest request = buildRequest(url, token).POST(HttpRequest.BodyPublishers.noBody()).build();
            httpClient.sendAsync(request, HttpResponse.BodyHandlers.ofString()).thenAccept(response -> {
                if (response.statusCode() == 401) {
                    sessionToken = null;
                } else if (response.statusCode() == 200 && queuing) {
                    // The backend no longer holds this player in a queue: the tick loop queues again.
                    JsonObject json = gson.fromJson(response.body(), JsonObject.class);
                    // A null body or a missing in_queue leaves the flag unchanged; only an
                    // explicit false raises it.
                    if (json != null && json.has("in_queue") && !json.get("in_queue").getAsBoolean())
                        needsQueueRejoin = true;
                }
            });
        }, executor);
    }

    // ── Status / Queue ──────────────────────────────────────────────────

    public static CompletableFuture<GlobalStatus> getGlobalStatus(String kit, String region) {
        // Same as the three-argument form with no server filter.
        return getGlobalStatus(kit, region, null);
    }

    public static CompletableFuture<GlobalStatus> getGlobalStatus(String kit, String region, String server) {
        // Counts for a kit and region, optionally narrowed to one server; any failure gives (0,
        // 0).
        return authenticate().thenComposeAsync(token -> {
            String url = baseUrl + "/status?kit=" + kit + "&region=" + region + (server != null ? "&server=" + server : "");
            HttpRequest request = buildRequest(url, token).GET().build();

            return httpClient.sendAsync(request, HttpResponse.BodyHandlers.ofString())
                    .thenApply(response -> {
                        if (response.statusCode() != 200) {
                            if (response.statusCode() == 401)
                                sessionToken = null;
                            return new GlobalStatus(0, 0);
                        }

                        JsonObject json = gson.fromJson(response.body(), JsonObject.class);
                        // online and queue are both required; a missing one throws and ends in (0,
                        // 0).
                        return new GlobalStatus(
                                json.get("online").getAsInt(),
                                json.get("queue").getAsInt()
                        );
                    });
        }, executor).exceptionally(e -> new GlobalStatus(0, 0));
    }

    public static CompletableFuture<Void> joinQueue(String kit, String region) {
        return joinQueue(kit, region, null);
    }

    public static CompletableFuture<Void> joinQueue(String kit, String region, String server) {
        // joinQueue always asks for mode "1v1"; joinTeamQueue passes its mode through unchanged.
        return joinQueueAs(kit, "1v1", region, server);
    }

    public static CompletableFuture<Void> joinTeamQueue(String kit, String mode, String region, String server) {
        return joinQueueAs(kit, mode, region, server);
    }

    private static CompletableFuture<Void> joinQueueAs(String kit, String mode, String region, String server) {
        // Local state is updated before login, so queuing is true and lastQueuedMode is set even
        // if the join request later fails.
        setQueuing(true);
        lastQueuedMode = mode;
        // The reply body is ignored; only a 401 has an effect.
        return authenticate().thenComposeAsync(token -> {
            String url = baseUrl + "/queue/join/" + kit + "?region=" + region + "&mode=" + mode
                    + (server != null ? "&server=" + server : "");
            HttpRequest request = buildRequest(url, token).POST(HttpRequest.BodyPublishers.noBody()).build();

            return httpClient.sendAsync(request, HttpResponse.BodyHandlers.ofString())
                    .thenAccept(response -> {
                        if (response.statusCode() == 401)
                            sessionToken = null;
                    });
        }, executor);
    }

    public static CompletableFuture<Void> leaveQueue() {
        // queuing is cleared first, so the local flag is false even if the leave request never
        // reaches the server.
        setQueuing(false);
        return authenticate().thenComposeAsync(token -> {
            HttpRequest request = buildRequest(baseUrl + "/queue/leave", token)
                    .POST(HttpRequest.BodyPublishers.noBody())
                    .build();

            return httpClient.sendAsync(request, HttpResponse.BodyHandlers.ofString())
                    .thenAccept(response -> {
                        if (response.statusCode() == 401)
                            sessionToken = null;
                    });
        }, executor);
    }

    /**
     * Returns match info only when the reply is 200 with status "matched"; every other outcome,
     * including failures, yields null.
     */
    public static CompletableFuture<MatchInfo> checkQueueMatch() {
        return authenticate().thenComposeAsync(token -> {
            HttpRequest request = buildRequest(baseUrl + "/queue/check", token).GET().build();

            return httpClient.sendAsync(request, HttpResponse.BodyHandlers.ofString())
                    .thenApply(response -> {
                        if (response.statusCode() == 200) {
                            JsonObject json = gson.fromJson(response.body(), JsonObject.class);
                            // status is required in a 200 reply; if it is absent the stage throws
                            // and exceptionally turns that into null.
                            if (json.get("status").getAsString().equals("matched")) {
                                JsonObject match = json.getAsJsonObject("match");
                                // A match ends local queuing before the info is returned.
                                setQueuing(false);
                                // opponent and match_id are required. The rest fall back: kit to
                                // null, mode to "1v1", relay_role to "guest", the other strings to
                                // empty and the flags to false.
                                return new MatchInfo(
                                        match.get("opponent").getAsString(),
                                        match.get("match_id").getAsString(),
                                        str(match, "match_token", ""),
                                        str(match, "kit", null),
                                        str(match, "mode", "1v1"),
                                        bool(match, "friendly"),
                                        str(match, "teammates", ""),
                                        str(match, "guest_relays", ""),
                                        str(match, "relay_id", ""),
                                        str(match, "relay_role", "guest"),
                                        bool(match, "offline_ok")
                                );
                            }
                        } else if (response.statusCode() == 401) {
                            sessionToken = null;
                        }
                        return null;
                    });
        }, executor).exceptionally(e -> null);
    }

    public static void abortMatch() {
        // Sends the abort with an empty body and ignores both the reply and any failure.
        authenticate().thenComposeAsync(token -> {
            HttpRequest request = buildRequest(baseUrl + "/match/abort", token)
                    .POST(HttpRequest.BodyPublishers.noBody())
                    .build();
            return httpClient.sendAsync(request, HttpResponse.BodyHandlers.ofString());
        }, executor);
    }

    public static void abortMatch(String matchId, String reason) {
        // Sends the id and reason as JSON through postJson; the reply is dropped.
        postJson("/match/abort", payload("match_id", matchId, "reason", reason));
    }

    // ── Active match session ────────────────────────────────────────────

    private static volatile String activeMatchId = "";
    /**
     * Id and token of the current match, with activeMatchId above. Both are kept as empty strings
     * rather than null, so payloads built from them always hold strings.
     */
    private static volatile String activeMatchToken = "";

    public static String getActiveMatchId() {
        return activeMatchId;
    }

    public static String getActiveMatchToken() {
        return activeMatchToken;
    }

    public static void setActiveMatchSession(String matchId, String matchToken) {
        // Null arguments are stored as empty strings.
        activeMatchId = matchId != null ? matchId : "";
        activeMatchToken = matchToken != null ? matchToken : "";
    }

    /**
     * Back to empty strings, the same state as before any match.
     */
    public static void clearActiveMatchSession() {
        activeMatchId = "";
        activeMatchToken = "";
    }

    // ── P2P match flow ──────────────────────────────────────────────────

    public static String pollAbortStatus(String matchId) {
        // Blocks up to 10 seconds. It returns the reason (empty if absent) only when status is
        // "aborted", and null for any other status, a failed request or a timeout.
        try {
            JsonElement el = getJson("/match/" + matchId + "/status").get(10, TimeUnit.SECONDS);
            if (el == null || !el.isJsonObject()) return null;
            JsonObject json = el.getAsJsonObject();
            if (!"aborted".equals(str(json, "status", ""))) return null;
            return str(json, "reason", "");
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean waitForRelayHostReady(String relayId) {
        // Polls for up to 30 seconds and pauses 500 ms after each not-ready reply; one poll may
        // block up to 10 seconds, so the last one can end after the deadline.
        long deadline = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < deadline) {
            try {
                JsonElement el = getJson("/relay/" + relayId + "/ready").get(10, TimeUnit.SECONDS);
                if (el != null && el.isJsonObject() && bool(el.getAsJsonObject(), "ready")) return true;
                Thread.sleep(500);
            } catch (InterruptedException e) {
                return false;
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    public static CompletableFuture<JsonObject> rehostMatch(MatchTracker.TeamSnapshot snap) {
        // Null when the request failed or the reply was not 200; otherwise the parsed reply
        // object.
        return postJson("/match/rehost", snapshotJson(snap)).thenApply(body -> {
            if (body == null) return null;
            return gson.fromJson(body, JsonObject.class);
        });
    }

    public static void reportLeaverResult(MatchTracker.TeamSnapshot snap) {
        // The reply is ignored.
        postJson("/match/leaver", snapshotJson(snap));
    }

    private static JsonObject snapshotJson(MatchTracker.TeamSnapshot snap) {
        // The rehost and leaver reports share this field set; values pass through payload(), so
        // scores stay JSON numbers.
        return payload("match_id", snap.matchId(), "match_token", snap.matchToken(), "kit", snap.kit(),
                "mode", snap.mode(), "my_team", snap.myTeamCsv(), "enemy_team", snap.enemyCsv(),
                "my_score", snap.myScore(), "enemy_score", snap.enemyScore());
    }

    public static void reportVanillaMatchStart(String player, String opponent, String kit) {
        // The reply is ignored.
        postJson("/match/start", payload("player", player, "opponent", opponent, "kit", kit));
    }

    public static void postTeamMatchResult(List<String> winners, List<String> losers, String kit, String mode,
                                           int winnerScore, int loserScore) {
        // The winner and loser lists become JSON arrays through payload(); the active match id and
        // token are read at call time and are empty strings when no session is set.
        postJson("/match/team_result", payload("winners", winners, "losers", losers, "kit", kit, "mode", mode,
                "winner_score", winnerScore, "loser_score", loserScore, "match_id", activeMatchId,
                "match_token", activeMatchToken));
    }

    private static void addPerf(JsonObject payload, PerfMetrics perf) {
        // A null perf adds nothing, leaving only the match fields.
        if (perf == null) return;
        payload.addProperty("hp_percent", perf.hpPercent());
        payload.addProperty("item_stat_a", perf.itemStatA());
        payload.addProperty("mace_durability_pct", perf.maceDurabilityPct());
        payload.addProperty("netherite_potions", perf.netheritePotions());
        payload.addProperty("smp_item_count", perf.smpItemCount());
        payload.addProperty("cart_item_count", perf.cartItemCount());
    }

    public static void reportCheatFlag(String player, String kit, String flag) {
        // Tags the flag with the active match id, which is empty when no session is set.
        postJson("/anticheat/flag", payload("player", player, "kit", kit, "flag", flag, "match_id", activeMatchId));
    }

    public static CompletableFuture<FillResult> fillQueue(String region, String server) {
        // A failed request gives null; otherwise status defaults to "error" and kit and opponent
        // to empty strings.
        return post("/queue/fill?region=" + region + "&server=" + server).thenApply(body -> {
            if (body == null) return null;
            JsonObject json = gson.fromJson(body, JsonObject.class);
            return new FillResult(str(json, "status", "error"), str(json, "kit", ""), str(json, "opponent", ""));
        });
    }

    // ── Version / tiers ─────────────────────────────────────────────────

    public static void checkVersion() {
        // Opens VersionGateScreen through the class_310 instance's queue when this mod's version
        // is lower than the reply's "required" value; a missing field (which defaults to
        // modVersion), a failed request or a non-object reply changes nothing.
        getJson("/version").thenAccept(el -> {
            if (el == null || !el.isJsonObject()) return;
            String required = str(el.getAsJsonObject(), "required", modVersion);
            if (compareVersions(modVersion, required) < 0) {
                class_310.method_1551().execute(() ->
                        class_310.method_1551().method_1507(new VersionGateScreen(modVersion, required)));
            }
        });
    }

    /**
     * Compares dot-separated parts as numbers and pads the shorter one with zeros. "1.0.0" against
     * "1.2" differs at part two (0 < 2) and returns negative, "1.0" equals "1.0.0", and "1.10" is
     * above "1.9".
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\."), pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? parseIntOr(pa[i]) : 0;
            int y = i < pb.length ? parseIntOr(pb[i]) : 0;
            if (x != y) return Integer.compare(x, y);
        }
        return 0;
    }

    private static int parseIntOr(String s) {
        // Non-numeric parts count as 0, so "1.0.0-beta" splits into 1, 0, 0 and compares equal to
        // "1.0.0".
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return 0; }
    }

    public static CompletableFuture<String> getOverallTier() {
        class_310 client = class_310.method_1551();
        // No session means no username, so "Unranked" is returned without a request.
        if (client.method_1548() == null) return CompletableFuture.completedFuture("Unranked");
        // Uses the "global" kit; getPlayerStats never fails, so this yields the stored tier, or
        // "Unranked" on any error.
        return getPlayerStats(client.method_1548().method_1676(), "global").thenApply(PlayerStats::tier);
    }

    public static class_2960 getTieredKitIcon(String tier, String kit) {
        // A null tier maps to "unranked". Tier and kit are lowercased, and the tier is used both
        // as folder and as file prefix: tier "Gold" with kit "Sword" gives
        // textures/gui/gold/goldsword.png. kit must not be null.
        String t = tier == null ? "unranked" : tier.toLowerCase();
        return class_2960.method_60655("mcpvpranked",
                "textures/gui/" + t + "/" + t + kit.toLowerCase() + ".png");
    }

    // ── Season ──────────────────────────────────────────────────────────

    public static CompletableFuture<SeasonInfo> getSeasonInfo() {
        // Null when the request fails or the reply is not an object. Rewards keep the reply's key
        // order through LinkedHashMap, each reward value must be a number, and a missing ends_at
        // becomes 0.
        return getJson("/season").thenApply(el -> {
            if (el == null || !el.isJsonObject()) return null;
            JsonObject json = el.getAsJsonObject();
            Map<String, Integer> rewards = new LinkedHashMap<>();
            if (json.has("rewards") && json.get("rewards").isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("rewards").entrySet())
                    rewards.put(e.getKey(), e.getValue().getAsInt());
            }
            return new SeasonInfo(str(json, "name", "Season"), num(json, "ends_at"),
                    str(json, "rewards_text", ""), rewards);
        });
    }

    // ── Profile ─────────────────────────────────────────────────────────

    public static CompletableFuture<String> getProfileRegion(String username) {
        // Falls back to "NA" on any failure or on a reply without a region.
        return getJson("/profile/" + username + "/region").thenApply(el ->
                el != null && el.isJsonObject() ? str(el.getAsJsonObject(), "region", "NA") : "NA");
    }

    public static void setProfileRegion(String username, String region) {
        // The reply is ignored.
        post("/profile/" + username + "/region?region=" + region);
    }

    public static CompletableFuture<ProfileExtras> getProfileExtras(String username) {
        // Null when the request fails. A kits entry that is not an object throws inside this
        // stage, and because getJson's null fallback sits before it, the returned future then
        // completes exceptionally.
        return getJson("/profile/" + username + "/extras").thenApply(el -> {
            if (el == null || !el.isJsonObject()) return null;
            JsonObject json = el.getAsJsonObject();
            Map<String, KitExtras> kits = new HashMap<>();
            if (json.has("kits") && json.get("kits").isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("kits").entrySet()) {
                    JsonObject k = e.getValue().getAsJsonObject();
                    kits.put(e.getKey(), new KitExtras(num(k, "playtime_seconds"), (int) num(k, "prev_season_elo")));
                }
            }
            return new ProfileExtras((int) num(json, "season"), num(json, "total_playtime_seconds"),
                    (int) num(json, "total_matches"), kits);
        });
    }

    public static CompletableFuture<ProfileCustomization> getProfileCustomization(String username) {
        return getJson("/profile/" + username + "/customization").thenApply(el -> {
            // Any failure falls back to an empty object, so "Newcomer", theme 0, "Auto" and "--"
            // are returned rather than null.
            JsonObject json = el != null && el.isJsonObject() ? el.getAsJsonObject() : new JsonObject();
            return new ProfileCustomization(str(json, "title", "Newcomer"), (int) num(json, "theme"),
                    str(json, "pinned_kit", "Auto"), str(json, "country", "--"));
        });
    }

    public static void setProfileCustomization(String title, int theme, String pinnedKit, String country) {
        // The reply is ignored.
        postJson("/profile/customization", payload("title", title, "theme", theme, "pinned_kit", pinnedKit,
                "country", country));
    }

    // ── Cosmetics / shop ────────────────────────────────────────────────

    public static CompletableFuture<CosmeticsData> getCosmetics(String username) {
        // Builds catalog as category to (key to price) and rotation as key to a list of strings,
        // both in reply order; owned becomes a set and is empty when missing. Returns null on
        // failure, and a malformed category throws here and fails the future.
        return getJson("/cosmetics/" + username).thenApply(el -> {
            if (el == null || !el.isJsonObject()) return null;
            JsonObject json = el.getAsJsonObject();
            Map<String, Map<String, Integer>> catalog = new LinkedHashMap<>();
            if (json.has("catalog") && json.get("catalog").isJsonObject()) {
                for (Map.Entry<String, JsonElement> cat : json.getAsJsonObject("catalog").entrySet()) {
                    Map<String, Integer> prices = new LinkedHashMap<>();
                    for (Map.Entry<String, JsonElement> e : cat.getValue().getAsJsonObject().entrySet())
                        prices.put(e.getKey(), e.getValue().getAsInt());
                    catalog.put(cat.getKey(), prices);
                }
            }
            Map<String, List<String>> rotation = new LinkedHashMap<>();
            if (json.has("rotation") && json.get("rotation").isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("rotation").entrySet())
                    rotation.put(e.getKey(), strings(e.getValue()));
            }
            return new CosmeticsData((int) num(json, "coins"), new HashSet<>(strings(json.get("owned"))),
                    catalog, rotation);
        });
    }

    public static CompletableFuture<PurchaseResult> buyCosmetic(String id) {
        // A failed request gives status "error" with 0 coins; otherwise status and coins come from
        // the reply, with the same defaults.
        return post("/cosmetics/buy/" + id).thenApply(body -> {
            if (body == null) return new PurchaseResult("error", 0);
            JsonObject json = gson.fromJson(body, JsonObject.class);
            return new PurchaseResult(str(json, "status", "error"), (int) num(json, "coins"));
        });
    }

    // ── Social ──────────────────────────────────────────────────────────

    public static CompletableFuture<List<Announcement>> getAnnouncements() {
        // Unlike listReplays, failure yields an empty list, not null; the ts field is copied into
        // tsMillis as is.
        return getJson("/announcements").thenApply(el -> {
            List<Announcement> out = new ArrayList<>();
            if (el != null && el.isJsonArray()) {
                for (JsonElement e : el.getAsJsonArray()) {
                    JsonObject obj = e.getAsJsonObject();
                    out.add(new Announcement(str(obj, "text", ""), num(obj, "ts")));
                }
            }
            return out;
        });
    }

    public static CompletableFuture<List<Notification>> pollNotifications() {
        // Empty list on failure or a non-array reply; missing fields become empty strings.
        return getJson("/notifications").thenApply(el -> {
            List<Notification> out = new ArrayList<>();
            if (el != null && el.isJsonArray()) {
                for (JsonElement e : el.getAsJsonArray()) {
                    JsonObject obj = e.getAsJsonObject();
                    out.add(new Notification(str(obj, "type", ""), str(obj, "from", ""), str(obj, "text", "")));
                }
            }
            return out;
        });
    }

    public static CompletableFuture<FriendsData> getFriends() {
        // On failure the three lists and the online set are all empty, never null.
        return getJson("/friends").thenApply(el -> {
            JsonObject json = el != null && el.isJsonObject() ? el.getAsJsonObject() : new JsonObject();
            return new FriendsData(strings(json.get("friends")), strings(json.get("incoming")),
                    strings(json.get("outgoing")), new HashSet<>(strings(json.get("online"))));
        });
    }

    /**
     * Each friend, friendly and party action posts an empty body and returns the reply body on
     * 200, else null.
     */
    public static CompletableFuture<String> friendRequest(String name) { return post("/friends/request/" + name); }

    public static CompletableFuture<String> friendRespond(String name, boolean accept) {
        return post("/friends/respond/" + name + "?accept=" + accept);
    }

    public static CompletableFuture<String> friendRemove(String name) { return post("/friends/remove/" + name); }

    public static CompletableFuture<String> friendlyChallenge(String target, String kit) {
        return post("/friendly/challenge/" + target + "?kit=" + kit);
    }

    public static CompletableFuture<String> friendlyAccept(String from) { return post("/friendly/accept/" + from); }

    public static CompletableFuture<String> friendlyDecline(String from) { return post("/friendly/decline/" + from); }

    public static CompletableFuture<PartyData> getParty() {
        // leader stays null when absent, and online maps names to flags, with each value required
        // to be a boolean.
        return getJson("/party").thenApply(el -> {
            JsonObject json = el != null && el.isJsonObject() ? el.getAsJsonObject() : new JsonObject();
            Map<String, Boolean> online = new HashMap<>();
            if (json.has("online") && json.get("online").isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("online").entrySet())
                    online.put(e.getKey(), e.getValue().getAsBoolean());
            }
            return new PartyData(bool(json, "in_party"), str(json, "leader", null), strings(json.get("members")),
                    strings(json.get("incoming")), strings(json.get("outgoing")), online);
        });
    }

    public static CompletableFuture<String> partyInvite(String name) { return post("/party/invite/" + name); }

    public static CompletableFuture<String> partyAccept(String from) { return post("/party/accept/" + from); }

    public static CompletableFuture<String> partyDecline(String from) { return post("/party/decline/" + from); }

    public static CompletableFuture<String> partyKick(String name) { return post("/party/kick/" + name); }

    public static CompletableFuture<String> partyPromote(String name) { return post("/party/promote/" + name); }

    public static CompletableFuture<String> partyLeave() { return post("/party/leave"); }

    public static CompletableFuture<String> partyDisband() { return post("/party/disband"); }

    public static CompletableFuture<String> partyMatchStart(String kit) { return post("/party/match?kit=" + kit); }

    // ── Replays ─────────────────────────────────────────────────────────

    public static void uploadReplay(String matchId, String matchToken, String kit, String winner, String loser,
                                    int winnerScore, int loserScore, byte[] gzipped) {
        // Uploads the gzipped bytes as the raw body, with X-Match-Token beside the session token;
        // the returned future is dropped, so the outcome is not seen.
        request("/replay/upload/" + matchId + "?kit=" + kit + "&winner=" + winner + "&loser=" + loser
                        + "&winner_score=" + winnerScore + "&loser_score=" + loserScore,
                b -> b.header("X-Match-Token", matchToken).header("Content-Type", "application/octet-stream")
                        .POST(HttpRequest.BodyPublishers.ofByteArray(gzipped)),
                HttpResponse.BodyHandlers.ofString());
    }

    public static CompletableFuture<List<ReplayInfo>> listReplays(String username) {
        return getJson("/replay/list/" + username).thenApply(el -> {
            // Null on failure, unlike the announcement and notification lists, which fall back to
            // empty.
            if (el == null || !el.isJsonArray()) return null;
            List<ReplayInfo> out = new ArrayList<>();
            for (JsonElement e : el.getAsJsonArray()) {
                JsonObject obj = e.getAsJsonObject();
                out.add(new ReplayInfo(str(obj, "match_id", ""), str(obj, "kit", ""), str(obj, "winner", ""),
                        str(obj, "loser", ""), (int) num(obj, "winner_score"), (int) num(obj, "loser_score"),
                        num(obj, "created_at")));
            }
            return out;
        });
    }

    public static CompletableFuture<byte[]> downloadReplay(String matchId) {
        // Raw bytes of a 200 reply, null otherwise.
        return request("/replay/" + matchId, HttpRequest.Builder::GET, HttpResponse.BodyHandlers.ofByteArray());
    }

    // ── Manhunt ─────────────────────────────────────────────────────────

    private static volatile boolean manhuntQueuing = false;

    /**
     * True from joinManhuntQueue until leaveManhuntQueue, or until a status reply that is ready or
     * no longer searching.
     */
    public static boolean isManhuntQueuing() {
        return manhuntQueuing;
    }

    public static CompletableFuture<ManhuntQueueStatus> joinManhuntQueue(String rolePref, String region, String server,
                                                                         boolean joinInProgress) {
        // Set before the request, and readManhuntStatus returns early on a null body, so the flag
        // stays true if the request fails.
        manhuntQueuing = true;
        return post("/manhunt/queue/join?role=" + rolePref + "&region=" + region + "&server=" + server
                + "&join_in_progress=" + joinInProgress).thenApply(body -> readManhuntStatus(body));
    }

    public static CompletableFuture<ManhuntQueueStatus> checkManhuntQueue() {
        // Each check also runs through readManhuntStatus, so polling can clear manhuntQueuing.
        return get("/manhunt/queue/check").thenApply(APIClient::readManhuntStatus);
    }

    public static void leaveManhuntQueue() {
        manhuntQueuing = false;
        // The local flag is cleared first and the reply is ignored.
        post("/manhunt/queue/leave");
    }

    private static ManhuntQueueStatus readManhuntStatus(String body) {
        // A null body (a failure or a non-200 reply) returns null and leaves manhuntQueuing alone.
        if (body == null) return null;
        JsonObject json = gson.fromJson(body, JsonObject.class);
        // Missing fields take defaults: status "error", flags false, counts 0, strings empty and
        // hunters an empty list.
        ManhuntQueueStatus s = new ManhuntQueueStatus(
                str(json, "status", "error"), bool(json, "searching"), (int) num(json, "queued"),
                json.has("force_in") ? json.get("force_in").getAsDouble() : 0, bool(json, "guaranteed"),
                bool(json, "ready"), str(json, "role", ""), str(json, "runner", ""), strings(json.get("hunters")),
                (int) num(json, "hunt_size"), (int) num(json, "bracket_size"), bool(json, "undersized"),
                bool(json, "was_forced"), str(json, "lobby_id", ""), str(json, "relay_id", ""),
                str(json, "match_token", ""), str(json, "guest_relays", ""), bool(json, "offline_ok"));
        // Clears the flag once matched or no longer searching; a reply without searching reads as
        // false, so an error reply with no other fields also clears it.
        if (s.ready() || !s.searching()) manhuntQueuing = false;
        return s;
    }

    public static CompletableFuture<ManhuntSeeds.SeedInfo> getManhuntSeed(int elo) {
        // Null on failure or a non-object reply; missing fields fall back to 0, "none", false or
        // empty.
        return getJson("/manhunt/seed?elo=" + elo).thenApply(el -> {
            if (el == null || !el.isJsonObject()) return null;
            JsonObject json = el.getAsJsonObject();
            return new ManhuntSeeds.SeedInfo(num(json, "seed"), str(json, "structure", "none"),
                    (int) num(json, "distance"), bool(json, "filtered"), bool(json, "candidate"),
                    str(json, "rolled_for", ""));
        });
    }

    public static void reportManhuntSeed(long seed, String structure, int distance) {
        // The reply is ignored.
        postJson("/manhunt/seed/report", payload("seed", seed, "structure", structure, "distance", distance));
    }

    public static CompletableFuture<Long> getManhuntPersonalBest(String username) {
        // Null when the request fails, when best_ms is absent or when it is JSON null; otherwise
        // the value as a long.
        return getJson("/manhunt/pb/" + username).thenApply(el -> {
            if (el == null || !el.isJsonObject() || !el.getAsJsonObject().has("best_ms")
                    || el.getAsJsonObject().get("best_ms").isJsonNull()) return null;
            return el.getAsJsonObject().get("best_ms").getAsLong();
        });
    }

    public static void postManhuntResult(String lobbyId, String matchToken, String runner, List<String> hunters,
                                         int bracketSize, boolean runnerWon, String reason, long durationMs) {
        // hunters becomes a JSON array through payload(); the reply is ignored.
        postJson("/manhunt/result", payload("lobby_id", lobbyId, "bracket_size", bracketSize, "match_token", matchToken,
                "runner", runner, "hunters", hunters, "runner_won", runnerWon, "reason", reason,
                "duration_ms", durationMs));
    }

    // ── Mod attestation ─────────────────────────────────────────────────

    public static CompletableFuture<Set<String>> getModWhitelist() {
        // Null on failure; an empty set when mods is missing or not an array.
        return getJson("/mods/whitelist").thenApply(el -> {
            if (el == null || !el.isJsonObject()) return null;
            return new HashSet<>(strings(el.getAsJsonObject().get("mods")));
        });
    }

    public static CompletableFuture<String> getAttestationSecret() {
        // Null on failure or when the reply has no secret.
        return getJson("/mods/secret").thenApply(el ->
                el != null && el.isJsonObject() ? str(el.getAsJsonObject(), "secret", null) : null);
    }

    // ── Admin ───────────────────────────────────────────────────────────

    public static CompletableFuture<Boolean> adminPing(String secret) {
        // True only on a 200 reply; the body content is ignored.
        return admin("/admin/ping", secret, false).thenApply(body -> body != null);
    }

    public static CompletableFuture<String> adminGetFlags(String secret) {
        // Flags is the only admin call sent as GET; a failure shows as "Request failed.".
        return admin("/admin/flags", secret, true).thenApply(body -> body != null ? body : "Request failed.");
    }

    public static CompletableFuture<String> adminBan(String target, boolean ban, String secret) {
        return admin("/admin/ban/" + target + "?ban=" + ban, secret, false)
                .thenApply(body -> body != null ? body : "Request failed.");
    }

    public static CompletableFuture<String> adminWipe(String target, String secret) {
        return admin("/admin/wipe/" + target, secret, false).thenApply(body -> body != null ? body : "Request failed.");
    }

    public static CompletableFuture<String> adminBanIp(String target, boolean ban, String secret) {
        return admin("/admin/ban_ip/" + target + "?ban=" + ban, secret, false)
                .thenApply(body -> body != null ? body : "Request failed.");
    }

    /**
     * Admin calls carry X-Admin-Secret on top of the usual session headers; get chooses GET,
     * otherwise an empty-body POST is sent.
     */
    private static CompletableFuture<String> admin(String path, String secret, boolean get) {
        return request(path, b -> (get ? b.GET() : b.POST(HttpRequest.BodyPublishers.noBody()))
                .header("X-Admin-Secret", secret), HttpResponse.BodyHandlers.ofString());
    }

    // ── Request helpers ─────────────────────────────────────────────────

    private static CompletableFuture<JsonElement> getJson(String path) {
        // gson.fromJson on the null body of a non-200 reply returns null, so callers see null; a
        // body that is not JSON throws and is also turned into null here. The fallback covers only
        // this stage, not the stages callers add after it.
        return get(path).thenApply(body -> gson.fromJson(body, JsonElement.class)).exceptionally(e -> null);
    }

    private static CompletableFuture<String> get(String path) {
        // GET through request(); the String body of a 200, else null.
        return request(path, HttpRequest.Builder::GET, HttpResponse.BodyHandlers.ofString());
    }

    private static CompletableFuture<String> post(String path) {
        // Empty-body POST through send(), still labelled application/json.
        return send(path, HttpRequest.BodyPublishers.noBody());
    }

    private static CompletableFuture<String> postJson(String path, JsonObject payload) {
        // The payload is serialised once, when this is called.
        return send(path, HttpRequest.BodyPublishers.ofString(gson.toJson(payload)));
    }

    private static CompletableFuture<String> send(String path, HttpRequest.BodyPublisher body) {
        // Every POST from here carries Content-Type application/json, even when the body is empty.
        return request(path, b -> b.POST(body).header("Content-Type", "application/json"),
                HttpResponse.BodyHandlers.ofString());
    }

    /** Signs in, sends the request shaped by {@code shape}, and answers the body of a 200 (else null). */
    private static <T> CompletableFuture<T> request(String path, UnaryOperator<HttpRequest.Builder> shape,
                                                    HttpResponse.BodyHandler<T> handler) {
        // A login failure, a network error or an exception in shape all end in null through
        // exceptionally; a 401 also clears the cached token, but this call is not retried.
        return authenticate().thenComposeAsync(token -> {
            HttpRequest request = shape.apply(buildRequest(baseUrl + path, token)).build();
            return httpClient.sendAsync(request, handler)
                    .thenApply(response -> {
                        if (response.statusCode() == 401)
                            sessionToken = null;
                        return response.statusCode() == 200 ? response.body() : null;
                    });
        }, executor).exceptionally(e -> null);
    }

    /** A JSON object of the given key, value pairs. */
    private static JsonObject payload(Object... keysAndValues) {
        // Takes alternating keys and values; keys must be Strings and the count even, or the cast
        // or the index i + 1 throws. Values go through gson.toJsonTree, so lists become arrays,
        // numbers stay numbers and null becomes JSON null; a repeated key replaces the earlier
        // value.
        JsonObject payload = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2)
            payload.add((String) keysAndValues[i], gson.toJsonTree(keysAndValues[i + 1]));
        return payload;
    }

    private static String str(JsonObject json, String key, String def) {
        // A missing key or JSON null gives def; an object value throws from getAsString.
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : def;
    }

    private static boolean bool(JsonObject json, String key) {
        // A missing key or JSON null means false.
        return json.has(key) && !json.get(key).isJsonNull() && json.get(key).getAsBoolean();
    }

    private static long num(JsonObject json, String key) {
        // A missing key or JSON null means 0; callers that cast to int keep only the low 32 bits
        // of larger values.
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsLong() : 0;
    }

    private static List<String> strings(JsonElement el) {
        // Always returns a new list; a null or non-array element gives an empty one, and each item
        // is read with getAsString.
        List<String> out = new ArrayList<>();
        if (el != null && el.isJsonArray()) {
            for (JsonElement e : el.getAsJsonArray()) out.add(e.getAsString());
        }
        return out;
    }

    // ── Data types ──────────────────────────────────────────────────────

    public static record PlayerStats(int elo, int rank, String tier, int placements, int peakElo, int peakRank, float winRate, int wins, int totalMatches, int streak) {
    }

    public static record LeaderboardEntry(int rank, String username, int elo, String tier, String region) {
    }

    public static record GlobalStatus(int online, int queue) {
    }

    public static record MatchInfo(String opponent, String matchId, String matchToken, String kit, String mode, boolean friendly,
                                   String teammates, String guestRelays, String relayId, String relayRole, boolean offlineOk) {
        /**
         * A null mode or "1v1" is solo; any other mode string, such as "2v2", counts as a team
         * match.
         */
        public boolean isTeam() {
            return mode != null && !mode.equals("1v1");
        }
    }

    public static record MatchHistoryEntry(String opponent, String result, int eloChange, long timestamp, String kit, int myScore, int oppScore, String tier) {
    }

    public static record PerfMetrics(float hpPercent, int itemStatA, float maceDurabilityPct, int netheritePotions, int smpItemCount, int cartItemCount) {
    }

    public static record FillResult(String status, String kit, String opponent) {
    }

    public static record SeasonInfo(String name, long endsAt, String rewardsText, Map<String, Integer> rewards) {
    }

    public static record KitExtras(long playtimeSeconds, int prevSeasonElo) {
    }

    public static record ProfileExtras(int season, long totalPlaytimeSeconds, int totalMatches, Map<String, KitExtras> kits) {
    }

    public static record ProfileCustomization(String title, int theme, String pinnedKit, String country) {
    }

    public static record CosmeticsData(int coins, Set<String> owned, Map<String, Map<String, Integer>> catalog, Map<String, List<String>> rotation) {
    }

    public static record PurchaseResult(String status, int coins) {
    }

    public static record Announcement(String text, long tsMillis) {
    }

    public static record Notification(String type, String from, String text) {
    }

    public static record FriendsData(List<String> friends, List<String> incoming, List<String> outgoing, Set<String> online) {
    }

    public static record PartyData(boolean inParty, String leader, List<String> members, List<String> incoming, List<String> outgoing, Map<String, Boolean> online) {
        /**
         * Names absent from the map count as offline, because Boolean.TRUE.equals treats null as
         * false.
         */
        public boolean isOnline(String name) {
            return Boolean.TRUE.equals(online.get(name));
        }
    }

    public static record ReplayInfo(String matchId, String kit, String winner, String loser, int winnerScore, int loserScore, long createdAt) {
    }

    public static record ManhuntQueueStatus(String status, boolean searching, int queued, double forceIn, boolean guaranteed,
                                            boolean ready, String role, String runner, List<String> hunters, int huntSize,
                                            int bracketSize, boolean undersized, boolean wasForced, String lobbyId,
                                            String relayId, String matchToken, String guestRelays, boolean offlineOk) {
    }

}
