package org.drabedex.power.lantern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

import org.drabedex.block.HeroBlocks;
import org.drabedex.equipment.HeroAttachments;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What a placed construct goes on to do, as set in the voxel editor: one that strikes hurts whoever stands at it,
 *  one that launches throws them up and away, one that dissolves after a second is gone after it. */
class ConstructBehavioursTest {
    @Test
    void strikingLaunchingAndDissolvingConstructsAct(@TempDir Path gameDir) throws Exception {
        Main game = RingBearer.start(gameDir);
        ServerPlayer player = RingBearer.player(game);
        game.run("join Bob");
        // Bob is made an operator so the /tp commands run as him below are allowed.
        game.run("/op Bob");
        ServerPlayer bob = game.server().getPlayerList().getPlayerByName("Bob");
        game.run("key R");
        game.run("click Custom");
        shape(game, "Thorn", "Strikes: off");
        shape(game, "Spring", "Launches: off");
        shape(game, "Fade", "Dissolves: off", "When: Always");   // the trigger steps on to Touched
        // This binds the three custom shapes to slots 1 to 3. Rows are 18 pixels apart from y 80
        // and slot buttons 28 apart from y 78, so the third goes to row 116 and button 134.
        for (int slot = 0; slot < 3; slot++) {
            game.run("click 150 " + (80 + 18 * slot));
            game.run("click 310 " + (78 + 28 * slot));
        }
        game.run("key ESCAPE");

        // The shapes are placed 20 blocks apart, so standing at one never touches another.
        BlockPos thorn = place(game, player, 0, 0);
        BlockPos spring = place(game, player, 20, 1);
        BlockPos fade = place(game, player, 40, 2);
        // Each one-block shape adds one entry.
        assertEquals(3, player.getAttached(HeroAttachments.PLACED).size());

        // One block east of the thorn is close enough to count as standing at it.
        game.run("as Bob /tp " + (thorn.getX() + 1) + " " + thorn.getY() + " " + thorn.getZ());
        game.run("tick 12");
        assertTrue(bob.getHealth() < bob.getMaxHealth(), "the thorn strikes");

        game.run("as Bob /tp " + (spring.getX() + 1) + " " + spring.getY() + " " + spring.getZ());
        game.run("tick 12");
        // Bob has no client here to move him; the throw is the push the server gives him.
        assertTrue(bob.getDeltaMovement().x > 1 && bob.getDeltaMovement().y > 0, "the spring throws Bob up and away from it");

        // A full second passes untouched. With When set to Touched, time alone does not dissolve
        // it.
        game.run("tick 20");
        assertTrue(game.server().overworld().getBlockState(fade).is(HeroBlocks.CONSTRUCT_LIGHT), "untouched, it stays");
        game.run("as Bob /tp " + (fade.getX() + 1) + " " + fade.getY() + " " + fade.getZ());
        game.run("tick 4");
        assertFalse(game.server().overworld().getBlockState(fade).is(HeroBlocks.CONSTRUCT_LIGHT), "touched, it dissolves");
        // The dissolved block leaves the placed list, while the thorn and spring stay.
        assertEquals(2, player.getAttached(HeroAttachments.PLACED).size());
    }

    /** A one-block shape made in the voxel editor with the given buttons pressed, saved to the custom list. */
    private static void shape(Main game, String name, String... buttons) {
        game.run("click New shape");
        // The centre cell adds one cube. The name goes into field 1.
        game.run("click 168 116");
        game.run("type 1 " + name);
        for (String button : buttons) game.run("click " + button);
        game.run("click Save");
    }

    /** Places the shape of a slot (0 to 4) while standing at x, looking south; returns where its block went. */
    private static BlockPos place(Main game, ServerPlayer player, int x, int slot) {
        game.run("/tp " + x + " 0 0 0 0");
        // Slot 0 is KP_1, slot 2 is KP_3.
        game.run("key KP_" + (slot + 1));
        // A tick between the keys lets the server take the selection before Enter places it.
        game.run("tick");
        game.run("key ENTER");
        game.run("tick");
        // This fails here if nothing was placed from that slot.
        return player.getAttached(HeroAttachments.PLACED).stream().filter(p -> p.slot() == slot).findFirst().orElseThrow().blockPos();
    }
}
