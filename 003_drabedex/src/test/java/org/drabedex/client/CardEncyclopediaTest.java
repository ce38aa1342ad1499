package org.drabedex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.ConsoleWidget;
import net.minecraft.client.main.Launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 7: the card encyclopedia's type and rarity filters and its search narrow the list. */
class CardEncyclopediaTest {
    @Test
    void filtersAndSearchNarrowTheList(@TempDir Path gameDir) throws Exception {
        Launcher game = Launcher.start(gameDir, new PrintStream(OutputStream.nullOutputStream()));
        game.run("key R");
        game.run("click 1");
        game.run("click Play VS");
        game.run("click Card Encyclopedia");
        assertTrue(shown(game).contains("LabelComponent \"28 cards found\""));

        game.run("click Trap");
        game.run("click Rare");
        assertTrue(shown(game).contains("LabelComponent \"3 cards found\""));
        game.run("type 3 boat");
        game.run("click Go");

        assertTrue(shown(game).contains("LabelComponent \"1 card found\""));
        assertEquals(1, shown(game).stream().filter(w -> w.startsWith("CardComponent \"Trap\" \"Boat\"")).count());
        game.stop();
    }

    private static List<String> shown(Launcher game) {
        return game.client().field_1755.consoleWidgets().stream().map(ConsoleWidget::describe).toList();
    }
}
