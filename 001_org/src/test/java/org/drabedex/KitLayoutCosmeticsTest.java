/*
 * Writes the player's config before launch: a Sword layout with the field_8802 item in slot 3, and
 * cosmetic selections of emerald_sword, which nobody buys, and trim_sentry_gold, which the player
 * buys through the backend. After both players' syncs have passed the backend's check, both queue
 * Sword. Each player's kit arrives with slot 0 empty and the item in slot 3, without the emerald
 * model. Only the player, who owns the trim, has a field_49607 component on the field_6174
 * equipment; Bob has none.
 */
package org.drabedex;

import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import anticheat.CosmeticCatalog;
import anticheat.NetworkHandler;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;

import net.minecraft.class_1304;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_9334;
import net.minecraft.client.main.Launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The saved kit layout and cosmetic selections are synced on join; the kit is given in the layout, owned
 * cosmetics are stamped on it and unowned ones are reverted after the backend's check.
 */
class KitLayoutCosmeticsTest {
    @Test
    void theKitComesInTheSyncedLayoutWithOwnedCosmeticsOnly(@TempDir Path gameDir) throws Exception {
        Backend backend = Backend.start();
        // Only Player buys the trim; Bob owns nothing, so a trim selection of his must not reach
        // his kit.
        backend.call(backend.signIn("Player"), "POST", "/cosmetics/buy/trim_sentry_gold");
        // 37 entries, all air except index 3, written as a JSON array under the Sword key.
        String[] layout = new String[37];
        Arrays.fill(layout, "minecraft:air");
        layout[3] = class_7923.field_41178.method_10221(class_1802.field_8802).toString();
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/mcpvpranked_layouts.json"),
                "{\"Sword\":[\"" + String.join("\",\"", layout) + "\"]}");
        Files.writeString(gameDir.resolve("config/mcpvpranked_cosmetics.json"),
                "{\"sword_diamond\":\"emerald_sword\",\"trim\":\"trim_sentry_gold\"}");

        // The console is discarded; every check reads the live game state instead.
        Launcher game = Launcher.start(gameDir, new PrintStream(OutputStream.nullOutputStream()));
        Backend.awaitAttestationSecret();
        // 400 ticks let the launching player's join syncs run before Bob joins and gets his own.
        game.run("tick 400");
        game.run("join Bob");
        game.run("tick 400");
        class_3222 player = game.server().method_3760().method_14566("Player");
        class_3222 bob = game.server().method_3760().method_14566("Bob");
        // Waits at most 100 tries, 20 ms apart, for both players' selections to pass the ownership
        // check.
        for (int i = 0; i < 100 && !(settled(player) && settled(bob)); i++) Thread.sleep(20);
        assertTrue(NetworkHandler.syncedKits.get(bob.method_5667()).containsKey("Sword"));

        game.run("/mcpvpranked_kit Sword");
        game.run("as Bob /mcpvpranked_kit Sword");
        game.run("tick 5");
        for (class_3222 each : new class_3222[]{player, bob}) {
            assertTrue(each.method_31548().method_5438(0).method_7960());
            assertTrue(each.method_31548().method_5438(3).method_31574(class_1802.field_8802));
            // The unowned sword model is dropped, so the slot's field_54199 component differs from
            // it.
            assertNotEquals(CosmeticCatalog.modelItemId("emerald_sword"), each.method_31548().method_5438(3).method_58694(class_9334.field_54199));
        }
        assertNotNull(player.method_6118(class_1304.field_6174).method_58694(class_9334.field_49607));
        assertNull(bob.method_6118(class_1304.field_6174).method_58694(class_9334.field_49607));
        game.stop();
    }

    /** The selections the host keeps for the player have passed the backend's ownership check. */
    private static boolean settled(class_3222 player) {
        Map<String, String> selections = NetworkHandler.cosmeticsByPlayer.get(player.method_5667());
        return selections != null && !selections.containsKey("sword_diamond");
    }
}
