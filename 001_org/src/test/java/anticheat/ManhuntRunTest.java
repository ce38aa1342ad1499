package anticheat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.class_1510;
import net.minecraft.class_3222;
import net.minecraft.client.main.Launcher;

import org.drabedex.Backend;
import org.drabedex.client.APIClient;
import org.drabedex.client.ManhuntScreen;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A Manhunt run on the runner's hosted world. The queue matches the runner with a hunter; the runner's world
 * is created and the run goes live as they join it; the hunter joins the hunt; hunters can neither hit nor mine until
 * the runner moves; the dragon's death ends the run, the result reaches the backend and everyone is sent back with
 * the [MCPVPR-MANHUNT] tag.
 */
class ManhuntRunTest {
    @Test
    void theDragonKillEndsTheRunForTheRunner(@TempDir Path dir) throws Exception {
        Backend backend = Backend.start();
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        Launcher game = Launcher.start(dir, new PrintStream(console, true, StandardCharsets.UTF_8));

        // The runner queues as the Manhunt screen's play button does; the hunter's game queues too.
        APIClient.joinManhuntQueue("speedrunner", "Global", "mcpvp", false).get();
        String hunter = backend.signIn("Hunter");
        backend.send(hunter, "POST", "/manhunt/queue/join?role=hunter&region=Global&server=mcpvp", null);
        // Opening the Manhunt screen leads on to world creation once the match is found.
        game.client().method_1507(new ManhuntScreen(null));
        // The create-world screen opens, and its mixin creates the world.
        for (int i = 0; i < 100 && !console.toString(StandardCharsets.UTF_8).contains("[MCPVPR-MANHUNT-LIVE]"); i++) {
            game.run("tick");
            Thread.sleep(30);
        }
        String out = console.toString(StandardCharsets.UTF_8);
        assertTrue(out.contains("[MCPVPR-MANHUNT-LIVE]"), out);
        assertTrue(RunnerState.isRunActive());

        game.run("join Hunter");
        class_3222 runner = game.server().method_3760().method_14566("Player");
        // Saved before the grace hit, so the move below is 3 blocks from the spawn.
        double x = runner.method_23317(), y = runner.method_23318(), z = runner.method_23321();
        game.run("as Hunter attack Player");
        // Breaking is refused during the grace as well.
        game.run("as Hunter break 3 60 3");
        out = console.toString(StandardCharsets.UTF_8);
        assertTrue(out.contains("You joined the hunt for Player."), out);
        assertTrue(out.contains("[actionbar -> Hunter] Wait for the runner to move."), out);
        assertTrue(out.contains("[break -> Hunter] refused"), out);
        // Unchanged health shows the grace hit did no damage.
        assertEquals(20.0f, runner.method_6032());

        // The runner's first move ends the grace, so the next hit lands.
        game.run("move " + (x + 3) + " " + y + " " + z);
        game.run("as Hunter attack Player");
        out = console.toString(StandardCharsets.UTF_8);
        assertTrue(out.contains("The grace period is over"), out);
        assertTrue(runner.method_6032() < 20.0f);

        // The runner slays the dragon.
        class_1510 dragon = new class_1510();
        game.server().method_30002().method_8649(dragon);
        // 1000 damage from the runner makes the kill the runner's.
        dragon.damage(runner.method_48923().method_48802(runner), 1000f);
        // One tick lets the death end the run and print the results.
        game.run("tick");
        out = console.toString(StandardCharsets.UTF_8);
        assertTrue(out.contains("[MCPVPR-MANHUNT] HUNTER|false|dragon_killed|Player|Hunter"), out);
        // Only the runner's line carries the delete tag.
        assertTrue(out.contains("[MCPVPR-MANHUNT] SPEEDRUNNER|true|dragon_killed|Player|Hunter [MCPVPR-DELETE]"), out);
        assertTrue(!RunnerState.isRunActive());
        int wins = 0;
        // The win reaches the backend some time after the tick, so stats are polled for up to 2.5
        // s.
        for (int i = 0; i < 50 && wins == 0; i++) {
            Thread.sleep(50);
            wins = APIClient.getPlayerStats("Player", "Manhunt", "Speedrunner").get().wins();
        }
        assertEquals(1, wins);
        game.stop();
    }
}
