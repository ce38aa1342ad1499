/*
 * Starts one game for the class and joins five players beside the launcher's own "Player". Each
 * pair requests the same kit, so that after 110 ticks three matches run side by side, and start()
 * checks that the first player of each pair is in one. Tests then set blocks in the world
 * method_30002 answers and run console commands as a named player. They read the outcome from
 * block states afterwards and from the captured console text. The matches and the world are
 * shared, so the tests work at different x positions.
 */
package anticheat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import net.minecraft.class_1294;
import net.minecraft.class_1511;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.client.main.Launcher;

import org.drabedex.Backend;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The world rules during a match, in three matches at once: UHC (Player and Bob), Mace (Carl and Dave) and
 * Crystal (Eve and Fay).
 */
class MatchWorldRulesTest {
    @TempDir
    static Path gameDir;
    /**
     * Holds the whole console for the class, so text from earlier tests stays in it;
     * blocksBreakAsTheKitAllows counts lines before and after instead of only searching.
     */
    static final ByteArrayOutputStream out = new ByteArrayOutputStream();
    static Launcher game;

    @BeforeAll
    static void start() throws Exception {
        Backend.start();
        game = Launcher.start(gameDir, new PrintStream(out, true));
        // Each row is the two players of one match, followed by their kit name.
        String[][] pairs = {{"Player", "Bob", "UHC"}, {"Carl", "Dave", "Mace"}, {"Eve", "Fay", "Crystal"}};
        for (String[] pair : pairs) {
            for (int i = 0; i < 2; i++) {
                // "Player" is already present in the game, so only the others are joined.
                if (!pair[i].equals("Player")) game.run("join " + pair[i]);
                game.run("as " + pair[i] + " /mcpvpranked_kit " + pair[2]);
            }
        }
        game.run("tick 110");
        // The kit name is the failure message, so a match that has not started is easy to tell
        // apart.
        for (String[] pair : pairs) assertTrue(MatchManager.isInActiveMatch(player(pair[0])), pair[2]);
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    private static class_3222 player(String name) {
        return game.server().method_3760().method_14566(name);
    }

    private static boolean isStone(class_2338 pos) {
        return game.server().method_30002().method_8320(pos).method_27852(class_2246.field_10340);
    }

    /** A stone block of the world at that position, then the player breaks it; true when it is gone. */
    private static boolean breaks(String name, int x) {
        // Every break happens at y 50 and z 0, with x chosen by the caller so the cases do not
        // collide.
        class_2338 pos = new class_2338(x, 50, 0);
        game.server().method_30002().method_8501(pos, class_2246.field_10340.method_9564());
        game.run("as " + name + " break " + x + " 50 0");
        // Success means the block is no longer field_10340; a break that is refused but still
        // removes the block counts as broken, as Eve's case relies on.
        return !isStone(pos);
    }

    private static void hold(String name, class_1799 stack) {
        player(name).method_31548().method_5447(player(name).method_31548().method_67532(), stack);
    }

    @Test
    void barriersStopPearlsAndExplosions() {
        // A field_10499 block at (10, 50, 0) and a field_10340 block at (12, 51, 0).
        game.server().method_30002().method_8501(new class_2338(10, 50, 0), class_2246.field_10499.method_9564());
        game.server().method_30002().method_8501(new class_2338(12, 51, 0), class_2246.field_10340.method_9564());
        hold("Player", new class_1799(class_1802.field_8634, 16));
        // Player stands above the field_10499 block with pitch 90, and after the use and five
        // ticks must still be at y 52.
        game.run("move 10.5 52 0.5 0 90");
        game.run("use");
        game.run("tick 5");
        assertEquals(52, player("Player").method_23318());
        class_1511 crystal = new class_1511();
        crystal.method_5859(11.5, 51, 0.5);
        game.server().method_30002().method_8649(crystal);
        // The crystal at (11.5, 51, 0.5) lies between the two blocks. After the hit the
        // field_10499 block stays, while the field_10340 block beside it is gone.
        game.server().attack(player("Player"), crystal);
        assertTrue(game.server().method_30002().method_8320(new class_2338(10, 50, 0)).method_27852(class_2246.field_10499));
        assertFalse(isStone(new class_2338(12, 51, 0)));
    }

    @Test
    void blocksBreakAsTheKitAllows() {
        // Mace is no survival kit: nothing breaks.
        assertFalse(breaks("Carl", 1));
        // UHC: only a block the player placed (the placement mixin tracks it).
        assertFalse(breaks("Player", 2));
        // A useblock on (3, 49, 0) records the placement. breaks() then rewrites (3, 50, 0) to
        // field_10340, and the break there still succeeds.
        hold("Player", new class_1799(class_1802.field_8118, 64));
        game.run("useblock 3 49 0");
        assertTrue(breaks("Player", 3));
        // Crystal, a hit-delay kit: a block of the world is taken away by hand, the break itself refused (no drop).
        int refusals = out.toString().split("\\[break -> Eve\\] refused", -1).length;
        assertTrue(breaks("Eve", 4));
        assertEquals(refusals + 1, out.toString().split("\\[break -> Eve\\] refused", -1).length);
    }

    @Test
    void blockItemsArePlacedOnlyInSurvivalKits() {
        hold("Player", new class_1799(class_1802.field_8118, 64));
        hold("Carl", new class_1799(class_1802.field_8118, 64));
        // Player's own output carries no "-> name" tag, which is why the two players' lines differ
        // in form.
        game.run("useblock 0 50 0");
        game.run("as Carl useblock 0 50 0");
        assertTrue(out.toString().contains("[use] SUCCESS"));
        assertTrue(out.toString().contains("[use -> Carl] FAIL"));
    }

    @Test
    void theGoldenHeadGivesAbsorptionAndRegeneration() {
        class_3222 player = player("Player");
        // Slot 15 of the UHC kit must hold field_8575 for this test to run.
        class_1799 head = player.method_31548().method_5438(15);
        assertTrue(head.method_31574(class_1802.field_8575));
        player.method_31548().method_5447(player.method_31548().method_67532(), head);
        game.run("use");
        assertTrue(player.method_6059(class_1294.field_5898));
        assertTrue(player.method_6059(class_1294.field_5924));
        // The same stack reference is checked, so using it must have emptied this very stack.
        assertTrue(head.method_7960());
    }
}
