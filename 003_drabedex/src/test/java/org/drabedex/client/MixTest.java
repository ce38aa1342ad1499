/*
 * Walks the Mix menu: its encyclopedia lists ten leaders, a pack bought in the shop opens to a
 * "You pulled!" result, and the binder's second spread opens NovaTrail's detail screen. Back from
 * that screen must return to the same spread. Some clicks go through the console by label; the
 * pack and the binder card are hit by screen coordinates through clickAt.
 */
package org.drabedex.client;

import static org.drabedex.client.TcgGame.start;
import static org.drabedex.client.TcgGame.shown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11909;
import net.minecraft.class_332;
import net.minecraft.client.main.Launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Mix encyclopedia of leaders, opening a bought pack, and the binder's spreads with a card's detail screen. */
class MixTest {
    @Test
    void encyclopediaPackOpeningAndBinder(@TempDir Path gameDir) throws Exception {
        Launcher game = start(gameDir);
        game.run("key R");
        game.run("click 2");
        game.run("click Encyclopedia");
        // Ten leaders are found, and each one is drawn as a MixLeaderCardComponent.
        assertTrue(shown(game).contains("LabelComponent \"10 cards found\""));
        assertEquals(10, shown(game).stream().filter(w -> w.startsWith("MixLeaderCardComponent")).count());

        game.run("click Back");
        game.run("click Shop");
        game.run("click Buy Packs");
        clickAt(game, 240, 120);                 // the pack, drawn in the middle of the 480x270 screen
        assertInstanceOf(MixPackOpeningScreen.class, game.client().field_1755);
        Thread.sleep(2700);                      // the opening animation takes 2.6 seconds
        List<String> drawn = new ArrayList<>();
        // Rendering into a class_332 built on a list collects the drawn text, which is the only
        // place "You pulled!" appears; the shown widgets are just the two buttons.
        game.client().field_1755.method_25394(new class_332(drawn), 0, 0, 0);
        assertTrue(drawn.contains("\"You pulled!\""));
        assertEquals(List.of("button \"Open Another\"", "button \"Back to Shop\""), shown(game));

        game.run("click Back to Shop");
        game.run("click Back");
        game.run("click Binder");
        // ▶ advances the binder to its second spread.
        game.run("click ▶");
        clickAt(game, 100, 60);                  // the first card of the second spread
        assertTrue(shown(game).contains("LabelComponent \"NovaTrail\""));
        // Back must reopen the binder on the same spread, so the same point again opens NovaTrail.
        game.run("click Back");
        assertInstanceOf(MixBinderScreen.class, game.client().field_1755);
        clickAt(game, 100, 60);
        assertTrue(shown(game).contains("LabelComponent \"NovaTrail\""));
        game.stop();
    }

    /**
     * Sends a press at x, y straight to the screen's method_25402 and then runs a tick before the
     * caller checks the result.
     */
    private static void clickAt(Launcher game, int x, int y) {
        game.client().field_1755.method_25402(new class_11909(x, y, 0), false);
        game.run("tick");
    }
}
