package anticheat;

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
 * Captures match data and writes it out as an .mcpvpr replay when the match ends.
 *
 * Format: gzip-compressed NDJSON (v2). Line 1 is a header object; the following lines
 * are snapshot frames and events, and the last line is a footer. A frame is emitted
 * every 2 ticks (10 TPS). Position and angles are sent every frame; eq, hb and sl only
 * when they changed since that player's last frame. Short keys:
 *   n name, x/y/z position, yw/pt yaw/pitch, hp health, ab absorption,
 *   fl flags bitmask (sneak=1 sprint=2 elytra=4 using=8 onGround=16 blocking=32),
 *   eq "mainhand|offhand|armor slots" id signature, hb hotbar signature,
 *   sl selected hotbar slot. Entity frames: i id, ty type, x y z, yw pt.
 */
public class MatchRecorder {

    /** Replay format version written into the header. */
    public static final int FORMAT_VERSION = 2;
    /**
     * 2 ticks between frames gives 10 frames per second at 20 ticks per second.
     */
    private static final int SNAPSHOT_STRIDE = 2; // ticks between frames
    /**
     * 18000 ticks / 20 = 900 s. Past this, frames stop, but events are still appended.
     */
    private static final int MAX_TICKS = 18000;   // recording ceilings (15 min)
    private static final int MAX_ENTITIES = 40;
    /**
     * This is squared distance: 300 × 300 = 90,000, so no square root is needed.
     */
    private static final double NEAR_RANGE_SQ = 90_000.0; // 300 blocks

    private static final Gson gson = new Gson();

    private final MatchManager.Match match;
    private final String matchId;
    /**
     * One JSON object per line: header first, frames and events in call order, footer last.
     */
    private final List<String> records = new ArrayList<>();

    /** Per-player last-sent values for delta encoding. */
    private final Map<UUID, String> lastEquipment = new HashMap<>();
    private final Map<UUID, String> lastHotbar = new HashMap<>();
    private final Map<UUID, Integer> lastSelectedSlot = new HashMap<>();

    /**
     * -1 means not yet pinned. The first snapshot or event, whichever comes first, defines tick 0.
     */
    private int startTick = -1;
    private int elapsedTicks = 0;
    private boolean finished = false;

    private MatchRecorder(MatchManager.Match match, String matchId) {
        this.match = match;
        this.matchId = matchId;
    }

    /**
     * Begins a recording for a match. The match id comes from the API; without an
     * active API match a local-* id is used, which marks the replay as local-only.
     */
    public static MatchRecorder start(MatchManager.Match match, List<class_3222> players) {
        String apiId = APIClient.getActiveMatchId();
        // stop() checks this "local-" prefix to skip the upload.
        String matchId = (apiId != null && !apiId.isEmpty()) ? apiId : "local-" + System.currentTimeMillis();
        MatchRecorder recorder = new MatchRecorder(match, matchId);

        Map<String, Object> header = new LinkedHashMap<>();
        header.put("v", FORMAT_VERSION);
        header.put("match_id", matchId);
        header.put("kit", match.kitName);
        header.put("mode", match.teamMatch ? match.label : "1v1");
        header.put("friendly", match.friendly);
        header.put("started_at", System.currentTimeMillis());
        // If the seed lookup throws, the header is written without "seed".
        try {
            if (!players.isEmpty()) header.put("seed", players.get(0).method_51469().method_8412());
        } catch (Exception ignored) {}

        List<Map<String, Object>> roster = new ArrayList<>();
        for (class_3222 p : players) {
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("n", p.method_7334().name());
            entry.put("u", p.method_5845());
            // Anyone not in team1, or not p1 in a 1v1, is labelled B.
            entry.put("team", match.teamMatch
                    ? (match.team1.contains(p) ? "A" : "B")
                    : (p == match.p1 ? "A" : "B"));
            roster.add(entry);
        }
        header.put("roster", roster);
        header.put("spawns", List.of(
                List.of(match.arena.minX, match.arena.minY, match.arena.minZ, match.arena.yaw1),      // p1: x,y,z,yaw
                List.of(match.arena.maxX, match.arena.maxY, match.arena.maxZ, match.arena.yaw2)));     // p2

        recorder.records.add(gson.toJson(header));
        return recorder;
    }

    /** Returns tick relative to match start; the first call pins start tick 0. */
    private int relativeTick(int worldTime) {
        if (startTick < 0) startTick = worldTime;
        // The footer's "end" is the last value stored here by a snapshot or an event.
        elapsedTicks = worldTime - startTick;
        return elapsedTicks;
    }

    /**
     * Delta keyframe of the participants: position/angles every frame,
     * equipment, hotbar and selected slot only when changed, plus nearby entities.
     */
    public void snapshotPlayers(int worldTime, List<class_3222> players) {
        if (finished || !match.fighting) return;
        int t = relativeTick(worldTime);
        // elapsedTicks has already advanced, so "end" can exceed MAX_TICKS.
        if (t > MAX_TICKS) return;
        // Only even relative ticks produce frames; a call landing on an odd tick is dropped.
        if (t % SNAPSHOT_STRIDE != 0) return;

        List<Map<String, Object>> entries = new ArrayList<>();
        for (class_3222 p : players) {
            // Players for whom method_14239 is true get no entry, and their delta state is left
            // unchanged.
            if (p.method_14239()) continue;
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("n", p.method_7334().name());
            e.put("x", round2(p.method_23317()));
            e.put("y", round2(p.method_23318()));
            e.put("z", round2(p.method_23321()));
            e.put("yw", Math.round(p.method_36454()));
            e.put("pt", Math.round(p.method_36455()));
            // Health rounded to the nearest 0.5
            e.put("hp", Math.round(p.method_6032() * 2) / 2.0f);
            // "ab" is only written when positive. Example: 3.3 becomes round(6.6) = 7, then 3.5.
            if (p.method_6067() > 0f) e.put("ab", Math.round(p.method_6067() * 2) / 2.0f);

            int flags = 0;
            if (p.method_5715()) flags |= 1;          // sneak
            if (p.method_5624()) flags |= 2;          // sprint
            if (p.method_6128()) flags |= 4;          // elytra
            if (p.method_6115()) flags |= 8;          // using item
            if (p.method_24828()) flags |= 16;        // on ground
            if (p.method_6039()) flags |= 32;         // blocking (shield)
            // "fl" is omitted when no flag is set, so a missing key means 0.
            if (flags != 0) e.put("fl", flags);

            String eq = equipmentSignature(p);
            // The first frame for each UUID always sends "eq", because get returns null for it.
            if (!eq.equals(lastEquipment.get(p.method_5667()))) {
                lastEquipment.put(p.method_5667(), eq);
                e.put("eq", eq);
            }
            String hb = inventorySignature(p);
            if (!hb.equals(lastHotbar.get(p.method_5667()))) {
                lastHotbar.put(p.method_5667(), hb);
                e.put("hb", hb);
            }
            int slot = p.method_31548().method_67532();
            // Compared as Integer because the stored value is null before the player's first
            // frame.
            if (!Integer.valueOf(slot).equals(lastSelectedSlot.get(p.method_5667()))) {
                lastSelectedSlot.put(p.method_5667(), slot);
                e.put("sl", slot);
            }
            entries.add(e);
        }

        Map<String, Object> frame = new LinkedHashMap<>();
        frame.put("t", t);
        frame.put("p", entries);
        // Entities are gathered once per frame around the first player only.
        List<Map<String, Object>> en = nearbyEntities(players);
        if (!en.isEmpty()) frame.put("en", en);
        records.add(gson.toJson(frame));
    }

    /**
     * Projectile-like entities within 300 blocks of the first player, at most
     * MAX_ENTITIES per frame.
     */
    private List<Map<String, Object>> nearbyEntities(List<class_3222> players) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (players.isEmpty()) return out;
        class_3222 anchor = players.get(0);
        if (anchor.method_14239()) return out;
        for (class_1297 e : anchor.method_51469().method_27909()) {
            // Stops after 40 matches; which 40 depends on the world's iteration order.
            if (out.size() >= MAX_ENTITIES) break;
            // projectiles and the other tracked entity kinds
            boolean projectile = e instanceof class_1676
                    || e instanceof class_1511
                    || e instanceof class_1541;
            if (!projectile) continue;
            if (e.method_5858(anchor) > NEAR_RANGE_SQ) continue;

            Map<String, Object> m = new LinkedHashMap<>();
            m.put("i", e.method_5628());
            // Only the "minecraft:" namespace is stripped; other namespaces stay in the id.
            m.put("ty", class_1299.method_5890(e.method_5864()).toString().replace("minecraft:", ""));
            m.put("x", round2(e.method_23317()));
            m.put("y", round2(e.method_23318()));
            m.put("z", round2(e.method_23321()));
            m.put("yw", Math.round(e.method_36454()));
            m.put("pt", Math.round(e.method_36455()));
            out.add(m);
        }
        return out;
    }

    /** Records a block change. Full block-state string for faithful rebuild. */
    public void recordBlockChange(int worldTime, class_2338 pos, class_2680 state) {
        // Unlike addEvent, block changes are only kept while the match is fighting.
        if (finished || !match.fighting) return;
        String stateStr;
        try {
            stateStr = class_2259.method_9685(state);
        } catch (Exception ex) {
            // Fallback to the bare block id, without state properties, when serialising the state
            // throws.
            stateStr = class_7923.field_41175.method_10221(state.method_26204()).toString();
        }
        addEvent(worldTime, "blk", Map.of(
                "x", pos.method_10263(), "y", pos.method_10264(), "z", pos.method_10260(),
                "s", stateStr));
    }

    /** Short canonical ids for the hotbar (slots 0-8). */
    private static String inventorySignature(class_3222 p) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 9; i++) {
            if (i > 0) sb.append('|');
            sb.append(itemId(p.method_31548().method_5438(i)));
        }
        return sb.toString();
    }

    /** Short canonical ids: mainhand|offhand followed by the ARMOR_SLOTS in order. */
    private static String equipmentSignature(class_3222 p) {
        StringBuilder sb = new StringBuilder();
        sb.append(itemId(p.method_6047())).append('|').append(itemId(p.method_6079()));
        for (class_1304 slot : ARMOR_SLOTS) {
            sb.append('|').append(itemId(p.method_6118(slot)));
        }
        return sb.toString();
    }

    private static String itemId(class_1799 stack) {
        // Empty slots become "", so every slot still takes a position in the signature, e.g.
        // "diamond_sword||...".
        if (stack == null || stack.method_7960()) return "";
        return class_7923.field_41178.method_10221(stack.method_7909()).toString().replace("minecraft:", "");
    }

    /**
     * This order fixes the meaning of the armor positions in "eq"; reordering it changes how
     * earlier replays are read.
     */
    private static final class_1304[] ARMOR_SLOTS = {
            class_1304.field_6166, class_1304.field_6172, class_1304.field_6174, class_1304.field_6169
    };

    /**
     * Example: 64.127 becomes round(6412.7) = 6413, then 64.13.
     */
    private static double round2(double v) { return Math.round(v * 100.0) / 100.0; }

    /**
     * Records an arbitrary one-off event (block, round, attack, death). The event type
     * is stored as "e":"..." and additional fields are merged in.
     */
    public void addEvent(int worldTime, String eventType, Map<String, Object> fields) {
        // Events are accepted even when not fighting, until stop().
        if (finished) return;
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("t", relativeTick(worldTime));
        record.put("e", eventType);
        // Fields are merged after "t" and "e", so a field with either key replaces them.
        if (fields != null) record.putAll(fields);
        records.add(gson.toJson(record));
    }

    public void beginRound(int worldTime, int score1, int score2) {
        addEvent(worldTime, "round", Map.of("s1", score1, "s2", score2));
    }

    public void recordAttack(int worldTime, class_3222 attacker, String value) {
        addEvent(worldTime, "attack", Map.of("a", attacker.method_7334().name(), "v", value));
    }

    public void recordDeath(int worldTime, class_3222 player) {
        addEvent(worldTime, "death", Map.of("n", player.method_7334().name()));
    }

    /**
     * Appends the footer and finishes the recording. Compression, the disk write
     * and the upload run on a daemon thread.
     */
    public void stop(String winner, String loser, int winScore, int loseScore) {
        if (finished) return;
        // Set before anything else so a repeated stop() returns early; every recording method also
        // checks it.
        finished = true;

        Map<String, Object> footer = new LinkedHashMap<>();
        footer.put("end", elapsedTicks);
        footer.put("winner", winner);
        footer.put("loser", loser);
        footer.put("ws", winScore);
        footer.put("ls", loseScore);
        records.add(gson.toJson(footer));

        // Read the upload token now; only non-friendly matches with an API id and a token are uploaded.
        String uploadToken = APIClient.getActiveMatchToken();
        // All three conditions must hold: a non-friendly match, an API id and a non-empty token.
        boolean shouldUpload = !match.friendly
                && !matchId.startsWith("local-")
                && uploadToken != null && !uploadToken.isEmpty();
        // This is the same list, not a copy. With finished already true, every recording method
        // returns before appending to it.
        List<String> snapshot = records;
        String idForLocalFile = matchId;
        String kitForUpload = MatchManager.matchKitName(match);

        Thread writer = new Thread(() -> {
            try {
                byte[] gzipped = gzip(snapshot);
                Path dir = FabricLoader.getInstance().getConfigDir().resolve("mcpvpranked_replays");
                Files.createDirectories(dir);
                // Characters outside [A-Za-z0-9_-] become '_', e.g. "ab:c/1" becomes "ab_c_1".
                Path file = dir.resolve(sanitizeFileName(idForLocalFile) + ".mcpvpr");
                Files.write(file, gzipped);

                // The upload runs only after the local write succeeds; an IOException there skips
                // it.
                if (shouldUpload) {
                    APIClient.uploadReplay(idForLocalFile, uploadToken, kitForUpload,
                            winner, loser, winScore, loseScore, gzipped);
                }
            } catch (IOException e) {
                System.out.println("[MCPVPR] Replay save failed: " + e.getMessage());
            }
        }, "mcpvpr-replay-writer");
        // As a daemon, the thread does not keep the JVM alive; an exit mid-write can lose the
        // file.
        writer.setDaemon(true);
        writer.start();
    }

    private static String sanitizeFileName(String name) {
        return name.replaceAll("[^A-Za-z0-9_-]", "_");
    }

    private static byte[] gzip(List<String> lines) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(64 * 1024);
        // try-with-resources closes the gzip stream, which writes its trailer before toByteArray
        // reads the buffer.
        try (GZIPOutputStream gz = new GZIPOutputStream(baos)) {
            for (String line : lines) {
                gz.write(line.getBytes(StandardCharsets.UTF_8));
                // Every record ends with '\n', the footer included.
                gz.write('\n');
            }
        }
        return baos.toByteArray();
    }
}
