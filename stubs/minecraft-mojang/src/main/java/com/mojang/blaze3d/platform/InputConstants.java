// Stand-in for blaze3d's InputConstants: key codes (GLFW values) and keys by name.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public final class InputConstants {
    public static final int KEY_ESCAPE = GLFW.GLFW_KEY_ESCAPE;
    public static final int KEY_C = GLFW.GLFW_KEY_C;
    public static final int KEY_G = GLFW.GLFW_KEY_G;
    public static final int KEY_H = GLFW.GLFW_KEY_H;
    public static final int KEY_J = GLFW.GLFW_KEY_J;
    public static final int KEY_K = GLFW.GLFW_KEY_K;
    public static final int KEY_U = GLFW.GLFW_KEY_U;
    public static final int KEY_Z = GLFW.GLFW_KEY_Z;
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    private InputConstants() {}

    public static Key getKey(String name) {
        for (Type type : Type.values()) {
            for (Key key : type.keys.values()) if (key.getName().equals(name)) return key;
        }
        throw new IllegalArgumentException("Unknown key name: " + name);
    }

    public static Key getKey(KeyEvent event) { return Type.KEYSYM.getOrCreate(event.key()); }

    public enum Type {
        KEYSYM("key.keyboard"), SCANCODE("scancode"), MOUSE("key.mouse");

        private final String prefix;
        private final Map<Integer, Key> keys = new HashMap<>();

        Type(String prefix) { this.prefix = prefix; }

        public Key getOrCreate(int value) { return keys.computeIfAbsent(value, v -> new Key(this, v)); }
    }

    /** One key or mouse button. */
    public static final class Key {
        private final Type type;
        private final int value;

        Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type getType() { return type; }
        public int getValue() { return value; }
        public String getName() { return type.prefix + "." + value; }
        public Component getDisplayName() { return Component.literal(KeyNames.name(type, value)); }
    }
}
