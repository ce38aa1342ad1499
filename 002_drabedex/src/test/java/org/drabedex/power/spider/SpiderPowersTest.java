package org.drabedex.power.spider;

import static org.drabedex.HeroGame.assertMixinsJoined;
import static org.drabedex.HeroGame.bitten;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.client.main.Main;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import org.drabedex.client.power.SpiderSenseClient;
import org.drabedex.equipment.HeroAttachments;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 2: X leaps (the server hears it), C clings to a wall, a fast hit on a wall hurts, V toggles spider sense, whose
 *  warnings feed its HUD. */
class SpiderPowersTest {
    @Test
    void leapClingImpactAndSpiderSense(@TempDir Path dir) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Main game = bitten(dir, out);
        ServerPlayer player = game.server().getPlayerList().getPlayerByName("Player");
        LocalPlayer local = game.minecraft().player;

        game.run("key X");
        assertTrue(local.getDeltaMovement().y > 1.0);
        game.run("tick");
        assertTrue(SuperJump.isLeaping(player));
        game.run("tick 40");

        for (int y = 0; y < 6; y++) game.run("/setblock 0 " + y + " 3 minecraft:stone");
        game.run("/tp 0 4 2 0 0");
        game.run("hold C");
        game.run("tick 5");
        assertTrue(4 - local.getY() < 0.6, "clinging slides, free fall would drop over a block");
        game.run("release C");
        game.run("tick 20");

        float health = player.getHealth();
        game.run("/tp 0 3 -3 0 0");
        local.setDeltaMovement(0, 0, 2);
        game.run("tick 5");
        assertEquals(health - Impact.damageFor(1.6562), player.getHealth(), 0.01);

        game.run("join Alex");
        game.run("/op Alex");
        game.run("as Alex /tp 0 0 5");
        game.run("as Alex /give minecraft:diamond_sword");
        assertEquals(1, SpiderSenseClient.warnings().size());
        assertTrue(HudElementRegistry.elements().containsKey(Identifier.fromNamespaceAndPath("hero", "spider_sense")));
        game.run("key V");
        game.run("tick");
        assertTrue(out.toString(StandardCharsets.UTF_8).contains("[actionbar] Spider sense off"));
        assertFalse(player.getAttached(HeroAttachments.SPIDER_SENSE));
        assertTrue(SpiderSenseClient.warnings().isEmpty());

        // The leap's safe landing and the slowing of shots live in mixins (Player.causeFallDamage, Projectile.tick),
        // checked against their targets by the launcher; SpiderSenseRulesTest covers the slowing they call.
        assertMixinsJoined("PlayerEntitySuperJumpMixin", "ProjectileEntityMixin");
    }
}
