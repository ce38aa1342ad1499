// Stand-in for Minecraft's Options: the key mappings and the few settings 002 reads; saved to options.txt in the game directory and read back at the start.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class Options {
    public final KeyMapping keyUp = new KeyMapping("key.forward", GLFW.GLFW_KEY_W, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyLeft = new KeyMapping("key.left", GLFW.GLFW_KEY_A, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyDown = new KeyMapping("key.back", GLFW.GLFW_KEY_S, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyRight = new KeyMapping("key.right", GLFW.GLFW_KEY_D, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyJump = new KeyMapping("key.jump", GLFW.GLFW_KEY_SPACE, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyShift = new KeyMapping("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keySprint = new KeyMapping("key.sprint", GLFW.GLFW_KEY_LEFT_CONTROL, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_RIGHT, KeyMapping.Category.GAMEPLAY);
    public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_LEFT, KeyMapping.Category.GAMEPLAY);
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", GLFW.GLFW_KEY_E, KeyMapping.Category.INVENTORY);
    public final KeyMapping keyChat = new KeyMapping("key.chat", GLFW.GLFW_KEY_T, KeyMapping.Category.MULTIPLAYER);
    public final KeyMapping[] keyHotbarSlots = new KeyMapping[9];
    public KeyMapping[] keyMappings;
    private final OptionInstance<Integer> fov = new OptionInstance<>("options.fov", 70);
    private CameraType cameraType = CameraType.FIRST_PERSON;
    private final File file;

    public Options(File gameDirectory) {
        this.file = new File(gameDirectory, "options.txt");
        for (int i = 0; i < 9; i++) keyHotbarSlots[i] = new KeyMapping("key.hotbar." + (i + 1), GLFW.GLFW_KEY_1 + i, KeyMapping.Category.INVENTORY);
        // Unlike Minecraft, whose constructor reads options.txt itself, this stub reads the file
        // only when load is called.
        this.keyMappings = KeyMapping.all().toArray(new KeyMapping[0]);
    }

    public OptionInstance<Integer> fov() { return fov; }

    public static Component genericValueLabel(Component name, Component value) {
        return Component.translatable("options.generic_value", name, value);
    }
    public CameraType getCameraType() { return cameraType; }
    public void setCameraType(CameraType type) { this.cameraType = type; }

    /** Reads back the keys save wrote, once every mapping is registered (the launcher's start). */
    public void load() {
        if (!file.exists()) return;
        try {
            // Only key lines are read back, and the fov line that save writes is ignored here;
            // Minecraft reads every saved option.
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                for (KeyMapping key : keyMappings) if (line.startsWith("key_" + key.getName() + ":")) key.setKey(InputConstants.getKey(line.substring(line.lastIndexOf(':') + 1)));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void save() {
        try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8)) {
            out.println("fov:" + fov.get());
            for (KeyMapping key : keyMappings) out.println("key_" + key.getName() + ":" + key.saveString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
