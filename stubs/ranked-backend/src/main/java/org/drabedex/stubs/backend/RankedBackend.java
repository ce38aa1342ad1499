// Stand-in for the game's backend that 001's APIClient talks to: the ranked HTTP API (login, stats,
// leaderboards, queues, match results, cosmetics and the coin shop, friends, party, notifications, replays,
// Manhunt, admin, the mod whitelist and the attestation secret), answered from state kept in memory, and the
// P2P relay (Relay). Coins are the only currency: it takes no real money. Loopback only.
package org.drabedex.stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

public class RankedBackend {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final long TOKEN_SECONDS = 3600;
    private static final long ONLINE_MS = 60_000;
    private static final int START_COINS = 300;
    private static final int K = 32;
    /** Every id the launcher reports as loaded (FabricLoader.getAllMods) besides the mod itself. */
    private static final List<String> MOD_WHITELIST =
            List.of("mcpvpranked", "minecraft", "java", "fabricloader", "fabric-api", "fabric", "mixinextras");
    private static final String[] TIERS =
            {"Stone", "Coal", "Copper", "Iron", "Gold", "Diamond", "Emerald", "Amethyst", "Obsidian", "Netherite", "Dragon"};
    private static final int[] TIER_FLOORS = {0, 850, 925, 1000, 1075, 1150, 1250, 1350, 1450, 1600, 1800};
    /** Shop catalog (category -> id -> price in coins), the ids of 001's CosmeticCatalog. */
    private static final Map<String, Map<String, Integer>> CATALOG = new LinkedHashMap<>();
    static {
        String[] epicSwords = {"emerald_sword", "enderite_sword", "enderite_sword_sentry"};
        String[] themes = {"bolt", "coastal", "dune", "eye", "flow", "heavy", "jungle", "shaper", "silence", "vex"};
        Map<String, Integer> sword = new LinkedHashMap<>();
        for (String id : epicSwords) sword.put(id, 500);
        for (String t : themes) {
            sword.put(t + "_diamond_sword", 500);
            sword.put(t + "_netherite_sword", 500);
        }
        for (String id : new String[]{"feather_blade", "light_feather_sword", "quill"}) sword.put(id, 1000);
        CATALOG.put("sword", sword);
        CATALOG.put("mace", prices(500, "gambit", "crucible", "executioner_mace"));
        CATALOG.put("axe", prices(500, "emerald_axe", "enderite_axe"));
        CATALOG.put("spear", prices(500, "enderite_spear", "mane_spear"));
        Map<String, Integer> trim = prices(250, "trim_sentry_gold", "trim_wild_emerald", "trim_flow_copper", "trim_bolt_lapis");
        trim.putAll(prices(500, "trim_vex_amethyst", "trim_eye_redstone", "trim_spire_netherite"));
        trim.put("trim_silence_diamond", 1000);
        CATALOG.put("trim", trim);
    }

    private static Map<String, Integer> prices(int price, String... ids) {
        Map<String, Integer> m = new LinkedHashMap<>();
        for (String id : ids) m.put(id, price);
        return m;
    }

    // ── State ───────────────────────────────────────────────────────────

    private static final class Stats {
        int elo = 1000, wins, matches, peakElo = 1000, peakRank, streak;
    }

    private static final class Player {
        String name;
        String region = "NA";
        long lastSeen;
        boolean banned;
        final Map<String, Stats> stats = new HashMap<>();
        final List<Map<String, Object>> history = new ArrayList<>();
        final Map<String, Object> customization = obj("title", "Newcomer", "theme", 0, "pinned_kit", "Auto", "country", "--");
        int coins = START_COINS;
        final Set<String> owned = new LinkedHashSet<>(List.of("default"));
        final Set<String> friends = new LinkedHashSet<>(), incoming = new LinkedHashSet<>(), outgoing = new LinkedHashSet<>();
        final List<Map<String, Object>> notifications = new ArrayList<>();
        final Map<String, String> challenges = new LinkedHashMap<>(); // challenger -> kit
        final Set<String> partyInvites = new LinkedHashSet<>();
        Party party;
        String queueKit, queueMode;
        Match pending, current;
        String manhuntPref;
        Lobby lobby;
        boolean lobbyDelivered;
        Long bestMs;

        Player(String name) {
            this.name = name;
        }

        boolean online() {
            return System.currentTimeMillis() - lastSeen < ONLINE_MS;
        }
    }

    private static final class Party {
        String leader;
        final List<String> members = new ArrayList<>();
    }

    private static final class Match {
        String id, token, kit, mode, host, status = "active", reason = "", newHost;
        boolean friendly, resolved;
        List<String> a, b;
        final Map<String, String> relays = new LinkedHashMap<>();       // player key -> relay id (guests)
        final Map<String, String> rehostRelays = new LinkedHashMap<>(); // after host migration
    }

    private static final class Lobby {
        String id, token, runner;
        List<String> hunters;
        boolean resolved;
        final Map<String, String> relays = new LinkedHashMap<>(); // hunter key -> relay id
        final Set<String> forced = new LinkedHashSet<>();
    }

    private record Replay(String matchId, String kit, String winner, String loser, int winnerScore, int loserScore,
                          long createdAt, String uploader, byte[] bytes) {}

    private record Reply(int status, String type, byte[] body) {}

    private final String adminSecret;
    private final String attestationSecret;
    private final Relay relay;
    private final long startedAt = System.currentTimeMillis();
    private static final SecureRandom random = new SecureRandom();
    private final Map<String, String> sessions = new HashMap<>();  // token -> player key
    private final Map<String, Long> sessionExpiry = new HashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<Player> waiting = new ArrayList<>();
    private final List<Player> manhuntWaiting = new ArrayList<>();
    private final Map<String, Match> matches = new HashMap<>();
    private final Map<String, Lobby> lobbies = new HashMap<>();
    private final Map<String, Replay> replays = new LinkedHashMap<>();
    private final Map<Long, Map<String, Object>> reportedSeeds = new LinkedHashMap<>();
    private final List<String> flags = new ArrayList<>();
    private int counter = 0;

    public RankedBackend(String adminSecret, Relay relay) {
        this.adminSecret = adminSecret;
        this.relay = relay;
        this.attestationSecret = hex(32);
    }

    public static void main(String[] args) throws Exception {
        int port = 0, relayPort = 0;
        String secret = null;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--port" -> port = Integer.parseInt(args[i + 1]);
                case "--relay-port" -> relayPort = Integer.parseInt(args[i + 1]);
                case "--admin-secret" -> secret = args[i + 1];
                default -> throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        InetAddress loopback = InetAddress.getLoopbackAddress();
        if (port == 0) port = freePort(loopback);
        if (relayPort == 0) relayPort = port == 65535 ? freePort(loopback) : port + 1;
        Relay relay = new Relay(new InetSocketAddress(loopback, relayPort));
        relay.start();
        RankedBackend backend = new RankedBackend(secret != null ? secret : hex(8), relay);
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        http.createContext("/", backend::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        System.out.println("Ranked backend stand-in");
        System.out.println("  api:          http://127.0.0.1:" + port);
        System.out.println("  relay:        ws://127.0.0.1:" + relayPort + "/relay/");
        System.out.println("  admin secret: " + backend.adminSecret);
        System.out.println("  client flags: -Dmcpvpranked.api=http://127.0.0.1:" + port
                + " -Dmcpvpranked.relay=ws://127.0.0.1:" + relayPort + "/relay/");
    }

    private static int freePort(InetAddress address) throws IOException {
        try (ServerSocket s = new ServerSocket(0, 1, address)) {
            return s.getLocalPort();
        }
    }

    // ── HTTP plumbing ───────────────────────────────────────────────────

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                reply = route(ex, ex.getRequestMethod(), ex.getRequestURI().getPath(),
                        query(ex.getRequestURI().getRawQuery()), body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = error(500, "internal error: " + e);
        }
        System.out.println("[api] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.status);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) ex.getResponseBody().write(reply.body);
        ex.close();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static Reply json(Object value) {
        return new Reply(200, "application/json", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply text(String s) {
        return new Reply(200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply error(int status, String detail) {
        return new Reply(status, "application/json",
                GSON.toJson(obj("status", "error", "detail", detail)).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply done(String status, String detail) {
        return json(obj("status", status, "detail", detail));
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private String nextId(String prefix) {
        return prefix + (++counter) + "-" + hex(3);
    }

    private static String key(String name) {
        return name.toLowerCase();
    }

    /** The player of that name, made on first mention (a friend request may name someone not signed in yet). */
    private Player player(String name) {
        return players.computeIfAbsent(key(name), k -> new Player(name));
    }

    private void notify(Player to, String type, String from, String text) {
        to.notifications.add(obj("type", type, "from", from, "text", text));
    }

    // ── Routing ─────────────────────────────────────────────────────────

    private Reply route(HttpExchange ex, String method, String path, Map<String, String> q, byte[] body) {
        String[] p = Arrays.stream(path.split("/")).filter(s -> !s.isEmpty()).toArray(String[]::new);
        boolean post = method.equals("POST");
        if (p.length == 0) return error(404, "not found");
        if (post && path.equals("/auth/login")) return login(q);

        String token = ex.getRequestHeaders().getFirst("X-Session-Token");
        String who = token != null ? sessions.get(token) : null;
        if (who == null || sessionExpiry.get(token) < System.currentTimeMillis()) return error(401, "not signed in");
        Player me = players.get(who);
        me.lastSeen = System.currentTimeMillis();
        JsonObject in = body.length > 0 && (path.startsWith("/match") || path.startsWith("/manhunt")
                || path.startsWith("/profile") || path.startsWith("/anticheat"))
                ? GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class) : new JsonObject();

        switch (p[0]) {
            case "version": return json(obj("required", "1.0.0"));
            case "season": return json(obj("name", "Season 1", "ends_at", 0, "rewards_text", "", "rewards", Map.of()));
            case "announcements": return json(List.of(obj("text", "Ranked backend stand-in started.", "ts", startedAt)));
            case "player":
                if (p.length == 3) return json(statsJson(p[1], p[2], q.get("mode")));
                break;
            case "leaderboard":
                if (p.length == 2) return json(leaderboard(p[1], q.get("mode")));
                break;
            case "heartbeat":
                return json(obj("in_queue", me.queueKit != null || me.pending != null));
            case "status": {
                long online = players.values().stream().filter(Player::online).count();
                String kit = q.get("kit");
                long queued = waiting.stream().filter(w -> kit == null || kit.equals("global") || kit.equals(w.queueKit)).count();
                return json(obj("online", online, "queue", queued));
            }
            case "queue": return queue(me, p, q, post);
            case "match": return match(me, p, q, in, post);
            case "anticheat":
                flags.add(System.currentTimeMillis() + " " + str(in, "player") + " kit=" + str(in, "kit") + " flag="
                        + str(in, "flag") + " match=" + str(in, "match_id") + " (reported by " + me.name + ")");
                return done("ok", "flag recorded");
            case "relay":
                if (p.length == 3 && p[2].equals("ready")) return json(obj("ready", relay.isHostConnected(p[1])));
                break;
            case "profile": return profile(me, p, q, in, post);
            case "cosmetics": return cosmetics(me, p, post);
            case "notifications": {
                List<Map<String, Object>> out = new ArrayList<>(me.notifications);
                me.notifications.clear();
                return json(out);
            }
            case "friends": return friends(me, p, q, post);
            case "friendly": return friendly(me, p, q, post);
            case "party": return party(me, p, q, post);
            case "replay": return replay(me, ex, p, q, body, post);
            case "manhunt": return manhunt(me, p, q, in, post);
            case "mods":
                if (p.length == 2 && p[1].equals("whitelist")) return json(obj("mods", MOD_WHITELIST));
                if (p.length == 2 && p[1].equals("secret")) return json(obj("secret", attestationSecret));
                break;
            case "admin": return admin(ex, p, q);
            default: break;
        }
        return error(404, "not found");
    }

    private Reply login(Map<String, String> q) {
        String name = q.get("username");
        if (name == null || name.isEmpty() || q.get("server_id") == null) return error(400, "username and server_id needed");
        Player pl = player(name);
        pl.name = name;
        if (pl.banned) return error(403, "banned");
        String token = UUID.randomUUID().toString();
        sessions.put(token, key(name));
        sessionExpiry.put(token, System.currentTimeMillis() + TOKEN_SECONDS * 1000);
        pl.lastSeen = System.currentTimeMillis();
        return json(obj("token", token, "expiry", TOKEN_SECONDS));
    }

    // ── Stats, tiers, leaderboards ──────────────────────────────────────

    private static String statsKey(String kit, String mode) {
        return kit.equals("global") ? "global" : kit + "|" + (mode == null ? "1v1" : mode);
    }

    private static String tier(Stats s) {
        if (s == null || s.matches == 0) return "Unranked";
        String t = TIERS[0];
        for (int i = 0; i < TIERS.length; i++) if (s.elo >= TIER_FLOORS[i]) t = TIERS[i];
        return t;
    }

    private int rank(String statsKey, Player pl) {
        Stats s = pl.stats.get(statsKey);
        if (s == null || s.matches == 0) return 0;
        int rank = 1;
        for (Player o : players.values()) {
            Stats os = o.stats.get(statsKey);
            if (o != pl && os != null && os.matches > 0 && os.elo > s.elo) rank++;
        }
        return rank;
    }

    private Map<String, Object> statsJson(String name, String kit, String mode) {
        Player pl = players.get(key(name));
        String k = statsKey(kit, mode);
        Stats s = pl != null ? pl.stats.getOrDefault(k, new Stats()) : new Stats();
        return obj("elo", s.elo, "rank", pl != null ? rank(k, pl) : 0, "tier", tier(s), "placements", s.matches,
                "peak_elo", s.peakElo, "peak_rank", s.peakRank,
                "win_rate", s.matches == 0 ? 0f : (float) s.wins / s.matches,
                "wins", s.wins, "total_matches", s.matches, "streak", s.streak);
    }

    private List<Map<String, Object>> leaderboard(String kit, String mode) {
        String k = statsKey(kit, mode);
        List<Player> ranked = new ArrayList<>(players.values().stream()
                .filter(pl -> pl.stats.containsKey(k) && pl.stats.get(k).matches > 0).toList());
        ranked.sort((x, y) -> Integer.compare(y.stats.get(k).elo, x.stats.get(k).elo));
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = 0; i < ranked.size(); i++) {
            Player pl = ranked.get(i);
            out.add(obj("rank", i + 1, "username", pl.name, "elo", pl.stats.get(k).elo, "tier", tier(pl.stats.get(k)),
                    "region", pl.region));
        }
        return out;
    }

    /**
     * Moves ELO, wins, matches, streak and peaks of both sides (each side's own stats key; also "global" when
     * asked), writes each player's history entry and pays coins. Answers each player's ELO change.
     */
    private Map<String, Integer> applyResult(List<String> winners, String wKey, List<String> losers, String lKey,
                                             String kit, boolean global, int winnerScore, int loserScore) {
        double wAvg = winners.stream().mapToInt(n -> player(n).stats.computeIfAbsent(wKey, x -> new Stats()).elo).average().orElse(1000);
        double lAvg = losers.stream().mapToInt(n -> player(n).stats.computeIfAbsent(lKey, x -> new Stats()).elo).average().orElse(1000);
        Map<String, Integer> changes = new LinkedHashMap<>();
        for (boolean won : new boolean[]{true, false}) {
            List<String> side = won ? winners : losers;
            for (String n : side) {
                Player pl = player(n);
                double mine = won ? wAvg : lAvg, theirs = won ? lAvg : wAvg;
                double expected = 1 / (1 + Math.pow(10, (theirs - mine) / 400));
                int change = (int) Math.round(K * ((won ? 1 : 0) - expected));
                changes.put(key(n), change);
                for (String k : global ? List.of(won ? wKey : lKey, "global") : List.of(won ? wKey : lKey)) {
                    Stats s = pl.stats.computeIfAbsent(k, x -> new Stats());
                    s.elo = Math.max(0, s.elo + change);
                    s.matches++;
                    if (won) { s.wins++; s.streak++; } else s.streak = 0;
                    s.peakElo = Math.max(s.peakElo, s.elo);
                }
                pl.coins += won ? 25 : 10;
                List<String> enemies = won ? losers : winners;
                pl.history.add(0, obj("opponent", String.join(",", enemies), "result", won ? "win" : "loss",
                        "eloChange", change, "timestamp", System.currentTimeMillis(),
                        "myScore", won ? winnerScore : loserScore, "oppScore", won ? loserScore : winnerScore,
                        "tier", tier(pl.stats.get(won ? wKey : lKey)), "kit", kit));
            }
        }
        for (String n : concat(winners, losers)) {
            Player pl = player(n);
            for (String k : List.of(wKey, lKey, "global")) {
                Stats s = pl.stats.get(k);
                int r = rank(k, pl);
                if (s != null && r > 0 && (s.peakRank == 0 || r < s.peakRank)) s.peakRank = r;
            }
        }
        return changes;
    }

    private static List<String> concat(List<String> a, List<String> b) {
        List<String> out = new ArrayList<>(a);
        out.addAll(b);
        return out;
    }

    private static List<String> csv(String s) {
        List<String> out = new ArrayList<>();
        if (s != null) for (String n : s.split(",")) if (!n.isBlank()) out.add(n.trim());
        return out;
    }

    private static List<String> names(JsonElement el) {
        List<String> out = new ArrayList<>();
        if (el != null && el.isJsonArray()) for (JsonElement e : (JsonArray) el) out.add(e.getAsString());
        return out;
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static int num(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : 0;
    }

    // ── Queue and matches ───────────────────────────────────────────────

    private Reply queue(Player me, String[] p, Map<String, String> q, boolean post) {
        if (post && p.length == 3 && p[1].equals("join")) {
            waiting.remove(me);
            me.queueKit = p[2];
            me.queueMode = q.getOrDefault("mode", "1v1");
            me.pending = null;
            if (q.containsKey("region")) me.region = q.get("region");
            waiting.add(me);
            int size = me.queueMode.equals("3v3") ? 3 : me.queueMode.equals("2v2") ? 2 : 1;
            List<Player> same = waiting.stream()
                    .filter(w -> w.queueKit.equals(me.queueKit) && w.queueMode.equals(me.queueMode)).toList();
            if (same.size() >= 2 * size) {
                List<String> all = same.subList(0, 2 * size).stream().map(w -> w.name).toList();
                createMatch(me.queueKit, me.queueMode, false, all.subList(0, size), all.subList(size, 2 * size));
            }
            return done("queued", "Queued for " + p[2] + " " + me.queueMode);
        }
        if (post && p.length == 2 && p[1].equals("leave")) {
            waiting.remove(me);
            me.queueKit = null;
            return done("ok", "Left the queue");
        }
        if (!post && p.length == 2 && p[1].equals("check")) {
            Match m = me.pending;
            me.pending = null;
            if (m != null && m.status.equals("active")) return json(obj("status", "matched", "match", matchInfo(m, me)));
            return json(obj("status", me.queueKit != null ? "waiting" : "idle"));
        }
        if (post && p.length == 2 && p[1].equals("fill")) {
            Player other = waiting.stream().filter(w -> w != me && w.queueMode.equals("1v1")).findFirst().orElse(null);
            if (other == null) return json(obj("status", "no_waiting"));
            String kit = other.queueKit;
            createMatch(kit, "1v1", false, List.of(other.name), List.of(me.name));
            return json(obj("status", "matched", "kit", kit, "opponent", other.name));
        }
        return error(404, "not found");
    }

    /** Side a's first player hosts; in 1v1 both share one relay id, in teams each guest has its own. */
    private Match createMatch(String kit, String mode, boolean friendly, List<String> a, List<String> b) {
        Match m = new Match();
        m.id = nextId("match-");
        m.token = hex(16);
        m.kit = kit;
        m.mode = mode;
        m.friendly = friendly;
        m.a = List.copyOf(a);
        m.b = List.copyOf(b);
        m.host = a.get(0);
        String shared = nextId("relay-");
        for (String n : concat(a, b)) {
            if (!n.equalsIgnoreCase(m.host)) m.relays.put(key(n), mode.equals("1v1") ? shared : nextId("relay-"));
            Player pl = player(n);
            waiting.remove(pl);
            pl.queueKit = null;
            pl.pending = m;
            pl.current = m;
        }
        matches.put(m.id, m);
        System.out.println("[api] match " + m.id + " " + kit + " " + mode + ": " + m.a + " vs " + m.b + " (host " + m.host + ")");
        return m;
    }

    private static String pairs(Map<String, String> relays, Map<String, Player> players) {
        List<String> out = new ArrayList<>();
        relays.forEach((k, id) -> out.add(players.get(k).name + ":" + id));
        return String.join(",", out);
    }

    private Map<String, Object> matchInfo(Match m, Player me) {
        boolean inA = m.a.stream().anyMatch(n -> n.equalsIgnoreCase(me.name));
        List<String> mine = inA ? m.a : m.b, enemy = inA ? m.b : m.a;
        boolean host = m.host.equalsIgnoreCase(me.name), team = !m.mode.equals("1v1");
        String relayId = host ? m.relays.values().stream().findFirst().orElse("") : m.relays.get(key(me.name));
        return obj("opponent", String.join(",", enemy), "match_id", m.id, "match_token", m.token, "kit", m.kit,
                "mode", m.mode, "friendly", m.friendly,
                "teammates", String.join(",", mine.stream().filter(n -> !n.equalsIgnoreCase(me.name)).toList()),
                "guest_relays", host && team ? pairs(m.relays, players) : "",
                "relay_id", relayId, "relay_role", host ? "host" : "guest", "offline_ok", false);
    }

    private Match findMatch(Player pl, List<String> everyone) {
        Match m = pl.current;
        if (m == null) return null;
        for (String n : everyone) {
            if (concat(m.a, m.b).stream().noneMatch(x -> x.equalsIgnoreCase(n))) return null;
        }
        return m;
    }

    private Reply match(Player me, String[] p, Map<String, String> q, JsonObject in, boolean post) {
        if (!post && p.length >= 3 && p[1].equals("history")) {
            Player pl = players.get(key(p[2]));
            List<Map<String, Object>> h = pl != null ? pl.history : List.of();
            if (p.length == 4) return json(h.stream().filter(e -> p[3].equals(e.get("kit"))).toList());
            int offset = Integer.parseInt(q.getOrDefault("offset", "0")), limit = Integer.parseInt(q.getOrDefault("limit", "50"));
            return json(h.subList(Math.min(offset, h.size()), Math.min(h.size(), offset + limit)));
        }
        if (!post && p.length == 3 && p[2].equals("status")) {
            Match m = matches.get(p[1]);
            if (m == null) return error(404, "no such match");
            return json(obj("status", m.status, "reason", m.reason));
        }
        if (!post || p.length != 2) return error(404, "not found");
        switch (p[1]) {
            case "result": {
                String winner = str(in, "winner"), loser = str(in, "loser"), kit = str(in, "kit");
                Match m = findMatch(player(winner), List.of(winner, loser));
                if (m != null && m.resolved) return json(obj("status", "ignored_duplicate"));
                if (m != null) {
                    m.resolved = true;
                    m.status = "finished";
                    if (m.friendly) return json(obj("status", "ignored"));
                }
                Map<String, Integer> eloChanges = applyResult(List.of(winner), statsKey(kit, "1v1"), List.of(loser),
                        statsKey(kit, "1v1"), kit, true, num(in, "winner_score"), num(in, "loser_score"));
                Stats ws = player(winner).stats.get(statsKey(kit, "1v1")), ls = player(loser).stats.get(statsKey(kit, "1v1"));
                return json(obj("status", "ok", "winner_placements", ws.matches, "loser_placements", ls.matches,
                        "winner_tier", tier(ws), "loser_tier", tier(ls),
                        "winner_change", eloChanges.get(key(winner)), "loser_change", eloChanges.get(key(loser))));
            }
            case "team_result": {
                List<String> winners = names(in.get("winners")), losers = names(in.get("losers"));
                if (winners.isEmpty() || losers.isEmpty()) return error(400, "winners and losers needed");
                Match m = matches.get(str(in, "match_id"));
                if (m != null && m.resolved) return json(obj("status", "ignored_duplicate"));
                if (m != null) {
                    m.resolved = true;
                    m.status = "finished";
                    if (m.friendly) return json(obj("status", "ignored"));
                }
                String k = statsKey(str(in, "kit"), str(in, "mode").isEmpty() ? null : str(in, "mode"));
                applyResult(winners, k, losers, k, str(in, "kit"), true, num(in, "winner_score"), num(in, "loser_score"));
                return done("ok", "result recorded");
            }
            case "start":
            case "leaver":
                return done("ok", "recorded");
            case "abort": {
                Match m = in.has("match_id") ? matches.get(str(in, "match_id")) : me.current;
                if (m == null || !m.status.equals("active")) return done("ok", "nothing to abort");
                m.status = "aborted";
                m.reason = in.has("reason") ? str(in, "reason") : "Match aborted by " + me.name + ".";
                for (String n : concat(m.a, m.b)) if (player(n).pending == m) player(n).pending = null;
                return done("ok", "aborted");
            }
            case "rehost": return rehost(me, in);
            default: return error(404, "not found");
        }
    }

    /** Host migration: the first player to ask hosts; everyone else left (not the old host) joins him. */
    private Reply rehost(Player me, JsonObject in) {
        Match m = matches.get(str(in, "match_id"));
        if (m == null || m.resolved) return error(404, "no such match");
        String oldHost = m.host;
        List<String> mine = csv(str(in, "my_team")), enemy = csv(str(in, "enemy_team"));
        mine.removeIf(n -> n.equalsIgnoreCase(oldHost));
        enemy.removeIf(n -> n.equalsIgnoreCase(oldHost));
        if (m.newHost == null) {
            m.newHost = me.name;
            String shared = nextId("relay-");
            for (String n : concat(mine, enemy)) {
                if (!n.equalsIgnoreCase(me.name)) m.rehostRelays.put(key(n), m.mode.equals("1v1") ? shared : nextId("relay-"));
                player(n);
            }
        }
        boolean host = m.newHost.equalsIgnoreCase(me.name);
        return json(obj("relay_id", host ? m.rehostRelays.values().stream().findFirst().orElse("") : m.rehostRelays.getOrDefault(key(me.name), ""),
                "relay_role", host ? "host" : "guest", "kit", m.kit, "mode", m.mode,
                "teammates", String.join(",", mine.stream().filter(n -> !n.equalsIgnoreCase(me.name)).toList()),
                "opponent", String.join(",", enemy), "guest_relays", host ? pairs(m.rehostRelays, players) : "",
                "match_token", m.token, "carry_my", num(in, "my_score"), "carry_enemy", num(in, "enemy_score")));
    }

    // ── Profile and cosmetics ───────────────────────────────────────────

    private Reply profile(Player me, String[] p, Map<String, String> q, JsonObject in, boolean post) {
        if (post && p.length == 2 && p[1].equals("customization")) {
            for (String k : List.of("title", "pinned_kit", "country")) if (in.has(k)) me.customization.put(k, str(in, k));
            if (in.has("theme")) me.customization.put("theme", num(in, "theme"));
            return done("ok", "saved");
        }
        if (p.length != 3) return error(404, "not found");
        Player pl = player(p[1]);
        switch (p[2]) {
            case "region":
                if (post && q.containsKey("region")) pl.region = q.get("region");
                return json(obj("region", pl.region));
            case "customization":
                return json(pl.customization);
            case "extras": {
                Map<String, Object> kits = new LinkedHashMap<>();
                for (String k : pl.stats.keySet()) {
                    if (k.endsWith("|1v1")) kits.put(k.substring(0, k.length() - 4), obj("playtime_seconds", 0, "prev_season_elo", 0));
                }
                return json(obj("season", 1, "total_playtime_seconds", 0, "total_matches", pl.history.size(), "kits", kits));
            }
            default: return error(404, "not found");
        }
    }

    private Reply cosmetics(Player me, String[] p, boolean post) {
        if (!post && p.length == 2) {
            Player pl = player(p[1]);
            return json(obj("coins", pl.coins, "owned", pl.owned, "catalog", CATALOG, "rotation", Map.of()));
        }
        if (post && p.length == 3 && p[1].equals("buy")) {
            String id = p[2];
            Integer price = CATALOG.values().stream().map(c -> c.get(id)).filter(x -> x != null).findFirst().orElse(null);
            if (me.owned.contains(id)) return json(obj("status", "already_owned", "coins", me.coins));
            if (price == null) return json(obj("status", "not_for_sale", "coins", me.coins));
            if (me.coins < price) return json(obj("status", "insufficient", "coins", me.coins));
            me.coins -= price;
            me.owned.add(id);
            return json(obj("status", "ok", "coins", me.coins));
        }
        return error(404, "not found");
    }

    // ── Social ──────────────────────────────────────────────────────────

    private Reply friends(Player me, String[] p, Map<String, String> q, boolean post) {
        if (!post && p.length == 1) {
            List<String> online = me.friends.stream().filter(n -> player(n).online()).toList();
            return json(obj("friends", me.friends, "incoming", me.incoming, "outgoing", me.outgoing, "online", online));
        }
        if (!post || p.length != 3) return error(404, "not found");
        Player other = player(p[2]);
        String o = other.name;
        switch (p[1]) {
            case "request":
                if (other == me) return done("error", "You can't add yourself.");
                if (me.friends.contains(o)) return done("error", "Already friends with " + o + ".");
                if (me.incoming.contains(o)) return respond(me, other, true);
                me.outgoing.add(o);
                other.incoming.add(me.name);
                notify(other, "friend_request", me.name, me.name + " sent you a friend request.");
                return done("ok", "Request sent to " + o + ".");
            case "respond":
                if (!me.incoming.contains(o)) return done("error", "No request from " + o + ".");
                return respond(me, other, Boolean.parseBoolean(q.get("accept")));
            case "remove":
                me.friends.remove(o);
                other.friends.remove(me.name);
                return done("ok", "Removed " + o + ".");
            default: return error(404, "not found");
        }
    }

    private Reply respond(Player me, Player other, boolean accept) {
        me.incoming.remove(other.name);
        other.outgoing.remove(me.name);
        if (!accept) return done("ok", "Declined " + other.name + ".");
        me.friends.add(other.name);
        other.friends.add(me.name);
        notify(other, "friend_accept", me.name, me.name + " accepted your friend request.");
        return done("ok", "You are now friends with " + other.name + ".");
    }

    private Reply friendly(Player me, String[] p, Map<String, String> q, boolean post) {
        if (!post || p.length != 3) return error(404, "not found");
        Player other = player(p[2]);
        switch (p[1]) {
            case "challenge": {
                String kit = q.getOrDefault("kit", "Sword");
                other.challenges.put(me.name, kit);
                notify(other, "friendly_challenge", me.name, me.name + " challenged you to a friendly " + kit + " duel.");
                return done("ok", "Challenged " + other.name + " to " + kit + ".");
            }
            case "accept": {
                String kit = me.challenges.remove(other.name);
                if (kit == null) return done("error", "No challenge from " + other.name + ".");
                createMatch(kit, "1v1", true, List.of(other.name), List.of(me.name));
                notify(other, "friendly_accept", me.name, me.name + " accepted your " + kit + " duel.");
                return done("accepted", "Duel accepted - match starting!");
            }
            case "decline":
                if (me.challenges.remove(other.name) != null)
                    notify(other, "friendly_decline", me.name, me.name + " declined your duel.");
                return done("ok", "Declined");
            default: return error(404, "not found");
        }
    }

    private Reply party(Player me, String[] p, Map<String, String> q, boolean post) {
        Party party = me.party;
        if (!post && p.length == 1) {
            Map<String, Boolean> online = new LinkedHashMap<>();
            if (party != null) for (String n : party.members) online.put(n, player(n).online());
            List<String> outgoing = players.values().stream().filter(o -> o.partyInvites.contains(me.name)).map(o -> o.name).toList();
            return json(obj("in_party", party != null, "leader", party != null ? party.leader : null,
                    "members", party != null ? party.members : List.of(), "incoming", me.partyInvites,
                    "outgoing", outgoing, "online", online));
        }
        if (!post) return error(404, "not found");
        String action = p.length > 1 ? p[1] : "";
        Player other = p.length == 3 ? player(p[2]) : null;
        boolean leader = party != null && party.leader.equals(me.name);
        switch (action) {
            case "invite": {
                if (other == null || other == me) return done("error", "Invite whom?");
                if (party != null && party.members.contains(other.name)) return done("error", other.name + " is already in your party.");
                if (party == null) party = newParty(me);
                other.partyInvites.add(me.name);
                notify(other, "party_invite", me.name, me.name + " invited you to their party.");
                return done("ok", "Invited " + other.name + ".");
            }
            case "accept": {
                if (other == null || !me.partyInvites.remove(other.name)) return done("error", "No invite from " + (other != null ? other.name : "?") + ".");
                if (party != null) leave(me);
                Party target = other.party != null ? other.party : newParty(other);
                for (String n : target.members) notify(player(n), "party_joined", me.name, me.name + " joined the party.");
                target.members.add(me.name);
                me.party = target;
                return done("ok", "Joined " + other.name + "'s party.");
            }
            case "decline":
                if (other != null && me.partyInvites.remove(other.name))
                    notify(other, "party_declined", me.name, me.name + " declined your party invite.");
                return done("ok", "Declined");
            case "kick":
                if (!leader || other == null || !party.members.contains(other.name)) return done("error", "Only the leader can kick a member.");
                leave(other);
                notify(other, "party_kicked", me.name, "You were removed from " + me.name + "'s party.");
                return done("ok", "Kicked " + other.name + ".");
            case "promote":
                if (!leader || other == null || !party.members.contains(other.name)) return done("error", "Only the leader can promote a member.");
                party.leader = other.name;
                notify(other, "party_promoted", me.name, "You are now the party leader.");
                return done("ok", other.name + " is now the leader.");
            case "leave":
                if (party == null) return done("error", "You are not in a party.");
                leave(me);
                return done("ok", "Left the party.");
            case "disband":
                if (!leader) return done("error", "Only the leader can disband the party.");
                for (String n : new ArrayList<>(party.members)) {
                    player(n).party = null;
                    if (!n.equals(me.name)) notify(player(n), "party_disband", me.name, me.name + " disbanded the party.");
                }
                return done("ok", "Party disbanded.");
            case "match": {
                if (!leader) return done("error", "Only the leader can start a party match.");
                int n = party.members.size();
                if (n < 2 || n % 2 != 0 || n > 6) return done("error", "A party match needs 2, 4 or 6 members.");
                String kit = q.getOrDefault("kit", "Sword");
                List<String> shuffled = new ArrayList<>(party.members);
                Collections.shuffle(shuffled, random);
                createMatch(kit, (n / 2) + "v" + (n / 2), true, shuffled.subList(0, n / 2), shuffled.subList(n / 2, n));
                for (String m : party.members) notify(player(m), "party_match", me.name, "Party match starting - " + kit + "!");
                return done("ok", "Party match starting - " + kit + "!");
            }
            default: return error(404, "not found");
        }
    }

    private Party newParty(Player leader) {
        Party party = new Party();
        party.leader = leader.name;
        party.members.add(leader.name);
        leader.party = party;
        return party;
    }

    private void leave(Player pl) {
        Party party = pl.party;
        if (party == null) return;
        party.members.remove(pl.name);
        pl.party = null;
        for (String n : party.members) notify(player(n), "party_left", pl.name, pl.name + " left the party.");
        if (party.members.size() <= 1) {
            for (String n : party.members) player(n).party = null;
        } else if (party.leader.equals(pl.name)) {
            party.leader = party.members.get(0);
        }
    }

    // ── Replays ─────────────────────────────────────────────────────────

    private Reply replay(Player me, HttpExchange ex, String[] p, Map<String, String> q, byte[] body, boolean post) {
        if (post && p.length == 3 && p[1].equals("upload")) {
            replays.put(p[2], new Replay(p[2], q.getOrDefault("kit", ""), q.getOrDefault("winner", ""),
                    q.getOrDefault("loser", ""), Integer.parseInt(q.getOrDefault("winner_score", "0")),
                    Integer.parseInt(q.getOrDefault("loser_score", "0")), System.currentTimeMillis(), me.name, body));
            return done("ok", "stored " + body.length + " bytes");
        }
        if (!post && p.length == 3 && p[1].equals("list")) {
            String user = p[2];
            List<Map<String, Object>> out = new ArrayList<>();
            for (Replay r : replays.values()) {
                if (r.uploader.equalsIgnoreCase(user) || concat(csv(r.winner), csv(r.loser)).stream().anyMatch(n -> n.equalsIgnoreCase(user))) {
                    out.add(0, obj("match_id", r.matchId, "kit", r.kit, "winner", r.winner, "loser", r.loser,
                            "winner_score", r.winnerScore, "loser_score", r.loserScore, "created_at", r.createdAt));
                }
            }
            return json(out);
        }
        if (!post && p.length == 2) {
            Replay r = replays.get(p[1]);
            return r != null ? new Reply(200, "application/octet-stream", r.bytes) : error(404, "no such replay");
        }
        return error(404, "not found");
    }

    // ── Manhunt ─────────────────────────────────────────────────────────

    private Reply manhunt(Player me, String[] p, Map<String, String> q, JsonObject in, boolean post) {
        String path = String.join("/", Arrays.copyOfRange(p, 1, p.length));
        if (post && path.equals("queue/join")) {
            manhuntWaiting.remove(me);
            me.manhuntPref = q.getOrDefault("role", "any");
            me.lobby = null;
            me.lobbyDelivered = false;
            manhuntWaiting.add(me);
            Map<String, Object> reply = manhuntStatus(me);
            formLobby();
            return json(reply);
        }
        if (!post && path.equals("queue/check")) {
            Map<String, Object> s = manhuntStatus(me);
            if (me.lobby != null) {
                if (me.lobbyDelivered) s = obj("status", "idle", "searching", false);
                me.lobbyDelivered = true;
            }
            return json(s);
        }
        if (post && path.equals("queue/leave")) {
            manhuntWaiting.remove(me);
            return done("ok", "Left the Manhunt queue");
        }
        if (!post && path.equals("seed")) {
            // A seed reported with a structure near spawn comes back filtered; otherwise a new candidate that the
            // host checks and reports.
            List<Map<String, Object>> good = reportedSeeds.values().stream().filter(s -> !"none".equals(s.get("structure"))).toList();
            if (!good.isEmpty()) {
                Map<String, Object> s = good.get(random.nextInt(good.size()));
                return json(obj("seed", s.get("seed"), "structure", s.get("structure"), "distance", s.get("distance"),
                        "filtered", true, "candidate", false, "rolled_for", s.get("structure")));
            }
            return json(obj("seed", new Random(random.nextLong()).nextLong(), "structure", "none", "distance", 0,
                    "filtered", false, "candidate", true, "rolled_for", "any"));
        }
        if (post && path.equals("seed/report")) {
            long seed = in.get("seed").getAsLong();
            reportedSeeds.put(seed, obj("seed", seed, "structure", str(in, "structure"), "distance", num(in, "distance")));
            return done("ok", "seed recorded");
        }
        if (!post && p.length == 3 && p[1].equals("pb")) {
            Player pl = players.get(key(p[2]));
            return json(obj("best_ms", pl != null ? pl.bestMs : null));
        }
        if (post && path.equals("result")) {
            Lobby l = lobbies.get(str(in, "lobby_id"));
            if (l != null && l.resolved) return json(obj("status", "ignored_duplicate"));
            if (l != null) l.resolved = true;
            String runner = str(in, "runner");
            List<String> hunters = names(in.get("hunters"));
            boolean runnerWon = in.has("runner_won") && in.get("runner_won").getAsBoolean();
            if (!runner.isEmpty() && !hunters.isEmpty()) {
                String runnerKey = statsKey("Manhunt", "Speedrunner"), hunterKey = statsKey("Manhunt", "Hunter");
                if (runnerWon) applyResult(List.of(runner), runnerKey, hunters, hunterKey, "Manhunt", false, 1, 0);
                else applyResult(hunters, hunterKey, List.of(runner), runnerKey, "Manhunt", false, 1, 0);
            }
            long duration = in.has("duration_ms") ? in.get("duration_ms").getAsLong() : 0;
            Player r = runner.isEmpty() ? null : player(runner);
            if (r != null && runnerWon && duration > 0 && (r.bestMs == null || duration < r.bestMs)) r.bestMs = duration;
            for (String n : concat(runner.isEmpty() ? List.of() : List.of(runner), hunters)) player(n).lobby = null;
            return done("ok", "result recorded");
        }
        return error(404, "not found");
    }

    /** A runner (a speedrunner or any-role player) and at least one other waiting player make a lobby. */
    private void formLobby() {
        Player runner = manhuntWaiting.stream().filter(w -> w.manhuntPref.equals("speedrunner")).findFirst()
                .orElse(manhuntWaiting.stream().filter(w -> w.manhuntPref.equals("any")).findFirst().orElse(null));
        if (runner == null || manhuntWaiting.size() < 2) return;
        Lobby l = new Lobby();
        l.id = nextId("lobby-");
        l.token = hex(16);
        l.runner = runner.name;
        l.hunters = manhuntWaiting.stream().filter(w -> w != runner).map(w -> w.name).toList();
        for (Player w : manhuntWaiting) {
            w.lobby = l;
            w.lobbyDelivered = false;
            if (w != runner) {
                l.relays.put(key(w.name), nextId("relay-"));
                if (w.manhuntPref.equals("speedrunner")) l.forced.add(w.name);
            }
        }
        manhuntWaiting.clear();
        lobbies.put(l.id, l);
        System.out.println("[api] manhunt " + l.id + ": runner " + l.runner + ", hunters " + l.hunters);
    }

    private Map<String, Object> manhuntStatus(Player me) {
        Lobby l = me.lobby;
        if (l == null) {
            boolean searching = manhuntWaiting.contains(me);
            return obj("status", searching ? "searching" : "idle", "searching", searching, "queued", manhuntWaiting.size(),
                    "force_in", 0.0, "guaranteed", false, "ready", false);
        }
        boolean runner = l.runner.equalsIgnoreCase(me.name);
        return obj("status", "ready", "searching", false, "queued", 0, "force_in", 0.0, "guaranteed", false,
                "ready", true, "role", runner ? "speedrunner" : "hunter", "runner", l.runner, "hunters", l.hunters,
                "hunt_size", l.hunters.size(), "bracket_size", l.hunters.size(), "undersized", false,
                "was_forced", l.forced.contains(me.name), "lobby_id", l.id,
                "relay_id", runner ? "" : l.relays.get(key(me.name)), "match_token", l.token,
                "guest_relays", runner ? pairs(l.relays, players) : "", "offline_ok", false);
    }

    // ── Admin ───────────────────────────────────────────────────────────

    private Reply admin(HttpExchange ex, String[] p, Map<String, String> q) {
        if (!adminSecret.equals(ex.getRequestHeaders().getFirst("X-Admin-Secret"))) return error(403, "wrong admin secret");
        if (p.length == 2 && p[1].equals("ping")) return text("pong");
        if (p.length == 2 && p[1].equals("flags")) return text(flags.isEmpty() ? "No flags." : String.join("\n", flags));
        if (p.length != 3) return error(404, "not found");
        Player target = players.get(key(p[2]));
        if (target == null) return text("No player named " + p[2] + ".");
        switch (p[1]) {
            case "ban":
            case "ban_ip": {
                target.banned = Boolean.parseBoolean(q.getOrDefault("ban", "true"));
                if (target.banned) sessions.values().removeIf(k -> k.equals(key(target.name)));
                return text((target.banned ? "Banned " : "Unbanned ") + target.name + (p[1].equals("ban_ip") ? " (IP)." : "."));
            }
            case "wipe":
                target.stats.clear();
                target.history.clear();
                return text("Wiped the stats of " + target.name + ".");
            default: return error(404, "not found");
        }
    }
}
