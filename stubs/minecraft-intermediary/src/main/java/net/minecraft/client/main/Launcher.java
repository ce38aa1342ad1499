// Stand-in launcher: does the host's part of a start. It runs in the game's class loader that applies the mods' mixins
// (MixinHost), reads every fabric.mod.json on the classpath, loads the classes that each mixin of the configs they name
// targets (so that every mixin is applied at the start, and one that can't apply stops it),
// creates the client, runs the main then the client entrypoints, starts an integrated server with one local
// player, and then runs console lines (see run), ticking after each. A player who joins from the console gets a
// client of their own, run headless beside the local one: the console runs lines for it through `as NAME ...`.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11909;
import net.minecraft.class_1132;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_746;
import net.minecraft.server.MinecraftServer;

import org.drabedex.stubs.mixin.MixinHost;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

public final class Launcher {
    private static final String DEFAULT_PLAYER = "Player";
    private static final String WORLD_NAME = "New World";
    private static final int HOST_PERMISSION_LEVEL = 4;
    private static Map<String, Integer> glfwKeys;

    private final PrintStream out;
    /** The local player's name. */
    private final String localName;
    private final class_310 client;
    /** The server the console talks to: the client's integrated server (it changes when the client opens another world). */
    private MinecraftServer server;
    /** The joined players' clients, by lower-case name. */
    private final Map<String, Seat> joined = new LinkedHashMap<>();

    /** A player the console runs lines for: their client and the console it prints to. */
    private record Seat(String name, class_310 client, PrintStream out) {
    }

    private Launcher(PrintStream out, String localName, class_310 client, MinecraftServer server) {
        this.out = out;
        this.localName = localName;
        this.client = client;
        this.server = server;
    }

    public static Launcher start(Path gameDir, PrintStream out) throws IOException, ReflectiveOperationException {
        return start(gameDir, DEFAULT_PLAYER, out);
    }

    /** Starts with the local player of that name (the client's --username). */
    public static Launcher start(Path gameDir, String username, PrintStream out) throws IOException, ReflectiveOperationException {
        FabricLoader.getInstance().setGameDir(gameDir);
        Files.createDirectories(FabricLoader.getInstance().getConfigDir());
        ClassLoader loader = Launcher.class.getClassLoader();
        if (loader != MixinHost.boot()) throw new IllegalStateException("the game must be loaded through the mixin host");

        List<JsonObject> mods = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                mods.add(mod);
                FabricLoader.getInstance().addMod(id(mod), origin(url));
            }
        }
        for (JsonObject mod : mods) checkMixins(mod, loader, out);

        class_310 client = new class_310(gameDir, out);
        client.signIn(profile(username));
        for (JsonObject mod : mods) {
            for (String name : entrypoints(mod, "main")) {
                ((ModInitializer) newInstance(loader, name)).onInitialize();
                out.println("[mod] " + id(mod) + ": main entrypoint " + name + " ran");
            }
        }
        for (JsonObject mod : mods) {
            for (String name : entrypoints(mod, "client")) {
                ((ClientModInitializer) newInstance(loader, name)).onInitializeClient();
                out.println("[mod] " + id(mod) + ": client entrypoint " + name + " ran");
            }
        }
        // The options are read once every binding is registered.
        client.field_1690.load();
        for (JsonObject mod : mods) {
            for (String name : entrypoints(mod, "fabric-datagen")) {
                if (!DataGeneratorEntrypoint.class.isAssignableFrom(Class.forName(name, false, loader))) {
                    throw new IllegalStateException(name + " is not a DataGeneratorEntrypoint");
                }
                out.println("[mod] " + id(mod) + ": fabric-datagen entrypoint " + name + " found (it runs only for data generation)");
            }
        }

        MinecraftServer server = new class_1132(profile(username).id(), gameDir.resolve("saves"), WORLD_NAME);
        server.start();
        client.connect(server, profile(username), HOST_PERMISSION_LEVEL);
        out.println("[server] integrated server started; " + username + " joined");
        return new Launcher(out, username, client, server);
    }

    public class_310 client() {
        return client;
    }

    public MinecraftServer server() {
        return server;
    }

    /**
     * Runs one console line, then ticks once ({@code tick n} ticks n times instead):
     * {@code /command args}, chat text, {@code key NAME}, {@code screen}, {@code click N|text}, {@code click X Y} (a
     * point of the screen), {@code scroll X Y AMOUNT} (the wheel there), {@code type N text}, {@code tick [n]},
     * {@code join NAME}, {@code as NAME line} (any of the other lines but tick, join and leave, as that player),
     * {@code leave NAME} (a joined player disconnects); and what the player does in the world: {@code attack NAME},
     * {@code use [offhand]}, {@code useblock X Y Z}, {@code break X Y Z}, {@code move X Y Z [YAW PITCH]}.
     */
    public void run(String line) {
        String[] words = line.strip().split(" ", 2);
        String arg = words.length > 1 ? words[1].strip() : "";
        switch (words[0]) {
            case "tick" -> {
                int n = arg.isEmpty() ? 1 : Integer.parseInt(arg);
                for (int i = 0; i < n; i++) tick();
                return;
            }
            case "join" -> join(arg);
            case "leave" -> leave(arg);
            case "as" -> {
                String[] parts = arg.split(" ", 2);
                Seat seat = parts[0].equalsIgnoreCase(localName) ? localSeat() : joined.get(parts[0].toLowerCase());
                if (seat == null) out.println("[error] no player " + parts[0]);
                else runAs(seat, parts.length > 1 ? parts[1].strip() : "");
            }
            default -> runAs(localSeat(), line.strip());
        }
        tick();
    }

    /** Runs a line of the player's own (command, chat, world action, key, screen, click, type) with their client current. */
    private void runAs(Seat seat, String line) {
        String[] words = line.split(" ", 2);
        String arg = words.length > 1 ? words[1].strip() : "";
        seat.client().makeCurrent();
        switch (words[0]) {
            case "key" -> pressKey(seat, arg);
            case "screen" -> printScreen(seat);
            case "click" -> click(seat, arg);
            case "scroll" -> {
                // The mouse wheel turns at a point of the screen: scroll X Y AMOUNT (positive is up).
                String[] w = arg.split(" ");
                class_437 screen = seat.client().field_1755;
                if (screen != null && w.length == 3) {
                    screen.method_25401(Double.parseDouble(w[0]), Double.parseDouble(w[1]), 0, Double.parseDouble(w[2]));
                }
            }
            case "type" -> {
                String[] parts = arg.split(" ", 2);
                ConsoleWidget widget = widget(seat, parts[0]);
                if (widget != null && !widget.type(parts.length > 1 ? parts[1] : "")) seat.out().println("[error] widget " + parts[0] + " takes no text");
            }
            case "" -> { }
            default -> {
                if (line.matches("(attack|break|use|useblock)( .*)?")) seat.client().mouseButton(line.matches("(attack|break).*") ? 0 : 1);
                else if (!line.matches("move( .*)?")) seat.client().typed(line);
                class_3222 player = player(seat);
                if (player != null) playerLine(player, seat.out(), line);
                else if (seat.client().method_1562() != null) remoteLine(seat, line);
                else seat.out().println("[error] " + seat.name() + " is not in a world");
            }
        }
        client.makeCurrent();
    }

    /** Stops the server: every player disconnects. */
    public void stop() {
        server.stop();
        out.println("[server] stopped");
    }

    private Seat localSeat() {
        return new Seat(localName, client, out);
    }

    /** The seat's player on the console's server, or null when their client is in no world there. */
    private class_3222 player(Seat seat) {
        class_746 player = seat.client().field_1724;
        return player == null ? null : server.method_3760().method_14602(player.method_5667());
    }

    private void tick() {
        // Unlike the game, where the integrated server ticks on its own thread, server and clients
        // tick in lockstep here, server first.
        server.tick();
        List<class_310> clients = new ArrayList<>(List.of(client));
        for (Seat seat : joined.values()) clients.add(seat.client());
        for (class_310 each : clients) {
            each.makeCurrent();
            each.tick();
            each.render();
        }
        client.makeCurrent();
        // The client may have opened another world.
        if (client.method_1576() != null) server = client.method_1576();
    }

    /** On a server in another process (joined by address) commands, chat and world actions go over the connection. */
    private void remoteLine(Seat seat, String line) {
        if (line.startsWith("/")) seat.client().method_1562().method_45730(line.substring(1));
        else if (line.matches("(attack|use|useblock|break|move)( .*)?")) seat.client().method_1562().act(line);
        else seat.client().method_1562().method_45729(line);
    }

    private void playerLine(class_3222 player, PrintStream out, String line) {
        // What the player does reaches the server, which runs in the host's game: the local client is current there.
        client.makeCurrent();
        if (line.startsWith("/")) server.runCommand(player, line.substring(1));
        else if (!server.act(player, line, out) && !line.isEmpty()) server.chat(player, line);
    }

    /**
     * Another player connects with a client of their own (the mods' key bindings included), whose connection takes
     * what the server sends as the local client's does; it prints with "-> NAME" in its tags.
     */
    private void join(String name) {
        PrintStream tagged = new PrintStream(out, true) {
            @Override
            public void println(String line) {
                int end = line.startsWith("[") ? line.indexOf(']') : -1;
                super.println(end < 0 ? line : line.substring(0, end) + " -> " + name + line.substring(end));
            }
        };
        class_310 other = new class_310(client.runDirectory(), tagged);
        List<class_304> vanilla = List.of(client.field_1690.allKeys());
        for (class_304 binding : client.keyBindings()) if (!vanilla.contains(binding)) other.addKeyBinding(binding);
        // The server's part of the join runs in the host's game, whose current client is the local one.
        client.makeCurrent();
        other.connect(server, profile(name), 0);
        client.makeCurrent();
        joined.put(name.toLowerCase(), new Seat(name, other, tagged));
        out.println("[server] " + name + " joined");
    }

    private void leave(String name) {
        Seat seat = joined.remove(name.toLowerCase());
        if (seat == null) {
            out.println("[error] no joined player " + name);
            return;
        }
        class_3222 player = player(seat);
        if (player != null) server.disconnect(player);
        out.println("[server] " + seat.name() + " left");
    }

    private void pressKey(Seat seat, String name) {
        int code = keyCode(name);
        if (code < 0) seat.out().println("[error] no key " + name);
        else if (!seat.client().pressKey(code)) seat.out().println("[key] nothing is bound to " + name);
    }

    private void printScreen(Seat seat) {
        class_437 screen = seat.client().field_1755;
        if (screen == null) {
            seat.out().println("[screen] none");
            return;
        }
        seat.out().println("[screen] " + screen.getClass().getSimpleName());
        List<ConsoleWidget> widgets = screen.consoleWidgets();
        for (int i = 0; i < widgets.size(); i++) seat.out().println("  " + (i + 1) + ". " + widgets.get(i).describe());
        // What the screen draws, and what is drawn over it as on each frame (a queue banner), with where (for click X Y).
        List<String> drawn = new ArrayList<>();
        class_332 context = new class_332(drawn, true);
        screen.method_25394(context, 0, 0, 0);
        ScreenEvents.fireAfterRender(screen, context, 0, 0, 0);
        if (!drawn.isEmpty()) seat.out().println("  drawn: " + String.join(" ", drawn));
    }

    private void click(Seat seat, String which) {
        if (which.matches("\\d+ \\d+")) {
            // A point of the screen: the mouse goes down and up there, as the host's mouse does.
            String[] xy = which.split(" ");
            class_11909 click = new class_11909(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]), 0);
            boolean taken = seat.client().mouseClick(click);
            if (seat.client().field_1755 != null) seat.client().field_1755.method_25406(click);
            if (!taken) seat.out().println("[click] " + which + " did not take the click");
            return;
        }
        ConsoleWidget widget = widget(seat, which);
        if (widget != null && !widget.click()) seat.out().println("[click] " + which + " did not take the click");
    }

    /** The widget with that number (from 1) or, failing that, the first one showing that text. */
    private ConsoleWidget widget(Seat seat, String which) {
        class_310 client = seat.client();
        List<ConsoleWidget> widgets = client.field_1755 == null ? List.of() : client.field_1755.consoleWidgets();
        if (which.matches("\\d+")) {
            int n = Integer.parseInt(which);
            if (n >= 1 && n <= widgets.size()) return widgets.get(n - 1);
        } else {
            for (ConsoleWidget widget : widgets) if (widget.describe().contains("\"" + which + "\"")) return widget;
            for (ConsoleWidget widget : widgets) if (widget.describe().contains(which)) return widget;
        }
        seat.out().println("[error] no widget " + which);
        return null;
    }

    private static GameProfile profile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    /** The jar or folder a classpath resource was loaded from. */
    private static Path origin(URL url) throws IOException {
        try {
            String spec = url.toString();
            if (spec.startsWith("jar:")) return Path.of(new java.net.URI(spec.substring(4, spec.indexOf("!/"))));
            return Path.of(url.toURI()).getParent();
        } catch (java.net.URISyntaxException e) {
            throw new IOException(e);
        }
    }

    private static String id(JsonObject mod) {
        return mod.get("id").getAsString();
    }

    private static List<String> entrypoints(JsonObject mod, String kind) {
        List<String> names = new ArrayList<>();
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        if (entrypoints == null || !entrypoints.has(kind)) return names;
        for (JsonElement entry : entrypoints.getAsJsonArray(kind)) {
            names.add(entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString());
        }
        return names;
    }

    private static Object newInstance(ClassLoader loader, String name) throws ReflectiveOperationException {
        // Unlike Fabric Loader, which also takes "Class::member" values and language adapters,
        // every entrypoint value here must name a class with a no-argument constructor.
        return Class.forName(name, true, loader).getDeclaredConstructor().newInstance();
    }

    private static void checkMixins(JsonObject mod, ClassLoader loader, PrintStream out) throws IOException {
        if (!mod.has("mixins")) return;
        for (JsonElement entry : mod.getAsJsonArray("mixins")) {
            // Unlike Fabric Loader, an object entry's "environment" is ignored, so every config is
            // checked on every side.
            String config = entry.isJsonObject() ? entry.getAsJsonObject().get("config").getAsString() : entry.getAsString();
            JsonObject json;
            try (InputStream in = loader.getResourceAsStream(config)) {
                if (in == null) throw new IllegalStateException(id(mod) + ": mixin config " + config + " not found");
                json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            String pkg = json.get("package").getAsString();
            // Unlike Mixin on a client, which skips the "server" list, all three lists are checked
            // here.
            for (String side : List.of("mixins", "client", "server")) {
                if (!json.has(side)) continue;
                for (JsonElement mixin : json.getAsJsonArray(side)) {
                    String name = pkg + "." + mixin.getAsString();
                    for (String target : mixinTargets(loader, name)) {
                        try {
                            Class.forName(target, false, loader);
                        } catch (ClassNotFoundException e) {
                            throw new IllegalStateException("Mixin " + name + " targets " + target + ", which does not exist", e);
                        }
                        out.println("[mixin] " + config + ": " + name + " -> " + target + " (applied)");
                    }
                }
            }
        }
    }

    /** The classes a mixin's @Mixin annotation names (its retention is CLASS, so it is read from the class file). */
    private static List<String> mixinTargets(ClassLoader loader, String mixin) throws IOException {
        List<String> targets = new ArrayList<>();
        try (InputStream in = loader.getResourceAsStream(mixin.replace('.', '/') + ".class")) {
            if (in == null) throw new IllegalStateException("Mixin class " + mixin + " not found");
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    if (!descriptor.equals("Lorg/spongepowered/asm/mixin/Mixin;")) return null;
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public AnnotationVisitor visitArray(String name) {
                            return new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public void visit(String unused, Object value) {
                                    if (value instanceof Type type) targets.add(type.getClassName());
                                    else if (name.equals("targets")) targets.add(((String) value).replace('/', '.'));
                                }
                            };
                        }
                    };
                }
            }, ClassReader.SKIP_CODE);
        }
        if (targets.isEmpty()) throw new IllegalStateException("Mixin " + mixin + " has no @Mixin target");
        return targets;
    }

    /** The GLFW name of a key code (R, F9, KP_1, ...). */
    public static String keyName(int code) {
        for (Map.Entry<String, Integer> key : glfwKeys().entrySet()) {
            if (key.getValue() == code && !key.getKey().equals("GLFW_KEY_LAST")) return key.getKey().substring("GLFW_KEY_".length());
        }
        return "Key " + code;
    }

    /** The GLFW code of a key name (R, F9, KP_1, ...), or -1 for none (unknown). */
    public static int keyCode(String name) {
        return glfwKeys().getOrDefault("GLFW_KEY_" + name.toUpperCase(), -1);
    }

    /** GLFW's key codes by constant name, read from the GLFW class file so that no native library loads. */
    private static synchronized Map<String, Integer> glfwKeys() {
        if (glfwKeys != null) return glfwKeys;
        Map<String, Integer> keys = new HashMap<>();
        try (InputStream in = Launcher.class.getClassLoader().getResourceAsStream("org/lwjgl/glfw/GLFW.class")) {
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public FieldVisitor visitField(int access, String name, String descriptor, String signature, Object value) {
                    if (name.startsWith("GLFW_KEY_") && value instanceof Integer code) keys.put(name, code);
                    return null;
                }
            }, ClassReader.SKIP_CODE);
        } catch (IOException e) {
            throw new IllegalStateException("GLFW is not on the classpath", e);
        }
        return glfwKeys = keys;
    }
}
