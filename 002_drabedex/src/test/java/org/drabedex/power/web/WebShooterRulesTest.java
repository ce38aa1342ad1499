/*
 * Tests the web shooter's bays and body-part rules mostly by direct calls, against one game
 * started once for the class. shooterWith fills a shooter one cartridge at a time, and the tests
 * check which bays are loaded, which bay pays for a shot, and which part a hit at a given height
 * webs. Only the first test drives the inventory screen, with keys and clicks.
 */
package org.drabedex.power.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.drabedex.item.HeroItems;
import org.drabedex.item.WebCartridgeItem;
import org.drabedex.item.WebShooterInventory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The web shooter rules: how cartridges fill the bays, which bay pays for a shot, and which body part a hit webs. */
class WebShooterRulesTest {
    private static Main game;

    @BeforeAll
    static void start() throws Exception {
        game = Main.start(Files.createTempDirectory("web"), "Player", new PrintStream(OutputStream.nullOutputStream()));
    }

    /**
     * Each loadCartridge call must succeed until the carried stack is empty. A count larger than
     * the shooter has bays therefore fails the assertion, and 4 gives a full shooter.
     */
    private static ItemStack shooterWith(int cartridges) {
        ItemStack shooter = new ItemStack(HeroItems.WEB_SHOOTER);
        ItemStack carried = new ItemStack(HeroItems.WEB_CARTRIDGE, cartridges);
        while (!carried.isEmpty()) assertTrue(WebShooterInventory.loadCartridge(shooter, carried));
        return shooter;
    }

    @Test
    void aCarriedCartridgeClickedOnAShooterFillsItsBaysInTurn() {
        ServerPlayer player = game.server().getPlayerList().getPlayerByName("Player");
        // The shooter lands in the first hotbar slot and the five cartridges in the next. Clicking
        // menu slot 28 picks the cartridges up, and each click on slot 27, the shooter, loads one
        // bay: two clicks set bits 0 and 1 (0b0011) and leave 3 on the cursor.
        for (String line : new String[] {"/give hero:web_shooter", "/give hero:web_cartridge 5", "key E", "click slot 28", "click slot 27", "click slot 27"}) game.run(line);
        assertEquals(0b0011, WebShooterInventory.loadedBays(player.getInventory().getItem(0)));
        assertEquals(3, player.containerMenu.getCarried().getCount());

        ItemStack full = shooterWith(4);
        ItemStack cartridge = new ItemStack(HeroItems.WEB_CARTRIDGE);
        // A full shooter refuses the cartridge and leaves its count at 1.
        assertFalse(WebShooterInventory.loadCartridge(full, cartridge));
        assertEquals(1, cartridge.getCount());
    }

    @Test
    void shotsComeFromTheFirstBayWithShotsLeftAndAreSpentAllOrNothing() {
        ItemStack shooter = shooterWith(2);
        // Asking for 101 of 100 shots fails and spends none, so the total still reads 100.
        assertFalse(WebShooterInventory.spendShots(shooter, 101));
        assertEquals(100, WebShooterInventory.totalShots(shooter));
        assertTrue(WebShooterInventory.spendShots(shooter, WebCartridgeItem.SHOTS));
        assertEquals(0, WebCartridgeItem.shotsRemaining(WebShooterInventory.read(shooter).get(0)));
        // Bay 0 is empty now, so the single shot comes from bay 1, which drops to SHOTS - 1.
        assertTrue(WebShooterInventory.spendShot(shooter));
        assertEquals(WebCartridgeItem.SHOTS - 1, WebCartridgeItem.shotsRemaining(WebShooterInventory.read(shooter).get(1)));
        // Spending zero shots returns false.
        assertFalse(WebShooterInventory.spendShots(shooter, 0));
    }

    @Test
    void aHitWebsThePartInItsBandOfTheHeight() {
        // WebPart.at maps a hit height from 0 to 1 to a band: 0 webs the feet, 0.36 the arms, 0.78
        // the mouth, and 0.9 up to 1.0 the eyes.
        assertEquals(WebPart.FEET, WebPart.at(0.0F));
        assertEquals(WebPart.ARMS, WebPart.at(0.36F));
        assertEquals(WebPart.MOUTH, WebPart.at(0.78F));
        assertEquals(WebPart.EYES, WebPart.at(0.9F));
        assertEquals(WebPart.EYES, WebPart.at(1.0F));
    }
}
