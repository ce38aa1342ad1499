/*
 * Sets the ring's chance to 100, lets the ring put its question in chat, and answers no. It then
 * checks that the server counts one chosen player and announces it, that a power battery stands in
 * front of the player, and that the worn ring's charge falls one a tick.
 */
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

import org.drabedex.block.HeroBlocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** With the game rules set, the ring asks a player in chat; a no takes it, a yes turns it away; its charge drains
 *  while worn. */
class RingChoiceTest {
    /**
     * Every line the game prints lands in this buffer, and printed() reads it back as UTF-8.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private Main start(Path dir) throws Exception {
        Main game = Main.start(dir, "Player", new PrintStream(out, true, StandardCharsets.UTF_8));
        game.run("/gamerule hero:ring_chance 100");
        game.run("tick 200");
        // The whole log is the failure message, so a missing question shows what was printed
        // instead.
        assertTrue(printed().contains("[chat] The ring has chosen you. Are you afraid?"), printed());
        return game;
    }

    private String printed() {
        return out.toString(StandardCharsets.UTF_8);
    }

    private static ServerPlayer player(Main game) {
        return game.server().getPlayerList().getPlayerByName("Player");
    }

    @Test
    void aNoTakesTheRingWhoseChargeDrainsWhileWorn(@TempDir Path dir) throws Exception {
        Main game = start(dir);
        game.run("no");
        game.run("tick 100");
        ServerPlayer player = player(game);
        assertEquals(1, RingChoice.chosenCount(game.server()));
        assertTrue(printed().contains("[chat] Player has been chosen by a ring"));
        // The battery is looked for on the block next to the player, in the direction they face.
        assertTrue(player.level().getBlockState(player.blockPosition().relative(player.getDirection())).is(HeroBlocks.POWER_BATTERY));
        int charge = RingCharge.charge(RingCharge.worn(player));
        game.run("tick 40");
        // The charge drops by exactly one per tick: a charge c read before 40 ticks reads c - 40
        // after.
        assertEquals(charge - 40, RingCharge.charge(RingCharge.worn(player)));
    }
}
