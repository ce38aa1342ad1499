package org.drabedex.client;

import static org.drabedex.client.TcgGame.start;
import static org.drabedex.client.TcgGame.shown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.client.main.Launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rarity limits DeckBuilderScreen puts on adding cards: copies per card and cards per rarity. */
class DeckRarityRulesTest {
    @Test
    void copiesPerCardAndCardsPerRarityAreCapped(@TempDir Path gameDir) throws Exception {
        Launcher game = start(gameDir);
        game.run("key R");
        game.run("click 1");
        game.run("click Build a Deck");
        game.run("click Edit Deck");

        // Limits checked: copies per card are Common 4, Rare 3, Epic 2, Legendary 1. Cards per
        // rarity are Rare 6, Epic 3, Legendary 2.
        assertEquals("", add(game, "#001", 4));                         // Chest, Common
        // A refused add leaves an error. The next successful add clears it, which is why later
        // calls can return "".
        assertEquals("Copy limit reached — max 4 copies of the same Common card.", add(game, "#001", 1));
        assertEquals("Copy limit reached — max 3 copies of the same Rare card.", add(game, "#003", 4));   // Shield
        assertEquals("", add(game, "#008", 3));                         // Bow: six Rares now
        assertEquals("You can only carry 6 Rare cards in a deck.", add(game, "#010", 1));                // Boat
        assertEquals("Copy limit reached — max 2 copies of the same Epic card.", add(game, "#015", 3));  // Emerald
        assertEquals("", add(game, "#027", 1));                         // Bundle: three Epics
        assertEquals("You can only carry 3 Epic cards in a deck.", add(game, "#026", 1));                // Fishing Rod
        assertEquals("Copy limit reached — Legendary cards cannot have duplicates.", add(game, "#016", 2)); // Totem
        assertEquals("", add(game, "#007", 1));                         // Netherite Sword: two Legendaries
        assertEquals("You can only carry 2 Legendary cards in a deck.", add(game, "#020", 1));           // Ender Chest
        // Cards kept: Chest 4, Shield 3, Bow 3, Emerald 2, Bundle 1, Totem 1, Netherite Sword 1,
        // for a total of 15.
        assertTrue(shown(game).contains("LabelComponent \"Deck (15/20)\""));
        game.stop();
    }

    /** Clicks Add under the owned card with that label n times; returns the error then shown, or "". */
    private static String add(Launcher game, String label, int times) {
        // Widgets are read again on every click, since each add redraws the list. orElseThrow
        // fails the test if the card or its Add button is missing.
        for (int n = 0; n < times; n++) {
            List<String> widgets = shown(game);
            int card = IntStream.range(0, widgets.size() - 1)
                    .filter(i -> widgets.get(i).contains("\"" + label + "\"") && widgets.get(i + 1).endsWith("\"Add\""))
                    .findFirst().orElseThrow();
            // Add is the widget after the card. That is 0-based card + 1, so card + 2 counting
            // from 1.
            game.run("click " + (card + 2));
        }
        return shown(game).stream().filter(w -> w.contains("limit") || w.contains("only carry"))
                .map(w -> w.substring(w.indexOf('"') + 1, w.length() - 1)).findFirst().orElse("");
    }
}
