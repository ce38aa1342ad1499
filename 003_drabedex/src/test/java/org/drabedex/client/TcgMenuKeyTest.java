/*
 * Starts the game as the launcher does and checks that both the main and the client entrypoint
 * ran. Pressing R then opens TcgMenuScreen with exactly two image buttons, the vanilla and
 * youtuber textures. The first button opens the vanilla menu, which begins with Build a Deck.
 * After Back, the second opens MixMenuScreen.
 */
package org.drabedex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.ConsoleWidget;
import net.minecraft.client.main.Launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Starts the mod as the launcher does (entrypoints from fabric.mod.json), presses R and clicks its image buttons. */
class TcgMenuKeyTest {
    @Test
    void rOpensTheTcgMenuWhoseImageButtonsOpenTheVanillaAndMixMenus(@TempDir Path gameDir) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Launcher game = Launcher.start(gameDir, new PrintStream(out, true));
        // Both entrypoint lines must be in the captured output before any key is pressed.
        assertTrue(out.toString().contains("[mod] mctcg: main entrypoint org.drabedex.MCTCG ran"));
        assertTrue(out.toString().contains("[mod] mctcg: client entrypoint org.drabedex.client.MCTCGClient ran"));

        game.run("key R");

        assertInstanceOf(TcgMenuScreen.class, game.client().field_1755);
        // The order is fixed: click 1 is the vanilla texture's button and click 2 the youtuber
        // texture's button.
        assertEquals(List.of("ImageButtonComponent [mctcg:textures/gui/vanillatcg.png]",
                        "ImageButtonComponent [mctcg:textures/gui/youtuber.png]"),
                game.client().field_1755.consoleWidgets().stream().map(ConsoleWidget::describe).toList());

        game.run("click 1");
        // The vanilla menu is identified by the text of its first widget.
        assertTrue(game.client().field_1755.consoleWidgets().getFirst().describe().contains("Build a Deck"));
        game.run("click Back");
        game.run("click 2");
        assertInstanceOf(MixMenuScreen.class, game.client().field_1755);
        game.stop();
    }
}
