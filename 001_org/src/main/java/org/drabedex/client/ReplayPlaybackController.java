package org.drabedex.client;

import anticheat.ArenaLoader;
import anticheat.ArenaRegistry;
import anticheat.MatchManager;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1934;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5218;
import net.minecraft.class_525;
import net.minecraft.class_745;
import net.minecraft.class_7923;

/**
 * Client-side replay playback. Spawns per-player puppet entities from the
 * recorded per-tick state and advances a fractional tick clock driven by the
 * render frame, so speed changes and seeks are smooth.
 */
public class ReplayPlaybackController {

    enum State { IDLE, AWAITING_WORLD, SETTLING, PLAYING }

    private static State state = State.IDLE;
    private static ReplayData data = null;

    private static final Map<String, class_745> puppets = new HashMap<>();
    private static final Map<String, double[]> limbPrevPos = new HashMap<>();
    private static double playTick = 0;
    private static float speed = 1f;
    private static boolean paused = false;
    private static int eventIndex = 0;
    private static int settleTicks = 0;
    private static long lastFrameNanos = 0;

    private static int scoreA = 0, scoreB = 0;
    private static String flashMessage = null;
    private static long flashUntilMs = 0;

    /** Whether a replay has been queued and is waiting for its world to load. */
    public static boolean hasPending() { return state == State.AWAITING_WORLD; }
    /** Kit of the queued replay, or "Sword" when none is queued. */
    public static String pendingKit() { return data != null ? data.kit : "Sword"; }
    /** Seed of the queued replay as a string, or null when it has none. */
    public static String pendingSeed() {
        return data != null && data.hasSeed ? Long.toString(data.seed) : null;
    }
    public static boolean isActive() { return state != State.IDLE; }

    private static final Map<Integer, Boolean> keyWasDown = new HashMap<>();

    /** Queues a replay while no world is loaded. Injected kits have their world
     *  built off-thread and then loaded; other kits open the world-creation flow. */
    public static void start(class_310 client, ReplayData data) {
        // start() only queues a replay while nothing is playing and no world is loaded. Otherwise
        // the call is ignored.
        if (state != State.IDLE || client.field_1687 != null) return;
        ReplayPlaybackController.data = data;
        state = State.AWAITING_WORLD;
        if (WorldInjector.isInjectedKit(data.kit)) {
            CompletableFuture.runAsync(() -> {
                boolean ok = WorldInjector.inject();
                client.execute(() -> {
                    // The state is rechecked because reset() may have run while the world was
                    // being built. A cancelled replay must not load the world.
                    if (ok && state == State.AWAITING_WORLD) WorldInjector.loadWorld(client);
                    else reset(); // build failed, or playback was cancelled meanwhile
                });
            });
        } else {
            class_525.method_31130(client, () -> {});
        }
    }

    /** The replay world was joined; start the settle countdown. */
    public static void onWorldJoin() {
        if (state != State.AWAITING_WORLD) return;
        state = State.SETTLING;
        // At 20 client ticks per second, 60 ticks is about 3 s.
        settleTicks = 60; // ~3s before playback begins
    }

    public static void clientTick(class_310 client) {
        if (state == State.IDLE) return;

        // The countdown only runs once both a local player and an integrated server exist. Until
        // then, SETTLING ticks pass without counting.
        if (state == State.SETTLING && client.field_1724 != null && client.method_1576() != null) {
            if (--settleTicks <= 0) beginPlayback(client);
            return;
        }

        if (state == State.PLAYING && client.field_1687 != null) {
            driveLimbAnimation();
            handleInput(client);
        }
    }

    /** Drives each visible puppet's limb animation from its horizontal motion
     *  since the previous call, so the legs swing while it walks. */
    private static void driveLimbAnimation() {
        for (Map.Entry<String, class_745> e : puppets.entrySet()) {
            class_745 puppet = e.getValue();
            // Hidden puppets are skipped and keep their last sample. A puppet that reappears
            // elsewhere gets one large delta, which the cap limits to a full stride.
            if (puppet.method_5767()) continue;
            double[] prev = limbPrevPos.get(e.getKey());
            // With no previous sample the delta is zero, so a newly tracked puppet starts with
            // still legs.
            double dx = puppet.method_23317() - (prev != null ? prev[0] : puppet.method_23317());
            double dz = puppet.method_23321() - (prev != null ? prev[1] : puppet.method_23321());
            limbPrevPos.put(e.getKey(), new double[]{puppet.method_23317(), puppet.method_23321()});
            double spd = Math.sqrt(dx * dx + dz * dz);
            // Stride scales linearly with horizontal distance per call and caps at 1. For example,
            // 0.1 block moved gives 0.4.
            float limbSpeed = (float) Math.min(spd * 4.0, 1.0); // 0.25 blocks/tick = full stride
            puppet.field_42108.method_48568(limbSpeed, 0.4f, 1.0f);
        }
    }

    /** Prepares the arena for the clip on the server thread, moves the live
     *  players above the recorded spawns, and starts the clock.
     *  - neither injected nor handled by MatchManager: paste the kit's arena.
     *  - handled by MatchManager with two spawns: rebuild the kit arena around
     *    the recorded spawns. */
    private static void beginPlayback(class_310 client) {
        var server = client.method_1576();
        String kit = data.kit;
        // World edits and teleports run on the integrated server's thread. The state switch below
        // runs on the client thread, so the two may happen in either order.
        server.execute(() -> {
            if (!WorldInjector.isInjectedKit(kit) && !MatchManager.isUnrankedKit(kit)) {
                ArenaLoader.pasteArena(server.method_30002(), ArenaRegistry.isLargeArena(kit));
            } else if (MatchManager.isUnrankedKit(kit) && data.spawns.length >= 2) {
                // Arena position derived from the two recorded spawns.
                int cx = (int) Math.round(((data.spawns[0][0] + data.spawns[1][0]) / 2.0) - 0.5);
                int cz = (int) Math.round(data.spawns[0][2] - 0.5);
                // A failed arena build is swallowed, so the players are still moved and the clock
                // still starts.
                try { MatchManager.buildArenaForKit(server.method_30002(), cx, cz, kit); }
                catch (Exception e) { /* best effort — replay still plays without terrain */ }
            }
            for (var player : server.method_3760().method_14571()) {
                player.method_7336(class_1934.field_9219);
                // Place the live player above the midpoint of the recorded spawns.
                double[] a = data.spawns.length > 0 ? data.spawns[0] : new double[]{0, 100, 0, 0};
                double[] b = data.spawns.length > 1 ? data.spawns[1] : a;
                double cx = (a[0] + b[0]) / 2.0;
                double cz = (a[2] + b[2]) / 2.0;
                // The camera starts six blocks above the higher of the two spawns. With no spawns
                // recorded it falls back to (0, 100, 0).
                double cy = Math.max(a[1], b[1]) + 6.0;
                player.method_48105(server.method_30002(), cx, cy, cz,
                    java.util.Set.of(), 0f, 35f, true);
            }
        });
        client.execute(() -> {
            state = State.PLAYING;
            // The clock starts at the first recorded frame, so the replay needs at least one frame
            // here.
            playTick = data.frames.firstKey();
            eventIndex = 0;
            scoreA = 0; scoreB = 0;
            paused = false;
            speed = 1f;
            lastFrameNanos = System.nanoTime();
            flash("Replay: " + data.winner + " vs " + data.loser + " — " + data.kit, 4000);
        });
    }

    /**
     * Each client-side puppet takes the next id from this counter. reset() leaves it alone, so ids
     * keep climbing across replays.
     */
    private static int nextPuppetId = 1862270976;

    private static void processEvents(class_310 client) {
        // Applied blk events journal their previous block state, so a rewind
        // undoes them in reverse order back to `playTick` before events are
        // re-applied forward.
        while (eventIndex > 0 && data.events.get(eventIndex - 1).tick > playTick) eventIndex--;
        // If even the first event lies after playTick, nothing should count as applied, so the
        // index drops straight to zero.
        if (eventIndex > 0 && data.events.get(0).tick > playTick) eventIndex = 0;
        // Undo has to finish before the forward loop runs. Each journal entry holds the block that
        // was there before its event, so popping newest-first walks the world back to its state at
        // playTick. Re-applied events then journal fresh previous states.
        while (!blockJournal.isEmpty() && blockJournal.peekLast().tick() > playTick) {
            BlockUndo u = blockJournal.pollLast();
            client.field_1687.method_8652(u.pos(), u.prev(), 3);
        }
        // Events at exactly playTick count as applied. A paused clock therefore never replays the
        // same event twice.
        while (eventIndex < data.events.size() && data.events.get(eventIndex).tick <= playTick) {
            ReplayData.Event ev = data.events.get(eventIndex++);
            switch (ev.type) {
                case "attack" -> {
                    var a = puppets.get(str(ev, "a"));
                    var v = puppets.get(str(ev, "v"));
                    if (a != null) a.method_6104(class_1268.field_5808);
                    if (v != null) { v.field_6235 = 10; v.field_6254 = 10; }
                }
                case "death" -> flash(str(ev, "n") + " died!", 2000);
                case "round" -> {
                    // A round event missing a score keeps the previous value for that side.
                    scoreA = ev.raw.has("s1") ? ev.raw.get("s1").getAsInt() : scoreA;
                    scoreB = ev.raw.has("s2") ? ev.raw.get("s2").getAsInt() : scoreB;
                    flash("Round starting — " + scoreA + " : " + scoreB, 2500);
                }
                case "blk" -> applyBlockEvent(client, ev);
                default -> {}
            }
        }
    }

    private static void applyBlockEvent(class_310 client, ReplayData.Event ev) {
        try {
            class_2338 pos = new class_2338(
                ev.raw.get("x").getAsInt(), ev.raw.get("y").getAsInt(), ev.raw.get("z").getAsInt());
            // An unparsable or empty block spec skips the event and leaves no journal entry.
            class_2680 state = parseBlockState(str(ev, "s"));
            if (state == null) return;
            // The previous state is read before the write. Reading it afterwards would journal the
            // new block, and a rewind would restore nothing.
            blockJournal.addLast(new BlockUndo(ev.tick, pos, client.field_1687.method_8320(pos)));
            client.field_1687.method_8652(pos, state, 3);
        } catch (Exception ignored) {
            // malformed event — skip
        }
    }

    /** Parses a block spec like "minecraft:stone" or
     *  "minecraft:stone[variant=andesite]" into the block's default state;
     *  any bracketed properties are ignored. */
    private static class_2680 parseBlockState(String spec) {
        if (spec == null || spec.isEmpty()) return null;
        int bracket = spec.indexOf('[');
        String idPart = bracket >= 0 ? spec.substring(0, bracket) : spec;
        class_2960 id = class_2960.method_12829(idPart.trim());
        if (id == null) return null;
        return class_7923.field_41175.method_63535(id).method_9564();
    }

    /** Restore journal for applied blk events: rewinding writes back the
     *  journalled previous states in reverse time order. */
    private static final java.util.ArrayDeque<BlockUndo> blockJournal = new java.util.ArrayDeque<>();
    record BlockUndo(int tick, class_2338 pos, class_2680 prev) {}

    /**
     * A missing key reads as the empty string, never null.
     */
    private static String str(ReplayData.Event ev, String key) {
        return ev.raw.has(key) ? ev.raw.get(key).getAsString() : "";
    }

    private static void handleInput(class_310 client) {
        if (client.field_1755 != null) return; // don't act while a menu is open
        var win = client.method_22683();
        if (pressed(win, 80))  paused = !paused;                          // P
        // A seek is 100 ticks, which is 5 s of recording at 20 ticks per second.
        if (pressed(win, 263)) seek(playTick - 100);                      // ←
        if (pressed(win, 262)) seek(playTick + 100);                      // →
        // Speed doubles or halves within 0.25x to 4x: 0.25, 0.5, 1, 2, 4.
        if (pressed(win, 265)) { speed = Math.min(4f, speed * 2f); flash("Speed: " + speed + "x", 1200); } // ↑
        if (pressed(win, 264)) { speed = Math.max(0.25f, speed / 2f); flash("Speed: " + speed + "x", 1200); } // ↓
        if (pressed(win, 259)) { exit(client); return; }                  // Backspace

        if (pressed(win, 67)) {  // C → side view (camera beside the players)
            sideView = !sideView;
            if (sideView) {
                // Leave POV and restart the smoothed side-view camera.
                povTarget = null;
                sideEye = null;
                sideDir = null;
                flash("Side view — [F] to free the camera", 2000);
            } else {
                client.method_1504(client.field_1724); // camera back to the live player
                flash("Free camera", 1200);
            }
        }

        // 1–4 → POV of the matching roster player.
        for (int i = 0; i < Math.min(4, data.roster.size()); i++) {
            if (pressed(win, 49 + i)) {
                povTarget = data.roster.get(i).name;
                sideView = false;
                flash("Following " + povTarget + " — [F] to free the camera", 2000);
            }
        }
        if (pressed(win, 70)) { // F → full free cam
            povTarget = null;
            sideView = false;
            client.method_1504(client.field_1724);
            flash("Free camera", 1200);
        }
    }

    private static String povTarget = null; // null = free cam; otherwise puppet name to ride

    // Side-view camera state: the smoothed eye position and the smoothed
    // horizontal offset direction from the players' centre.
    private static boolean sideView = false;
    private static net.minecraft.class_243 sideEye = null, sideDir = null;

    /** Drive the camera after each replay frame is posed. Side view places the
     *  camera beside the players; POV rides the followed puppet, falling back to
     *  the live player while that puppet is hidden or missing. */
    private static void syncCamera(class_310 client) {
        if (sideView) { updateSideViewCamera(client); return; }
        if (povTarget == null) return;
        class_745 cam = puppets.get(povTarget);
        if (cam != null && !cam.method_5767()) {
            // The camera entity is only switched when it differs, so following a puppet doesn't
            // reset the camera every frame.
            if (client.method_1560() != cam) client.method_1504(cam);
        } else {
            client.method_1504(client.field_1724);
        }
    }

    private static void updateSideViewCamera(class_310 client) {
        var me = client.field_1724;
        if (me == null) return;
        java.util.List<net.minecraft.class_243> pts = new java.util.ArrayList<>();
        for (ReplayData.RosterEntry re : data.roster) {
            ReplayData.PlayerState s = data.stateAt(re.name, playTick);
            if (s != null) pts.add(new net.minecraft.class_243(s.x, s.y, s.z));
        }
        // With no recorded player at this tick, the camera stays where it last was.
        if (pts.isEmpty()) return;

        net.minecraft.class_243 center = net.minecraft.class_243.field_1353;
        for (var p : pts) center = center.method_1019(p);
        center = center.method_1021(1.0 / pts.size());

        // Line between the two furthest-apart players; camera sits perpendicular to it.
        double span = 0, ldx = 1, ldz = 0;
        for (int i = 0; i < pts.size(); i++) for (int j = i + 1; j < pts.size(); j++) {
            double dx = pts.get(j).field_1352 - pts.get(i).field_1352;
            double dz = pts.get(j).field_1350 - pts.get(i).field_1350;
            double d = Math.sqrt(dx * dx + dz * dz);
            // Only a strictly longer pair replaces the line. Pairs closer than 0.001 block keep
            // the default X-axis line, avoiding a division by near zero.
            if (d > span) { span = d; if (d > 1e-3) { ldx = dx / d; ldz = dz / d; } }
        }
        var dir = new net.minecraft.class_243(-ldz, 0, ldx); // perpendicular to the line
        // The perpendicular is flipped to whichever side the previous direction pointed. The
        // camera then doesn't jump across the players when their order swaps.
        if (sideDir != null && dir.method_1026(sideDir) < 0) dir = dir.method_1021(-1); // stable orientation
        // The direction moves 8% of the way toward the new one each call and is renormalised so it
        // stays a unit vector.
        sideDir = sideDir == null ? dir : sideDir.method_1021(0.92).method_1019(dir.method_1021(0.08)).method_1029();

        // Pull back with the players' spread, clamped to 5..40 blocks.
        double distance = Math.max(5.0, Math.min(40.0, 5.0 + span * 0.95));
        net.minecraft.class_243 target = center.method_1031(0, 1.6, 0).method_1019(sideDir.method_1021(distance));
        // The eye eases 18% of the way toward its target each call. The first call snaps straight
        // onto the target.
        sideEye = sideEye == null ? target : sideEye.method_1021(0.82).method_1019(target.method_1021(0.18));

        net.minecraft.class_243 look = center.method_1031(0, 1.0, 0).method_1020(sideEye);
        double h = Math.sqrt(look.field_1352 * look.field_1352 + look.field_1350 * look.field_1350);
        float yaw = (float) Math.toDegrees(Math.atan2(-look.field_1352, look.field_1350));
        float pitch = (float) -Math.toDegrees(Math.atan2(look.field_1351, h));

        var cam = me; // the live replay player rides the side-view eye
        double eyeHeight = cam.method_5751();
        // The live player's feet are placed one eye height below the smoothed eye, so its view
        // sits exactly at sideEye.
        cam.method_5808(sideEye.field_1352, sideEye.field_1351 - eyeHeight, sideEye.field_1350, yaw, pitch);
        cam.method_5847(yaw);
        cam.method_5636(yaw);
        // Zero velocity keeps the live player from drifting away from the posed eye between
        // frames.
        cam.method_18799(net.minecraft.class_243.field_1353);
        if (client.method_1560() != cam) client.method_1504(cam);
    }

    private static boolean pressed(net.minecraft.class_1041 win, int key) {
        boolean down = net.minecraft.class_3675.method_15987(win, key);
        boolean was = keyWasDown.getOrDefault(key, false);
        keyWasDown.put(key, down);
        // This is true only on the frame a key goes from up to down. Holding a key fires once, and
        // each key code keeps its own last state.
        return down && !was;
    }

    private static void seek(double tick) {
        // Clamped to the recording; processEvents() rewinds events past the new tick.
        playTick = Math.max(data.frames.firstKey(), Math.min(data.endTick, tick));
    }

    private static void flash(String msg, long ms) {
        flashMessage = msg;
        flashUntilMs = System.currentTimeMillis() + ms;
    }

    /** Advances the clock by the real time since the last frame, applies events,
     *  poses the puppets and entities, and drives the camera. */
    public static void renderFrame(class_310 client) {
        if (state != State.PLAYING || client.field_1687 == null || data == null) return;

        long now = System.nanoTime();
        // A long stall, such as a window drag or a load hitch, advances the clock by at most 0.25
        // s. That is 5 ticks at 1x and 20 ticks at 4x, so playback never leaps far ahead.
        double dt = Math.min(0.25, (now - lastFrameNanos) / 1e9);
        lastFrameNanos = now;

        if (!paused) {
            // 20 ticks per real second scaled by speed. At 0.5x, a 50 ms frame adds 0.5 tick.
            playTick += dt * 20.0 * speed;
            // Reaching the end clamps the clock and pauses it. The finish message therefore
            // appears once rather than every frame.
            if (playTick >= data.endTick) {
                playTick = data.endTick;
                paused = true;
                flash("Replay finished — " + data.winner + " won " + data.winnerScore + "-" + data.loserScore, 5000);
            }
        }

        processEvents(client);

        for (ReplayData.RosterEntry re : data.roster) {
            ReplayData.PlayerState s = data.stateAt(re.name, playTick);
            class_745 puppet = puppets.get(re.name);
            if (s == null) { // no recorded state at this tick
                // A puppet without state at this tick is hidden, not removed, so it can reappear
                // later without respawning.
                if (puppet != null) puppet.method_5648(true);
                continue;
            }
            if (puppet == null) {
                puppet = spawnPuppet(client.field_1687, re);
                puppets.put(re.name, puppet);
            }
            puppet.method_5648(false);
            posePuppet(puppet, s, re.name);
        }
        syncEntityPuppets(client);
        syncCamera(client);
    }

    // Recorded entity id → client-side puppet entity.
    private static final Map<Integer, class_1297> entityPuppets = new HashMap<>();

    private static void syncEntityPuppets(class_310 client) {
        Map<Integer, ReplayData.EntitySnap> snaps = data.entitiesAt(playTick);
        // Despawn entities no longer present at this tick.
        var it = entityPuppets.entrySet().iterator();
        while (it.hasNext()) {
            var e = it.next();
            if (!snaps.containsKey(e.getKey())) {
                class_1297 gone = e.getValue();
                String type = class_1299.method_5890(gone.method_5864()).method_12832();
                // The explosion effect is skipped while paused. Vanishings caused by seeking
                // during playback still trigger it.
                if ((type.equals("end_crystal") || type.equals("tnt")) && !paused) {
                    // Show an explosion effect and sound where it disappeared.
                    client.field_1687.method_8406(class_2398.field_11221,
                        gone.method_23317(), gone.method_23318(), gone.method_23321(), 0, 0, 0);
                    client.field_1687.method_8486(gone.method_23317(), gone.method_23318(), gone.method_23321(),
                        class_3417.field_15152.comp_349(), class_3419.field_15245, 2.0f, 1.0f, false);
                }
                client.field_1687.method_2945(gone.method_5628(), class_1297.class_5529.field_26999);
                it.remove();
            }
        }
        // Spawn new + pose existing.
        for (var e : snaps.entrySet()) {
            ReplayData.EntitySnap s = e.getValue();
            class_1297 ent = entityPuppets.get(e.getKey());
            if (ent == null) {
                ent = spawnEntityPuppet(client, s);
                if (ent == null) continue;
                entityPuppets.put(e.getKey(), ent);
            }
            ent.method_5814(s.x, s.y, s.z);
            // Previous position and rotation are set to the same values as the current ones, so
            // the entity jumps instead of interpolating from its old pose.
            ent.field_6014 = s.x; ent.field_6036 = s.y; ent.field_5969 = s.z;
            ent.method_36456(s.yaw);
            ent.field_5982 = s.yaw;
            ent.method_36457(s.pitch);
            ent.field_6004 = s.pitch;
        }
    }

    private static class_1297 spawnEntityPuppet(class_310 client, ReplayData.EntitySnap s) {
        // Bare type ids are taken from the minecraft namespace.
        var typeId = s.type.contains(":") ? class_2960.method_12829(s.type) : class_2960.method_60655("minecraft", s.type);
        if (typeId == null) return null;
        class_1299<?> type = class_7923.field_41177.method_63535(typeId);
        class_1297 ent = type.method_5883(client.field_1687, net.minecraft.class_3730.field_52444);
        if (ent == null) return null;
        ent.method_5838(nextPuppetId++);
        ent.method_5875(true);
        ent.method_5814(s.x, s.y, s.z);
        // Thrown item entities carry the item of the same id; ids containing
        // "potion" without such an item get a default potion stack.
        if (ent instanceof net.minecraft.class_3857 projectile) {
            var item = net.minecraft.class_7923.field_41178.method_63535(typeId);
            // The air item here means the registry has no item under this id.
            if (item != net.minecraft.class_1802.field_8162) {
                projectile.method_16940(new net.minecraft.class_1799(item));
            } else if (typeId.method_12832().contains("potion")) {
                projectile.method_16940(new net.minecraft.class_1799(net.minecraft.class_1802.field_8436));
            }
        }
        client.field_1687.method_53875(ent);
        return ent;
    }

    private static class_745 spawnPuppet(net.minecraft.class_638 world, ReplayData.RosterEntry re) {
        // The UUID is derived from the name, so the same player name always gets the same UUID,
        // and likely the same skin lookup, across replays.
        UUID uuid = UUID.nameUUIDFromBytes(("MCPVPReplay:" + re.name).getBytes(StandardCharsets.UTF_8));
        com.mojang.authlib.GameProfile profile = new com.mojang.authlib.GameProfile(uuid, re.name);
        class_745 puppet = new class_745(world, profile) {
            @Override
            public net.minecraft.class_8685 method_52814() { return SkinManager.getSkin(re.name); }
            @Override
            public boolean method_5733() { return true; }
            @Override
            public net.minecraft.class_2561 method_5476() { return net.minecraft.class_2561.method_43470(re.name); }
            @Override
            protected void method_48565(float f) {} // no-op; limb animation is driven by driveLimbAnimation()
        };
        puppet.method_5838(nextPuppetId++);
        puppet.method_5875(true);
        puppet.field_5960 = true;
        world.method_53875(puppet);
        return puppet;
    }

    private static final Map<String, String[]> appliedEquip = new HashMap<>();

    private static void posePuppet(class_745 puppet, ReplayData.PlayerState s, String name) {
        puppet.method_5808(s.x, s.y, s.z, s.yaw, s.pitch);
        puppet.method_18799(net.minecraft.class_243.field_1353);
        puppet.method_5875(true);
        // Set current and previous yaw/pitch, head and body yaw to the recorded
        // values so the puppet is not interpolated between rotations.
        puppet.field_5982 = s.yaw;
        puppet.field_6004 = s.pitch;
        puppet.method_5847(s.yaw);   // headYaw
        puppet.field_6259 = s.yaw;
        puppet.method_5636(s.yaw);   // bodyYaw
        puppet.field_6220 = s.yaw;
        puppet.method_5660((s.flags & 1) != 0);
        puppet.method_5728((s.flags & 2) != 0);

        String[] equip = s.equip;
        // This compares array references, not contents. Slots are only rewritten when the recorded
        // state hands over a different equip array.
        if (equip != appliedEquip.get(name)) {
            appliedEquip.put(name, equip);
            class_1304[] slots = {
                class_1304.field_6173, class_1304.field_6171, class_1304.field_6166,
                class_1304.field_6172, class_1304.field_6174, class_1304.field_6169
            };
            // Only as many slots as both arrays hold are set. A shorter equip array leaves the
            // remaining slots as they were.
            for (int i = 0; i < slots.length && i < equip.length; i++) {
                puppet.method_5673(slots[i], stackFor(equip[i]));
            }
        }
    }

    private static class_1799 stackFor(String id) {
        // Null, empty, unparsable or unknown ids all yield the empty stack.
        if (id == null || id.isEmpty()) return class_1799.field_8037;
        // Bare ids are taken from the minecraft namespace.
        class_2960 rl = id.contains(":") ? class_2960.method_12829(id) : class_2960.method_60655("minecraft", id);
        if (rl == null) return class_1799.field_8037;
        class_1792 item = class_7923.field_41178.method_63535(rl);
        if (item == class_1802.field_8162) return class_1799.field_8037;
        return new class_1799(item);
    }

    /** Replay HUD: header, health, transport bar, controls, POV hotbar and
     *  flash message. Also drives the replay frame. */
    public static void renderHud(class_332 ctx) {
        class_310 client = class_310.method_1551();
        if (state != State.PLAYING || client.field_1724 == null) return;
        // The replay clock advances once per HUD render, so playback speed follows real time, not
        // the tick rate.
        renderFrame(client); // drive pose + events on the render clock
        int w = ctx.method_51421(), h = ctx.method_51443();
        net.minecraft.class_327 tr = client.field_1772;
        String info = "§6REPLAY §8• §f" + data.kit + " §8• §a" + data.winner + " §7vs §c" + data.loser;
        ctx.method_25294(0, 0, w, 14, 0xAA000000);
        ctx.method_27534(tr, net.minecraft.class_2561.method_43470(info), w / 2, 3, 0xFFFFFFFF);

        // Per-player health at the current tick.
        int y = 18;
        for (ReplayData.RosterEntry re : data.roster) {
            ReplayData.PlayerState s = data.stateAt(re.name, playTick);
            if (s == null) continue;
            String hpText = "§f" + re.name + " §c❤ " + String.format("%.1f", s.hp / 2f)
                + (s.absorption > 0 ? " §e+" + String.format("%.1f", s.absorption / 2f) : "");
            ctx.method_27535(tr, net.minecraft.class_2561.method_43470(hpText), 6, y, 0xFFFFFFFF);
            y += 11;
        }

        // Transport bar at the bottom.
        int barY = h - 26, barX = 40, barW = w - 80;
        ctx.method_25294(barX, barY, barX + barW, barY + 4, 0xAA333333);
        double total = data.endTick - data.frames.firstKey();
        // The Math.max guard keeps a zero-length recording from dividing by zero.
        double frac = (playTick - data.frames.firstKey()) / Math.max(1, total);
        ctx.method_25294(barX, barY, barX + (int)(barW * (float)frac), barY + 4, 0xFFFFD700);
        String t = fmtTicks(playTick - data.frames.firstKey()) + " / " + fmtTicks(data.endTick - data.frames.firstKey());
        ctx.method_27534(tr, net.minecraft.class_2561.method_43470(t + (paused ? " §c⏸" : " §a▶") + " §7" + speed + "x"),
            w / 2, barY - 12, 0xFFFFFFFF);
        ctx.method_27534(tr, net.minecraft.class_2561.method_43470("§8[P] pause  [←/→] seek  [↑/↓] speed  [C] side view  [1-4] POV  [F] free cam  [Backspace] exit"),
            w / 2, barY + 8, 0xFFFFFFFF);

        // POV hotbar — the followed player's recorded hotbar with the selected
        // slot outlined.
        if (povTarget != null) {
            ReplayData.PlayerState ps = data.stateAt(povTarget, playTick);
            boolean hasHotbar = false;
            if (ps != null && ps.hotbar != null) {
                for (String hb : ps.hotbar) if (!hb.isEmpty()) { hasHotbar = true; break; }
            }
            if (ps != null && hasHotbar) {
                // Nine 20-pixel slots make a 180-pixel bar, centred horizontally.
                int slot = 20, hotbarW = slot * 9;
                int hx = (w - hotbarW) / 2, hy = h - 62;
                ctx.method_27534(tr, net.minecraft.class_2561.method_43470("§e" + povTarget + " §7— hand & hotbar"),
                    w / 2, hy - 11, 0xFFFFFFFF);
                for (int i = 0; i < 9; i++) {
                    int sx = hx + i * slot;
                    ctx.method_25294(sx, hy, sx + slot, hy + slot, 0x90000000);
                    class_1799 st = stackFor(ps.hotbar[i]);
                    if (!st.method_7960()) {
                        ctx.method_51427(st, sx + 2, hy + 2);
                        ctx.method_51431(tr, st, sx + 2, hy + 2);
                    }
                    // A selectedSlot outside 0 to 8 draws no outline.
                    if (i == ps.selectedSlot) {
                        int c = 0xFFFFFFFF;
                        ctx.method_25294(sx - 1, hy - 1, sx + slot + 1, hy, c);
                        ctx.method_25294(sx - 1, hy + slot, sx + slot + 1, hy + slot + 1, c);
                        ctx.method_25294(sx - 1, hy, sx, hy + slot, c);
                        ctx.method_25294(sx + slot, hy, sx + slot + 1, hy + slot, c);
                    }
                }
            }
        }

        if (flashMessage != null && System.currentTimeMillis() < flashUntilMs) {
            ctx.method_27534(tr, net.minecraft.class_2561.method_43470("§e" + flashMessage), w / 2, h / 2 - 30, 0xFFFFFFFF);
        }
    }

    private static String fmtTicks(double t) {
        // This formats whole seconds. For example, 1250 ticks is 62 s, shown as "1:02".
        int sec = (int)(t / 20.0);
        return String.format("%d:%02d", sec / 60, sec % 60);
    }

    private static void exit(class_310 client) {
        // Mark this client's ranked temp world for deletion.
        try {
            if (client.method_1576() != null
                    && WorldInjector.isRankedTempWorld(client.method_1576().method_27728().method_150())) {
                MCPVPRClient.pendingWorldPath =
                    client.method_1576().method_27050(class_5218.field_24182).getParent();
                MCPVPRClient.pendingWorldDelete = true;
            }
        } catch (Exception ignored) {}
        // reset() leaves the world loaded, so the disconnect below still has a world to leave.
        reset();
        client.field_1687.method_8525(net.minecraft.class_2561.method_43470("Replay ended"));
        client.method_1507(PvPMenuScreen.mainMenu());
    }

    public static void reset() {
        class_310 client = class_310.method_1551();
        if (client != null && client.field_1687 != null) {
            for (class_745 p : puppets.values()) {
                client.field_1687.method_2945(p.method_5628(), class_1297.class_5529.field_26999); // removed
            }
            for (class_1297 e : entityPuppets.values()) {
                client.field_1687.method_2945(e.method_5628(), class_1297.class_5529.field_26999);
            }
            if (client.field_1724 != null) {
                // The camera returns to the live player before puppets are dropped, so it never
                // points at a removed entity.
                client.method_1504(client.field_1724); // drop camera-riding before the puppet goes away
            }
        }
        puppets.clear();
        entityPuppets.clear();
        blockJournal.clear();
        appliedEquip.clear();
        limbPrevPos.clear();
        keyWasDown.clear();
        povTarget = null;
        sideView = false;
        sideEye = null;
        sideDir = null;
        data = null;
        state = State.IDLE;
        paused = false;
        speed = 1f;
        playTick = 0;
        eventIndex = 0;
        flashMessage = null;
    }
}
