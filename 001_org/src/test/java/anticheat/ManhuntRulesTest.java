package anticheat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_3222;
import net.minecraft.client.main.Launcher;

import org.drabedex.Backend;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules of a Manhunt run: a hunter who leaves is put back into the hunt on rejoining; a hunter's forfeit takes them out and,
 * the last one gone, the runner wins; the runner's death ends the run for the hunters; hunters who stay away past the
 * rejoin time are dropped.
 */
class ManhuntRulesTest {
    /**
     * Written and read as UTF-8, so seen() reads back exactly what was printed.
     */
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private Launcher game;

    @Test
    void rejoinForfeitDeathAndAbsence(@TempDir Path dir) throws Exception {
        Backend.start();
        game = Launcher.start(dir, new PrintStream(console, true, StandardCharsets.UTF_8));

        // A hunter who drops out comes back into the hunt; their forfeit leaves the runner alone and winning.
        run("RunA", "Ann");
        game.run("join Ann");
        game.run("leave Ann");
        game.run("join Ann");
        // Once per join: the first join and the rejoin after leaving.
        assertTrue(seen().split("You joined the hunt for Player.", -1).length - 1 == 2, seen());
        game.run("as Ann /ff");
        assertTrue(seen().contains("[disconnected -> Ann] You left the hunt."), seen());
        assertTrue(seen().contains("SPEEDRUNNER|true|all_hunters_left|Player|"), seen());
        assertFalse(RunnerState.isRunActive());

        // The runner's death, once the grace is over, ends the run; the death itself is cancelled.
        run("RunB", "Bea");
        game.run("join Bea");
        class_3222 runner = game.server().method_3760().method_14566("Player");
        // Moving the runner 3 blocks ends the grace, so the hit below counts.
        game.run("move " + (runner.method_23317() + 3) + " " + runner.method_23318() + " " + runner.method_23321());
        class_3222 bea = game.server().method_3760().method_14566("Bea");
        // Far more damage than the runner's health, so only the cancelled death explains the
        // health staying above zero.
        runner.damage(bea.method_48923().method_48802(bea), 100f);
        assertTrue(seen().contains("HUNTER|true|runner_died|Player|Bea"), seen());
        assertTrue(runner.method_6032() > 0);

        // A hunter who never arrives is dropped after the rejoin time, and the run is the runner's.
        run("RunC", "Cid");
        // With the tick inside run(), the rejoin time runs out after 1196 ticks and within 1206,
        // counted from the run going live.
        game.run("tick 1195");
        assertTrue(RunnerState.isRunActive());
        game.run("tick 10");
        assertFalse(RunnerState.isRunActive());
        assertTrue(seen().contains("SPEEDRUNNER|true|all_hunters_left|Player|"), seen());
        game.stop();
    }

    /** The run staged on the runner's side as a match found does it, then the runner's world opened. */
    private void run(String world, String hunter) {
        // Called directly, as a found match calls it, with only this hunter listed.
        RunnerState.startMatch("Player", List.of(hunter), "", "", 1);
        game.client().method_41735().method_57784(world, () -> { });
        // One tick lets the opened world take the run live.
        game.run("tick");
        assertTrue(RunnerState.isRunActive());
    }

    private String seen() {
        return console.toString(StandardCharsets.UTF_8);
    }
}
