package org.drabedex.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.main.Main;

import org.drabedex.client.power.WebRopeController;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** The controls screen (M) rebinds a key and saves it to the game's options; the microphone consent asked over the title
 *  screen and the voice settings screen's microphone switch save to config/hero/voice.properties. */
class ControlsAndVoiceTest {
    @Test
    void controlsAndVoiceSettingsAreSaved(@TempDir Path dir) throws Exception {
        Main game = Main.start(dir, "Player", new PrintStream(OutputStream.nullOutputStream()));
        Path voice = dir.resolve("config/hero/voice.properties");

        game.minecraft().setScreen(new TitleScreen());  // the host's title screen, which the launcher passes by
        // One tick lets the consent screen open over the title screen.
        game.run("tick");
        assertInstanceOf(MicConsentScreen.class, game.minecraft().gui.screen());
        // Agreeing writes the choice at once and hands back to the title screen it covered.
        game.run("click Yes");
        assertInstanceOf(TitleScreen.class, game.minecraft().gui.screen());
        assertTrue(Files.readString(voice).contains("microphone=on"));
        // The screen is closed so the M key below reaches the game.
        game.minecraft().setScreen(null);

        game.run("key M");
        assertInstanceOf(HeroControlsScreen.class, game.minecraft().gui.screen());
        game.run("click 400 85");   // the key chip of the right web line
        game.run("key L");
        // The new key takes effect at once and is written to options.txt under the binding's name.
        assertEquals(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_L), WebRopeController.FIRE_RIGHT.getKey());
        assertTrue(Files.readString(dir.resolve("options.txt")).contains("key_key.hero.web_right:" + WebRopeController.FIRE_RIGHT.saveString()));

        game.run("click 113 217");  // Voice
        assertInstanceOf(VoiceSettingsScreen.class, game.minecraft().gui.screen());
        // The button is labelled with the current state, so this click turns the microphone off.
        game.run("click Microphone: on");
        assertTrue(Files.readString(voice).contains("microphone=off"));
    }
}
