/*
 * Once the join syncs are over, the client sends a Sword layout with the field_8802 item in both
 * slots 4 and 5. It also sends cosmetics naming an unknown model and the default trim. The host
 * keeps an empty selection map for the player. When the Sword match starts, the layout is refused
 * with a chat line, and the default kit puts the item in slot 0, leaving slot 4 empty.
 */
package org.drabedex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import anticheat.NetworkHandler;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.client.main.Launcher;

import org.drabedex.network.SwordCosmeticPayload;
import org.drabedex.network.SyncKitsPayload;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The host's guards against a tampered client: a layout asking for more of an item than the kit holds
 * gives the default kit, and selections of unknown cosmetics or of the default are dropped.
 */
class KitLayoutRulesTest {
    @Test
    void aLayoutBeyondTheKitAndUnknownCosmeticsAreNotTaken(@TempDir Path gameDir) throws Exception {
        Backend.start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Launcher game = Launcher.start(gameDir, new PrintStream(out, true));
        Backend.awaitAttestationSecret();
        game.run("join Bob");
        game.run("tick 400");          // the sync the clients repeat after joining is over

        String sword = class_7923.field_41178.method_10221(class_1802.field_8802).toString();
        String[] layout = new String[37];
        Arrays.fill(layout, "minecraft:air");
        // Two copies of the item ask for more than the kit holds, the case the host must refuse.
        layout[4] = sword;
        layout[5] = sword;
        ClientPlayNetworking.send(new SyncKitsPayload("{\"Sword\":[\"" + String.join("\",\"", layout) + "\"]}"));
        // Neither entry may survive: golden_toothpick is not a known cosmetic and default is the
        // default selection.
        ClientPlayNetworking.send(new SwordCosmeticPayload("sword_diamond=golden_toothpick,trim=default"));
        // One tick lets the host take both payloads.
        game.run("tick");
        class_3222 player = game.server().method_3760().method_14566("Player");
        // Empty, not null: the sync was taken but every entry was dropped.
        assertEquals(Map.of(), NetworkHandler.cosmeticsByPlayer.get(player.method_5667()));

        game.run("/mcpvpranked_kit Sword");
        game.run("as Bob /mcpvpranked_kit Sword");
        game.run("tick 5");
        assertTrue(out.toString().contains("[chat] Invalid or corrupted layout detected. Restoring default kit."));
        assertTrue(player.method_31548().method_5438(0).method_31574(class_1802.field_8802));
        assertTrue(player.method_31548().method_5438(4).method_7960());
        game.stop();
    }
}
