package org.drabedex.power.spider;

import static org.drabedex.HeroGame.bitten;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.drabedex.entity.RadioactiveSpiderEntity;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The spawn egg's radioactive spider bites the player, who is marked bitten and told, takes less damage and deals
 *  more, and the spider is gone. */
class SpiderBiteTest {
    @Test
    void theSpiderBitesAndIsGone(@TempDir Path dir) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Main game = bitten(dir, out);
        ServerPlayer player = game.server().getPlayerList().getPlayerByName("Player");

        assertTrue(SpiderPowers.has(player));
        assertTrue(SpiderPowers.has(game.minecraft().player));
        assertTrue(out.toString(StandardCharsets.UTF_8).contains("[chat] Something bit you. You feel... different."));
        assertTrue(player.level().getEntitiesOfClass(RadioactiveSpiderEntity.class, player.getBoundingBox().inflate(16)).isEmpty());
        // The bite's resistance C takes a quarter off the damage he takes and strength B triples his attack (through the
        // mixins on Player's attributes and LivingEntity's damage and tick).
        float health = player.getHealth();
        player.hurtServer(player.level(), player.damageSources().fall(), 4);
        assertEquals(health - 3, player.getHealth(), 1e-4);
        assertEquals(3.0, player.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-9);
    }
}
