// Stand-in for Minecraft's client: the open screen, the player, the connection to the server, the key bindings
// and the tick. What a player would see (screen changes, chat) is printed to the console it was made with.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftSessionService;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.SocketLink;

public class class_310 extends TaskQueue {
    /** The scaled window size screens are laid out in. */
    public static final int WIDTH = 480, HEIGHT = 270;

    private static class_310 instance;

    private final Path runDirectory;
    private final PrintStream console;
    private final List<class_304> keyBindings = new ArrayList<>();
    private final List<class_304> pressedKeys = new ArrayList<>();
    private class_634 networkHandler;

    private final class_1144 soundManager = new class_1144();
    private final class_10442 itemModelManager = new class_10442();
    private final MinecraftSessionService sessionService = new MinecraftSessionService();
    private final class_1041 window = new class_1041();
    private final class_9779 tickCounter = new class_9779();
    private class_320 session;
    private class_642 serverEntry;
    private class_1132 server;
    private final class_5599 entityModels = new class_5599();
    private final class_1071 skinProvider = new class_1071();
    private final class_898 entityRenderDispatcher = new class_898();
    private final class_1060 textureManager = new class_1060();
    private class_1297 cameraEntity;
    private final java.util.ArrayDeque<Long> frameTimes = new java.util.ArrayDeque<>();
    private final class_338 chatHud = new class_338();
    private final class_329 inGameHud = new class_329();
    private final class_759 heldItemRenderer = new class_759();
    private final class_312 mouse = new class_312(this);

    public final class_327 field_1772 = new class_327();
    public final File field_1697;
    public final class_315 field_1690;
    public final class_757 field_1773 = new class_757();
    public class_437 field_1755;
    public class_746 field_1724;
    public class_638 field_1687;
    public class_636 field_1761;

    public class_310(Path runDirectory, PrintStream console) {
        this.runDirectory = runDirectory;
        this.field_1697 = runDirectory.toFile();
        this.console = console;
        this.field_1690 = new class_315(runDirectory.resolve("options.txt"), keyBindings);
        instance = this;
        for (class_304 binding : field_1690.allKeys()) addKeyBinding(binding);
    }

    public static class_310 method_1551() {
        return instance;
    }

    /** For the launcher, which runs more than one client: makes this the client that method_1551 returns. */
    public void makeCurrent() {
        instance = this;
    }

    public Path runDirectory() {
        return runDirectory;
    }

    public void method_1507(class_437 screen) {
        // The old screen is not told it is removed, and null with no world stays null; Minecraft's
        // client calls removed() on the old screen and opens the title screen instead.
        field_1755 = screen;
        if (screen != null) {
            // The screen is this client's, also when another client's turn opened it (a server kicking a joined player).
            class_310 current = instance;
            instance = this;
            ScreenEvents.fireBeforeInit(this, screen, WIDTH, HEIGHT);
            screen.init(WIDTH, HEIGHT);
            ScreenEvents.fireAfterInit(this, screen, WIDTH, HEIGHT);
            instance = current;
        }
        // A screen that opened another in its init (a mixin's doing) is not the open one.
        if (field_1755 == screen) console.println(screen == null ? "[screen closed]" : "[screen opened] " + screen.getClass().getSimpleName());
    }

    /** Asks the game to quit; the stand-in says so and leaves the ending to its console. */
    public void method_1592() {
        console.println("[client] quit requested");
    }

    /** The player quits the world (the pause menu's quit button): the connection closes, and the title screen opens. */
    public void leaveWorld() {
        if (networkHandler != null) networkHandler.leave();
        if (server != null) server.stop();
        forgetWorld();
        method_1507(new class_442());
    }

    /** The client holds no world and no connection any more. */
    private void forgetWorld() {
        field_1724 = null;
        field_1687 = null;
        field_1761 = null;
        networkHandler = null;
        server = null;
        serverEntry = null;
    }

    /** Takes a panorama of the world (nothing is drawn here): its shots are a quarter of the window's size. */
    public void method_35698() {
        int divisor = 4;
        console.println("[client] panorama " + window.method_4486() / divisor + "x" + window.method_4502() / divisor);
    }

    /**
     * Connects to another server by address (see class_412), as the signed-in player: the world it played (its own
     * integrated server) is left, and the entry becomes the current server. A refused connection shows why.
     */
    public void connectTo(class_642 entry, class_639 address) {
        console.println("[connect] " + address + " (" + entry.field_3761 + ")");
        if (server != null) server.stop();
        server = null;
        serverEntry = entry;
        GameProfile profile = new GameProfile(session.method_44717(), session.method_1676());
        class_634 handler = enterWorld(profile);
        try {
            handler.connected(SocketLink.connect(address, profile, handler, this));
        } catch (java.io.IOException e) {
            disconnected(class_2561.method_43470("Failed to connect to the server: " + e.getMessage()));
        }
    }

    /** The connection ended with a reason: the client leaves the world and shows why. */
    public void disconnected(class_2561 reason) {
        forgetWorld();
        console.println("[disconnected] " + reason.getString());
        method_1507(new class_419(new class_442(), class_2561.method_43471("disconnect.lost"), new class_9812(reason)));
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    public class_5599 method_31974() {
        return entityModels;
    }

    public class_1071 method_1582() {
        return skinProvider;
    }

    public class_898 method_1561() {
        return entityRenderDispatcher;
    }

    public class_1060 method_1531() {
        return textureManager;
    }

    /** The frames drawn in the last second. */
    public int method_47599() {
        return frameTimes.size();
    }

    /** The entity the camera follows: the player unless another was set. */
    public class_1297 method_1560() {
        return cameraEntity != null ? cameraEntity : field_1724;
    }

    public void method_1504(class_1297 entity) {
        cameraEntity = entity;
    }

    public class_10442 method_65386() {
        return itemModelManager;
    }

    public WorldLoader method_41735() {
        return new WorldLoader();
    }

    /** Opens saved worlds in singleplayer. */
    public class WorldLoader {
        /**
         * Starts an integrated server for saves/<level name> (the one running stops) and joins it as the signed-in player;
         * the open screen closes.
         */
        public void method_57784(String levelName, Runnable onCancel) {
            GameProfile profile = new GameProfile(session.method_44717(), session.method_1676());
            if (server != null) server.stop();
            if (field_1755 != null) method_1507(null);
            class_1132 integrated = new class_1132(profile.id(), runDirectory.resolve("saves"), levelName);
            integrated.start();
            connect(integrated, profile, 4);
            console.println("[world] " + levelName + " opened");
        }
    }

    public class_1144 method_1483() {
        return soundManager;
    }

    public MinecraftSessionService method_1495() {
        return sessionService;
    }

    public class_320 method_1548() {
        return session;
    }

    public class_1041 method_22683() {
        return window;
    }

    /** The entry of the server the client is connected to, or null when it plays its own world. */
    public class_642 method_1558() {
        return serverEntry;
    }

    /** The integrated server the client runs, or null when it plays on another one. */
    public class_1132 method_1576() {
        return server;
    }

    /** Runs the task on the client's next tick. */
    public void method_63588(Runnable task) {
        execute(task);
    }

    /** Signs the client in as the given player. */
    public void signIn(GameProfile profile) {
        session = new class_320(profile.name(), profile.id(), "");
    }

    /** Joins the server as the given player (the client signs in as them); an integrated server is the client's own. */
    public void connect(MinecraftServer server, GameProfile profile, int permissionLevel) {
        // The server's part runs in the game whose client is current (the host's, when another player joins it).
        class_310 host = instance;
        instance = this;
        if (session == null) signIn(profile);
        this.server = server instanceof class_1132 integrated ? integrated : null;
        class_634 handler = enterWorld(profile);
        instance = host;
        var end = server.connect(profile, permissionLevel, handler);
        instance = this;
        handler.connected(end);
    }

    /** The client's player, world and connection handler for a world it joins. */
    private class_634 enterWorld(GameProfile profile) {
        field_1724 = new class_746(profile);
        field_1687 = new class_638();
        field_1687.method_18456().add(field_1724);
        networkHandler = new class_634(this);
        field_1724.field_3944 = networkHandler;
        field_1761 = new class_636();
        return networkHandler;
    }

    public void addKeyBinding(class_304 binding) {
        keyBindings.add(binding);
    }

    public List<class_304> keyBindings() {
        return keyBindings;
    }

    /**
     * The key with this GLFW code goes down; returns whether the open screen or any binding took it. The bindings
     * count it on this client's next tick.
     */
    public boolean pressKey(int code) {
        window.setKeyDown(code, true);
        if (field_1755 == null && field_1687 != null && code == 256) {
            // Escape in the world pauses the game.
            method_1507(new class_433(true));
            return true;
        }
        if (field_1755 != null) {
            // An open screen takes the key (Escape closes it); key bindings act only in the world.
            field_1755.method_25404(new class_11908(code, 0, 0));
            return true;
        }
        boolean bound = false;
        for (class_304 binding : keyBindings) {
            if (binding.boundKey() == code) {
                pressedKeys.add(binding);
                bound = true;
            }
        }
        return bound;
    }

    public void tick() {
        if (networkHandler != null) networkHandler.tickConnection();
        for (class_304 binding : pressedKeys) binding.press();
        pressedKeys.clear();
        runTasks();
        if (field_1755 != null) field_1755.method_25393();
        for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners()) listener.onEndTick(this);
        releaseKeys();
    }

    /** A pressed key is held for one tick, then goes up. */
    private void releaseKeys() {
        for (class_304 binding : keyBindings) binding.release();
        window.releaseAll();
    }

    /** The player typed a line in the chat (a message or a /command): it goes into the chat's history. */
    public void typed(String line) {
        chatHud.method_1803(line);
    }

    /** A mouse button goes down (0 left, 1 right): the mouse handler takes it (the console's press has no window). */
    public void mouseButton(int button) {
        mouse.method_1601(0L, new class_11910(button, 0), 1);
    }

    /** A mouse click reaches the open screen, unless a listener of the screen's click event refuses it. */
    public boolean mouseClick(class_11909 click) {
        mouseButton(click.button());
        class_437 screen = field_1755;
        if (screen == null || !ScreenMouseEvents.allowClick(screen, click)) return false;
        return screen.method_25402(click, false);
    }

    /** Draws one frame of the open screen (drawing itself does nothing). */
    public void render() {
        long now = System.currentTimeMillis();
        frameTimes.addLast(now);
        while (frameTimes.getFirst() < now - 1000) frameTimes.removeFirst();
        class_332 context = new class_332(null);
        mouse.method_1606(0);
        if (field_1724 != null) {
            // The world is drawn with the FOV, the held item and the HUD over it (drawing does nothing).
            field_1773.method_3196(1.0f);
            heldItemRenderer.method_3228(field_1724, 1.0f, field_1724.method_36455(), class_1268.field_5808, 0, field_1724.method_6047(),
                    0, new class_4587(), field_1773.method_72911().method_73003(), 0xF000F0);
            field_1773.overlays().render(new class_4587(), field_1773.method_72911().method_73003());
            inGameHud.method_1736(context, tickCounter);
        }
        if (field_1687 != null) {
            for (HudRenderCallback listener : HudRenderCallback.EVENT.listeners()) listener.onHudRender(context, tickCounter);
        }
        class_437 screen = field_1755;
        if (screen != null) {
            screen.method_25394(context, 0, 0, 0);
            ScreenEvents.fireAfterRender(screen, context, 0, 0, 0);
        }
    }

    /** Shows a message in the given place (chat, actionbar). */
    public void showMessage(String place, class_2561 message) {
        if (place.equals("chat")) chatHud.method_44811(message, null, null);
        console.println("[" + place + "] " + message.getString());
    }
}
