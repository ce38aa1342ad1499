package org.drabedex.equipment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import net.minecraft.client.main.Main;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

import org.drabedex.client.gear.HeroGearFeatureRenderer;
import org.drabedex.client.render.HeroWornRenderState;
import org.drabedex.client.suit.HeroSuitFeatureRenderer;
import org.drabedex.client.suit.SuitLoader;
import org.drabedex.item.HeroItems;
import org.drabedex.item.WebShooterItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What another player puts on in the drawer reaches this client at once, whose player renderer reads the suit and
 *  gear to draw into its state. Bob, who has no ring, puts on a suit shirt and web shooters, then takes the shirt off. */
class WornEquipmentTest {
    @Test
    void anotherPlayersSuitAndGearReachThisClient(@TempDir Path gameDir) throws Exception {
        Main game = Main.start(gameDir, "Player", new PrintStream(OutputStream.nullOutputStream()));
        game.run("join Bob");
        ServerPlayer bob = game.server().getPlayerList().getPlayerByName("Bob");
        // Slots are built straight on Bob's equipment, with no menu open, the same path a drawer
        // click reaches.
        HeroEquipmentSlot shirt = new HeroEquipmentSlot(new HeroEquipmentAccess(bob), HeroSlot.SHIRT);
        shirt.set(new ItemStack(HeroItems.GREEN_LANTERN_SUIT));
        new HeroEquipmentSlot(new HeroEquipmentAccess(bob), HeroSlot.RIGHT_HAND).set(new ItemStack(HeroItems.WEB_SHOOTER));
        // Two ticks let the change reach this client's copy of Bob.
        game.run("tick 2");
        var renderer = game.minecraft().getEntityRenderDispatcher().playerRenderer(false);
        // The cast holds only while the player render state carries the worn fields added by
        // PlayerEntityRendererMixin.
        var seen = (HeroWornRenderState) renderer.createRenderState(seenOnThisClient(game, bob), 1.0F);
        // The state holds ids, not stacks. The shirt reads as the suit's id and the shooter as the
        // gear id.
        assertEquals(HeroItems.GREEN_LANTERN_SUIT_ID, seen.hero$getWorn(HeroSlot.SHIRT));
        assertEquals(WebShooterItem.GEAR_ID, seen.hero$getWorn(HeroSlot.RIGHT_HAND));
        assertNotNull(SuitLoader.get(HeroItems.GREEN_LANTERN_SUIT_ID), "the suit it names is loaded to be drawn");
        // One item removes all of it, since a drawer slot holds at most one.
        shirt.remove(1);
        game.run("tick 2");
        // An emptied slot must read as null, not keep the last id seen.
        assertNull(((HeroWornRenderState) renderer.createRenderState(seenOnThisClient(game, bob), 1.0F)).hero$getWorn(HeroSlot.SHIRT));
        // The player renderer's state (read in PlayerEntityRendererMixin) feeds the suit and gear layers.
        assertTrue(renderer.layers().stream().anyMatch(HeroSuitFeatureRenderer.class::isInstance));
        assertTrue(renderer.layers().stream().anyMatch(HeroGearFeatureRenderer.class::isInstance));
    }

    private static AbstractClientPlayer seenOnThisClient(Main game, ServerPlayer player) {
        Entity copy = game.minecraft().level.getEntity(player.getId());
        // The client's own entity must be a separate object, or the test would read the server's
        // state instead.
        assertTrue(copy != null && copy != player);
        return (AbstractClientPlayer) copy;
    }
}
