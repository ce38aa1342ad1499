package anticheat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1934;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import net.minecraft.server.MinecraftServer;

import org.drabedex.client.APIClient;

/**
 * Manhunt run on the runner's hosted world: one speedrunner against the hunters the backend
 * matched. startMatch stages the run before the world exists; the run goes live when the runner
 * joins it. Hunters may not hurt the runner, be hurt by the runner, or mine until the runner moves,
 * uses an item, or GRACE_TICKS pass. The run ends on the dragon kill (runner wins), the runner's
 * death or forfeit, the runner staying away longer than REJOIN_TICKS, or every hunter staying away
 * that long; the result goes to the backend and every player is sent back with the
 * [MCPVPR-MANHUNT] tag that the disconnect screen reads.
 */
public final class RunnerState {

    /** 30 seconds of grace at 20 ticks a second. */
    private static final int GRACE_TICKS = 600;
    /** A player who left (or never arrived) has 60 seconds to come back. */
    private static final int REJOIN_TICKS = 1200;
    /** Horizontal distance from the start that counts as the runner having moved. */
    private static final double MOVE_DISTANCE = 1.0;

    private static String runnerName = null;
    private static List<String> hunterNames = List.of();
    private static String lobbyId = "";
    private static String matchToken = "";
    private static int bracketSize = 0;

    private static boolean staged = false;
    private static boolean live = false;
    private static boolean graceOver = false;
    private static int liveTicks = 0;
    private static long startedAtMs = 0;
    private static double startX, startZ;
    private static boolean startKnown = false;

    /** Participant names by UUID, filled as they join. */
    private static final Map<UUID, String> participants = new HashMap<>();
    /** Participants who are not online, with the ticks they have been away. */
    private static final Map<String, Integer> awayTicks = new HashMap<>();

    private RunnerState() {}

    /** Stages a run; called on the runner's side before its world is created. */
    public static void startMatch(String runner, List<String> hunters, String lobby, String token, int bracket) {
        runnerName = runner;
        // The list is copied, so later changes to the caller's list do not affect the run.
        hunterNames = hunters != null ? List.copyOf(hunters) : List.of();
        lobbyId = lobby != null ? lobby : "";
        matchToken = token != null ? token : "";
        bracketSize = bracket;
        staged = true;
        live = false;
        graceOver = false;
        liveTicks = 0;
        startKnown = false;
        participants.clear();
        awayTicks.clear();
    }

    public static boolean isRunActive() {
        return live;
    }

    /** True for every player of the live run, the runner and the hunters alike. */
    public static boolean isInRun(class_3222 player) {
        return live && isParticipant(player.method_7334().name());
    }

    private static boolean isParticipant(String name) {
        // Names match case-insensitively. Before any run is staged, runnerName is null, and
        // equalsIgnoreCase(null) is false.
        if (name.equalsIgnoreCase(runnerName)) return true;
        for (String h : hunterNames) if (h.equalsIgnoreCase(name)) return true;
        return false;
    }

    private static boolean isTheRunner(class_3222 player) {
        return player.method_7334().name().equalsIgnoreCase(runnerName);
    }

    // ── Joining ─────────────────────────────────────────────────────────

    /** The runner joining the world of a staged run starts it. */
    public static boolean tryResume(class_3222 player) {
        // Only the runner's first join after startMatch starts the run. Every later join goes
        // through tryRejoin.
        if (!staged || live || !isTheRunner(player)) return false;
        MinecraftServer server = player.method_51469().method_8503();
        staged = false;
        live = true;
        liveTicks = 0;
        startedAtMs = System.currentTimeMillis();
        // The join position is the reference point tick() uses to decide whether the runner has
        // moved.
        startX = player.method_23317();
        startZ = player.method_23321();
        startKnown = true;
        participants.put(player.method_5667(), player.method_7334().name());
        // Hunters that have not connected yet count as away from the start.
        for (String h : hunterNames) awayTicks.put(h, 0);
        player.method_7336(class_1934.field_9215);
        server.method_3760().method_43514(class_2561.method_43470("The hunt is on! Hunters are held back until "
                + runnerName + " moves. [MCPVPR-MANHUNT-LIVE]").method_27692(class_124.field_1065), false);
        return true;
    }

    /** A player of the live run (re)joining is put back into it. */
    public static boolean tryRejoin(class_3222 player) {
        if (!live) return false;
        String name = player.method_7334().name();
        if (!isParticipant(name)) return false;
        participants.put(player.method_5667(), name);
        // Keys come from hunterNames or profile names, which may differ in case, so removal
        // ignores case.
        awayTicks.keySet().removeIf(n -> n.equalsIgnoreCase(name));
        player.method_7336(class_1934.field_9215);
        player.method_7353(class_2561.method_43470("You joined the hunt for " + runnerName + ".")
                .method_27692(class_124.field_1060), false);
        return true;
    }

    public static void handleDisconnect(UUID uuid, MinecraftServer server) {
        if (!live) return;
        String name = participants.remove(uuid);
        // Only UUIDs recorded on joining start an away timer; unknown players are ignored.
        if (name != null) awayTicks.put(name, 0);
    }

    // ── Rules ───────────────────────────────────────────────────────────

    /** During the grace, damage between players of the run is refused. */
    public static boolean allowsDamage(class_3222 player, class_1282 source) {
        if (graceOver) return true;
        // During the grace, only hits whose attacker is a player in the run are refused. Mobs, the
        // environment and players outside the run still deal damage.
        return !(source.method_5529() instanceof class_3222 attacker && isInRun(attacker));
    }

    /**
     * The runner's death ends the run for the hunters; the death itself is cancelled, since the
     * runner is sent back with the result. Hunters die and respawn as usual.
     */
    public static boolean isFatalToRunner(class_3222 player, class_1282 source) {
        if (!live || !isTheRunner(player)) return false;
        // endRun clears live, so only the first such call reports the end of the run.
        endRun(player.method_51469().method_8503(), false, "runner_died");
        return true;
    }

    public static boolean canMine(class_3222 player) {
        // The runner may always mine; hunters may mine only once the grace is over.
        return graceOver || isTheRunner(player);
    }

    /** The runner's first item use during the grace enters the run at once. */
    public static boolean tryEnterRun(class_3222 player, class_1268 hand) {
        if (!live || graceOver || !isTheRunner(player)) return false;
        endGrace(player.method_51469().method_8503());
        return true;
    }

    private static void endGrace(MinecraftServer server) {
        graceOver = true;
        server.method_3760().method_43514(class_2561.method_43470("The grace period is over — the hunters are free!")
                .method_27692(class_124.field_1061), false);
    }

    public static void forfeitRunner(class_3222 player) {
        if (!live) return;
        MinecraftServer server = player.method_51469().method_8503();
        if (isTheRunner(player)) {
            endRun(server, false, "runner_left");
            return;
        }
        // A hunter who forfeits leaves the hunt; the run goes on without them.
        String name = player.method_7334().name();
        participants.remove(player.method_5667());
        // hunterNames holds an unmodifiable list, so it is replaced rather than edited.
        hunterNames = hunterNames.stream().filter(h -> !h.equalsIgnoreCase(name)).toList();
        awayTicks.keySet().removeIf(n -> n.equalsIgnoreCase(name));
        // Only this hunter is sent back, with a loss; the run goes on for everyone else.
        player.field_13987.method_52396(resultMessage("You left the hunt.", "HUNTER", false, "runner_left", false));
        if (hunterNames.isEmpty()) endRun(server, true, "all_hunters_left");
    }

    public static void onDragonDeath(MinecraftServer server) {
        if (!live) return;
        endRun(server, true, "dragon_killed");
    }

    public static void tick(MinecraftServer server) {
        if (!live) return;
        liveTicks++;

        if (!graceOver) {
            class_3222 runner = findOnline(server, runnerName);
            boolean moved = false;
            if (runner != null && startKnown) {
                double dx = runner.method_23317() - startX, dz = runner.method_23321() - startZ;
                // Only horizontal distance counts, compared squared: more than 1 block from the
                // start in X and Z.
                moved = dx * dx + dz * dz > MOVE_DISTANCE * MOVE_DISTANCE;
            }
            // The grace ends on whichever comes first: the runner moving, or 600 live ticks (30
            // s).
            if (moved || liveTicks >= GRACE_TICKS) endGrace(server);
        }

        String gone = null;
        // Every away counter advances each tick. If several pass the limit in the same tick, only
        // the last one iterated is handled; the others stay above the limit and are handled on
        // later ticks.
        for (Map.Entry<String, Integer> e : awayTicks.entrySet()) {
            e.setValue(e.getValue() + 1);
            // A player is gone on their 1201st tick away, just past REJOIN_TICKS.
            if (e.getValue() > REJOIN_TICKS) gone = e.getKey();
        }
        if (gone == null) return;
        if (gone.equalsIgnoreCase(runnerName)) {
            endRun(server, false, "runner_left");
            return;
        }
        String dropped = gone;
        awayTicks.remove(dropped);
        hunterNames = hunterNames.stream().filter(h -> !h.equalsIgnoreCase(dropped)).toList();
        if (hunterNames.isEmpty()) endRun(server, true, "all_hunters_left");
    }

    // ── End ─────────────────────────────────────────────────────────────

    private static void endRun(MinecraftServer server, boolean runnerWon, String reason) {
        // This guard makes endRun run once per run, and live is cleared before any player is sent
        // back.
        if (!live) return;
        live = false;
        long durationMs = System.currentTimeMillis() - startedAtMs;
        // The hunter list is copied so the posted result does not share hunterNames.
        List<String> hunters = new ArrayList<>(hunterNames);
        APIClient.postManhuntResult(lobbyId, matchToken, runnerName, hunters, bracketSize, runnerWon, reason, durationMs);
        System.out.println("[MCPVPR-Manhunt] Run over: " + reason + " — "
                + (runnerWon ? runnerName + " wins" : "hunters win") + " after " + durationMs / 1000 + "s");

        // Hunters first, the runner (the host) last, since the host leaving closes the world.
        class_3222 runner = null;
        for (class_3222 p : new ArrayList<>(server.method_3760().method_14571())) {
            String name = p.method_7334().name();
            if (name.equalsIgnoreCase(runnerName)) { runner = p; continue; }
            // Players outside the run are left on the server. A player counts if their name is in
            // the run or they were recorded on joining.
            if (!isParticipant(name) && !participants.containsKey(p.method_5667())) continue;
            p.field_13987.method_52396(resultMessage("Manhunt over.", "HUNTER", !runnerWon, reason, false));
        }
        if (runner != null) {
            // Only the runner's message gets host = true, which adds the delete tag.
            runner.field_13987.method_52396(resultMessage("Manhunt over.", "SPEEDRUNNER", runnerWon, reason, true));
        }
        // staged stays false, so a new run needs another startMatch.
        participants.clear();
        awayTicks.clear();
        graceOver = false;
    }

    /** "[MCPVPR-MANHUNT] ROLE|won|reason|runner|hunter,hunter", with the delete tag for the host. */
    private static class_5250 resultMessage(String title, String role, boolean won, String reason, boolean host) {
        // Example: " [MCPVPR-MANHUNT] HUNTER|false|dragon_killed|r|h1,h2", and the host's message
        // ends with " [MCPVPR-DELETE]".
        String tag = " [MCPVPR-MANHUNT] " + role + "|" + won + "|" + reason + "|" + runnerName + "|"
                + String.join(",", hunterNames) + (host ? " [MCPVPR-DELETE]" : "");
        return class_2561.method_43470(title)
                .method_27692(class_124.field_1075)
                .method_10852(class_2561.method_43470("\n\nRouting...").method_27692(class_124.field_1080))
                .method_10852(class_2561.method_43470(tag).method_27692(class_124.field_1074));
    }

    private static class_3222 findOnline(MinecraftServer server, String name) {
        if (name == null) return null;
        for (class_3222 p : server.method_3760().method_14571()) {
            if (p.method_7334().name().equalsIgnoreCase(name)) return p;
        }
        return null;
    }
}
