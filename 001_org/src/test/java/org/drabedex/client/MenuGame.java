package org.drabedex.client;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.client.main.Launcher;

import org.drabedex.Backend;
import org.drabedex.stubs.mixin.MixinHost;

/**
 * The menus' tests: the backend stand-in started in-process on free loopback ports with the client pointed at it
 * (before APIClient loads, so once per JVM), the game started through the launcher, and what a player does with
 * the open screen: what it draws and where, clicks on what it draws, waiting for the backend's answers.
 */
public final class MenuGame {
    /** The test's backend; null in another player's game, which the test points at it. */
    static Backend backend;

    final Launcher game;
    /**
     * Everything the game prints; console() reads it back.
     */
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();

    MenuGame(Path dir) throws Exception {
        this(dir, "Player");
    }

    MenuGame(Path dir, String username) throws Exception {
        startBackend();
        game = Launcher.start(dir, username, new PrintStream(console, true, StandardCharsets.UTF_8));
    }

    /** Starts the backend, unless this game was pointed at one already (another player's game, see main). */
    private static synchronized void startBackend() throws Exception {
        // Synchronized with a null check so one backend serves every test in the JVM; a game
        // started with mcpvpranked.api set already points at another's backend.
        if (backend == null && System.getProperty("mcpvpranked.api") == null) backend = Backend.start();
    }

    class_310 client() {
        return game.client();
    }

    /** Opens the screen as the button that leads to it does. */
    void open(class_437 screen) {
        client().method_1507(screen);
        // One tick lets the newly opened screen run before it is read or clicked.
        game.run("tick");
    }

    /** What the console printed so far. */
    String console() {
        return console.toString(StandardCharsets.UTF_8);
    }

    /** The texts the open screen draws this frame (its after-render listeners too), as "text"@x,y. */
    List<String> drawn() {
        List<String> drawn = new ArrayList<>();
        class_437 screen = client().field_1755;
        class_332 context = new class_332(drawn, true);
        // The mouse at -1,-1 so nothing is drawn as hovered.
        screen.method_25394(context, -1, -1, 0);
        ScreenEvents.fireAfterRender(screen, context, -1, -1, 0);
        return drawn;
    }

    boolean shows(String text) {
        // Matches the whole quoted text, so "Bob" does not match "Bobby".
        return drawn().stream().anyMatch(d -> d.startsWith("\"" + text + "\"@"));
    }

    /** Clicks where the screen draws that text, as the player's mouse would. */
    void click(String text) {
        clickAt(text, 0, 0);
    }

    /** Clicks at an offset from where the open screen draws that text (a tile above its name, a chip on a label's row). */
    void clickAt(String text, int dx, int dy) {
        int[] p = at(text);
        game.run("click " + (p[0] + dx) + " " + (p[1] + dy));
    }

    /** Where the open screen draws that text, as {x, y}. */
    int[] at(String text) {
        // Pattern.quote keeps texts such as "Back to Menu?" or "[3 - 1]" literal; the first match
        // wins when a text is drawn twice.
        Pattern at = Pattern.compile("\"" + Pattern.quote(text) + "\"@(-?\\d+),(-?\\d+)");
        for (String d : drawn()) {
            Matcher m = at.matcher(d);
            if (m.matches()) return new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))};
        }
        // fail throws, so this return never completes normally.
        return fail("the screen draws no \"" + text + "\": " + drawn());
    }

    /** Ticks (giving the backend's replies time to land) until the condition holds. */
    void await(String what, BooleanSupplier condition) {
        // Up to 100 rounds of 50 ms, about 5 s; a condition that already holds returns at once.
        for (int i = 0; i < 100; i++) {
            if (condition.getAsBoolean()) return;
            sleep(50);
            game.run("tick");
        }
        // drawn() needs an open screen, so the screen's texts are only added when there is one.
        fail("timed out waiting until " + what + (client().field_1755 != null ? "; the screen draws " + drawn() : ""));
    }

    void ticks(int n, long sleepMs) {
        for (int i = 0; i < n; i++) {
            sleep(sleepMs);
            game.run("tick");
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception clears.
            Thread.currentThread().interrupt();
        }
    }

    void stop() {
        game.stop();
    }

    /**
     * Another player's game in a process of its own, pointed at this test's backend: it opens the Social screen
     * (as the title screen's Social button does) and runs the lines given, "await TEXT" and "click TEXT" on what the
     * screen draws, and returns what its console printed; it fails when a line fails.
     */
    static String otherPlayer(Path dir, String name, String... lines) throws Exception {
        // The child runs MenuGame.main with the directory and the name; it gets the api property
        // but no relay property.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dmcpvpranked.api=" + backend.api, "-cp", System.getProperty("java.class.path"), MenuGame.class.getName(),
                dir.toString(), name).redirectErrorStream(true).start();
        // Every line is written and its input closed before the output is read; the child runs
        // until its input ends.
        try (PrintStream in = new PrintStream(process.getOutputStream(), true, StandardCharsets.UTF_8)) {
            for (String line : lines) in.println(line);
        }
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // A nonzero exit fails the test with the child's console.
        if (process.waitFor() != 0) fail(name + "'s game failed:\n" + out);
        return out;
    }

    public static void main(String[] args) throws Throwable {
        // When not loaded by the mixin host's class loader, the game is relaunched through it so
        // the mixins apply.
        if (MixinHost.boot() != MenuGame.class.getClassLoader()) {
            MixinHost.launch(MenuGame.class.getName(), args);
            return;
        }
        MenuGame game = new MenuGame(Path.of(args[0]), args[1]);
        int status = 0;
        try {
            game.open(new SocialScreen(new net.minecraft.class_442()));
            java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; ) {
                // The text after the first space; a line without one is taken whole.
                String text = line.substring(line.indexOf(' ') + 1);
                if (line.startsWith("await ")) game.await("it shows " + text, () -> game.shows(text));
                else if (line.startsWith("click ")) game.click(text);
                else game.game.run(line);
            }
        } catch (Throwable e) {
            // On stdout, which the parent reads, and the exit status turns to 1.
            e.printStackTrace(System.out);
            status = 1;
        }
        // The console is printed on success and failure alike, before exiting with the status.
        System.out.println(game.console());
        System.exit(status);
    }
}
