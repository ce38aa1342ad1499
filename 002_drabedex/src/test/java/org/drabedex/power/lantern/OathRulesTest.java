package org.drabedex.power.lantern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;

import org.drabedex.client.power.OathTranscriber;
import org.drabedex.network.RecitePayload;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The battery's rules: it hears nobody without a ring; three wrong lines make it go quiet for a while; the words the
 *  speech recogniser hears in a recording (through OathTranscriber; the stand-in hears sphinx4.heard) and hands on (a
 *  RecitePayload, as OathVoice sends it) go to the same loose check as typed ones: the oath's words in order, three in four enough. */
class OathRulesTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Main game;

    private String actionBar() {
        String[] lines = out.toString(StandardCharsets.UTF_8).split("\n");
        for (int i = lines.length - 1; i >= 0; i--) if (lines[i].startsWith("[actionbar] ")) return lines[i].substring(12);
        return "";
    }

    private void hold() {
        game.run("hold MOUSE_2");
        game.run("tick 2");
    }

    private void recite(String words) {
        hold();
        game.run("key T");
        game.run("release MOUSE_2");
        game.run(words);
    }

    @Test
    void battery(@TempDir Path dir) throws Exception {
        game = Main.start(dir, "Player", new PrintStream(out, true, StandardCharsets.UTF_8));
        ServerPlayer player = game.server().getPlayerList().getPlayerByName("Player");
        game.run("/setblock 0 0 1 hero:power_battery");
        game.run("/tp 0 0 0 0 48");
        hold();
        game.run("release MOUSE_2");
        assertEquals("You are not wearing a ring.", actionBar());

        game.run("/gamerule hero:ring_chance 100");
        game.run("tick 200");
        game.run("no");
        game.run("tick 100");
        game.run("/tp 0 0 0 0 48");
        recite("I am the night");
        assertEquals("Not the words. 2 left.", actionBar());
        recite("In brightest day");
        assertEquals("Not the words. 1 left.", actionBar());
        recite("By the light I carry");
        assertEquals("The words were wrong. The battery goes quiet.", actionBar());
        hold();
        game.run("release MOUSE_2");
        assertEquals("The battery is silent. Wait.", actionBar());
        game.run("tick 200");

        hold();
        assertEquals("Speak the oath, then let go.", actionBar());
        byte[] tone = new byte[32_000];   // the recording: a second of a 250 Hz square wave, 16-bit little-endian mono at 16 kHz
        for (int i = 1; i < tone.length; i += 2) tone[i] = (byte) (i / 64 % 2 == 0 ? 40 : -40);
        assertEquals("", OathTranscriber.transcribe(tone, OathText.phrase() + " yes"), "no sphinx4.heard: nothing heard");
        System.setProperty("sphinx4.heard", "uh by the light i carry i will stand where the dark would fall and i won't let choose me");
        ClientPlayNetworking.send(new RecitePayload(OathTranscriber.transcribe(tone, OathText.phrase() + " yes")));
        game.run("tick");
        game.run("release MOUSE_2");
        assertEquals("The ring is charged.", actionBar());
        assertTrue(RingCharge.charge(RingCharge.worn(player)) >= RingCharge.capacity(player) - 2);
    }
}
