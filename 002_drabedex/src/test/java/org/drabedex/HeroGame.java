package org.drabedex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.client.main.Main;

/** What the tests share: a game whose player the spawn egg's spider has bitten, and the mixin config's joins. */
public final class HeroGame {
    private HeroGame() {}

    /** Starts the game and lets the radioactive spider from its spawn egg bite the local player. */
    public static Main bitten(Path dir, OutputStream out) throws Exception {
        Main game = Main.start(dir, "Player", new PrintStream(out, true, StandardCharsets.UTF_8));
        // Looking straight down (pitch 90), the right click uses the egg on the block under the
        // player. The three ticks let the spider reach and bite them.
        for (String line : new String[] {"/give hero:radioactive_spider_spawn_egg", "/tp 0 0 0 0 90", "key MOUSE_2", "tick 3"}) game.run(line);
        return game;
    }

    /** The start applies every mixin of hero.mixins.json; for those a test does not drive, this checks the config joins them. */
    public static void assertMixinsJoined(String... mixins) throws Exception {
        try (InputStream config = HeroGame.class.getClassLoader().getResourceAsStream("hero.mixins.json")) {
            // A name only counts when it appears quoted, so "client.Foo" does not pass because
            // "client.FooBar" is listed.
            String joined = new String(config.readAllBytes(), StandardCharsets.UTF_8);
            for (String mixin : mixins) assertTrue(joined.contains("\"" + mixin + "\""), mixin);
        }
    }
}
