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
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.class_2561;
import net.minecraft.class_310;

public class APIClient {
    private static final String baseUrl = "https://ranked-api.example";
    private static final String modVersion = "1.0.0";
    private static final String serverHost = "mcpvp.club";

    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final HttpClient httpClient = HttpClient.newBuilder()
            .version(HttpClient.Version.HTTP_1_1)
            .executor(executor)
            .connectTimeout(Duration.ofSeconds(5))
            .build();

    private static final Gson gson = new Gson();

    private static String sessionToken = null;
    private static long tokenExpiry = 0;

    private static boolean queuing = false;
    // Ensures the "outdated" chat warning is shown only once
    private static boolean outdatedWarned = false;

    public static boolean isQueuing() {
        return queuing;
    }

    public static void setQueuing(boolean queuing) {
        APIClient.queuing = queuing;
    }

    private static boolean isOffServer() {
        class_310 client = class_310.method_1551();
        if (client.method_1558() == null) return true;
        String ip = client.method_1558().field_3761.toLowerCase();
        if (ip.contains(":")) ip = ip.split(":")[0];
        return !ip.equals("mcpvp.club") && !ip.endsWith(".mcpvp.club");
    }

    // ── Auth ────────────────────────────────────────────────────────────

    private static String computeServerHash(String username) {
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
        if (sessionToken != null && System.currentTimeMillis() < tokenExpiry - 60000) {
            return CompletableFuture.completedFuture(sessionToken);
        }

        return CompletableFuture.supplyAsync(() -> {
            class_310 client = class_310.method_1551();
            if (client.method_1548() == null) {
                throw new RuntimeException("No Session");
            }

            String username = client.method_1548().method_1676();
            String serverId = computeServerHash(username);

            try {
                client.method_1495().joinServer(
                    client.method_1548().method_44717(),
                    client.method_1548().method_1674(),
                    serverId
                );

                String url = baseUrl + "/auth/login?username=" + username + "&server_id=" + serverId;
                HttpRequest request = HttpRequest.newBuilder()
                        .uri(URI.create(url))
                        .header("X-Mod-Version", modVersion)
                        .POST(HttpRequest.BodyPublishers.noBody())
                        .build();

                HttpResponse<String> response = httpClient.send(request, HttpResponse.BodyHandlers.ofString());
                
                if (response.statusCode() != 200) {
                    if (response.statusCode() == 426) {
                        if (!outdatedWarned) {
                            outdatedWarned = true;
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

                JsonObject json = gson.fromJson(response.body(), JsonObject.class);
                sessionToken = json.get("token").getAsString();
                tokenExpiry = System.currentTimeMillis() + (json.get("expiry").getAsLong() * 1000);
                return sessionToken;

            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, executor);
    }

    private static HttpRequest.Builder buildRequest(String url, String token) {
        return HttpRequest.newBuilder()
                .uri(URI.create(url))
                .header("X-Mod-Version", modVersion)
                .header("X-Session-Token", token);
    }

    // ── API Calls ───────────────────────────────────────────────────────

    public static CompletableFuture<PlayerStats> getPlayerStats(String username, String kit) {
        if (isOffServer())
            return CompletableFuture
                    .completedFuture(new PlayerStats(1000, 0, "Unranked", 0, 1000, 0, 0f, 0, 0));

        return authenticate().thenComposeAsync(token -> {
            String url = baseUrl + "/player/" + username + "/" + kit;
            HttpRequest request = buildRequest(url, token).GET().build();

            return httpClient.sendAsync(request, HttpResponse.BodyHandlers.ofString())
                    .thenApply(response -> {
                        if (response.statusCode() != 200) {
                            if (response.statusCode() == 401)
                                sessionToken = null;
                            return new PlayerStats(1000, 0, "Unranked", 0, 1000, 0, 0.0f, 0, 0);
                        }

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
                                json.has("total_matches") ? json.get("total_matches").getAsInt() : 0
                        );
                    });
        }, executor).exceptionally(e -> new PlayerStats(1000, 0, "Unranked", 0, 1000, 0, 0.0f, 0, 0));
    }

    public static void postMatchResult(String winner, String loser, String kit, boolean isAbandon, int winnerScore, int loserScore) {
        if (isOffServer())
            return;

        authenticate().thenComposeAsync(token -> {
            String url = baseUrl + "/match/result";
            JsonObject payload = new JsonObject();
            payload.addProperty("winner", winner);
            payload.addProperty("loser", loser);
            payload.addProperty("kit", kit);
            payload.addProperty("is_abandon", isAbandon);
            payload.addProperty("winner_score", winnerScore);
            payload.addProperty("loser_score", loserScore);

            HttpRequest request = buildRequest(url, token)
                    .POST(HttpRequest.BodyPublishers.ofString(gson.toJson(payload)))
                    .header("Content-Type", "application/json")
                    .build();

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
            
            if (!tier.equalsIgnoreCase("Unranked") && placements > 10) {
                msg += "§7(§" + (won ? "a" : "c") + (change >= 0 ? "+" : "") + change + " ELO§7)";
            } else {
                msg += "§7(§6Placement Match Recorded: " + placements + "/10§7)";
            }

            class_310.method_1551().field_1724.method_7353(class_2561.method_30163(msg), false);
        });
    }

    public static void postMatchResultSync(String winner, String loser, String kit, boolean isAbandon, int winnerScore, int loserScore) {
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
            uc.setRequestProperty("X-Session-Token", sessionToken);
            uc.setDoOutput(true);

            JsonObject payload = new JsonObject();
            payload.addProperty("winner", winner);
            payload.addProperty("loser", loser);
            payload.addProperty("kit", kit);
            payload.addProperty("is_abandon", isAbandon);
            payload.addProperty("winner_score", winnerScore);
            payload.addProperty("loser_score", loserScore);

            try (OutputStream os = uc.getOutputStream()) {
                os.write(gson.toJson(payload).getBytes(StandardCharsets.UTF_8));
            }

            uc.getResponseCode(); // Trigger request
        } catch (Exception ignored) {
        }
    }

    public static CompletableFuture<List<LeaderboardEntry>> getLeaderboard(String kit) {
        if (isOffServer())
            return CompletableFuture.completedFuture(new ArrayList<>());

        return authenticate().thenComposeAsync(token -> {
            String url = baseUrl + "/leaderboard/" + kit;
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
                            entries.add(new LeaderboardEntry(
                                    obj.get("rank").getAsInt(),
                                    obj.get("username").getAsString(),
                                    obj.get("elo").getAsInt(),
                                    obj.get("tier").getAsString()
                            ));
                        }

                        return entries;
                    });
        }, executor).exceptionally(e -> new ArrayList<>());
    }

    public static CompletableFuture<List<MatchHistoryEntry>> getMatchHistory(String username, String kit) {
        if (isOffServer())
            return CompletableFuture.completedFuture(new ArrayList<>());

        return authenticate().thenComposeAsync(token -> {
            String url = baseUrl + "/match/history/" + username + "/" + kit;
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
                            out.add(new MatchHistoryEntry(
                                    obj.get("opponent").getAsString(),
                                    obj.get("result").getAsString(),
                                    obj.get("eloChange").getAsInt(),
                                    obj.get("timestamp").getAsLong(),
                                    kit,
                                    obj.get("myScore").getAsInt(),
                                    obj.get("oppScore").getAsInt()
                            ));
                        }

                        return out;
                    });
        }, executor).exceptionally(e -> new ArrayList<>());
    }

    public static void sendHeartbeat(String username) {
        if (isOffServer())
            return;

        authenticate().thenAcceptAsync(token -> {
            String url = baseUrl + "/heartbeat/" + username;
            HttpRequest request = buildRequest(url, token).POST(HttpRequest.BodyPublishers.noBody()).build();
            httpClient.sendAsync(request, HttpResponse.BodyHandlers.ofString());
        }, executor);
    }

    // ── Status / Queue ──────────────────────────────────────────────────

    public static CompletableFuture<GlobalStatus> getGlobalStatus(String kit, String region) {
        if (isOffServer())
            return CompletableFuture.completedFuture(new GlobalStatus(0, 0));

        return authenticate().thenComposeAsync(token -> {
            String url = baseUrl + "/status?kit=" + kit + "&region=" + region;
            HttpRequest request = buildRequest(url, token).GET().build();

            return httpClient.sendAsync(request, HttpResponse.BodyHandlers.ofString())
                    .thenApply(response -> {
                        if (response.statusCode() != 200) {
                            if (response.statusCode() == 401)
                                sessionToken = null;
                            return new GlobalStatus(0, 0);
                        }

                        JsonObject json = gson.fromJson(response.body(), JsonObject.class);
                        return new GlobalStatus(
                                json.get("online").getAsInt(),
                                json.get("queue").getAsInt()
                        );
                    });
        }, executor).exceptionally(e -> new GlobalStatus(0, 0));
    }

    public static CompletableFuture<Void> joinQueue(String kit, String region) {
        setQueuing(true);
        return authenticate().thenComposeAsync(token -> {
            String url = baseUrl + "/queue/join/" + kit + "?region=" + region;
            HttpRequest request = buildRequest(url, token).POST(HttpRequest.BodyPublishers.noBody()).build();

            return httpClient.sendAsync(request, HttpResponse.BodyHandlers.ofString())
                    .thenAccept(response -> {
                        if (response.statusCode() == 401)
                            sessionToken = null;
                    });
        }, executor);
    }

    public static CompletableFuture<Void> leaveQueue() {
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

    public static CompletableFuture<MatchInfo> checkQueueMatch() {
        return authenticate().thenComposeAsync(token -> {
            HttpRequest request = buildRequest(baseUrl + "/queue/check", token).GET().build();

            return httpClient.sendAsync(request, HttpResponse.BodyHandlers.ofString())
                    .thenApply(response -> {
                        if (response.statusCode() == 200) {
                            JsonObject json = gson.fromJson(response.body(), JsonObject.class);
                            if (json.get("status").getAsString().equals("matched")) {
                                JsonObject match = json.getAsJsonObject("match");
                                setQueuing(false);
                                return new MatchInfo(
                                        match.get("opponent").getAsString(),
                                        match.get("match_id").getAsString()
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
        if (isOffServer())
            return;

        authenticate().thenComposeAsync(token -> {
            HttpRequest request = buildRequest(baseUrl + "/match/abort", token)
                    .POST(HttpRequest.BodyPublishers.noBody())
                    .build();
            return httpClient.sendAsync(request, HttpResponse.BodyHandlers.ofString());
        }, executor);
    }

    // ── Data types ──────────────────────────────────────────────────────

    public static record PlayerStats(int elo, int rank, String tier, int placements, int peakElo, int peakRank, float winRate, int wins, int totalMatches) {
    }

    public static record LeaderboardEntry(int rank, String username, int elo, String tier) {
    }

    public static record GlobalStatus(int online, int queue) {
    }

    public static record MatchInfo(String opponent, String matchId) {
    }

    public static record MatchHistoryEntry(String opponent, String result, int eloChange, long timestamp, String kit, int myScore, int oppScore) {
    }

}
