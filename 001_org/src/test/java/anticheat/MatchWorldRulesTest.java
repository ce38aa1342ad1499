package anticheat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import net.minecraft.class_1294;
import net.minecraft.class_1747;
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
 * Job 7: the world rules during a match, in three matches at once: UHC (Player and Bob), Mace (Carl and Dave) and
 * Crystal (Eve and Fay). Barriers against explosions and pearls on barriers are mixins: joined, not run.
 */
class MatchWorldRulesTest {
    @TempDir
    static Path gameDir;
    static final ByteArrayOutputStream out = new ByteArrayOutputStream();
    static Launcher game;

    @BeforeAll
    static void start() throws Exception {
        Backend.start();
        game = Launcher.start(gameDir, new PrintStream(out, true));
        String[][] pairs = {{"Player", "Bob", "UHC"}, {"Carl", "Dave", "Mace"}, {"Eve", "Fay", "Crystal"}};
        for (String[] pair : pairs) {
            for (int i = 0; i < 2; i++) {
                if (!pair[i].equals("Player")) game.run("join " + pair[i]);
                game.run("as " + pair[i] + " /mcpvpranked_kit " + pair[2]);
            }
        }
        game.run("tick 110");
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
        class_2338 pos = new class_2338(x, 50, 0);
        game.server().method_30002().method_8501(pos, class_2246.field_10340.method_9564());
        game.run("as " + name + " break " + x + " 50 0");
        return !isStone(pos);
    }

    @Test
    void mixinsOfBarriersAndPearlsAreJoined() {
        String log = out.toString();
        assertTrue(log.contains("org.drabedex.mixin.ExplosionBehaviorMixin -> net.minecraft.class_5362"));
        assertTrue(log.contains("org.drabedex.mixin.EnderPearlBarrierMixin -> net.minecraft.class_1684"));
        assertTrue(log.contains("org.drabedex.mixin.ExplosionDropMixin -> net.minecraft.class_9892"));
        assertTrue(log.contains("org.drabedex.mixin.BlockItemPlaceMixin -> net.minecraft.class_1747"));
    }

    @Test
    void blocksBreakAsTheKitAllows() {
        // Mace is no survival kit: nothing breaks.
        assertFalse(breaks("Carl", 1));
        // UHC: only a block the player placed (as the placement mixin tracks it).
        assertFalse(breaks("Player", 2));
        MatchManager.trackPlacedBlock(player("Player").method_5667(), new class_2338(3, 50, 0));
        assertTrue(breaks("Player", 3));
        // Crystal, a hit-delay kit: a block of the world is taken away by hand, the break itself refused (no drop).
        int refusals = out.toString().split("\\[break -> Eve\\] refused", -1).length;
        assertTrue(breaks("Eve", 4));
        assertEquals(refusals + 1, out.toString().split("\\[break -> Eve\\] refused", -1).length);
    }

    @Test
    void blockItemsArePlacedOnlyInSurvivalKits() {
        for (String name : new String[]{"Player", "Carl"}) {
            player(name).method_31548().method_5447(player(name).method_31548().method_67532(), new class_1799(new class_1747()));
        }
        game.run("useblock 0 50 0");
        game.run("as Carl useblock 0 50 0");
        assertTrue(out.toString().contains("[use] PASS"));
        assertTrue(out.toString().contains("[use -> Carl] FAIL"));
    }

    @Test
    void theGoldenHeadGivesAbsorptionAndRegeneration() {
        class_3222 player = player("Player");
        class_1799 head = player.method_31548().method_5438(15);
        assertTrue(head.method_31574(class_1802.field_8575));
        player.method_31548().method_5447(player.method_31548().method_67532(), head);
        game.run("use");
        assertTrue(player.method_6059(class_1294.field_5898));
        assertTrue(player.method_6059(class_1294.field_5924));
        assertTrue(head.method_7960());
    }
}
