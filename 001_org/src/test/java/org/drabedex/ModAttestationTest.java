package org.drabedex;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import anticheat.ModVerifier;

import com.mojang.authlib.GameProfile;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.client.main.Launcher;

import org.drabedex.network.ModCheckResponsePayload;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Every joining player is challenged; the mod's own client answers with its signed mod list and stays; a
 * forged signature, no answer within the time, or a mod off the backend's whitelist is refused; a second answer
 * is ignored.
 */
class ModAttestationTest {
    @Test
    void joiningPlayersPassOnlyWithASignedAllowedAnswerInTime(@TempDir Path gameDir) throws Exception {
        Backend.start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Launcher game = Launcher.start(gameDir, new PrintStream(out, true));
        // The mod fetches the shared secret and the whitelist from the backend as it starts.
        for (int i = 0; i < 200 && (ModVerifier.signWithCurrentSecret("n", "[]").isEmpty() || ModVerifier.isAllowedMod("xraymod")); i++) {
            Thread.sleep(10);
        }
        game.run("join Bob");

        // Mal's own client is never ticked, so the forged answer is the only one the host gets.
        class_310 forger = client(game, gameDir, out, "Mal");
        // send goes through the current client, so the forger is made current for it and the host
        // right after.
        forger.makeCurrent();
        ClientPlayNetworking.send(new ModCheckResponsePayload("[\"mcpvpranked\"]", "00ff"));
        game.client().makeCurrent();
        game.run("tick");
        assertTrue(out.toString().contains("[disconnected] Mod check failed."));
        assertNull(game.server().method_3760().method_14566("Mal"));

        client(game, gameDir, out, "Eve");          // never ticked: its answer never goes out
        // Eve's timeout is awaited for up to 120 × 100 ms, about 12 s, of real time and ticks.
        for (int i = 0; i < 120 && game.server().method_3760().method_14566("Eve") != null; i++) {
            Thread.sleep(100);
            game.run("tick");
        }
        assertTrue(out.toString().contains("[disconnected] Mod check timed out."));
        // Bob, whose client answered, must still be on.
        assertNotNull(game.server().method_3760().method_14566("Bob"));

        class_310 late = client(game, gameDir, out, "Ann");
        late.makeCurrent();
        late.tick();                                 // her mod answers the challenge
        ClientPlayNetworking.send(new ModCheckResponsePayload("[\"mcpvpranked\"]", "00ff"));   // asked for by nobody
        game.client().makeCurrent();
        game.run("tick 2");
        // Ann stays, so the unrequested second answer changed nothing.
        assertNotNull(game.server().method_3760().method_14566("Ann"));

        // Added after the whitelist has loaded, so Cid's answer lists xraymod.
        FabricLoader.getInstance().addMod("xraymod", gameDir);
        game.run("join Cid");
        game.run("tick");
        assertTrue(out.toString().contains("[disconnected -> Cid] Disallowed mods: xraymod"));
        game.stop();
    }

    /** A player whose client the launcher does not run connects to the host's server. */
    private static class_310 client(Launcher game, Path gameDir, ByteArrayOutputStream out, String name) {
        // The host's client is made current for the connect and left current on return, as the
        // callers expect.
        class_310 client = new class_310(gameDir, new PrintStream(out, true));
        game.client().makeCurrent();
        // nameUUIDFromBytes gives the same UUID for the same name on every run.
        client.connect(game.server(), new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name), 0);
        game.client().makeCurrent();
        return client;
    }
}
