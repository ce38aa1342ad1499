/*
 * Plays a Host Local Game in which both seats use one screen. Before the game starts, the decks
 * file is replaced with two 20-slot decks: Alice's holds only a wooden sword and Bob's is empty.
 * Each side picks a rock-paper-scissors option, Alice wins and goes first, and the turns
 * alternate. The final check reads Bob's HP and ATK labels after Alice has attacked twice, the
 * second time with her sword active.
 */
package org.drabedex.client;

import static org.drabedex.client.TcgGame.start;
import static org.drabedex.client.TcgGame.shown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Host Local Game plays both seats on one screen, each from its own saved deck. */
class LocalGameTest {
    @Test
    void bothPlayersTakeTheirTurnsOnOneScreen(@TempDir Path gameDir) throws Exception {
        Launcher game = start(gameDir);
        // Nineteen ",null" entries after each first slot make the 20 slots a deck needs.
        String empty = ",null".repeat(19);
        Files.writeString(gameDir.resolve("config/mctcg_decks.json"), "{\"decks\":["
                + "{\"name\":\"Alice\",\"slots\":[\"wooden_sword\"" + empty + "]},"
                + "{\"name\":\"Bob\",\"slots\":[null" + empty + "]}]}");
        game.run("key R");
        game.run("click 1");
        game.run("click Play VS");
        game.run("click Host Local Game");
        game.run("click 5");        // Alice: Shears
        game.run("click 8");        // Bob: Paper, which Shears beat
        // Shears beat Paper, so Alice starts.
        assertTrue(shown(game).contains("LabelComponent \"Alice goes first!\""));

        game.run("click Select");
        game.run("click Open");
        // A card placed this turn can only be activated on a later turn.
        assertTrue(shown(game).contains("LabelComponent \"Wooden Sword placed. Activate next turn.\""));
        game.run("click Attack");
        game.run("click End Turn");
        assertTrue(shown(game).contains("LabelComponent \"Bob's turn\""));
        // Bob's deck is empty, so his turn is only an attack.
        game.run("click Attack");
        game.run("click End Turn");
        // On Alice's second turn the sword placed last turn can be activated before she attacks.
        game.run("click Activate");
        game.run("click Attack");

        assertTrue(shown(game).contains("LabelComponent \"Alice's turn\""));
        // Bob went from 10 to 7 HP over Alice's two attacks, the second one with the sword's +1
        // ATK; the bar draws one filled block per remaining HP point.
        assertEquals(List.of("LabelComponent \"Bob\"", "LabelComponent \"7/10 ███████░░░\"", "LabelComponent \"ATK 1\""),
                shown(game).subList(0, 3));
        game.stop();
    }
}
