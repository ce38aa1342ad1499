package org.drabedex.power.web;

import static org.drabedex.HeroGame.assertMixinsJoined;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

import org.drabedex.client.gui.WebShooterScreen;
import org.drabedex.equipment.HeroAttachments;
import org.drabedex.equipment.HeroSlot;
import org.drabedex.item.WebShooterInventory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Web shooters loaded through their bays menu, then worn: U, J/K lines that anchor, hang, swing and let go, a
 *  rope strung on a block, G's web ball on the part it hits, H's net that pins, Z's tornado only during a leap. */
class WebShootersTest {
    /**
     * Reassigned by each test; run() sends every line to this instance.
     */
    private Main game;

    private void run(String... lines) {
        for (String line : lines) game.run(line);
    }

    /**
     * Counts the shots left in whatever is equipped at that wrist's hero slot, not in the hotbar
     * copy.
     */
    private static int shots(ServerPlayer player, HeroSlot wrist) {
        return WebShooterInventory.totalShots(player.getAttachedOrCreate(HeroAttachments.EQUIPMENT).get(wrist));
    }

    @Test
    void shootersLoadAndFire(@TempDir Path dir) throws Exception {
        game = Main.start(dir, "Player", new PrintStream(OutputStream.nullOutputStream()));
        ServerPlayer player = game.server().getPlayerList().getPlayerByName("Player");
        // Pitch -90 faces straight up, so the right click hits no block or entity and opens the
        // bays menu.
        run("/give hero:web_shooter", "/give hero:web_shooter", "/give hero:web_cartridge 2", "/tp 0 0 0 0 -90", "key MOUSE_2", "tick");
        assertInstanceOf(WebShooterScreen.class, game.minecraft().gui.screen());
        // Same steps for the second shooter after key 2. Each shooter takes one of the two
        // cartridges.
        run("click slot 33", "click slot 0", "click slot 33", "key ESCAPE", "key 2", "key MOUSE_2", "tick", "click slot 33", "click slot 0", "key ESCAPE");
        // A shooter loaded with one cartridge holds 50 shots.
        assertEquals(50, WebShooterInventory.totalShots(player.getInventory().getItem(1)));

        // Put on in the hero drawer: E, its button, then each shooter from the hotbar to a wrist slot (menu slots 40, 41).
        run("key E", "click 1", "click slot 27", "click slot 40", "click slot 28", "click slot 41", "key ESCAPE");
        run("key 1", "key U", "tick");
        assertEquals("Web Shooters", game.minecraft().gui.screen().getTitle().getString());
        run("key ESCAPE");

        // Alex stands 4 blocks ahead on +z. At pitch 0 the web ball hits his mouth; at pitch 15 it
        // hits his feet.
        run("join Alex", "/op Alex", "as Alex /tp 0 0 4", "/tp 0 0 0 0 0", "key G", "tick 4");
        ServerPlayer alex = game.server().getPlayerList().getPlayerByName("Alex");
        // Webbed parts are bit flags, so a second hit ORs in a new bit and keeps the first.
        assertEquals(WebPart.MOUTH.bit(), alex.getAttached(HeroAttachments.WEBBED).parts());
        run("/tp 0 0 0 0 15", "key G", "tick 4");
        assertEquals(WebPart.MOUTH.bit() | WebPart.FEET.bit(), alex.getAttached(HeroAttachments.WEBBED).parts());
        assertEquals(0.0, alex.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9, "webbed feet root him as he ticks");
        // Two stacked stone blocks behind Alex give the net a wall to pin him to.
        run("/setblock 0 0 5 minecraft:stone", "/setblock 0 1 5 minecraft:stone", "/tp 0 0 0 0 0", "key H", "tick 4");
        assertNotNull(alex.getAttached(HeroAttachments.PINNED));
        // Two web balls and one net spend 3 shots on the right wrist and 1 on the left: 50 - 3 =
        // 47 and 50 - 1 = 49.
        assertEquals(47, shots(player, HeroSlot.RIGHT_HAND));
        assertEquals(49, shots(player, HeroSlot.LEFT_HAND));

        run("/setblock 0 8 0 minecraft:stone", "/tp 0 0 0 0 -90", "hold J", "tick 3");
        WebRopeEntity line = WebRopes.find(player, false);
        assertTrue(line.isAttached() && line.getAnchorBlock().getY() == 8);
        // Anchoring the J line costs one more right-wrist shot: 47 to 46.
        assertEquals(46, shots(player, HeroSlot.RIGHT_HAND));
        assertTrue(player.getAttached(HeroAttachments.HANGING));
        run("/tp 0 0 2 0 30", "key MOUSE_2", "release J", "tick");
        // Right click while hanging, then letting go of J, strings the line on the block and
        // leaves the rope entity alive.
        assertTrue(line.isStrung() && !line.isRemoved());

        run("/setblock 10 12 -8 minecraft:stone", "/tp 10 10 0 180 -8", "hold K", "tick 5");
        assertTrue(WebRopes.find(game.minecraft().player, true).swinging);
        run("release K", "tick");
        // Letting go of K removes the swinging line.
        assertNull(WebRopes.find(player, true));

        run("tick 40", "/give hero:radioactive_spider_spawn_egg", "/tp 5 0 0 0 90", "key MOUSE_2", "tick 3", "key Z", "tick 2");
        // Z before X spends nothing, so no tornado fires outside a leap.
        assertEquals(46, shots(player, HeroSlot.RIGHT_HAND));
        run("key X", "tick 3", "key Z", "tick 2");
        assertTrue(WebTornado.isDiving(player));
        // The tornado during the leap costs 30 shots: 46 to 16.
        assertEquals(16, shots(player, HeroSlot.RIGHT_HAND));

        // A right click on a worn shooter in its hero slot, pulling along a line by attacking, and what webbed arms and
        // mouth and a pin do are mixins this test does not drive.
        assertMixinsJoined("client.HandledScreenMixin", "client.MinecraftClientMixin", "MobEntityWebbedMixin",
                "EntityVoiceMixin", "LivingEntityPinMixin");
    }
}
