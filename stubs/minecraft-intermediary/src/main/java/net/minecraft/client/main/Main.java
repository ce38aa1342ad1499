// Stand-in for Minecraft's client main class: starts the mods on the classpath through the Launcher, in the game's class
// loader that applies their mixins (MixinHost), and feeds it the lines of standard input until it ends. Options:
// --gameDir DIR (default ./run), --username NAME (default Player).
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;

import org.drabedex.stubs.mixin.MixinHost;

public class Main {
    public static void main(String[] args) throws Throwable {
        if (MixinHost.boot() != Main.class.getClassLoader()) {
            MixinHost.launch(Main.class.getName(), args);
            return;
        }
        Path gameDir = Path.of("run");
        String username = "Player";
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) gameDir = Path.of(args[++i]);
            else if (args[i].equals("--username")) username = args[++i];
        }
        Launcher game = Launcher.start(gameDir, username, System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // The game runs until its window closes; this one runs until standard input ends.
        for (String line; (line = in.readLine()) != null; ) {
            game.run(line);
        }
        game.stop();
        // The game ends its process when it closes, as the host does, so that worker threads the mods started do
        // not keep it running.
        System.exit(0);
    }
}
