package org.drabedex.power.lantern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.drabedex.block.HeroBlocks;
import org.drabedex.equipment.HeroAttachments;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Empty-handed with the ring: sneak and use raises the bubble's shell and lowers it again; a tap of use looses a will
 *  bolt, holding it charges (the arm goes up) and letting go looses the wave; each costs light and hits what it meets. */
class WillAndBubbleTest {
    @Test
    void bubbleRisesAndFallsAndBoltAndWaveHit(@TempDir Path gameDir) throws Exception {
        Main game = RingBearer.start(gameDir);
        ServerPlayer player = RingBearer.player(game);
        game.run("key 2");   // an empty hand: the first slot holds the power battery the ring brought
        game.run("/tp 0 0 0 0 0");

        int before = RingBearer.charge(game);
        game.run("hold LEFT_SHIFT");
        game.run("key MOUSE_2");
        game.run("release LEFT_SHIFT");
        game.run("tick");
        assertTrue(ConstructBubble.up(player));
        assertTrue(game.server().overworld().getBlockState(new BlockPos(0, 1, 2)).is(HeroBlocks.CONSTRUCT_LIGHT));
        int shell = player.getAttached(HeroAttachments.PLACED).size();
        assertTrue(RingBearer.charge(game) <= before - (150 + 6 * shell));
        game.run("hold LEFT_SHIFT");
        game.run("key MOUSE_2");
        game.run("release LEFT_SHIFT");
        game.run("tick");
        assertFalse(ConstructBubble.up(player));
        assertTrue(game.server().overworld().getBlockState(new BlockPos(0, 1, 2)).isAir());

        game.run("/tp 0 0 0 0 10");
        LivingEntity spider = RingBearer.spider(game, 0, 7);
        before = RingBearer.charge(game);
        game.run("key MOUSE_2");
        game.run("tick 3");
        assertTrue(spider.getHealth() < spider.getMaxHealth(), "the bolt hits");
        assertTrue(RingBearer.charge(game) <= before - 80);

        spider = RingBearer.spider(game, 0, 7);
        game.run("hold MOUSE_2");
        game.run("tick 6");
        assertEquals(HeroAttachments.WILL_HOLDING, player.getAttached(HeroAttachments.WILL_ARM), "holding charges: the arm is up");
        before = RingBearer.charge(game);
        game.run("release MOUSE_2");
        game.run("tick 3");
        assertTrue(spider.getHealth() < spider.getMaxHealth(), "the wave hits");
        assertTrue(RingBearer.charge(game) <= before - 240);
    }
}
