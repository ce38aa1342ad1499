/*
 * Opens the Vanilla menu's Card Encyclopedia and checks its count label as filters stack. There
 * are 28 cards unfiltered, 3 once Trap type and Rare rarity are selected, and 1 after a search for
 * "boat". That one card must be the Trap card named Boat.
 */
package org.drabedex.client;

import static org.drabedex.client.TcgGame.start;
import static org.drabedex.client.TcgGame.shown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.client.main.Launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The card encyclopedia's type and rarity filters and its search narrow the list. */
class CardEncyclopediaTest {
    @Test
    void filtersAndSearchNarrowTheList(@TempDir Path gameDir) throws Exception {
        Launcher game = start(gameDir);
        game.run("key R");
        game.run("click 1");
        game.run("click Play VS");
        game.run("click Card Encyclopedia");
        assertTrue(shown(game).contains("LabelComponent \"28 cards found\""));

        game.run("click Trap");
        game.run("click Rare");
        assertTrue(shown(game).contains("LabelComponent \"3 cards found\""));
        // The type number counts widgets in the shown list from 1, so this types into the third
        // widget; the filters stay applied during the search.
        game.run("type 3 boat");
        game.run("click Go");

        assertTrue(shown(game).contains("LabelComponent \"1 card found\""));
        // Counting widgets with this prefix proves the one result is exactly this card.
        assertEquals(1, shown(game).stream().filter(w -> w.startsWith("CardComponent \"Trap\" \"Boat\"")).count());
        game.stop();
    }
}
