/*
 * Runs one bitten player through the spider powers in order: leap, wall cling, wall impact, spider
 * sense against an incoming shot, then a threat from a second player and V toggling the sense off.
 * Keys go in through the client, and the checks read the server player, the client player and the
 * client's warning list. Each step moves the player with /tp, so later steps do not depend on
 * where the last one left them.
 */
package org.drabedex.power.spider;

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
import org.drabedex.entity.HeroEntities;
import org.drabedex.equipment.HeroAttachments;
import org.drabedex.power.web.WebBallEntity;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** X leaps (the server hears it) and lands without fall damage, C clings to a wall, a fast hit on a wall hurts,
 *  spider sense slows a shot aimed at him, V toggles it, whose warnings feed its HUD. */
class SpiderPowersTest {
    @Test
    void leapClingImpactAndSpiderSense(@TempDir Path dir) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Main game = bitten(dir, out);
        ServerPlayer player = game.server().getPlayerList().getPlayerByName("Player");
        LocalPlayer local = game.minecraft().player;

        float health = player.getHealth();
        // The leap shows on the client's velocity at once; the server only marks the leap after
        // the next tick.
        game.run("key X");
        assertTrue(local.getDeltaMovement().y > 1.0);
        game.run("tick");
        assertTrue(SuperJump.isLeaping(player));
        game.run("tick 40");
        assertEquals(health, player.getHealth(), "the leap lands without fall damage");

        // A stone column from y 0 to 5 at z 3; standing at (0, 4, 2) and facing positive z puts
        // the player against it.
        for (int y = 0; y < 6; y++) game.run("/setblock 0 " + y + " 3 minecraft:stone");
        game.run("/tp 0 4 2 0 0");
        game.run("hold C");
        game.run("tick 5");
        assertTrue(4 - local.getY() < 0.6, "clinging slides, free fall would drop over a block");
        game.run("release C");
        // Letting go of C and waiting 20 ticks lets the player fall off the wall before the impact
        // step.
        game.run("tick 20");

        health = player.getHealth();
        game.run("/tp 0 3 -3 0 0");
        // The client velocity of 2 toward positive z drives the player into the same column. The
        // damage expected is Impact.damageFor at the contact speed the test assumes.
        local.setDeltaMovement(0, 0, 2);
        game.run("tick 5");
        assertEquals(health - Impact.damageFor(1.6562) * 0.75, player.getHealth(), 0.01);   // resistance C takes a quarter off

        WebBallEntity shot = new WebBallEntity(HeroEntities.WEB_BALL, player.level());
        // The shot starts four blocks east and one up and flies west at speed 2, straight at the
        // player. It is discarded afterwards so it cannot hit later steps.
        shot.setPos(player.position().add(4, 1, 0));
        shot.setDeltaMovement(-2, 0, 0);
        player.level().addFreshEntity(shot);
        game.run("tick");
        assertTrue(shot.getDeltaMovement().length() < 1, "spider sense slows a fast shot aimed at him");
        shot.discard();

        // A second, opped player stands five blocks ahead and takes a diamond sword, which counts
        // as a threat, so the client holds exactly one warning.
        game.run("join Alex");
        game.run("/op Alex");
        game.run("as Alex /tp 0 0 5");
        game.run("as Alex /give minecraft:diamond_sword");
        assertEquals(1, SpiderSenseClient.warnings().size());
        assertTrue(HudElementRegistry.elements().containsKey(Identifier.fromNamespaceAndPath("hero", "spider_sense")));
        // V turns the sense off on the server, clears the client's warnings and reports the change
        // in the action bar.
        game.run("key V");
        game.run("tick");
        assertTrue(out.toString(StandardCharsets.UTF_8).contains("[actionbar] Spider sense off"));
        assertFalse(player.getAttached(HeroAttachments.SPIDER_SENSE));
        assertTrue(SpiderSenseClient.warnings().isEmpty());
    }
}
