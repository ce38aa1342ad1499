package org.drabedex.power.lantern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** How the ring reads answers: a line that is neither yes nor no stays in chat and leaves the question open, a yes turns the
 *  ring away (and the day's roll is spent), silence does too, and a no anywhere in a line wins over a yes. */
class RingAnswerTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private int asked() {
        return out.toString(StandardCharsets.UTF_8).split("\\[chat] The ring has chosen you", -1).length - 1;
    }

    /** Ticks on into the next day until the ring has asked for the n-th time. */
    private void nextQuestion(Main game, int n) {
        for (int ticks = 0; asked() < n && ticks < 24000; ticks += 20) game.run("tick 20");
        assertEquals(n, asked());
    }

    @Test
    void answers(@TempDir Path dir) throws Exception {
        Main game = Main.start(dir, "Player", new PrintStream(out, true, StandardCharsets.UTF_8));
        ServerPlayer player = game.server().getPlayerList().getPlayerByName("Player");
        game.run("/gamerule hero:ring_chance 100");
        game.run("tick 200");
        assertEquals(1, asked());
        game.run("maybe later");
        game.run("yes, I am");
        game.run("tick 2000");
        String said = out.toString(StandardCharsets.UTF_8);
        assertTrue(said.contains("[chat] <Player> maybe later"));
        assertFalse(said.contains("<Player> yes"));
        assertTrue(said.contains("[chat] You turn the ring away."));
        assertEquals(1, asked(), "one roll a day");

        nextQuestion(game, 2);
        game.run("tick 700");
        assertTrue(out.toString(StandardCharsets.UTF_8).contains("[chat] No answer came. The ring moves on."));
        assertTrue(RingCharge.worn(player).isEmpty());

        nextQuestion(game, 3);
        game.run("Yes... I mean no!");
        game.run("tick 100");
        assertFalse(RingCharge.worn(player).isEmpty());
        assertEquals(1, RingChoice.chosenCount(game.server()));
    }
}
