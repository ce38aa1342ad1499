package org.drabedex.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.drabedex.stubs.mixin.MixinHost;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A game started with a mod in its mods folder that the backend's whitelist lacks: a player who joins a host
 * with it is refused by the mod check and, back on the title screen, gets the disallowed-mods screen, which Escape
 * does not close.
 */
class DisallowedModsTest {
    @Test
    void aModOffTheWhitelistIsListedOnTheTitleScreen(@TempDir Path dir) throws Exception {
        Path jar = dir.resolve("mods/othermod.jar");
        Files.createDirectories(jar.getParent());
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
            // A minimal fabric.mod.json whose id, othermod, the whitelist lacks.
            out.putNextEntry(new JarEntry("fabric.mod.json"));
            out.write("{\"schemaVersion\":1,\"id\":\"othermod\",\"version\":\"1.0.0\"}".getBytes(StandardCharsets.UTF_8));
        }
        // The game runs with the mod's jar on its classpath, as the host loads the mods folder.
        List<URL> classpath = new ArrayList<>(List.of(jar.toUri().toURL()));
        // The test's own classpath follows the mod's jar.
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) classpath.add(Path.of(entry).toUri().toURL());
        String console;
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        // With the platform loader as parent the test's loaded classes are not shared, so that
        // game starts with its own statics.
        try (URLClassLoader withMod = new URLClassLoader(classpath.toArray(URL[]::new), ClassLoader.getPlatformClassLoader())) {
            // That game's own mixin host loads it, with the mod.
            ClassLoader game = (ClassLoader) withMod.loadClass(MixinHost.class.getName()).getMethod("boot").invoke(null);
            @SuppressWarnings("unchecked")
            Function<Path, String> play = (Function<Path, String>) game.loadClass(Play.class.getName()).getDeclaredConstructor().newInstance();
            console = play.apply(dir);
        } finally {
            // Puts back the thread's context loader from before the boot.
            Thread.currentThread().setContextClassLoader(context);
        }
        assertTrue(console.contains("[disconnected -> Alex] Disallowed mods: othermod"), console);
        assertTrue(console.contains("[screen opened -> Alex] DisallowedModsScreen"), console);
        String last = console.substring(console.lastIndexOf("[screen -> Alex]"));
        assertTrue(last.startsWith("[screen -> Alex] DisallowedModsScreen") && last.contains("\"• othermod\""), last);
    }

    /** The player's part, run in the game that has the mod. */
    public static final class Play implements Function<Path, String> {
        @Override
        public String apply(Path dir) {
            try {
                MenuGame game = new MenuGame(dir);
                // The mod check needs the whitelist; joining earlier would not test it.
                game.await("the whitelist", () -> MCPVPRClient.DISALLOWED_MODS != null);
                game.game.run("join Alex");
                game.await("the mod check", () -> game.console().contains("[disconnected -> Alex]"));
                // Back on the title screen the disallowed-mods screen must open.
                game.game.run("as Alex click gui.toTitle");
                game.game.run("tick");
                // Escape must not close it; the dump after it must still show it.
                game.game.run("as Alex key ESCAPE");
                game.game.run("as Alex screen");
                game.stop();
                return game.console();
            } catch (Exception e) {
                // apply cannot throw checked exceptions, so they are wrapped.
                throw new IllegalStateException(e);
            }
        }
    }
}
