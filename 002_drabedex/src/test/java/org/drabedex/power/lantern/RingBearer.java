package org.drabedex.power.lantern;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;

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
}
