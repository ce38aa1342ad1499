// Stand-in for Minecraft's game options: the key bindings the callers read (with their usual keys), the smooth
// camera and hidden-HUD switches; the keys of all the client's bindings are saved to options.txt in the run directory
// and read back at the start.
package net.minecraft;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.main.Launcher;

import org.lwjgl.glfw.GLFW;

/**
 * Only key bindings are written to and read from options.txt here, whereas Minecraft's own options
 * file also saves and loads every other setting.
 */
public class class_315 {
    private static final class_304.class_11900 MOVEMENT = class_304.class_11900.method_74698(class_2960.method_60654("movement"));
    private static final class_304.class_11900 GAMEPLAY = class_304.class_11900.method_74698(class_2960.method_60654("gameplay"));
    private static final class_304.class_11900 INVENTORY = class_304.class_11900.method_74698(class_2960.method_60654("inventory"));

    public final class_304 field_1894 = key("key.forward", GLFW.GLFW_KEY_W, MOVEMENT);
    public final class_304 field_1913 = key("key.left", GLFW.GLFW_KEY_A, MOVEMENT);
    public final class_304 field_1881 = key("key.back", GLFW.GLFW_KEY_S, MOVEMENT);
    public final class_304 field_1849 = key("key.right", GLFW.GLFW_KEY_D, MOVEMENT);
    public final class_304 field_1903 = key("key.jump", GLFW.GLFW_KEY_SPACE, MOVEMENT);
    public final class_304 field_1832 = key("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, MOVEMENT);
    public final class_304 field_1867 = key("key.sprint", GLFW.GLFW_KEY_LEFT_CONTROL, MOVEMENT);
    public final class_304 field_1886 = new class_304("key.attack", class_3675.class_307.field_1672, GLFW.GLFW_MOUSE_BUTTON_LEFT, GAMEPLAY);
    public final class_304 field_1904 = new class_304("key.use", class_3675.class_307.field_1672, GLFW.GLFW_MOUSE_BUTTON_RIGHT, GAMEPLAY);
    public final class_304 field_1871 = new class_304("key.pickItem", class_3675.class_307.field_1672, GLFW.GLFW_MOUSE_BUTTON_MIDDLE, GAMEPLAY);
    public final class_304 field_1869 = key("key.drop", GLFW.GLFW_KEY_Q, INVENTORY);
    public final class_304 field_1822 = key("key.inventory", GLFW.GLFW_KEY_E, INVENTORY);
    public final class_304 field_1831 = key("key.swapOffhand", GLFW.GLFW_KEY_F, INVENTORY);
    public final class_304 field_1824 = key("key.togglePerspective", GLFW.GLFW_KEY_F5, GAMEPLAY);
    public final class_304 field_1890 = key("key.chat", GLFW.GLFW_KEY_T, GAMEPLAY);
    public final class_304[] field_1852 = new class_304[9];
    public boolean field_1914;
    public boolean field_1842;
    private final Path file;
    /** The client's bindings, the mods' included. */
    private final List<class_304> bindings;

    public class_315(Path file, List<class_304> bindings) {
        this.file = file;
        this.bindings = bindings;
        for (int i = 0; i < 9; i++) field_1852[i] = key("key.hotbar." + (i + 1), GLFW.GLFW_KEY_1 + i, INVENTORY);
    }

    private static class_304 key(String translationKey, int code, class_304.class_11900 category) {
        return new class_304(translationKey, class_3675.class_307.field_1668, code, category);
    }

    /** Every key binding above. */
    public class_304[] allKeys() {
        class_304[] fixed = {field_1894, field_1913, field_1881, field_1849, field_1903, field_1832, field_1867, field_1886,
                field_1904, field_1871, field_1869, field_1822, field_1831, field_1824, field_1890};
        class_304[] all = java.util.Arrays.copyOf(fixed, fixed.length + 9);
        System.arraycopy(field_1852, 0, all, fixed.length, 9);
        return all;
    }

    /** Saves the key of each binding, one "key_NAME:KEY" line each (KEY as in key.keyboard.f or key.mouse.left). */
    public void method_1640() {
        List<String> lines = new ArrayList<>();
        for (class_304 binding : bindings) lines.add("key_" + binding + ":" + binding.method_1428());
        try {
            // Overwrites the file with key lines alone, so settings that Minecraft keeps there are
            // not preserved by this stub.
            Files.write(file, lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Reads back the keys method_1640 saved, once every binding is registered (the launcher's start). */
    public void load() {
        if (!Files.exists(file)) return;
        try {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                for (class_304 binding : bindings) {
                    if (line.startsWith("key_" + binding + ":")) binding.method_1422(key(line.substring(line.lastIndexOf(':') + 1)));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static class_3675.class_306 key(String saved) {
        if (saved.startsWith("key.mouse.")) {
            int button = switch (saved.substring("key.mouse.".length())) {
                case "left" -> 0;
                case "right" -> 1;
                case "middle" -> 2;
                default -> Integer.parseInt(saved.substring("key.mouse.".length())) - 1;
            };
            return class_3675.class_307.field_1672.method_1447(button);
        }
        return class_3675.class_307.field_1668.method_1447(Launcher.keyCode(saved.substring("key.keyboard.".length())));
    }
}
