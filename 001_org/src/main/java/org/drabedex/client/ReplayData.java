/*
 * Decodes a gzip-compressed stream of newline-delimited JSON into a replay model and answers
 * playback queries against it. parse treats the first line as a header, then sorts each later line
 * by its key: "p" lines become Frames in the tick-keyed TreeMap, "e" lines become Events, and
 * "end" lines fill the result fields, while endTick tracks the largest tick seen. Three per-name
 * maps local to parse carry equipment, hotbar and selected slot forward into snapshots that omit
 * them. stateAt and entitiesAt find the snapshots on either side of a fractional tick and blend
 * positions between them, using lerpAngle for yaw.
 */
package org.drabedex.client;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

/**
 * In-memory representation of a LightFree replay. Records (roster, kit, winner, snapshots)
 * parsed from a gzip+NDJSON body. We interpolate between snapshots for smooth playback and keep
 * per-player equipment and hotbar across snapshots (those fields are only sparsely present in
 * the stream).
 */
public class ReplayData {

    private static final Gson GSON = new Gson();
    /**
     * Six-slot default used when a player has no equipment recorded yet and when an "eq" string
     * splits into fewer than six parts; states given it all reference this same array.
     */
    private static final String[] EMPTY_EQUIP = {"", "", "", "", "", ""};
    /**
     * Nine-slot counterpart for the hotbar, used the same way for "hb".
     */
    private static final String[] EMPTY_HOTBAR = {"", "", "", "", "", "", "", "", ""};

    /**
     * Header fields; each keeps the default shown here when the header omits its key.
     */
    public String matchId = "";
    public String kit = "Sword";
    public String mode = "1v1";
    public boolean friendly = false;
    public long startedAt = 0L;
    /** Random seed from the header + whether one was present. */
    public boolean hasSeed = false;
    public long seed = 0L;
    public final List<RosterEntry> roster = new ArrayList<>();
    /** Spawn positions from the header, one row per spawn; empty if the header has none. */
    public double[][] spawns = new double[0][];
    /**
     * Sorted by tick so the playback queries can use floorEntry and ceilingEntry; a later snapshot
     * line with the same tick replaces the earlier frame.
     */
    public final TreeMap<Integer, Frame> frames = new TreeMap<>();
    public final List<Event> events = new ArrayList<>();
    /**
     * Largest tick among player snapshots, events and the "end" value; it starts at 0, so negative
     * ticks never lower it.
     */
    public int endTick = 0;
    /**
     * Filled only from an "end" line; a second "end" line overwrites whichever of these keys it
     * carries.
     */
    public String winner = "";
    public String loser = "";
    public int winnerScore = 0;
    public int loserScore = 0;

    /** Parse a replay body. Throws IOException if it is empty or has no snapshots. */
    public static ReplayData parse(byte[] gzipBytes) throws IOException {
        ReplayData data = new ReplayData();
        // Carry-forward caches keyed by player name: a snapshot without "eq", "hb" or "sl" reuses
        // that player's last value, or the empty default or slot 0 if none was seen.
        Map<String, String[]> lastEquip = new HashMap<>();
        Map<String, String[]> lastHotbar = new HashMap<>();
        Map<String, Integer> lastSlot = new HashMap<>();

        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new GZIPInputStream(new ByteArrayInputStream(gzipBytes)),
                        StandardCharsets.UTF_8))) {
            // The first line must be the header, so a body that decompresses to nothing is
            // rejected here; a body that is not valid gzip already fails with an IOException from
            // the stream constructor.
            String headerLine = reader.readLine();
            if (headerLine == null) {
                throw new IOException("Empty replay");
            }

            // Unlike body lines, the header is parsed strictly: malformed JSON or a key of the
            // wrong JSON type throws out of parse.
            JsonObject header = GSON.fromJson(headerLine, JsonObject.class);
            if (header.has("match_id")) {
                data.matchId = header.get("match_id").getAsString();
            }
            if (header.has("kit")) {
                data.kit = header.get("kit").getAsString();
            }
            if (header.has("mode")) {
                data.mode = header.get("mode").getAsString();
            }
            if (header.has("friendly")) {
                data.friendly = header.get("friendly").getAsBoolean();
            }
            if (header.has("started_at")) {
                data.startedAt = header.get("started_at").getAsLong();
            }
            if (header.has("seed")) {
                data.seed = header.get("seed").getAsLong();
                data.hasSeed = true;
            }
            if (header.has("roster")) {
                for (JsonElement e : header.getAsJsonArray("roster")) {
                    JsonObject p = e.getAsJsonObject();
                    // Each entry must carry "n" and "u"; a missing team defaults to "A".
                    data.roster.add(new RosterEntry(
                            p.get("n").getAsString(),
                            p.get("u").getAsString(),
                            p.has("team") ? p.get("team").getAsString() : "A"));
                }
            }
            if (header.has("spawns")) {
                JsonArray sp = header.getAsJsonArray("spawns");
                // Rows keep whatever length the header gives; no fixed coordinate count is
                // enforced.
                data.spawns = new double[sp.size()][];
                for (int i = 0; i < sp.size(); i++) {
                    JsonArray arr = sp.get(i).getAsJsonArray();
                    double[] row = new double[arr.size()];
                    for (int j = 0; j < arr.size(); j++) {
                        row[j] = arr.get(j).getAsDouble();
                    }
                    data.spawns[i] = row;
                }
            }

            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isBlank()) {
                    continue;
                }
                JsonObject o;
                try {
                    // Malformed body lines are skipped, so one bad line does not discard the whole
                    // replay.
                    o = GSON.fromJson(line, JsonObject.class);
                } catch (Exception e) {
                    continue; // skip unparseable lines
                }
                if (o == null) {
                    continue;
                }

                // The checks run in this order, so a line with "p" is a snapshot even if it also
                // has "e" or "end", and a line with none of the three keys is ignored.
                if (o.has("p")) {
                    int t = o.get("t").getAsInt();
                    Frame frame = new Frame();
                    for (JsonElement e : o.getAsJsonArray("p")) {
                        JsonObject p = e.getAsJsonObject();
                        PlayerState s = new PlayerState();
                        String name = p.get("n").getAsString();
                        s.x = p.get("x").getAsDouble();
                        s.y = p.get("y").getAsDouble();
                        s.z = p.get("z").getAsDouble();
                        s.yaw = p.has("yw") ? p.get("yw").getAsFloat() : 0f;
                        s.pitch = p.has("pt") ? p.get("pt").getAsFloat() : 0f;
                        s.hp = p.has("hp") ? p.get("hp").getAsFloat() : 20f;
                        s.absorption = p.has("ab") ? p.get("ab").getAsFloat() : 0f;
                        s.flags = p.has("fl") ? p.get("fl").getAsInt() : 0;
                        if (p.has("eq")) {
                            // Limit -1 keeps trailing empty fields, so "a|||||" gives six entries;
                            // a short string such as "a|b" gives two, which is replaced by the
                            // empty default and remembered as such.
                            String[] eq = p.get("eq").getAsString().split("\\|", -1);
                            if (eq.length < 6) {
                                eq = EMPTY_EQUIP;
                            }
                            lastEquip.put(name, eq);
                        }
                        // The same array object is shared by every later snapshot of this player
                        // until a new "eq" arrives.
                        s.equip = lastEquip.getOrDefault(name, EMPTY_EQUIP);
                        if (p.has("hb")) {
                            String[] hb = p.get("hb").getAsString().split("\\|", -1);
                            if (hb.length < 9) {
                                hb = EMPTY_HOTBAR;
                            }
                            lastHotbar.put(name, hb);
                        }
                        s.hotbar = lastHotbar.getOrDefault(name, EMPTY_HOTBAR);
                        if (p.has("sl")) {
                            lastSlot.put(name, p.get("sl").getAsInt());
                        }
                        s.selectedSlot = lastSlot.getOrDefault(name, 0);
                        frame.players.put(name, s);
                        // endTick is raised inside the player loop, so a snapshot with an empty
                        // "p" array is still stored but does not extend endTick.
                        data.endTick = Math.max(data.endTick, t);
                    }
                    if (o.has("en")) {
                        for (JsonElement e : o.getAsJsonArray("en")) {
                            JsonObject en = e.getAsJsonObject();
                            EntitySnap snap = new EntitySnap();
                            snap.id = en.get("i").getAsInt();
                            snap.type = en.get("ty").getAsString();
                            snap.x = en.get("x").getAsDouble();
                            snap.y = en.get("y").getAsDouble();
                            snap.z = en.get("z").getAsDouble();
                            snap.yaw = en.has("yw") ? en.get("yw").getAsFloat() : 0f;
                            snap.pitch = en.has("pt") ? en.get("pt").getAsFloat() : 0f;
                            frame.entities.add(snap);
                        }
                    }
                    data.frames.put(t, frame);
                } else if (o.has("e")) {
                    int t = o.get("t").getAsInt();
                    // The whole line is kept as raw so callers can read fields specific to each
                    // event type.
                    data.events.add(new Event(t, o.get("e").getAsString(), o));
                    data.endTick = Math.max(data.endTick, t);
                } else if (o.has("end")) {
                    // The "end" value only raises endTick, never lowers it below a later snapshot
                    // or event tick.
                    data.endTick = Math.max(data.endTick, o.get("end").getAsInt());
                    if (o.has("winner")) {
                        data.winner = o.get("winner").getAsString();
                    }
                    if (o.has("loser")) {
                        data.loser = o.get("loser").getAsString();
                    }
                    if (o.has("ws")) {
                        data.winnerScore = o.get("ws").getAsInt();
                    }
                    if (o.has("ls")) {
                        data.loserScore = o.get("ls").getAsInt();
                    }
                }
            }
        }

        // A body holding only a header, events or an end line is rejected.
        if (data.frames.isEmpty()) {
            throw new IOException("Replay has no snapshots");
        }
        return data;
    }

    /** Interpolated state of a player at a fractional replay tick, or null if unknown. */
    public PlayerState stateAt(String name, double tick) {
        // low is the last snapshot at or before floor(tick), high the first strictly after it;
        // with frames at 0 and 4 and tick 2.5, low is 0, high is 4 and t below is 2.5 / 4 = 0.625.
        Map.Entry<Integer, Frame> low = frames.floorEntry((int) Math.floor(tick));
        Map.Entry<Integer, Frame> high = frames.ceilingEntry((int) Math.floor(tick) + 1);
        PlayerState a = low != null ? low.getValue().players.get(name) : null;
        PlayerState b = high != null ? high.getValue().players.get(name) : null;
        // Returns null when the player is absent from the low frame, including any tick before the
        // first snapshot, even if the player appears in a later frame.
        if (a == null) {
            return null;
        }
        // With no later frame containing the player, the stored state object itself is returned,
        // not a copy.
        if (b == null || low.getKey().equals(high == null ? null : high.getKey())) {
            return a;
        }
        // Because low's key is at most floor(tick) and high's key at least floor(tick) + 1, t
        // already falls in [0, 1); the clamp keeps that range.
        double t = (tick - low.getKey()) / (double) (high.getKey() - low.getKey());
        t = Math.max(0.0, Math.min(1.0, t));

        PlayerState out = new PlayerState();
        out.x = a.x + (b.x - a.x) * t;
        out.y = a.y + (b.y - a.y) * t;
        out.z = a.z + (b.z - a.z) * t;
        // Yaw goes the short way around the circle; pitch is blended linearly with no wrap
        // handling.
        out.yaw = lerpAngle(a.yaw, b.yaw, (float) t);
        out.pitch = a.pitch + (b.pitch - a.pitch) * (float) t;
        // Discrete fields come from the earlier snapshot unblended, so a health or slot change
        // shows up only once tick reaches the later frame.
        out.hp = a.hp;
        out.absorption = a.absorption;
        out.flags = a.flags;
        out.equip = a.equip;
        out.hotbar = a.hotbar;
        out.selectedSlot = a.selectedSlot;
        return out;
    }

    /** Interpolated projectile/entity snapshot at a fractional tick, keyed by entity id. */
    public Map<Integer, EntitySnap> entitiesAt(double tick) {
        Map<Integer, EntitySnap> out = new HashMap<>();
        Map.Entry<Integer, Frame> low = frames.floorEntry((int) Math.floor(tick));
        // Before the first snapshot there is nothing to show, so the map is empty.
        if (low == null) {
            return out;
        }
        Map.Entry<Integer, Frame> high = frames.ceilingEntry((int) Math.floor(tick) + 1);
        // Indexes the later frame by id so each earlier entity can be matched to itself; entities
        // present only in the later frame are left out of the result.
        Map<Integer, EntitySnap> hi = new HashMap<>();
        if (high != null) {
            for (EntitySnap e : high.getValue().entities) {
                hi.put(e.id, e);
            }
        }
        for (EntitySnap a : low.getValue().entities) {
            EntitySnap b = hi.get(a.id);
            // b is always null when high is null, so the short-circuit keeps high.getKey() from
            // being reached on a null entry; an unmatched entity is returned as its stored object.
            if (b == null || low.getKey().equals(high.getKey())) {
                out.put(a.id, a);
                continue;
            }
            double t = (tick - low.getKey()) / (double) (high.getKey() - low.getKey());
            t = Math.max(0.0, Math.min(1.0, t));
            EntitySnap s = new EntitySnap();
            s.id = a.id;
            s.type = a.type;
            s.x = a.x + (b.x - a.x) * t;
            s.y = a.y + (b.y - a.y) * t;
            s.z = a.z + (b.z - a.z) * t;
            s.yaw = lerpAngle(a.yaw, b.yaw, (float) t);
            s.pitch = a.pitch + (b.pitch - a.pitch) * (float) t;
            out.put(s.id, s);
        }
        return out;
    }

    /**
     * Blends angles in degrees along the shorter arc: from 350 to 10 gives diff -340, then (200 %
     * 360) - 180 = 20, so t 0.5 yields 360 rather than 180; the result is not normalised back into
     * [0, 360).
     */
    private static float lerpAngle(float from, float to, float t) {
        float diff = (to - from) % 360.0f;
        // Java's % keeps the sign of the dividend, so the first step leaves diff in (-360, 360);
        // adding 540 makes it positive before the second modulo.
        diff = ((diff + 540.0f) % 360.0f) - 180.0f; // shortest path, [-180, 180)
        return from + diff * t;
    }

    /**
     * Built from the header's "n", "u" and optional "team" keys.
     */
    public static class RosterEntry {
        public final String name;
        public final String uuid;
        public final String team;

        RosterEntry(String name, String uuid, String team) {
            this.name = name;
            this.uuid = uuid;
            this.team = team;
        }
    }

    /**
     * Produced by parse for each player in each snapshot and by stateAt as a blended copy; flags
     * stays the raw integer from "fl".
     */
    public static class PlayerState {
        public double x;
        public double y;
        public double z;
        public float yaw;
        public float pitch;
        public float hp;
        public float absorption;
        public int flags;
        /** Last-seen equipment (6 slots). */
        public String[] equip;
        /** Last-seen hotbar (9 slots) + the last-seen selected slot. */
        public String[] hotbar;
        public int selectedSlot;
    }

    /**
     * One projectile or other entity from a snapshot's "en" array, matched across frames by id.
     */
    public static class EntitySnap {
        public int id;
        public String type;
        public double x;
        public double y;
        public double z;
        public float yaw;
        public float pitch;
    }

    /**
     * Tick and "e" type of one event line, with the full parsed object kept alongside.
     */
    public static class Event {
        public final int tick;
        public final String type;
        public final JsonObject raw;

        Event(int tick, String type, JsonObject raw) {
            this.tick = tick;
            this.type = type;
            this.raw = raw;
        }
    }

    /**
     * Players keyed by name from the "p" array and entities in the order of the "en" array.
     */
    public static class Frame {
        public final Map<String, PlayerState> players = new HashMap<>();
        public final List<EntitySnap> entities = new ArrayList<>();
    }
}
