package org.drabedex.server;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1511;
import net.minecraft.class_1541;
import net.minecraft.class_1676;
import net.minecraft.class_1799;
import net.minecraft.class_2259;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

import org.drabedex.client.APIClient;

/**
 * Records a match server side.
 *
 * The recording is one JSON object per line. Line 1 is the header (match
 * metadata + roster + spawns). The following lines are tick frames and
 * events. The final line is a footer with the match result. For example:
 *
 *   {"v":2,"match_id":"...","kit":"sword","mode":"1v1","friendly":false,"started_at":...,"seed":..,"roster":[...],"spawns":[...]}
 *   {"t":0,"e":"round","s1":0,"s2":0}
 *   {"t":2,"p":[{"n":"PlayerOne","x":7.1,"y":71.0,"z":12.3,"yw":220,"pt":0,"hp":20.0,"fl":17,"eq":"iron_sword|shield|...","hb":"...","sl":0}]}
 *   {"t":12,"e":"attack","a":"PlayerOne","v":"PlayerTwo"}
 *   {"t":40,"e":"blk","x":7,"y":70,"z":12,"s":"minecraft:cobblestone"}
 *   ... more frames / events ...
 *   {"end":7700,"winner":"PlayerOne","loser":"PlayerTwo","ws":5,"ls":3}
 *
 *   fl = bitmask: 1=sneaking 2=sprinting 4=fall_flying 8=using_item
 *                 16=on_ground 32=blocking
 *
 * The file is gzipped, saved to the config directory and, for qualifying
 * matches, uploaded to the API after the match.
 */
public class ReplayRecorder {

    /** Replay format version written into the header. */
    public static final int FORMAT_VERSION = 2;

    /** Snapshot every 2 ticks (10 samples/sec). */
    private static final int SAMPLE_INTERVAL_TICKS = 2;
    /** Hard cap so a stuck match cannot write forever. 15 min @ 20 t/s. */
    private static final int MAX_RECORDING_TICKS = 20 * 60 * 15;
    /** Cap tracked (non-player) entities per frame to bound snapshot size. */
    private static final int MAX_TRACKED_ENTITIES = 40;
    /** Only entities within this many blocks (squared) of the match anchor
     *  are tracked. */
    private static final double ENTITY_TRACK_RANGE_SQ = 300.0 * 300.0;

    private static final Gson GSON = new Gson();

    private final ServerMatchManager.Match match;
    private final String matchId;

    /** The buffered JSONL lines (header first). Appended on the server tick
     *  thread; gzipped and written to disk in finish(). */
    private final List<String> lines = new ArrayList<>();

    /** Last seen equipment signature per player UUID, so eq is only re-sent on change. */
    private final Map<UUID, String> lastEquip = new HashMap<>();
    /**
     * These use the same change-only scheme as lastEquip, for hb and sl. Entries are never
     * removed, so a returning player is compared against their last recorded values.
     */
    private final Map<UUID, String> lastHotbar = new HashMap<>();
    private final Map<UUID, Integer> lastSlot = new HashMap<>();

    /** Recording start tick (server), so t is match-relative. */
    private int baseTick = -1;
    /**
     * This is the relative tick of the most recent onTick or event call, and it is written as the
     * footer's end. It can exceed MAX_RECORDING_TICKS because relTick runs before the cap check.
     */
    private int lastTick = 0;
    /**
     * Once this is true, every recording method returns early, so lines stops changing before the
     * writer thread reads it.
     */
    private boolean finished = false;

    private ReplayRecorder(ServerMatchManager.Match match, String matchId) {
        this.match = match;
        this.matchId = matchId;
    }

    /** Start a recording for a match that is about to go live. Writes the
     *  header from current world state. */
    public static ReplayRecorder start(ServerMatchManager.Match match,
                                       List<class_3222> players) {
        String id = APIClient.getActiveMatchId();
        // Without an active match id, invent a local one so the recorder
        // still writes a clean file.
        if (id == null || id.isEmpty()) id = "local-" + System.currentTimeMillis();

        ReplayRecorder r = new ReplayRecorder(match, id);

        Map<String, Object> header = new LinkedHashMap<>();
        header.put("v", FORMAT_VERSION);
        header.put("match_id", id);
        header.put("kit", match.kit);
        header.put("mode", match.isTeam ? match.teamMode : "1v1");
        header.put("friendly", match.isFriendly);
        header.put("started_at", System.currentTimeMillis());
        // seed is omitted when there are no players or the lookup throws, so readers must treat it
        // as optional.
        try {
            if (!players.isEmpty()) header.put("seed", players.get(0).method_51469().method_8412());
        } catch (Exception ignored) {}

        List<Map<String, Object>> roster = new ArrayList<>();
        for (class_3222 p : players) {
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("n", p.method_7334().name());
            e.put("u", p.method_5845());
            // In 1v1 only p1 is A and everyone else is B. In team mode, anyone not in teamA is B.
            e.put("team", match.isTeam
                ? (match.teamA.contains(p) ? "A" : "B")
                : (p == match.p1 ? "A" : "B"));
            roster.add(e);
        }
        header.put("roster", roster);

        // Arena spawn points: slot A = p1-side spawn, slot B = p2-side.
        header.put("spawns", List.of(
            List.of(match.arena.p1x, match.arena.p1y, match.arena.p1z, match.arena.yaw1),
            List.of(match.arena.p2x, match.arena.p2y, match.arena.p2z, match.arena.yaw2)
        ));

        r.lines.add(GSON.toJson(header));
        return r;
    }

    /** Compute match-relative tick from server tick (first call pins baseTick). */
    private int relTick(int serverTick) {
        // Whichever of onTick or event runs first sets t = 0. Example: a first call at server tick
        // 5000 and a later call at 5120 give t = 120.
        if (baseTick < 0) baseTick = serverTick;
        lastTick = serverTick - baseTick;
        return lastTick;
    }

    /** Called once per server tick from the game loop. */
    public void onTick(int serverTick, List<class_3222> players) {
        if (finished || !match.isPlaying) return;
        int t = relTick(serverTick);
        // relTick runs before this check, so lastTick keeps advancing. Frames land on t = 0, 2, 4,
        // and so on. After 18000 ticks (15 min) no more frames are written, but events still are.
        if (t > MAX_RECORDING_TICKS || t % SAMPLE_INTERVAL_TICKS != 0) return;

        List<Map<String, Object>> snaps = new ArrayList<>();
        for (class_3222 p : players) {
            // Players for which this check holds get no entry, so a frame can list fewer players
            // than the roster.
            if (p.method_14239()) continue;
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("n", p.method_7334().name());
            s.put("x", round2(p.method_23317()));
            s.put("y", round2(p.method_23318()));
            s.put("z", round2(p.method_23321()));
            s.put("yw", Math.round(p.method_36454()));
            s.put("pt", Math.round(p.method_36455()));
            // Health and absorption rounded to 0.5.
            s.put("hp", Math.round(p.method_6032() * 2f) / 2f);
            if (p.method_6067() > 0f) s.put("ab", Math.round(p.method_6067() * 2f) / 2f);

            // fl bitmask animation-driving state.
            int flags = (p.method_5715() ? 1 : 0)
                  | (p.method_5624()  ? 2 : 0)
                  | (p.method_6128()  ? 4 : 0)
                  | (p.method_6115()  ? 8 : 0)
                  | (p.method_24828()  ? 16 : 0)
                  | (p.method_6039()   ? 32 : 0);
            // fl is omitted when all bits are clear, so a reader should treat a missing fl as 0.
            if (flags != 0) s.put("fl", flags);

            // eq — 6-slot equipment (mainhand + offhand + 4 armor), sent
            // only when it changes.
            String equip = equipString(p);
            // The first frame for each UUID always carries eq, since get returns null and
            // equals(null) is false.
            if (!equip.equals(lastEquip.get(p.method_5667()))) {
                lastEquip.put(p.method_5667(), equip);
                s.put("eq", equip);
            }

            // hb — 9 hotbar slots, separate from eq. Sent only when it changes.
            String hotbar = hotbarString(p);
            if (!hotbar.equals(lastHotbar.get(p.method_5667()))) {
                lastHotbar.put(p.method_5667(), hotbar);
                s.put("hb", hotbar);
            }

            // sl — selected hotbar slot (0–8). Sent only when it changes.
            int sel = p.method_31548().method_67532();
            // Boxing lets equals compare against null, so the first frame always sends sl.
            if (!Integer.valueOf(sel).equals(lastSlot.get(p.method_5667()))) {
                lastSlot.put(p.method_5667(), sel);
                s.put("sl", sel);
            }

            snaps.add(s);
        }
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("t", t);
        line.put("p", snaps);
        List<Map<String, Object>> entitySnaps = sampleEntities(players);
        // en is left out on frames with no tracked entities.
        if (!entitySnaps.isEmpty()) line.put("en", entitySnaps);
        lines.add(GSON.toJson(line));
    }

    /** Scan the match world for non-player entities worth recording (projectiles,
     *  end crystals, primed TNT) near the fight. Empty list when no candidates. */
    private List<Map<String, Object>> sampleEntities(List<class_3222> players) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (players.isEmpty()) return out;
        // Range is measured from the first player only.
        class_3222 anchor = players.get(0);
        if (anchor.method_14239()) return out;
        for (class_1297 e : anchor.method_51469().method_27909()) {
            // The cap is checked before filtering, so at most 40 matching entities are kept. Later
            // ones in iteration order are dropped.
            if (out.size() >= MAX_TRACKED_ENTITIES) break;
            if (!(e instanceof class_1676)
             && !(e instanceof class_1511)
             && !(e instanceof class_1541)) continue;
            // This is compared as a squared distance: 300 blocks gives 90000.
            if (e.method_5858(anchor) > ENTITY_TRACK_RANGE_SQ) continue;
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("i", e.method_5628());
            // Vanilla ids lose their minecraft: prefix, while other namespaces keep theirs.
            s.put("ty", class_1299.method_5890(e.method_5864()).toString().replace("minecraft:", ""));
            s.put("x", round2(e.method_23317()));
            s.put("y", round2(e.method_23318()));
            s.put("z", round2(e.method_23321()));
            s.put("yw", Math.round(e.method_36454()));
            s.put("pt", Math.round(e.method_36455()));
            out.add(s);
        }
        return out;
    }

    /** Record a single block change with its position and new state. */
    public void onBlockChange(int serverTick, class_2338 pos, class_2680 state) {
        if (finished || !match.isPlaying) return;
        String stateStr;
        try {
            // If serializing the full state throws, only the block's registry id is stored,
            // without its properties.
            stateStr = class_2259.method_9685(state);
        } catch (Exception e) {
            stateStr = class_7923.field_41175.method_10221(state.method_26204()).toString();
        }
        event(serverTick, "blk", Map.of(
            "x", pos.method_10263(),
            "y", pos.method_10264(),
            "z", pos.method_10260(),
            "s", stateStr
        ));
    }

    /**
     * This order fixes fields 3 to 6 of the eq string, so changing it changes the replay format.
     */
    private static final class_1304[] ARMOR_SLOTS = {
        class_1304.field_6166, class_1304.field_6172,
        class_1304.field_6174, class_1304.field_6169
    };

    /** 9 hotbar slots pipe-separated, "" for empty. Mirrors equipString's style. */
    private static String hotbarString(class_3222 p) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 9; i++) {
            if (i > 0) sb.append('|');
            // There are always 9 fields, so an all-empty hotbar is eight pipes.
            sb.append(itemId(p.method_31548().method_5438(i)));
        }
        return sb.toString();
    }

    /** 6-slot signature pipe-separated strings, "" for empty. */
    private static String equipString(class_3222 p) {
        StringBuilder sb = new StringBuilder();
        // The order is mainhand, offhand, then ARMOR_SLOTS, always giving 6 fields and 5 pipes.
        sb.append(itemId(p.method_6047())).append('|').append(itemId(p.method_6079()));
        for (class_1304 slot : ARMOR_SLOTS)
            sb.append('|').append(itemId(p.method_6118(slot)));
        return sb.toString();
    }

    private static String itemId(class_1799 stack) {
        // Null and empty stacks both give an empty field, which keeps the field count fixed.
        if (stack == null || stack.method_7960()) return "";
        return class_7923.field_41178.method_10221(stack.method_7909()).toString()
            .replace("minecraft:", "");
    }

    /** Round to 2 decimals to keep frames small. */
    private static double round2(double v) {
        // Example: 7.126 gives 712.6, which rounds to 713 and then 7.13.
        return Math.round(v * 100.0) / 100.0;
    }

    /** Append a discrete event line (round, attack, death, ...). */
    public void event(int serverTick, String type, Map<String, Object> data) {
        // Unlike onTick, events ignore isPlaying and the tick cap. Only finish stops them.
        if (finished) return;
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("t", relTick(serverTick));
        line.put("e", type);
        // Keys in data are added after t and e, so they can overwrite them.
        if (data != null) line.putAll(data);
        lines.add(GSON.toJson(line));
    }

    public void onRoundStart(int serverTick, int p1Score, int p2Score) {
        event(serverTick, "round", Map.of("s1", p1Score, "s2", p2Score));
    }

    public void onAttack(int serverTick, class_3222 attacker, String victimName) {
        // Map.of throws NullPointerException on a null value, so victimName must not be null.
        event(serverTick, "attack", Map.of("a", attacker.method_7334().name(), "v", victimName));
    }

    public void onDeath(int serverTick, class_3222 player) {
        event(serverTick, "death", Map.of("n", player.method_7334().name()));
    }

    /** Stop recording, write to disk, and upload if the match qualifies.
     *  No-op on a second call.
     *
     *  Every recording is saved to {configdir}/mcpvpranked_replays/<id>.mcpvpr;
     *  friendly or local matches skip the server upload. */
    public void finish(String winner, String loser, int winnerScore, int loserScore) {
        if (finished) return;
        // This is set first so that a second call, and any later tick or event, returns at once.
        finished = true;

        Map<String, Object> footer = new LinkedHashMap<>();
        // lastTick comes from the last recorded call, not from the time finish runs.
        footer.put("end", lastTick);
        footer.put("winner", winner);
        footer.put("loser", loser);
        footer.put("ws", winnerScore);
        footer.put("ls", loserScore);
        lines.add(GSON.toJson(footer));

        final String token = APIClient.getActiveMatchToken();
        // Only upload non-friendly matches with a server match id and a token.
        final boolean upload = !match.isFriendly && !matchId.startsWith("local-") &&
                               token != null && !token.isEmpty();
        // This is not a copy. It stays stable only because finished is already true and nothing
        // appends after this point.
        List<String> snapshot = lines;
        String fMatchId = matchId;
        // This is read on the calling thread so the writer thread does not touch match.
        String kit = ServerMatchManager.reportKit(match);
        Thread writer = new Thread(() -> {
            try {
                byte[] gz = gzipLines(snapshot);
                // always keep a local copy on disk
                Path dir = FabricLoader.getInstance().getConfigDir().resolve("mcpvpranked_replays");
                Files.createDirectories(dir);
                // sanitize keeps only letters, digits, underscore and hyphen. For example, "a:b/c"
                // becomes "a_b_c".
                Path file = dir.resolve(sanitize(fMatchId) + ".mcpvpr");
                Files.write(file, gz);
                if (upload) {
                    org.drabedex.client.APIClient.uploadReplay(
                        fMatchId, token, kit, winner, loser, winnerScore, loserScore, gz);
                }
            } catch (IOException e) {
                System.out.println("[MCPVPR] Replay save failed: " + e.getMessage());
            }
        }, "mcpvpr-replay-writer");
        // As a daemon, the writer never keeps the JVM running, so a save still in progress at
        // shutdown can be cut off.
        writer.setDaemon(true);
        writer.start();
    }

    private static String sanitize(String id) {
        return id.replaceAll("[^A-Za-z0-9_-]", "_");
    }

    /** Gzip the buffered JSONL lines into a single byte array. */
    private static byte[] gzipLines(List<String> lines) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream(64 * 1024);
        // The stream must close before toByteArray so the gzip trailer gets written.
        try (GZIPOutputStream gz = new GZIPOutputStream(bos)) {
            for (String line : lines) {
                gz.write(line.getBytes(StandardCharsets.UTF_8));
                // Every line, including the footer, ends with a newline.
                gz.write('\n');
            }
        }
        return bos.toByteArray();
    }
}
