package org.drabedex.power.spider;

import static org.drabedex.HeroGame.assertMixinsJoined;
import static org.drabedex.HeroGame.bitten;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;

import org.drabedex.entity.RadioactiveSpiderEntity;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 1: the spawn egg's radioactive spider bites the player, who is marked bitten and told, and the spider is gone. */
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
        // Less damage taken and more dealt come from mixins (attributes on Player, damage on LivingEntity); the launcher
        // has checked them against their targets, where they are joined.
        assertMixinsJoined("LivingEntityResistanceMixin", "PlayerEntityAttributesMixin");
    }
}
