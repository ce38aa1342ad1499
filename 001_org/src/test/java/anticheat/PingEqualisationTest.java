package anticheat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import net.minecraft.client.main.Launcher;

import org.drabedex.Backend;
import org.drabedex.client.APIClient;
import org.drabedex.client.MatchTracker;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** In a hosted match the host's client receives what the server sends half the guest's round trip late (less 10 ms, at most 250 ms). */
class PingEqualisationTest {
    @Test
    void theHostSeesTheMatchAsLateAsTheGuestDoes(@TempDir Path gameDir) throws Exception {
        Backend.start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Launcher game = Launcher.start(gameDir, new PrintStream(out, true));
        APIClient.setActiveMatchSession("match-8", "token-8");
        MatchTracker.setKit("Sword");
        game.run("join Bob");
        // 240 ms round trip: half is 120 ms, less 10 gives 110 ms, under the 250 ms cap.
        game.server().method_3760().method_14566("Bob").field_13987.setLatency(240);
        // The delay is smoothed, so 40 ticks let it come up to 110 ms.
        game.run("tick 40");

        game.run("as Bob one");
        assertTrue(out.toString().contains("[chat -> Bob] <Bob> one"));
        // Bob sees his line at once; the host's copy is still held back.
        assertFalse(out.toString().contains("[chat] <Bob> one"));
        // 130 ms is more than the 110 ms delay, so the next tick lets it through.
        Thread.sleep(130);
        game.run("tick");
        assertTrue(out.toString().contains("[chat] <Bob> one"));

        // The guest's round trip falls: the delay follows it down, smoothed, to none, and what was held back
        // before still comes first.
        game.run("as Bob two");
        // The round trip drops to zero while "two" is still held back.
        game.server().method_3760().method_14566("Bob").field_13987.setLatency(0);
        // 240 ticks let the smoothed delay fall all the way.
        game.run("tick 240");
        game.run("as Bob three");
        Thread.sleep(130);
        game.run("tick");
        String seen = out.toString();
        assertTrue(seen.contains("[chat] <Bob> two") && seen.indexOf("[chat] <Bob> two") < seen.indexOf("[chat] <Bob> three"), seen);
        game.run("as Bob four");
        // No wait and no tick: with the delay at none, the line arrives at once.
        assertTrue(out.toString().contains("[chat] <Bob> four"));
        game.stop();
    }
}
