package org.drabedex.power.lantern;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.spider.Spider;
import net.minecraft.world.phys.AABB;

/** Starts the game and lets the ring choose the local player, as it does in play: the ring asks, the player answers no. */
final class RingBearer {
    private RingBearer() {}

    static Main start(Path gameDir) throws Exception {
        return start(gameDir, OutputStream.nullOutputStream());
    }

    static Main start(Path gameDir, OutputStream out) throws Exception {
        Main game = Main.start(gameDir, "Player", new PrintStream(out, true));
        game.run("/gamerule hero:ring_chance 100");
        game.run("tick 200");
        game.run("no");
        game.run("tick 100");
        return game;
    }

    static ServerPlayer player(Main game) {
        return game.server().getPlayerList().getPlayerByName("Player");
    }

    static int charge(Main game) {
        return RingCharge.charge(RingCharge.worn(player(game)));
    }

    /** Summons a spider at (x, 0, z) and returns it. */
    static LivingEntity spider(Main game, int x, int z) {
        game.run("/summon minecraft:spider " + x + " 0 " + z);
        return game.server().overworld().getEntitiesOfClass(Spider.class, new AABB(new BlockPos(x, 0, z)).inflate(2)).stream()
                .max((a, b) -> a.getId() - b.getId()).orElseThrow();
    }
}
