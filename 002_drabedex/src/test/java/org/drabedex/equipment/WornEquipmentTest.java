package org.drabedex.equipment;

import static org.drabedex.HeroGame.assertMixinsJoined;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

import org.drabedex.client.gear.GearResolver;
import org.drabedex.client.gear.HeroGearFeatureRenderer;
import org.drabedex.client.suit.HeroSuitFeatureRenderer;
import org.drabedex.client.suit.SuitLoader;
import org.drabedex.client.suit.SuitResolver;
import org.drabedex.item.HeroItems;
import org.drabedex.item.WebShooterItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 8: what another player puts on in the drawer reaches this client at once, which resolves the suit and gear to draw
 *  from it. Bob, who has no ring, puts on a suit shirt and web shooters, then takes the shirt off. */
class WornEquipmentTest {
    @Test
    void anotherPlayersSuitAndGearReachThisClient(@TempDir Path gameDir) throws Exception {
        Main game = Main.start(gameDir, "Player", new PrintStream(OutputStream.nullOutputStream()));
        game.run("join Bob");
        ServerPlayer bob = game.server().getPlayerList().getPlayerByName("Bob");
        HeroEquipmentSlot shirt = new HeroEquipmentSlot(new HeroEquipmentAccess(bob), HeroSlot.SHIRT);
        shirt.set(new ItemStack(HeroItems.GREEN_LANTERN_SUIT));
        new HeroEquipmentSlot(new HeroEquipmentAccess(bob), HeroSlot.RIGHT_HAND).set(new ItemStack(HeroItems.WEB_SHOOTER));
        game.run("tick 2");
        HeroEquipment seen = seenOnThisClient(game, bob);
        assertEquals(HeroItems.GREEN_LANTERN_SUIT_ID, SuitResolver.resolve(HeroSlot.SHIRT, seen.get(HeroSlot.SHIRT)));
        assertEquals(WebShooterItem.GEAR_ID, GearResolver.resolve(HeroSlot.RIGHT_HAND, seen.get(HeroSlot.RIGHT_HAND)));
        assertNotNull(SuitLoader.get(HeroItems.GREEN_LANTERN_SUIT_ID), "the suit it names is loaded to be drawn");
        shirt.remove(1);
        game.run("tick 2");
        assertTrue(seenOnThisClient(game, bob).get(HeroSlot.SHIRT).isEmpty());
        // The player renderer reads the worn equipment into its render state in a mixin (checked against its target by
        // the launcher, not applied here); the suit and gear layers it feeds are added through the layer callback.
        var layers = game.minecraft().getEntityRenderDispatcher().playerRenderer(false).layers();
        assertTrue(layers.stream().anyMatch(HeroSuitFeatureRenderer.class::isInstance));
        assertTrue(layers.stream().anyMatch(HeroGearFeatureRenderer.class::isInstance));
        assertMixinsJoined("client.PlayerEntityRendererMixin");
    }

    private static HeroEquipment seenOnThisClient(Main game, ServerPlayer player) {
        Entity copy = game.minecraft().level.getEntity(player.getId());
        assertTrue(copy != null && copy != player);
        return copy.getAttached(HeroAttachments.EQUIPMENT);
    }
}
