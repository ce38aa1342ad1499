package org.drabedex.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.main.Main;

import org.drabedex.network.WorldRulesPayload;
import org.drabedex.world.HeroGameRules;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The world rules screen, opened from the controls screen's world tab, changes the hero game rules for a game master;
 *  for anyone else it shows them locked, and the server turns their changes away. */
class WorldRulesTest {
    @Test
    void aGameMasterChangesTheRulesOthersAreRefused(@TempDir Path dir) throws Exception {
        // Player can change the rules until the /deop below.
        Main game = Main.start(dir, "Player", new PrintStream(OutputStream.nullOutputStream()));
        game.run("key M");
        game.run("click 38 131");   // the world tab
        game.run("click 200 95");   // its world rules row
        assertInstanceOf(HeroGameRulesScreen.class, game.minecraft().gui.screen());
        game.run("click 395 139");  // ring chance +
        game.run("click 395 95");   // natural lanterns +
        // These values are read back from the server's rules after one press each, not from the
        // screen.
        assertEquals(15, game.server().overworld().getGameRules().get(HeroGameRules.RING_CHANCE));
        assertEquals(2, game.server().overworld().getGameRules().get(HeroGameRules.NATURAL_LANTERNS));

        game.run("/deop Player");
        game.run("key ESCAPE");
        // Escape goes back to the world tab, so the same row reopens the rules, now locked.
        game.run("click 200 95");
        assertFalse(WorldRulesClient.state().canEdit());
        game.run("click 395 177");  // ring chance +, below the locked banner
        // Sent straight past the screen, so only the server's check can stop it.
        ClientPlayNetworking.send(new WorldRulesPayload("hero:ring_chance", "50"));
        game.run("tick");
        // Neither the locked click nor the direct request moved the rule.
        assertEquals(15, game.server().overworld().getGameRules().get(HeroGameRules.RING_CHANCE));
    }
}
