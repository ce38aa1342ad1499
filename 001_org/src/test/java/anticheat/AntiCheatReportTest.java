package anticheat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import net.minecraft.class_3222;
import net.minecraft.client.main.Launcher;

import org.drabedex.Backend;
import org.drabedex.client.APIClient;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** In a match, what breaks a check's rule reaches the backend as a flag, once per player and type. */
class AntiCheatReportTest {
    @Test
    void aFlagReachesTheBackendOncePerPlayerAndType(@TempDir Path gameDir) throws Exception {
        Backend.start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Launcher game = Launcher.start(gameDir, new PrintStream(out, true));
        game.run("join Bob");
        game.run("/mcpvpranked_kit Sword");
        game.run("as Bob /mcpvpranked_kit Sword");
        // 110 ticks take both players through the countdown to the fight.
        game.run("tick 110");
        assertTrue(out.toString().contains("[title] FIGHT!"));

        // Hits from the spawn, ten blocks away: three out of reach make a flag; three more make another, not reported again.
        for (int i = 0; i < 6; i++) game.run("attack Bob");
        // Bob, once his grace after the hits is over, runs a block a tick for three ticks.
        game.run("tick 10");
        // Read after the grace ticks, so each move below is one block from where Bob now stands.
        class_3222 bob = game.server().method_3760().method_14566("Bob");
        double x = bob.method_23317(), y = bob.method_23318(), z = bob.method_23321();
        // Each move is one block from the last, far above the 0.8-a-tick pace that flags in the
        // check tests.
        for (int i = 1; i <= 3; i++) game.run("as Bob move " + (x - i) + " " + y + " " + z);
        game.run("tick 5");

        String flags = "";
        // Polls up to 50 times, 50 ms apart (2.5 s), and stops once the flyspeed flag is there;
        // the reach flag was sent before it.
        for (int i = 0; i < 50 && !flags.contains("flag=flyspeed"); i++) {
            Thread.sleep(50);
            flags = APIClient.adminGetFlags("S").get();
        }
        // The limit -1 keeps a trailing empty part, so the count is parts minus one even when the
        // entry ends the text.
        assertEquals(1, flags.split("Player kit=Sword flag=reach", -1).length - 1, flags);
        assertEquals(1, flags.split("Bob kit=Sword flag=flyspeed", -1).length - 1, flags);
        // Exactly two entries: the second reach streak did not add one, and nothing else was
        // flagged.
        assertEquals(2, flags.lines().count(), flags);
        game.stop();
    }
}
