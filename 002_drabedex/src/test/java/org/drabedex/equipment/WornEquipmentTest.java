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
import org.drabedex.item.GreenLanternRingItem;
import org.drabedex.item.HeroItems;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 8: what another player wears reaches this client, which resolves the suit and gear to draw from it. Bob is chosen by
 *  the ring on the second day (the first day's ring went to the local player) and puts a suit shirt on in his drawer. */
class WornEquipmentTest {
    @Test
    void anotherPlayersRingAndSuitReachThisClient(@TempDir Path gameDir) throws Exception {
        Main game = Main.start(gameDir, "Player", new PrintStream(OutputStream.nullOutputStream()));
        for (String line : new String[] {"/gamerule hero:ring_chance 100", "tick 200", "no", "tick 100",
                "/gamerule hero:natural_lanterns 2", "join Bob", "tick 24000", "tick 200", "as Bob no", "tick 100"}) {
            game.run(line);
        }
        ServerPlayer bob = game.server().getPlayerList().getPlayerByName("Bob");
        assertTrue(bob.getAttached(HeroAttachments.EQUIPMENT).get(HeroSlot.RIGHT_HAND).getItem() instanceof GreenLanternRingItem);
        HeroEquipment seen = seenOnThisClient(game, bob);
        assertEquals(GreenLanternRingItem.GEAR_ID, GearResolver.resolve(HeroSlot.RIGHT_HAND, seen.get(HeroSlot.RIGHT_HAND)));

        HeroEquipmentSlot shirt = new HeroEquipmentSlot(new HeroEquipmentAccess(bob), HeroSlot.SHIRT);
        shirt.set(new ItemStack(HeroItems.GREEN_LANTERN_SUIT));
        game.run("tick 200");   // the worn ring's light is written back, and the equipment with it
        ItemStack worn = seenOnThisClient(game, bob).get(HeroSlot.SHIRT);
        assertEquals(HeroItems.GREEN_LANTERN_SUIT_ID, SuitResolver.resolve(HeroSlot.SHIRT, worn));
        assertNotNull(SuitLoader.get(HeroItems.GREEN_LANTERN_SUIT_ID), "the suit it names is loaded to be drawn");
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
