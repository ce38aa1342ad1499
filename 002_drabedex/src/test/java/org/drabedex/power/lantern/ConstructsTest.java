/*
 * Drives a ring bearer through the loadout screen in two rounds. First it binds the curated sword
 * to slot 1, summons it with KP_1 and checks the charge spent, then dismisses it with a second
 * press. Then it builds a three-cell shape in the voxel editor, binds it to slot 2, places it with
 * KP_2 and Enter, and checks the cost, the cells lighting over a few ticks and the whole shape
 * dropping about a second later. The helpers read block states from the server world and construct
 * tags from the inventory.
 */
package org.drabedex.power.lantern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.drabedex.block.HeroBlocks;
import org.drabedex.client.gui.ConstructScreen;
import org.drabedex.equipment.HeroAttachments;
import org.drabedex.item.HeroComponents;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The loadout screen (R) binds a construct to a slot, KP_1 summons and dismisses it; the voxel editor saves a built
 *  structure, which KP_2 and Enter raise, growing, for its charge, and which a second later falls as its behaviour says. */
class ConstructsTest {
    @Test
    void loadoutSummonsAndEditorShapeIsPlacedGrowingAndFalls(@TempDir Path gameDir) throws Exception {
        Main game = RingBearer.start(gameDir);
        ServerPlayer player = RingBearer.player(game);
        game.run("key R");
        assertInstanceOf(ConstructScreen.class, game.minecraft().gui.screen());
        game.run("click 150 80");   // the first curated row: the sword
        game.run("click 310 78");   // slot 1
        // Slot 1 on screen is index 0 in the attachment's slot list.
        assertEquals("minecraft:diamond_sword", player.getAttached(HeroAttachments.CONSTRUCTS).slots().get(0));

        // The full charge is read before summoning, so the later drop is measured from it.
        int full = RingBearer.charge(game);
        game.run("key ESCAPE");
        game.run("key KP_1");
        game.run("tick");
        // Exactly one stack tagged with slot 0 must be in the inventory after the summon.
        assertEquals(List.of(Items.DIAMOND_SWORD), summoned(player, 0));
        assertTrue(RingBearer.charge(game) <= full - 300);
        game.run("key KP_1");
        game.run("tick");
        // The second press dismisses: no stack tagged slot 0 is left.
        assertEquals(List.of(), summoned(player, 0));

        game.run("key R");
        game.run("click Custom");
        game.run("click New shape");
        game.run("click 168 116");  // three cubes stacked up from the ground of the view
        game.run("click 168 116");
        game.run("click 168 100");
        game.run("type 1 Pillar");
        game.run("click Falls: off");
        game.run("click When: Always");
        // Two clicks step the trigger past Touched.
        game.run("click When: Touched");   // now After, 1 s: it falls once grown
        game.run("click Save");
        List<ConstructStructure> saved = player.getAttached(HeroAttachments.STRUCTURES);
        assertEquals(1, saved.size());
        assertEquals("Pillar", saved.get(0).name());
        assertEquals(3, saved.get(0).cells().size());
        assertEquals(ConstructStructure.Form.BUILT, saved.get(0).form());

        game.run("click 150 80");   // the shape
        game.run("click 310 106");  // slot 2
        game.run("key ESCAPE");
        // The player is raised to height 10 before placing the shape.
        game.run("/tp 0 10 0 0 0");
        int before = RingBearer.charge(game);
        game.run("key KP_2");
        game.run("tick");
        game.run("key ENTER");
        game.run("tick");
        List<PlacedConstruct> placed = player.getAttached(HeroAttachments.PLACED);
        assertEquals(3, placed.size());
        // At least 150 plus 6 per cell: 150 + 3 * 6 = 168 below the charge read before placing.
        assertTrue(RingBearer.charge(game) <= before - (150 + 3 * 6));
        // Read right after placement: fewer than all three cells are lit yet.
        assertTrue(lit(game, placed) < 3, "it grows a few cells a tick");
        game.run("tick 3");
        // Three more ticks finish the growth, so all three cells are lit.
        assertEquals(3, lit(game, placed));
        // The bottom cell is recorded before the fall to compare positions afterwards.
        BlockPos bottom = lowest(placed);
        game.run("tick 24");
        List<PlacedConstruct> fallen = player.getAttached(HeroAttachments.PLACED);
        assertTrue(lowest(fallen).getY() < bottom.getY(), "after a second the pillar falls: nothing stands under it");
        // All three cells are still lit after falling, at their new positions.
        assertEquals(3, lit(game, fallen));
        // The old bottom position no longer holds construct light.
        assertFalse(game.server().overworld().getBlockState(bottom).is(HeroBlocks.CONSTRUCT_LIGHT));
    }

    /**
     * Counts placed positions whose block in the server world is construct light.
     */
    private static long lit(Main game, List<PlacedConstruct> placed) {
        return placed.stream().filter(p -> game.server().overworld().getBlockState(p.blockPos()).is(HeroBlocks.CONSTRUCT_LIGHT)).count();
    }

    private static BlockPos lowest(List<PlacedConstruct> placed) {
        // The smallest y wins; an empty list throws.
        return placed.stream().map(PlacedConstruct::blockPos).min((a, b) -> a.getY() - b.getY()).orElseThrow();
    }

    private static List<Item> summoned(ServerPlayer player, int slot) {
        List<Item> items = new ArrayList<>();
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            // Calling equals on the boxed slot number means a stack whose component value is null
            // just fails the match instead of being unboxed.
            if (Integer.valueOf(slot).equals(stack.get(HeroComponents.CONSTRUCT_SLOT))) items.add(stack.getItem());
        }
        return items;
    }
}
