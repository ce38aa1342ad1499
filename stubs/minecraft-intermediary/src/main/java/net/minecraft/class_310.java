// Stand-in for Minecraft's client: the open screen, the player, the connection to the server, the key bindings
// and the tick. What a player would see (screen changes, chat) is printed to the console it was made with.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.server.MinecraftServer;

public class class_310 extends TaskQueue {
    /** The scaled window size screens are laid out in. */
    public static final int WIDTH = 480, HEIGHT = 270;

    private static class_310 instance;

    private final Path runDirectory;
    private final PrintStream console;
    private final List<class_304> keyBindings = new ArrayList<>();
    private final List<class_304> pressedKeys = new ArrayList<>();
    private class_634 networkHandler;

    public final class_327 field_1772 = new class_327();
    public class_437 field_1755;
    public class_746 field_1724;

    public class_310(Path runDirectory, PrintStream console) {
        this.runDirectory = runDirectory;
        this.console = console;
        instance = this;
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
        field_1755 = screen;
        if (screen != null) screen.init(WIDTH, HEIGHT);
        console.println(screen == null ? "[screen closed]" : "[screen opened] " + screen.getClass().getSimpleName());
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    /** Joins the server as the given player. */
    public void connect(MinecraftServer server, GameProfile profile, int permissionLevel) {
        field_1724 = new class_746(profile);
        networkHandler = new class_634(this);
        networkHandler.connected(server.connect(profile, permissionLevel, networkHandler));
    }

    public void addKeyBinding(class_304 binding) {
        keyBindings.add(binding);
    }

    public List<class_304> keyBindings() {
        return keyBindings;
    }

    /** The key with this GLFW code goes down (its bindings count it on this client's next tick); returns whether any binding was bound to it. */
    public boolean pressKey(int code) {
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
        for (class_304 binding : pressedKeys) binding.press();
        pressedKeys.clear();
        runTasks();
        if (field_1755 != null) field_1755.method_25393();
        for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners()) listener.onEndTick(this);
    }

    /** Draws one frame of the open screen (drawing itself does nothing). */
    public void render() {
        if (field_1755 != null) field_1755.method_25394(new class_332(null), 0, 0, 0);
    }

    /** Shows a message in the given place (chat, actionbar). */
    public void showMessage(String place, class_2561 message) {
        console.println("[" + place + "] " + message.getString());
    }
}
