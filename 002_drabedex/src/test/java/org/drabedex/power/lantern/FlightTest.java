package org.drabedex.power.lantern;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A double jump takes off while the ring is lit; flat out the sonic boom plays, and a glancing blow into a wall at
 *  that speed is a crash that breaks it. */
class FlightTest {
    @Test
    void doubleJumpFliesBoomsAndCrashesIntoAWall(@TempDir Path gameDir) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Main game = RingBearer.start(gameDir, out);
        ServerPlayer player = RingBearer.player(game);
        // A long wall beside the flight path, at the height the take-off climbs to; the flight drifts into it.
        for (int z = 30; z < 150; z++) {
            for (int y = 9; y < 13; y++) game.run("/setblock -11 " + y + " " + z + " minecraft:stone");
        }
        game.run("/tp 0 0 0 8 0");
        game.run("key SPACE");
        game.run("tick");
        game.run("key SPACE");
        game.run("tick 12");
        assertTrue(Flight.flying(player));
        assertTrue(player.getY() > 2, "taking off climbs");

        int before = RingBearer.charge(game);
        game.run("hold W");
        game.run("hold LEFT_CONTROL");
        out.reset();
        game.run("tick 60");
        String heard = out.toString(StandardCharsets.UTF_8);
        assertTrue(heard.contains("[sound] " + SoundEvents.WARDEN_SONIC_BOOM.location()), "the boom plays at full speed");
        assertTrue(heard.contains("[sound] " + SoundEvents.GENERIC_EXPLODE.value().location()), "the crash is heard");
        assertTrue(wall(game) < 120 * 4, "the crash breaks the wall");
        assertTrue(RingBearer.charge(game) <= before - 60 - 60 - 40, "flight drains the ring and the crash costs");
    }

    private static int wall(Main game) {
        int left = 0;
        for (int z = 30; z < 150; z++) {
            for (int y = 9; y < 13; y++) if (game.server().overworld().getBlockState(new BlockPos(-11, y, z)).is(Blocks.STONE)) left++;
        }
        return left;
    }
}
