/*
 * Starts with a ring already taken, opens chat while holding use on the battery, and types the
 * oath. It then checks that the action bar asked for the oath, that it reported the charge, and
 * that the ring ended at full charge.
 */
package org.drabedex.power.lantern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Holding use on the power battery beside the bearer and typing the oath of hero/oath.txt in chat refills the ring. */
class OathTest {
    @Test
    void holdingTheBatteryAndTypingTheOathRefillsTheRing(@TempDir Path dir) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Main game = RingBearer.start(dir, out);
        ServerPlayer player = RingBearer.player(game);
        game.run("/tp 0 0 0 0 48");   // looking down at the battery the ring stood beside them
        // The ring has been draining every tick since it was taken, so the charge starts below
        // capacity.
        int drained = RingCharge.charge(RingCharge.worn(player));
        assertTrue(drained < RingCharge.capacity(player));

        // Use is held for two ticks so the battery sees the hold and asks for the oath. T opens
        // chat, and the oath is typed after use is released.
        game.run("hold MOUSE_2");
        game.run("tick 2");
        game.run("key T");
        game.run("release MOUSE_2");
        game.run("By the light I carry I will stand where the dark would fall, and I won't let fear choose for me.");
        String said = out.toString(StandardCharsets.UTF_8);
        assertTrue(said.contains("[actionbar] Speak the oath, then let go."), said);
        assertTrue(said.contains("[actionbar] The ring is charged."), said);
        assertEquals(RingCharge.capacity(player) - 1, RingCharge.charge(RingCharge.worn(player)), "full, less this tick's drain");
    }
}
