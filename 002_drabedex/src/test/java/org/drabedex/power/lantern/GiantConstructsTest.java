/*
 * Binds four constructs to hotbar-like slots through the loadout screen, then works each one in
 * turn from a fixed spot: a keypad key brings out the construct in that slot, N latches the held
 * use on and a second N lets it go, and ticks let the effect play out before the world, the
 * player's attachments and the ring's charge are checked. The sections run sword, drill, TNT,
 * mace, and each puts its construct away before the next is summoned. The TNT section skips that
 * step because the blast uses the block up.
 */
package org.drabedex.power.lantern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.drabedex.equipment.HeroAttachments;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The giant constructs, bound on the loadout screen, summoned with their key and used with the held-use key (N
 *  latches it): the mace rises while held and falls with damage, the sword slashes, the TNT arms and explodes, the drill bores. */
class GiantConstructsTest {
    @Test
    void maceSwordTntAndDrillDoTheirWork(@TempDir Path gameDir) throws Exception {
        Main game = RingBearer.start(gameDir);
        ServerPlayer player = RingBearer.player(game);
        // The slot number is the keypad key that brings the construct out later: KP_2 summons the
        // sword bound to slot 2.
        bind(game, "Giant Mace", 1);
        bind(game, "Giant Sword", 2);
        bind(game, "Giant TNT", 3);
        bind(game, "Drill", 4);

        game.run("/tp 0 0 0 0 0");
        game.run("key KP_2");
        game.run("tick");
        // A yaw of 0 faces positive z, so a spider at (0, 0, 5) stands five blocks straight ahead.
        LivingEntity spider = RingBearer.spider(game, 0, 5);
        game.run("key N");
        game.run("tick 12");
        assertTrue(spider.getHealth() < spider.getMaxHealth(), "the sword slashes the spider");
        // Unlatch the use first, then put the sword away with its own key, so the drill starts
        // from a released key.
        game.run("key N");
        game.run("key KP_2");

        // The stone sits one block up at z 6, in the drill's path from the spot the player was
        // sent to.
        game.run("/setblock 0 1 6 minecraft:stone");
        game.run("key KP_4");
        game.run("tick");
        game.run("key N");
        game.run("tick 10");
        assertTrue(player.getAttachedOrCreate(HeroAttachments.DRILLING));
        assertTrue(game.server().overworld().getBlockState(new BlockPos(0, 1, 6)).isAir(), "the drill bores the stone");
        game.run("key N");
        game.run("key KP_4");

        game.run("/tp 0 0 0 0 0");    // the block hovers at the end of the aim, 40 blocks out
        game.run("key KP_3");
        game.run("tick");
        game.run("key N");
        game.run("tick 2");
        assertTrue(GiantTnt.armed(player));
        // The block under the hovering TNT must be solid before the fuse runs, so its turning to
        // air afterwards shows the blast broke it.
        BlockPos under = BlockPos.containing(GiantTnt.position(player)).below();
        assertTrue(!game.server().overworld().getBlockState(under).isAir());
        // The charge is read just before the fuse runs out: from 1000 it must end between 1 and
        // 800.
        int lit = RingBearer.charge(game);
        game.run("tick " + GiantTnt.FUSE);
        int left = RingBearer.charge(game);
        assertTrue(left > 0 && left <= lit - 200, "the blast is paid for");
        assertTrue(game.server().overworld().getBlockState(under).isAir(), "the blast breaks the ground");
        assertFalse(GiantTnt.out(player), "the blast uses the block up");
        // Only N is released here; KP_3 is not pressed again because the blast leaves no block to
        // put away.
        game.run("key N");

        // A pitch of 30 tilts the view downward, and the spider stands three blocks ahead.
        game.run("/tp 0 0 0 0 30");
        game.run("key KP_1");
        game.run("tick");
        assertTrue(GiantMace.out(player));
        spider = RingBearer.spider(game, 0, 3);
        int before = RingBearer.charge(game);
        game.run("key N");
        game.run("tick 15");
        assertEquals(GiantMace.RISING, GiantMace.phase(player));
        assertTrue(GiantMace.position(player).y > 8);
        float health = spider.getHealth();
        // Letting go ends the rise, and 30 ticks later the mace has fallen back to resting and hit
        // the spider.
        game.run("key N");
        game.run("tick 30");
        assertEquals(GiantMace.RESTING, GiantMace.phase(player));
        assertTrue(spider.getHealth() < health, "the mace lands on the spider");
        assertTrue(RingBearer.charge(game) <= before - 20);
        game.run("key KP_1");
    }

    /** Binds the named construct to a slot (1 to 5) on the loadout screen. */
    private static void bind(Main game, String construct, int slot) {
        game.run("key R");
        game.run("type 4 " + construct);
        game.run("click 150 80");
        // The slot rows are 28 pixels apart from y 78: slot 1 is clicked at 78 and slot 4 at 162.
        game.run("click 310 " + (78 + 28 * (slot - 1)));
        game.run("key ESCAPE");
    }
}
