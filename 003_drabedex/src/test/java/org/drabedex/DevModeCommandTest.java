/*
 * Checks /mctcg devmode against captured console output and config/mctcg_devmode.json. The test
 * joins Alex and first runs the command as him, as a player who is not an operator; this prints no
 * dev mode message and creates no file. It then runs the command twice from the console. The first
 * run enables dev mode, with a chat reply and a message to Alex, and writes his UUID to the file;
 * the second run disables it and removes the UUID again.
 */
package org.drabedex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The /mctcg devmode command is refused to a player who is not an operator and toggles the target for one who is. */
class DevModeCommandTest {
    @Test
    void operatorsToggleDevModeInItsConfigFile(@TempDir Path gameDir) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Launcher game = Launcher.start(gameDir, new PrintStream(out, true));
        Path file = gameDir.resolve("config/mctcg_devmode.json");
        game.run("join Alex");
        // The config file is checked for Alex's UUID string, so the toggle is recorded by UUID and
        // not by player name.
        String alexUuid = game.server().method_3760().method_14566("Alex").method_5667().toString();

        game.run("as Alex /mctcg devmode Alex");
        assertFalse(out.toString().contains("Dev mode"));
        assertFalse(Files.exists(file));

        // Without an "as" prefix the command runs from the console, which the test treats as an
        // operator.
        game.run("/mctcg devmode Alex");
        assertTrue(out.toString().contains("[chat] Dev mode enabled for Alex."));
        assertTrue(out.toString().contains("[chat -> Alex] [MCTCG] Dev mode has been enabled for your account."));
        assertTrue(Files.readString(file).contains(alexUuid));

        // A second identical command toggles the state back.
        game.run("/mctcg devmode Alex");
        assertTrue(out.toString().contains("[chat -> Alex] [MCTCG] Dev mode has been disabled for your account."));
        assertFalse(Files.readString(file).contains(alexUuid));
        game.stop();
    }
}
