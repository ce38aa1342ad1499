/*
 * Checks the spider rules by direct calls on one bitten player, shared by all the tests through a
 * static field set once in @BeforeAll. slowed builds a shot at a fixed spot near the player, runs
 * it through SpiderSenseDodge.slow, and returns the velocity it is left with. Other cases cover
 * the threat check on item stacks, the bite's resistance and strength values, and Impact.damageFor
 * at a few speeds. A test that changes the player's state sets it back, since the tests share the
 * player in no fixed order.
 */
package org.drabedex.power.spider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.nio.file.Files;

import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.drabedex.HeroGame;
import org.drabedex.entity.HeroEntities;
import org.drabedex.equipment.HeroAttachments;
import org.drabedex.item.HeroItems;
import org.drabedex.power.web.WebBallEntity;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The spider rules: the tiers the bite holds, which shots spider sense slows, what counts as a threat, how hard
 *  a wall hit must be to hurt. */
class SpiderRulesTest {
    private static ServerPlayer player;

    @BeforeAll
    static void bitten() throws Exception {
        Main game = HeroGame.bitten(Files.createTempDirectory("spider"), OutputStream.nullOutputStream());
        player = game.server().getPlayerList().getPlayerByName("Player");
    }

    /** A shot at (0.5, 1, 4.5) flying at the given velocity, fired by owner. */
    private static Vec3 slowed(Vec3 velocity, ServerPlayer owner) {
        // A null owner gives a shot with no owner; otherwise the shot counts as fired by that
        // player.
        WebBallEntity shot = owner == null ? new WebBallEntity(HeroEntities.WEB_BALL, player.level()) : new WebBallEntity(player.level(), owner);
        shot.setPos(new Vec3(0.5, 1, 4.5));
        shot.setDeltaMovement(velocity);
        // slow changes the shot's velocity in place, so the velocity read afterwards is the
        // result.
        SpiderSenseDodge.slow(shot);
        return shot.getDeltaMovement();
    }

    @Test
    void aFastShotAimedAtTheWearerIsSlowedAlongItsLine() {
        // From z 4.5 flying at -2 on z, the shot heads at the player. It is cut to speed 0.85 and
        // keeps pointing along -z.
        Vec3 after = slowed(new Vec3(0, 0, -2), null);
        assertEquals(0.85, after.length(), 1e-9);
        assertEquals(-1.0, after.normalize().z, 1e-9);
    }

    @Test
    void hisOwnShotsSlowShotsAndMissesPass() {
        // Each of these leaves the velocity untouched: the player's own shot, a shot at only 0.5,
        // a shot flying away along +z, and one moving mostly sideways.
        assertEquals(new Vec3(0, 0, -2), slowed(new Vec3(0, 0, -2), player));
        assertEquals(new Vec3(0, 0, -0.5), slowed(new Vec3(0, 0, -0.5), null));
        assertEquals(new Vec3(0, 0, 2), slowed(new Vec3(0, 0, 2), null));
        assertEquals(new Vec3(2, 0, -0.5), slowed(new Vec3(2, 0, -0.5), null));
    }

    @Test
    void nothingIsSlowedWithTheSenseOff() {
        // The sense is switched back on in finally, so a failed assertion cannot leave the shared
        // player without it for the other tests.
        player.setAttached(HeroAttachments.SPIDER_SENSE, false);
        try {
            assertEquals(new Vec3(0, 0, -2), slowed(new Vec3(0, 0, -2), null));
        } finally {
            player.setAttached(HeroAttachments.SPIDER_SENSE, true);
        }
    }

    @Test
    void weaponsThreatenAndOtherHandsDoNot() {
        assertTrue(SpiderSense.isThreatening(new ItemStack(Items.DIAMOND_SWORD)));
        assertTrue(SpiderSense.isThreatening(new ItemStack(Items.BOW)));
        // An empty hand and a web cartridge are not threats; a sword and a bow are.
        assertFalse(SpiderSense.isThreatening(ItemStack.EMPTY));
        assertFalse(SpiderSense.isThreatening(new ItemStack(HeroItems.WEB_CARTRIDGE)));
    }

    @Test
    void theBiteHoldsResistanceCAndStrengthB() {
        assertEquals(0.25, SpiderPowers.toughness(player).getReduction());
        assertEquals(3.0, SpiderPowers.strength(player).getMultiplier());
    }

    @Test
    void onlyAHitWellPastTheSafeSpeedHurts() {
        // Speeds of 0.85 and 1.0 do no damage; 1.5 does 2.925.
        assertEquals(0, Impact.damageFor(0.85));
        assertEquals(0, Impact.damageFor(1.0));
        assertEquals(2.925, Impact.damageFor(1.5), 1e-5);
    }
}
